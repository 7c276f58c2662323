package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.Result;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches one report series of the shop, newest day first, from the given start date on.
 */
class ReportRequest {

    /**
     * Null when offline, refused or on a JSON parse error.
     */
    static JSONArray getRows(Context context, String kind, String startDate) {
        if (HttpUtils.isConnnected(context)) {
            try {
                Result result = Result.create(HttpUtils.getResponseForGet(Constant.APP_HOST + "report/" + kind
                        + "?shop=" + Constant.SHOPID + "&start=" + startDate));
                if (result != null && result.getSuccess().equals("true")) {
                    return new JSONArray(result.getData());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
