package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.SetupReport;
import com.brataza.protocol.IGetReportForSetup;

import java.util.ArrayList;

public class GetReportForSetup implements IGetReportForSetup {

    @Override
    public ArrayList<SetupReport> getSetupReport(Context context, String type) {
        // Null when offline, refused or on a JSON parse error; type is the start date.
        return ReportRequest.getReports(context, "setup", type, SetupReport::create);
    }
}
