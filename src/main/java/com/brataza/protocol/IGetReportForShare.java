package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.ShareReport;

import java.util.ArrayList;

/**
 * Returns share report rows for the given type string.
 */
public interface IGetReportForShare {
    public ArrayList<ShareReport> getShareReport(Context context, String type);
}
