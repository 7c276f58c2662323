package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.SetupReport;
import com.brataza.protocol.IGetReportForSetup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetReportForSetup implements IGetReportForSetup {

    @Override
    public ArrayList<SetupReport> getSetupReport(Context context, String type) {
        // Null when offline, refused or on a JSON parse error; type is the start date.
        JSONArray rows = ReportRequest.getRows(context, "setup", type);
        if (rows == null) {
            return null;
        }
        ArrayList<SetupReport> reports = new ArrayList<SetupReport>();
        try {
            for (int i = 0; i < rows.length(); i++) {
                reports.add(SetupReport.create(rows.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return reports;
    }
}
