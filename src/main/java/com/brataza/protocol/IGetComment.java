/*
 * Contract for fetching a Result, given an Android Context.
 */
package com.brataza.protocol;

import android.content.Context;

import com.brataza.model.Result;

public interface IGetComment {
    public Result getResult(Context context);
}
