package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.CustomerReport;

import java.util.ArrayList;

/**
 * Returns customer report rows from the given start date on.
 */
public interface IGetReportForCustomer {
    public ArrayList<CustomerReport> getCustomerReport(Context context, String startDate);
}
