/*
 * Contract for two credential requests that each return a Result: one with user and password, one
 * also with mail.
 */
package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.Result;

public interface IGetLoginInfo {
    public Result getResult(Context context, String usr, String pwd);

    public Result getAccountResult(Context context, String mail, String usr, String pwd);
}
