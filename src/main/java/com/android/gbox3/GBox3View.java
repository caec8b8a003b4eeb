/*
 * A GL surface view whose renderer calls GBox3Lib.resize on every surface size change and
 * GBox3Lib.step on every frame, both on the GL thread. SendKeyDown passes a key unchanged to
 * GBox3Lib.keyDown.
 */
package com.android.gbox3;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: its renderer hands the surface's size and each frame to the engine.
 */
public class GBox3View extends GLSurfaceView {

	public GBox3View(Context context) {
		super(context);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GBox3Lib.resize(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				GBox3Lib.step();
			}
		});
	}

	public void SendKeyDown(int key, int flag) {
		GBox3Lib.keyDown(key, flag);
	}
}
