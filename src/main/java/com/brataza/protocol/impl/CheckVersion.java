/*
 * Fetches a list of version records by HTTP GET and compares the record whose platform is android
 * and whose project matches typeStr with the installed app's versionCode. The outcome goes out
 * twice: as the boolean return and as one Handler message. A newer version sends what 3, with the
 * record's description under the "msg" key. Every other outcome sends an empty message 999:
 * offline, no matching record, version not newer, or any exception.
 */
package com.brataza.protocol.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brataza.model.VInfo;
import com.brataza.model.VersionInfo;
import com.brataza.protocol.ICheckVersion;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CheckVersion implements ICheckVersion {

    public String url = Constant.DOMAIN + "client";
    /**
     * Compared with each record's project field to pick the record for this app.
     */
    public String typeStr = "analysis";

    @Override
    public boolean isNewVersion(Context context, Handler handler) {
        if (HttpUtils.isConnected(context)) {    // 网络可用
            try {
                JSONObject obj =  HttpUtils.getResponseForGet(url);    // 得到结果
                VersionInfo versionInfo = VersionInfo.create(obj);    // 解析
                ArrayList<VInfo> infos = versionInfo.getInfoList();
                // 判断版本
                for (VInfo info : infos) {
                    // A record that fails either test is skipped, and the loop goes on to the next
                    // one.
                    if (info.getPlatform().equals("android") && info.getProject().equals(typeStr)) {
                        PackageManager pm =  context.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                        // version_code arrives as a string. A non-numeric value throws, lands in
                        // the catch and ends on the 999 path. Example: server 12 against installed
                        // 11 sends message 3 and returns true.
                        if (Integer.parseInt(info.getVersion_code()) > pi.versionCode) {
                            System.out.println("有更新");
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("msg", info.getDescription());
                            msg.setData(data);
                            msg.what = 3;
                            handler.sendMessage(msg);
                            // Returning here skips the 999 message, so each call sends exactly one
                            // message to the handler.
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessage(999);
        return false;
    }
}
