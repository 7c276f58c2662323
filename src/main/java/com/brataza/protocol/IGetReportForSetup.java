package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.SetupReport;

import java.util.ArrayList;

/**
 * Returns setup report rows from the given start date on.
 */
public interface IGetReportForSetup {
    public ArrayList<SetupReport> getSetupReport(Context context, String startDate);
}
