package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.OpenReport;
import com.brataza.protocol.IGetReportForOpen;

import java.util.ArrayList;

public class GetReportForOpen implements IGetReportForOpen {

    @Override
    public ArrayList<OpenReport> getOpenReport(Context context, String startDate) {
        // Null when offline, refused or on a JSON parse error.
        return ReportRequest.getReports(context, "open", startDate, OpenReport::create);
    }
}
