package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.OpenReport;

import java.util.ArrayList;

/**
 * Returns open report rows from the given start date on.
 */
public interface IGetReportForOpen {
    public ArrayList<OpenReport> getOpenReport(Context context, String startDate);
}
