/*
 * Home screen. It starts a version check on a background thread when created and opens the feature
 * screens from its tiles. The check receives this activity's handler. A message with what 3 and a
 * "msg" string in its data bundle leads to an update dialog, whose confirm button opens
 * Constant.UPDATE_URL with ACTION_VIEW. showUpdateDialog and checkVersion are static and take the
 * activity and handler as parameters instead of using this instance's state.
 */
package com.brataza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.brataza.GlobalApplication;
import com.brataza.R;
import com.brataza.protocol.ICheckVersion;
import com.brataza.protocol.impl.CheckVersion;
import com.brataza.scanner.CaptureActivity;
import com.brataza.util.Constant;

public class MainAct extends Activity {
	private ProgressDialog mDialog;

	/**
	 * Runs on the UI thread; every message whose what is not 3 is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				showUpdateDialog(MainAct.this, msg.getData().getString("msg"));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Any exception while building or showing the dialog is swallowed, so a failure here just
	 * shows nothing.
	 */
	static void showUpdateDialog(final Activity activity, String content) {
		try {
			new AlertDialog.Builder(activity).setTitle("发现新版本,是否立即更新").setMessage(content)
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// ACTION_VIEW lets the system choose an app for the update link; the
							// cancel button, given a null listener, only dismisses the dialog.
							intent.setData(Uri.parse(Constant.UPDATE_URL));
							activity.startActivity(intent);

						}
					}).setNegativeButton("取消", null).create().show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().addActivity(this);
		setContentView(R.layout.main_layout);
		// The check runs asynchronously while the listeners below are set up; its result arrives
		// later through the handler.
		checkVersion(this, handler);
		findViewById(R.id.report_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainAct.this, ReportActivity.class));
			}
		});
		findViewById(R.id.user_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainAct.this, RatingActivity.class));
			}
		});
		findViewById(R.id.weiwanfa_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // This page opens inside OpenWebActivity, which receives the address through
				 // EXTRA_WEB_URL.
				 String url="http://forum.example/forum.php";
					Intent intent =new Intent(MainAct.this, OpenWebActivity.class);
					intent.putExtra(Constant.EXTRA_WEB_URL, url);
					startActivity(intent);
			}
		});
		LinearLayout weixiangben =(LinearLayout) findViewById(R.id.weixiangben_layout);
		// This tile gets no listener and is disabled and made unclickable, so tapping it does
		// nothing.
		weixiangben.setEnabled(false);
		weixiangben.setClickable(false);
		findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainAct.this, SettingActivity.class));
			}
		});
		findViewById(R.id.scanner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainAct.this, CaptureActivity.class));
			}
		});
		mDialog= new ProgressDialog(this);
		mDialog.setMessage("正在登录，请稍候");
	}

	/**
	 * Runs isNewVersion off the UI thread; its outcome reaches the UI only through the handler it
	 * is given.
	 */
	static void checkVersion(final Activity activity, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				ICheckVersion check = new CheckVersion();
				
				check.isNewVersion(activity, handler);
			}

		}).start();
	}
}
