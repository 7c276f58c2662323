/*
 * Shared by the four report classes, which pass only the kind and their row factory. The GET goes
 * to APP_HOST + "report/" + kind, with the shop id and the start date as query parameters. The
 * reply's data string is parsed as a JSON array, and each element becomes one row, kept in server
 * order.
 */
package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.Result;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one report series of the shop, newest day first, from the given start date on.
 */
class ReportRequest {

    /**
     * A JSONException from any row discards every row already built, and the call returns null.
     */
    interface Row<T> {
        T create(JSONObject data) throws JSONException;
    }

    /**
     * Null when offline, refused or on a JSON parse error.
     */
    static <T> ArrayList<T> getReports(Context context, String kind, String startDate, Row<T> row) {
        if (HttpUtils.isConnected(context)) {
            try {
                Result result = Result.create(HttpUtils.getResponseForGet(Constant.APP_HOST + "report/" + kind
                        + "?shop=" + Constant.SHOPID + "&start=" + startDate));
                // Only the exact string "true" counts as success. create never leaves success
                // null, so "false" or a missing key falls through to null.
                if (result != null && result.getSuccess().equals("true")) {
                    JSONArray rows = new JSONArray(result.getData());
                    ArrayList<T> reports = new ArrayList<T>();
                    for (int i = 0; i < rows.length(); i++) {
                        reports.add(row.create(rows.getJSONObject(i)));
                    }
                    return reports;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
