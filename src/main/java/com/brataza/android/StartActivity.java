/*
 * Splash screen that fills a seek bar and then routes to the next screen. If both a username and
 * password are stored in the "wxb" preferences, it tries an automatic login first. Otherwise it
 * opens the login screen. Timer threads do the work in the background but touch no views. They
 * post message codes to handler, which runs on the main thread: 2 advances the bar, 0 opens
 * MainAct, and 1 opens LoginActivity.
 */
package com.brataza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.umeng.analytics.MobclickAgent;
import com.brataza.GlobalApplication;
import com.brataza.R;
import com.brataza.model.Result;
import com.brataza.protocol.IGetLoginInfo;
import com.brataza.protocol.impl.GetLoginInfo;
import com.brataza.util.Constant;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class StartActivity extends Activity {
	private SeekBar seekBar = null;
	private int progress = 0;
	SharedPreferences sharedPreferences;
	private String usr = "";
	private String pwd = "";
	private boolean isAutoLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().addActivity(this);
		sharedPreferences = getSharedPreferences("wxb", Context.MODE_PRIVATE);
		setContentView(R.layout.start_layout);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		timer = new Timer(true);
		// The first tick comes after 500 ms, then one every 10 ms, so 100 ticks fill the bar in
		// about one second.
		timer.schedule(task, 500, 10);
		usr = sharedPreferences.getString("usr", "");
		pwd = sharedPreferences.getString("pwd", "");
		// Auto-login needs both stored values to be non-empty.
		if(!usr.equals("")&&!pwd.equals("")){
			isAutoLogin = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Posts a message instead of calling seekBar directly, because TimerTask runs on the timer's
	 * own thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			handler.sendEmptyMessage(2);
		}
	};

	private Timer timer;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startActivity(new Intent(StartActivity.this, MainAct.class));
				finish();
				break;

			case 1:
				startActivity(new Intent(StartActivity.this,
						LoginActivity.class));
				finish();
				break;

			case 2:
				seekBar.setProgress(progress);
				progress++;
				// Equality, not >=, matters here: the periodic task keeps ticking during
				// auto-login and progress passes 100, but this branch fires only once. The last
				// value drawn on the bar is 99.
				if (progress == 100) {
					if (isAutoLogin) {
						AutoLogin();
					}else{
						startActivity(new Intent(StartActivity.this,
								LoginActivity.class));
						finish();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private void AutoLogin() {
		// Scheduled on the same Timer, it runs one second later off the main thread. Its outcome
		// reaches the UI only through handler messages 0 or 1.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				IGetLoginInfo getInfo = new GetLoginInfo();
				// Reads the stored credentials again rather than using the usr and pwd fields.
				String usr = sharedPreferences.getString("usr", "");
				String pwd = sharedPreferences.getString("pwd", "");
				Result result = getInfo.getResult(StartActivity.this, usr, pwd);
				if (result != null) {
					if (result.getSuccess().equals("true")) {
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						// If the returned data fails to parse, the error is swallowed. The editor
						// is still committed and MainAct still opens, and Constant.SHOPID keeps
						// whatever value it had before.
						try {
							JSONObject jsonObject = new JSONObject(
									result.getData());
							Constant.SHOPID = jsonObject.getString("_id");
							editor.putString("name",
									jsonObject.optString("name"));
						} catch (Exception e) {
						}
						editor.commit();
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the progress ticks and drops the auto-login task if it has not started
		// yet.
		timer.cancel();
	}
}
