package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.CustomerReport;
import com.brataza.protocol.IGetReportForCustomer;

import java.util.ArrayList;

public class GetReportForCustomer implements IGetReportForCustomer {

    @Override
    public ArrayList<CustomerReport> getCustomerReport(Context context, String startDate) {
        // Null when offline, refused or on a JSON parse error.
        return ReportRequest.getReports(context, "customer", startDate, CustomerReport::create);
    }
}
