/*
 * Signs a user in with an account and password and remembers both in the "wxb" preferences. When
 * both values are already stored, initUI starts AutoLogin, which logs in with them on a timer
 * thread after one second. Otherwise the button runs Login on a new thread with the typed values.
 * On success, both paths store the shop id in Constant.SHOPID and the name in preferences. They
 * then post to the handler: what 0 opens MainAct and finishes, and what 1 re-enables the inputs
 * and shows message.
 */
package com.brataza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brataza.GlobalApplication;
import com.brataza.R;
import com.brataza.model.Result;
import com.brataza.protocol.IGetLoginInfo;
import com.brataza.protocol.impl.GetLoginInfo;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText usrEt;
	private EditText pwdEt;
	private Button loginBtn;
	SharedPreferences sharedPreferences;
	/**
	 * Starts as a network-error text. The server's message or a credentials error overwrites it
	 * before what 1 is posted, and Login also shows it when offline.
	 */
	private String message = "网络异常，请尝试重新连接";

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and the worker
	 * threads reach the views only through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startActivity(new Intent(LoginActivity.this, MainAct.class));
				finish();
				break;
			case 1:
				setEnable(true);
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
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
		sharedPreferences = getSharedPreferences("wxb", MODE_PRIVATE);
		setContentView(R.layout.login_layout);
		initUI();
	}

	private void initUI() {
		usrEt = (EditText) findViewById(R.id.usr_et);
		usrEt.setText(sharedPreferences.getString("usr", ""));
		pwdEt = (EditText) findViewById(R.id.pwd_et);
		pwdEt.setText(sharedPreferences.getString("pwd", ""));
		loginBtn = (Button) findViewById(R.id.login_btn);

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (usrEt.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pwdEt.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Login();
			}
		});
		// Auto-login runs only when both stored values are non-empty; the fields were just filled
		// from them.
		if(!usrEt.getText().toString().equals("")&&!pwdEt.getText().toString().equals(""))
		AutoLogin();
	}
	
	private void AutoLogin(){

			setEnable(false);
			// Timer(true) runs the task on a daemon thread after a 1000 ms delay.
			new Timer(true).schedule(new TimerTask() {

				@Override
				public void run() {
					IGetLoginInfo getInfo = new GetLoginInfo();
					String usr=sharedPreferences.getString("usr", "");
					String pwd=sharedPreferences.getString("pwd", "");
					Result result = getInfo.getResult(LoginActivity.this, usr,pwd);
					if (result != null) {
						if (result.getSuccess().equals("true")) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							try {
								// If the data is not JSON or lacks "_id", the exception is
								// swallowed. SHOPID keeps its old value and no name is stored, but
								// the user still moves on to MainAct.
								JSONObject jsonObject = new JSONObject(result.getData());
								Constant.SHOPID = jsonObject.getString("_id");
								editor.putString("name", jsonObject.optString("name"));
							} catch (Exception e) {

							}
							editor.commit();
							handler.sendEmptyMessage(0);

						} else {
							message = result.getMsg();
							handler.sendEmptyMessage(1);
						}
					} else {
						// A null result keeps whatever message already holds, which is the
						// network-error text unless an earlier attempt replaced it.
						handler.sendEmptyMessage(1);
					}

				}
			},1000);
		

	}

	private void Login() {
		HttpUtils.cookieStore = null;
		// A network type of -1 is treated as no connection, so no request is sent.
		if (HttpUtils.getNetworkType(this) == -1) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			return;
		}
		setEnable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IGetLoginInfo getInfo = new GetLoginInfo();
				// The EditText values are read on the worker thread; setEnable(false) has already
				// locked the inputs, so the text cannot change during the request.
				Result result = getInfo.getResult(LoginActivity.this, usrEt.getText().toString(), pwdEt.getText().toString());
				if (result != null) {
					if (result.getSuccess().equals("true")) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Credentials are saved only after a successful login, so auto-login
						// always uses the last values the server accepted.
						editor.putString("usr", usrEt.getText().toString());
						editor.putString("pwd", pwdEt.getText().toString());
						try {
							JSONObject jsonObject = new JSONObject(result.getData());
							Constant.SHOPID = jsonObject.getString("_id");
							editor.putString("name", jsonObject.optString("name"));
						} catch (Exception e) {

						}
						editor.commit();
						handler.sendEmptyMessage(0);
					} else {
						message = result.getMsg();
						handler.sendEmptyMessage(1);
					}
				} else {
					// A null result here is reported as wrong credentials, unlike the auto-login
					// path.
					message="用户名或密码错误";
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Locks or unlocks the inputs and the button together while a request is in flight.
	 */
	private void setEnable(boolean isEnable) {
		loginBtn.setClickable(isEnable);
		pwdEt.setEnabled(isEnable);
		usrEt.setEnabled(isEnable);
	}
}
