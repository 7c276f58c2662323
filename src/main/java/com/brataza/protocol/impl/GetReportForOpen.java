package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.OpenReport;
import com.brataza.protocol.IGetReportForOpen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetReportForOpen implements IGetReportForOpen {

    @Override
    public ArrayList<OpenReport> getOpenReport(Context context, String type) {
        // Null when offline, refused or on a JSON parse error; type is the start date.
        JSONArray rows = ReportRequest.getRows(context, "open", type);
        if (rows == null) {
            return null;
        }
        ArrayList<OpenReport> reports = new ArrayList<OpenReport>();
        try {
            for (int i = 0; i < rows.length(); i++) {
                reports.add(OpenReport.create(rows.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return reports;
    }
}
