package com.android.gbox3;

import android.content.res.AssetManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine's native library, whose real class declares these methods native. Each
 * call logs its arguments and keeps them in calls, a byte array as its length.
 */
public class GBox3Lib {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void handed(String name, Object... args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof byte[])
				args[i] = "byte[" + ((byte[]) args[i]).length + "]";
		}
		String call = name + Arrays.toString(args);
		Log.i("GBox3Lib", call);
		calls.add(call);
	}

	public static void setDeviceInfo(String model, String device, String release) { handed("setDeviceInfo", model, device, release); }
	/**
	 * The AssetManager is neither logged nor kept, so the recorded create has five arguments,
	 * unlike the native call.
	 */
	public static void create(AssetManager assets, String sd, String url, int width, int height, int dpi) { handed("create", sd, url, width, height, dpi); }
	public static void defineEve(String define) { handed("defineEve", define); }
	public static void AppResume() { handed("AppResume"); }
	public static void AppPause() { handed("AppPause"); }
	public static void PutDeviceParam(String name, int kind, String value) { handed("PutDeviceParam", name, kind, value); }
	public static void putNetStatus(int mode, String active, String mobile) { handed("putNetStatus", mode, active, mobile); }
	public static void putSinaLogRet(int code, String uid, String token, long expires) { handed("putSinaLogRet", code, uid, token, expires); }
	public static void putHttpRequestRet(int code, String tag, String data) { handed("putHttpRequestRet", code, tag, data); }
	public static void putTakeImgData(int width, int height, byte[] pixels) { handed("putTakeImgData", width, height, pixels); }
	public static void keyDown(int key, int flag) { handed("keyDown", key, flag); }
	public static void resize(int width, int height) { handed("resize", width, height); }
	public static void step() { handed("step"); }
	public static void putEditBoxText(String callback, String text) { handed("putEditBoxText", callback, text); }
	public static void putIMEText(String text) { handed("putIMEText", text); }
	public static void putCameraFrame(int mode, int width, int height, byte[] frame) { handed("putCameraFrame", mode, width, height, frame); }
}
