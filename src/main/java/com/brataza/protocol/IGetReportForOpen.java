package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.OpenReport;

import java.util.ArrayList;

/**
 * Returns open report rows for the given type string.
 */
public interface IGetReportForOpen {
    public ArrayList<OpenReport> getOpenReport(Context context, String type);
}
