/*
 * Scans a QR code from the back camera's preview and, as chosen by the "type" extra, either
 * returns its text to the caller or passes it to ConfirmQRCodeActivity. The camera opens only when
 * the activity is resumed and the preview surface exists, so onResume, surfaceCreated and the
 * hasSurface flag together decide which of them opens it, and onPause always closes it. Frames are
 * requested one at a time: each failed decode asks for the next frame, and the first success
 * finishes the activity.
 */
package com.velravik.ipc.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velravik.ipc.BaseActivity;
import com.velravik.ipc.ConfirmQRCodeActivity;
import com.velravik.ipc.R;

import java.util.List;

/**
 * 扫描二维码：从摄像头预览帧中解码。type 0 把内容作为"code"返回，type 1 打开ConfirmQRCodeActivity确认电视登录
 */
public class QRCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView previewView;
	private Camera camera;
	/**
	 * Tracks whether the preview surface is alive; the surface can outlive a pause, so onResume
	 * opens the camera directly while this is still set.
	 */
	private boolean hasSurface;
	private int type;
	/**
	 * One reader is reused for every frame and is reset after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		// A missing extra means 0, which returns the code as this activity's result.
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = previewView.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			// The camera waits for surfaceCreated, since the preview needs a ready surface.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (!hasSurface) {
			// The callback stays registered while the surface exists, so surfaceDestroyed can
			// still clear hasSurface.
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	/**
	 * 打开摄像头开始预览，每次只取一帧解码
	 */
	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				// Camera.open returns null when the device has no back camera; throwing sends that
				// case down the same failure path.
				throw new RuntimeException("no back camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only where it is supported; other devices keep their default
			// focus mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Rotates only the on-screen preview for portrait use; the frame data passed to
			// onPreviewFrame keeps the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Each request delivers a single frame, and onPreviewFrame decides whether to ask for
			// another.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.e(tag, "open camera failed", e);
			// Releases a partly opened camera before the activity finishes.
			closeCamera();
			Toast.makeText(context, R.string.qrcode_camera_error, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The pending frame request is cleared before release, so no callback arrives for a
			// released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The preview size is read from the camera because the byte array carries no dimensions.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String code = decode(data, size.width, size.height);
		if (code == null) {
			// No code was found in this frame, so the next one is requested.
			cam.setOneShotPreviewCallback(this);
			return;
		}
		Log.d(tag, "code:" + code);
		// Type 1 starts the confirmation screen and sets no result; any other type returns the
		// text under "code".
		if (type == 1) {
			Intent intent = new Intent(context, ConfirmQRCodeActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("code", code);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 解码一帧NV21预览图像的亮度部分，没有二维码时返回null
	 */
	private String decode(byte[] data, int width, int height) {
		// The luminance plane needs width*height bytes, for example 307200 for 640x480; shorter or
		// missing data is treated as no code.
		if (data == null || data.length < width * height) {
			return null;
		}
		try {
			// The crop covers the whole frame and is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			// A frame without a readable code makes decode throw, and that is mapped to null.
			return null;
		} finally {
			// Runs on every path, so the reused reader starts the next frame fresh.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
