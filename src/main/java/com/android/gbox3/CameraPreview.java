/*
 * Opens camera mNo with the requested preview size as soon as it is built, starts previewing once
 * its surface exists, and passes every preview frame to GBox3Lib.putCameraFrame along with the
 * mode and size. onResume opens the camera and CloseCamera releases it, so the owner must call
 * onPause and onResume in step with the activity. surfaceCreated does nothing while the camera is
 * closed.
 */
package com.android.gbox3;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A 1x1 camera preview whose frames are handed to the engine with the mode and preview size.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private final int mMode, mNo, mWidth, mHeight;
	private Camera mCamera;

	public CameraPreview(Activity activity, int mode, int no, int w, int h) {
		super(activity);
		mMode = mode;
		mNo = no;
		mWidth = w;
		mHeight = h;
		getHolder().addCallback(this);
		onResume();
	}

	public void onResume() {
		// Throws if camera mNo can't be opened, and setParameters rejects a preview size the
		// camera doesn't offer.
		mCamera = Camera.open(mNo);
		Camera.Parameters params = mCamera.getParameters();
		params.setPreviewSize(mWidth, mHeight);
		mCamera.setParameters(params);
		mCamera.setPreviewCallback(this);
	}

	public void onPause() {
		CloseCamera();
	}

	public void CloseCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping, so no frame reaches the engine after
			// release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e("gbox3", "camera preview", e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * data is in the camera's preview format, NV21 unless set otherwise, so a 320x240 frame is
	 * 115200 bytes.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		GBox3Lib.putCameraFrame(mMode, mWidth, mHeight, data);
	}
}
