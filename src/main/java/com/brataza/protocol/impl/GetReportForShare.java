package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.ShareReport;
import com.brataza.protocol.IGetReportForShare;

import java.util.ArrayList;

public class GetReportForShare implements IGetReportForShare {

    @Override
    public ArrayList<ShareReport> getShareReport(Context context, String startDate) {
        // Null when offline, refused or on a JSON parse error.
        return ReportRequest.getReports(context, "share", startDate, ShareReport::create);
    }
}
