/*
 * Posts credentials as name/value pairs over HTTPS and parses the JSON reply into a Result.
 * getResult sends two fields to the login endpoint. getAccountResult sends three fields to the
 * account endpoint. Both return null when the device is offline or when Result.create throws
 * JSONException.
 */
package com.brataza.protocol.impl;

import android.content.Context;

import com.brataza.model.Result;
import com.brataza.protocol.IGetLoginInfo;
import com.brataza.util.HttpUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginInfo implements IGetLoginInfo {

    private final String URL = "https://shop.studio-app.example/login";
    private final String ACCOUNT_URL = "https://shop.studio-app.example/account/login";

    @Override
    public Result getResult(Context context, String usr, String pwd) {
        // Stays null unless the request runs and its reply parses.
        Result result = null;
        if (HttpUtils.isConnected(context)) {
            try {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // The usr argument goes to the server under the "email" key, not a name key.
                params.add(new BasicNameValuePair("email", usr));
                params.add(new BasicNameValuePair("password", pwd));
                JSONObject obj = HttpUtils.getResponseForPost(URL, params);
                result = Result.create(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Result getAccountResult(Context context, String mail, String usr, String pwd) {
        Result result = null;
        if (HttpUtils.isConnected(context)) {
            try {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // Here mail goes out as "email" and usr as "name", unlike getResult, which puts
                // usr under "email".
                params.add(new BasicNameValuePair("email", mail));
                params.add(new BasicNameValuePair("name", usr));
                params.add(new BasicNameValuePair("password", pwd));
                // Posts to the account endpoint, not to the endpoint that getResult uses.
                JSONObject obj = HttpUtils.getResponseForPost(ACCOUNT_URL, params);
                result = Result.create(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
