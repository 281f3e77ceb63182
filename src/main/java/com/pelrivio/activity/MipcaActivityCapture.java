/*
 * Opens the camera each time the screen resumes and releases it when the screen pauses. The
 * preview starts once both the camera and the drawing surface exist, whichever of the two arrives
 * second. Every preview frame goes to onPreviewFrame, which reads the frame's brightness plane
 * with a QR reader, and the first decoded text ends the screen. The back button in the header just
 * closes the screen, with no result set.
 */
package com.pelrivio.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelrivio.R;

import java.io.IOException;

/**
 * 扫描二维码: decodes the QR code in the camera's preview frames and returns its text to the
 * caller as "result" with RESULT_OK.
 */
public class MipcaActivityCapture extends YHBaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, OnClickListener {

	/**
	 * Open only between onResume and onPause, and null otherwise.
	 */
	private Camera camera;
	/**
	 * Set only while the preview surface exists; startPreview needs both this holder and the
	 * camera.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * One reader is reused for every frame, so it is reset after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
		findViewById(R.id.ll_left_headview).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// Frames flow to onPreviewFrame as soon as the preview runs.
		camera.setPreviewCallback(this);
		// When the surface already exists, as after a pause, the preview starts here; on first
		// launch surfaceCreated starts it instead.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before the camera is stopped and released, so frames stop coming
		// while it is torn down.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/** 解码预览帧, a frame without a QR code waits for the next one */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The luminance source covers the whole frame: the crop starts at 0,0, spans the full
		// preview size and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 本帧中没有二维码
		} catch (ReaderException e) {
			e.printStackTrace();
		} finally {
			// Runs after a success and after every failure, clearing the reader's state before the
			// next frame.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
