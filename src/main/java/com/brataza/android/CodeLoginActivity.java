/*
 * Confirms a login identified by a session id that arrives in the launching intent. The confirm
 * button checks connectivity, reads the id and starts LoginTask, which sends a GET request off the
 * UI thread and turns the JSON reply into a toast. Cancel only closes the screen. The activity
 * finishes as soon as any reply arrives, whether or not it succeeded.
 */
package com.brataza.android;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brataza.R;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认登录
 *
 */
public class CodeLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codelogin);
        Button login = (Button) findViewById(R.id.login);
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no task starts while offline; the user gets a
                // toast instead.
                if (HttpUtils.isConnected(CodeLoginActivity.this)) {
                    String sid = CodeLoginActivity.this.getIntent().getStringExtra(Constant.EXTRA_SID);
                    // A missing or empty id starts no task and gives no feedback, so the button
                    // then does nothing.
                    if (!TextUtils.isEmpty(sid)) {
                        new LoginTask().execute(sid);
                    }
                } else {
                    Toast.makeText(CodeLoginActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * doInBackground runs on a worker thread; onPostExecute receives its return value on the UI
     * thread.
     */
    private class LoginTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject js = null;
            String sid = params[0];
            if (!TextUtils.isEmpty(sid)) {
                // Uri.encode percent-escapes the id, so characters such as & or spaces cannot
                // split the query string.
                String url = "https://shop.example/codelogin/login?sid=" + Uri.encode(sid);
                // Whatever HttpUtils returns, including null, is passed unchanged to
                // onPostExecute.
                js = HttpUtils.getResponseForGet(url);
            }

            return js;
        }

        @Override
        protected void onPostExecute(JSONObject js) {
            super.onPostExecute(js);
            // Finishing first closes the screen on every outcome; the toasts below still use this
            // activity as their context.
            CodeLoginActivity.this.finish();
            if (js != null) {
                try {
                    // getBoolean throws JSONException when "success" is missing or not a boolean;
                    // the catch only logs it, so no toast appears.
                    if (js.getBoolean("success")) {
                        Toast.makeText(CodeLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CodeLoginActivity.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null reply, or a task that never sent a request, is reported as a generic
                // failure.
                Toast.makeText(CodeLoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
