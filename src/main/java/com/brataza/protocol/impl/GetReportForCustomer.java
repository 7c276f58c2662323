package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.CustomerReport;
import com.brataza.protocol.IGetReportForCustomer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetReportForCustomer implements IGetReportForCustomer {

    @Override
    public ArrayList<CustomerReport> getCustomerReport(Context context, String type) {
        // Null when offline, refused or on a JSON parse error; type is the start date.
        JSONArray rows = ReportRequest.getRows(context, "customer", type);
        if (rows == null) {
            return null;
        }
        ArrayList<CustomerReport> reports = new ArrayList<CustomerReport>();
        try {
            for (int i = 0; i < rows.length(); i++) {
                reports.add(CustomerReport.create(rows.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return reports;
    }
}
