/*
 * Fetches a Result by HTTP GET from the comment endpoint of the shop named by Constant.SHOPID, and
 * parses the JSON reply with Result.create.
 */
package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.Result;
import com.brataza.protocol.IGetComment;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetComment implements IGetComment {

    /**
     * Built once per instance from Constant.SHOPID.
     */
    private final String URL = "http://album.studio-app.example/shop/" + Constant.SHOPID + "/comment";

    @Override
    public Result getResult(Context context) {
        // Stays null when the device is offline or parsing throws JSONException, so callers must
        // check for null.
        Result result = null;
        if (HttpUtils.isConnected(context)) {
            try {
                JSONObject obj= HttpUtils.getResponseForGet(URL);
                result = Result.create(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
