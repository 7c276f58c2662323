package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.ShareReport;
import com.brataza.protocol.IGetReportForShare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetReportForShare implements IGetReportForShare {

    @Override
    public ArrayList<ShareReport> getShareReport(Context context, String type) {
        // Null when offline, refused or on a JSON parse error; type is the start date.
        JSONArray rows = ReportRequest.getRows(context, "share", type);
        if (rows == null) {
            return null;
        }
        ArrayList<ShareReport> reports = new ArrayList<ShareReport>();
        try {
            for (int i = 0; i < rows.length(); i++) {
                reports.add(ShareReport.create(rows.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return reports;
    }
}
