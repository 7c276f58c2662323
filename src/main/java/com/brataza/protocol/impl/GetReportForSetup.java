package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.SetupReport;
import com.brataza.protocol.IGetReportForSetup;

import java.util.ArrayList;

public class GetReportForSetup implements IGetReportForSetup {

    @Override
    public ArrayList<SetupReport> getSetupReport(Context context, String startDate) {
        // Null when offline, refused or on a JSON parse error.
        return ReportRequest.getReports(context, "setup", startDate, SetupReport::create);
    }
}
