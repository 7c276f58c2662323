/*
 * Shows a web page in an embedded WebView or, when the link names an .apk, downloads that file and
 * hands it to the system installer. onCreate reads the URL from the launching intent, wires the
 * toolbar and WebView client in initViews, then openShopView picks the path, and links tapped
 * inside the page go through a similar choice in shouldOverrideUrlLoading. UpgradeTask streams the
 * file on a background thread while a Timer publishes the byte count once a second to the dialog
 * built by setProgressDialog. The dialog's stop button and the download thread share the stop flag
 * and mTimer under the activity's lock, so stopping ends both the read loop and the progress
 * ticks.
 */
package com.brataza.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brataza.R;
import com.brataza.ui.ProgressDialog;
import com.brataza.util.Constant;
import com.brataza.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OpenWebActivity extends Activity implements View.OnClickListener {

	private TextView mTopTitle;
	private WebView mWebView;
	private String mUrl;
	/**
	 * Created afresh for each download in onPreExecute, then cancelled and set to null either by
	 * stop() or by the download's finally block; the null checks before scheduling and cancelling
	 * rely on that.
	 */
	private Timer mTimer;
    private ProgressDialog mUpgradeProgressDialog;
    /**
     * Raised by stop() from the dialog button and cleared in onPreExecute; the read loop tests it
     * before every buffer read.
     */
    private boolean stop;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.open_web);
    	MobclickAgent.onEvent(this, "valbum_shop");
    	
    	// TextUtils.isEmpty below treats a missing extra (null) the same as an empty string, so
    	// nothing is loaded in either case.
    	mUrl = getIntent().getStringExtra(Constant.EXTRA_WEB_URL);
    	
    	initViews();
    	
		if (!TextUtils.isEmpty(mUrl)) {
			openShopView();
		}
    }
    
    /**
     * 打开链接：apk则下载，否则在WebView中加载
     */
	private void openShopView() {
		// A plain substring test, so a URL with .apk anywhere in it, including its query, goes to
		// the downloader rather than the WebView.
		if (mUrl.contains(".apk")) {
			// Checked before starting the task so the user gets the toast instead of a silent
			// failure; the download checks the storage state again itself.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // SD卡已挂载
				new UpgradeTask(mUrl).execute();
			} else {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		mWebView.loadUrl(mUrl);
		
	}
	
	/** 
     * 同步cookies数据 
     * @param context 
     * @param url 
     */  
    public static void synCookies(Context context, String url) {  
        // Enables cookie acceptance and removes session cookies while leaving persistent ones,
        // then syncs so the change is written out.
        CookieSyncManager.createInstance(context);   
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setAcceptCookie(true);  
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }  
	
	private void initViews() {
		Button goback = (Button) findViewById(R.id.back_btn);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenWebActivity.this.finish();
			}
		});
		
		mTopTitle = (TextView) findViewById(R.id.top_title);
		findViewById(R.id.fallback).setOnClickListener(this);
		findViewById(R.id.forward).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The .apk test comes first so that an http link to a package is downloaded rather
				// than opened; the storage check for this path happens inside the download.
				if (url.contains(".apk")) {
					new UpgradeTask(url).execute();
				} else if (url.contains("http")) {
					view.loadUrl(url);
				} else if (url.startsWith("tel")) {
					Uri uri = Uri.parse(url);
					Intent intentCall = new Intent(Intent.ACTION_DIAL, uri);
					intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentCall);
				}

				// Returning true for every URL keeps the WebView from navigating on its own; a URL
				// that matches none of the branches is simply dropped.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The title is read at both page start and page finish, and an empty title leaves
				// the previous one on screen.
				String title = view.getTitle();
				if (!TextUtils.isEmpty(title)) {
					mTopTitle.setText(title);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String title = view.getTitle();
				if (!TextUtils.isEmpty(title)) {
					mTopTitle.setText(title);
				}
			}
		});
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 直接覆盖在网页上

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Back and forward are guarded by the history checks so a tap at either end of the history
		// does nothing.
		if (id == R.id.fallback) {
			if (mWebView.canGoBack())
				mWebView.goBack();
		} else if (id == R.id.forward) {
			if (mWebView.canGoForward())
				mWebView.goForward();
		} else if (id == R.id.refresh){
			mWebView.reload();
		}

	}
	
	/**
	 * Downloads one file; total and hasRead are written by the worker thread and read by
	 * onProgressUpdate, which ignores the values passed to publishProgress and uses these fields.
	 */
	private class UpgradeTask extends AsyncTask<Integer, Integer, Boolean> {
		private String url;
		private String filePath;
		private long total;
		private int hasRead;
		
		public UpgradeTask(String url) {
			this.url = url;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
            // The dialog is created only for a live activity; onPostExecute later dismisses
            // whatever mUpgradeProgressDialog holds.
            if (!OpenWebActivity.this.isFinishing()) {
                setProgressDialog();
            }
            
            // A new Timer and a cleared flag per task, so a stop pressed during an earlier
            // download does not end this one.
            mTimer = new Timer();
            stop = false;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams param = httpClient.getParams();
            // Read timeout of 20 seconds and connect timeout of 10 seconds, in milliseconds.
            param.setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
            param.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

            HttpGet httpGet = new HttpGet(url);
            try {
                return httpClient.execute(httpGet, new ResponseHandler<Boolean>() {

                    @Override
                    public Boolean handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                        // Any non-200 status ends the task with false before anything is written
                        // to storage.
                        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            return false;
                        }

                        InputStream is = null;
                        BufferedOutputStream os = null;
                        try {
                            // Content length is -1 when the response gives no size, which the
                            // final result test and the dialog both handle.
                            total = response.getEntity().getContentLength();

                            is = response.getEntity().getContent();
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // SD卡已挂载
                            	
                                String path = getExternalFilesDir(null).getAbsolutePath() + "/wxb_studio/";
                                // The file name is derived from the URL through MD5Util.toMD5,
                                // placed under wxb_studio in the app's external files directory.
                                filePath = path + MD5Util.toMD5(url) + ".apk";
                                File file = new File(filePath);
                                if(!file.exists()) {
                                	if(!file.getParentFile().exists()) {
                                		Constant.makeDirs(file.getParent());
                                	}
                                } else {
                                	// An existing file is only marked for deletion at exit; the
                                	// FileOutputStream opened below truncates it anyway because it
                                	// is not in append mode.
                                	file.deleteOnExit();
                                }
                                os = new BufferedOutputStream(new FileOutputStream(filePath));
                            } else {
                                return false;
                            }

                            byte[] buffer = new byte[8192];
                            int len;

                            // Takes the same lock as the synchronized stop(); if stop() has
                            // already run, mTimer is null and scheduling is skipped, since
                            // scheduling on a cancelled Timer would throw.
                            synchronized (OpenWebActivity.this) { // 停止 may have cancelled the timer already
                                if (mTimer != null) {
                                    // Fires at once and then every 1000 ms from the Timer's own
                                    // thread; publishProgress hands each tick to onProgressUpdate
                                    // on the UI thread.
                                    mTimer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {
                                            publishProgress(hasRead);
                                        }
                                    }, 0, 1000);
                                }
                            }

                            // Ends on thread interrupt, on the stop flag, or at end of stream,
                            // whichever comes first; the flag is only seen between reads, so a
                            // blocked read finishes first.
                            while (!Thread.interrupted() && !stop && (len = is.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                                hasRead += len;
                            }

                            // && binds tighter than ||. With a size of 5000000 the task succeeds
                            // only when all 5000000 bytes arrived, so a stop at 2000000 yields
                            // false; with size -1 it succeeds whenever the stream ended without a
                            // stop.
                            return hasRead == total || total == -1 && !stop;
                        } finally {
                            if (is != null) {
                                is.close();
                            }

                            if (os != null) {
                                os.close();
                            }

                            // Runs on every exit from the handler, including the early false
                            // returns, so progress ticks never outlive the download.
                            synchronized (OpenWebActivity.this) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                        }
                    }
                });
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Releases the client's connections whether the request succeeded or threw; any
                // caught exception falls through to the false below.
                httpClient.getConnectionManager().shutdown();
            }
            
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
            mUpgradeProgressDialog.dismiss();
            // Only a successful download opens the installer; a stopped or failed one just closes
            // the dialog.
            if (result) {
                installApk(filePath);
            }
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// Uses the task's fields rather than values; total is cast to int, so -1 still marks
			// an unknown size for showDownloadProgress.
			showDownloadProgress((int)total, hasRead);
		}
		
	}
	
	private void setProgressDialog() {
        mUpgradeProgressDialog = new ProgressDialog(this);
        mUpgradeProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpgradeProgressDialog.setIndeterminate(true);
        mUpgradeProgressDialog.setMessage("软件下载");
        mUpgradeProgressDialog.setCancelable(false);
        mUpgradeProgressDialog.setProgressNumberFormatter(new ProgressDialog.Formatter() {
            @Override
            public String format(int current, int max) {
                // Shows bytes as megabytes, e.g. 3145728 of 10485760 bytes gives 3.00MB/10.00MB.
                return  String.format("%.2fMB/%.2fMB", current / (1024.0 * 1024.0), max / (1024.0 * 1024.0));
            }
        });
        // The button's only effect is stop(); the dialog itself stays open until the task finishes
        // and onPostExecute dismisses it.
        mUpgradeProgressDialog.setButton("停止", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                stop();
            }
        });
        mUpgradeProgressDialog.setCancelable(false);
        mUpgradeProgressDialog.show();
	}
	
	private void showDownloadProgress(int total, int current) {
        if (mUpgradeProgressDialog != null && mUpgradeProgressDialog.isShowing()) {
            // 总大小未知时保持不确定进度
            if (total == -1) {
                mUpgradeProgressDialog.setIndeterminate(true);
                mUpgradeProgressDialog.setMax(current);
            } else {
                // The switch to a determinate bar happens once, on the first tick with a known
                // size; later ticks only move the progress.
                if (mUpgradeProgressDialog.isIndeterminate()) {
                    mUpgradeProgressDialog.setIndeterminate(false);
                    mUpgradeProgressDialog.setMessage("软件下载");
                    mUpgradeProgressDialog.setMax(total);
                }
            }

            mUpgradeProgressDialog.setProgress(current);
        }
	}
	
    /**
     * Synchronized on the activity, the same lock the download thread takes around mTimer, so
     * cancelling here cannot race with scheduling or with the final cancel.
     */
    private synchronized void stop() {
        stop = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    
	/**
	 * 安装apk
	 * @param filePath 文件路径
	 */
	private void installApk(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			// Opens the downloaded file through a file Uri with the package-archive MIME type,
			// which the system routes to its installer; a missing file does nothing.
			Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
			installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(installApkIntent);
		}
	}

}
