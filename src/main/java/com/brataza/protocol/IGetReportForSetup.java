package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.SetupReport;

import java.util.ArrayList;

/**
 * Returns setup report rows for the given type string.
 */
public interface IGetReportForSetup {
    public ArrayList<SetupReport> getSetupReport(Context context, String type);
}
