/*
 * Scans QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause, so it is held only while the screen is in front. onPreviewFrame tries one decode per
 * frame; on the first success it stops the callbacks and passes the text to handleText, which
 * routes a sid code to code login, an http or https link to the web screen, and anything else to
 * the status text.
 */
package com.brataza.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brataza.R;
import com.brataza.android.CodeLoginActivity;
import com.brataza.android.OpenWebActivity;
import com.brataza.util.Constant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：预览相机画面，逐帧解码，直到读出一个码
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	private Camera camera;
	private SurfaceView previewView;
	private TextView statusView;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		statusView = (TextView) findViewById(R.id.status_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(previewView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is the scan area; the source reads its luminance from the leading
		// width×height bytes of the frame data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String text;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // 此帧无码，等下一帧
		} finally {
			// Resetting in finally clears the reader after every attempt, whether a code was found
			// or not.
			reader.reset();
		}
		// Callbacks stop before handling, so later frames are no longer decoded. After plain text
		// is shown, scanning restarts only when onResume reopens the camera.
		camera.setPreviewCallback(null);
		handleText(text);
	}

	private void handleText(String text) {
		Uri uri = Uri.parse(text);
		String sid = uri.isHierarchical() ? uri.getQueryParameter("sid") : null;
		if (!TextUtils.isEmpty(sid)) {
			Intent intent = new Intent(this, CodeLoginActivity.class);
			intent.putExtra(Constant.EXTRA_SID, sid);
			startActivity(intent);
			finish();
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra(Constant.EXTRA_WEB_URL, text);
			startActivity(intent);
			finish();
		} else {
			statusView.setText(text);
		}
	}
}
