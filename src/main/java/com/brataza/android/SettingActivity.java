/*
 * Settings screen that shows the installed version name and offers back, a version check and
 * logout. The check hands this activity's handler to MainAct.checkVersion, and replies arrive on
 * the main thread: what 3 opens the update dialog with the message's "msg" text, and what 999
 * toasts that the version is already current.
 */
package com.brataza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brataza.GlobalApplication;
import com.brataza.R;

public class SettingActivity extends Activity {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				MainAct.showUpdateDialog(SettingActivity.this, msg.getData().getString("msg"));
				break;
			case 999:
				Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().addActivity(this);
		setContentView(R.layout.setting_layout);

		TextView curTv = (TextView) findViewById(R.id.curTv);
		try {
			// If the package lookup fails, the text view keeps its layout text.
			curTv.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.checkv_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAct.checkVersion(SettingActivity.this, handler);
			}
		});
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout removes only the saved "pwd" entry of the "wxb" preferences. exit() runs
				// before the login screen starts, so it finishes only the activities registered up
				// to this point.
				getSharedPreferences("wxb", MODE_PRIVATE).edit().remove("pwd").commit();
				GlobalApplication.getInstance().exit();
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
		});
	}
}
