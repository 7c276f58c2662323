/*
 * Contract for checking whether a newer app version exists, reporting through a Handler.
 */
package com.brataza.protocol;

import android.content.Context;
import android.os.Handler;

public interface ICheckVersion {
    public boolean isNewVersion(Context context, Handler handler);
}
