package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.ShareReport;

import java.util.ArrayList;

/**
 * Returns share report rows from the given start date on.
 */
public interface IGetReportForShare {
    public ArrayList<ShareReport> getShareReport(Context context, String startDate);
}
