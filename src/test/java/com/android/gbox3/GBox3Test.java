/*
 * Drives the GBox3 activity under Robolectric and checks what reaches the engine through
 * GBox3Lib.calls, a list of recorded calls written as name[arguments]. Each test starts with an
 * empty list, a system brightness of 100 and a freshly set-up activity, on which the static GBox3
 * entry points then act. Work posted to the main thread runs only when idle() drains the main
 * looper, so tests call it before checking results.
 */
package com.android.gbox3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GBox3Test {
	private ActivityController<GBox3> controller;
	private GBox3 activity;

	@Before
	public void start() {
		// Set before setup, so 100 is the brightness the activity finds on entry and must restore
		// on pause.
		Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		// Cleared before setup, so the start-up calls sit at indexes 0, 1 and 2.
		GBox3Lib.calls.clear();
		controller = Robolectric.buildActivity(GBox3.class).setup();
		activity = controller.get();
	}

	static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs everything queued on the main looper, such as work the static entry points post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String last() {
		// Throws if no call was recorded.
		return GBox3Lib.calls.get(GBox3Lib.calls.size() - 1);
	}

	@Test
	public void startHandsTheEngineDeviceScreenAndDefine() {
		// Expected start-up order: device info first, then create with a string, "start" and three
		// numbers, then defineEve.
		assertTrue(GBox3Lib.calls.get(0).startsWith("setDeviceInfo["));
		assertTrue(GBox3Lib.calls.get(1), GBox3Lib.calls.get(1).matches("create\\[.+, start, \\d+, \\d+, \\d+\\]"));
		assertEquals("defineEve[RELEASE]", GBox3Lib.calls.get(2));
		// setup() ends in the resumed state, so the engine has seen AppResume.
		assertTrue(GBox3Lib.calls.contains("AppResume[]"));
		assertTrue(find(activity.getWindow().getDecorView(), GBox3View.class) != null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void pauseRestoresEntryBrightnessAndResumeTheAppsOwn() throws Exception {
		// 180 is the app's own level, read back through GetScreenBrightness before pausing.
		GBox3.SetScreenBrightness(180);
		assertEquals(180, GBox3.GetScreenBrightness());
		controller.pause();
		// Pause writes back the entry level of 100, and resume writes the app's 180 again.
		assertEquals(100, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals("AppPause[]", last());
		controller.resume();
		assertEquals(180, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals("AppResume[]", last());
	}

	@Test
	public void batteryLevelReachesTheEngineAsAPercentage() {
		// Once PostMsg(50, 1, 0) has run, battery broadcasts are expected to reach the engine.
		GBox3.PostMsg(50, 1, 0);
		idle();
		// Level 150 of scale 200 gives 150 * 100 / 200 = 75, and the charging status appears as
		// status=2.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200)
				.putExtra(BatteryManager.EXTRA_PLUGGED, 1).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
		idle();
		assertEquals("PutDeviceParam[Battery, 1, status=2;level=75;plugged=1;voltage=4100;temperature=300]", last());
		controller.pause().stop().destroy();
		// After destroy the broadcast must not reach the engine, so the AppPause from pausing
		// stays last.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
		assertEquals("AppPause[]", last());
	}

	@Test
	public void sensorEventReachesTheEngine() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(sensor);
		// Once PostMsg(51, 1, 0) has run, accelerometer events are expected to reach the engine as
		// a three-value vector.
		GBox3.PostMsg(51, 1, 0);
		idle();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { 0.5f, 9.75f, -1.0f }).setTimestamp(1).build());
		assertEquals("PutDeviceParam[Accelerometer, 0, v3(0.5,9.75,-1.0)]", last());
		controller.pause();
		// While paused no event may reach the engine, so AppPause stays last.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { 1f, 2f, 3f }).setTimestamp(2).build());
		assertEquals("AppPause[]", last());
		controller.resume();
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		// A light event after resume arrives as well, its single value padded to three with zeros.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(light).setValues(new float[] { 120f }).setTimestamp(3).build());
		assertEquals("PutDeviceParam[Light, 0, v3(120.0,0.0,0.0)]", last());
	}

	@Test
	public void deviceQueriesAnswerFromTheDevice() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The expected result is the 3 passed in, then the type names of the active network and
		// the mobile network.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		GBox3.GetNetStatus(3);
		assertEquals("putNetStatus[3, WIFI, MOBILE]", last());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf(info).setRssi(-55);
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The SSID keeps its quotes, and the two values are joined as key=value pairs separated by
		// ';'.
		assertEquals("SSID=\"home\";Rssi=-55", GBox3.GetWifiInfo());
		assertEquals("aa:bb:cc:dd:ee:ff", GBox3.getLocalMacAddress(0));
		// Robolectric's default locale is English, so the language is "en".
		assertEquals("en", GBox3.getCurrentLanguage());
	}

	static NetworkInfo network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type name, so the field is set directly.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void orientationIsSetAndReappliedOnConfigurationChange() {
		GBox3.setOrientation(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// The activity's own request is overridden on the next configuration change by the value
		// setOrientation last set.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// 0 is expected to hand orientation back to the sensor.
		GBox3.setOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
	}

	@Test
	public void openUrlAndInstallApkStartTheirIntents() {
		GBox3.openUrl("http://game.example/news", 0);
		idle();
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://game.example/news", browse.getDataString());
		// With no browser activity installed, the view intent has no explicit component.
		assertEquals(null, browse.getComponent());
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		// Once that browser activity exists, openUrl targets it directly.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		GBox3.openUrl("http://game.example/news", 0);
		idle();
		assertEquals(browser, shadowOf(activity).getNextStartedActivity().getComponent());
		// No idle() is needed here, because the install intent is expected to start at once, with
		// the path as a file URI and the APK MIME type.
		GBox3.InstallApk("/sdcard/game.apk", 0);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("file:///sdcard/game.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void pickedAndTakenImagesReachTheEngineAsPixels() {
		Uri uri = Uri.parse("content://media/picked/1");
		// The content resolver serves a 4x3 PNG for the URI that the picked result will carry.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(4, 3)));
		// 2 is expected to start a chooser with request code PICKIMG_RESULT, and 0 the camera
		// capture intent.
		GBox3.PickImage(2);
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GBox3.PICKIMG_RESULT, pick.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// 4 x 3 pixels at 4 bytes each give 48 bytes.
		assertEquals("putTakeImgData[4, 3, byte[48]]", last());

		GBox3.PickImage(0);
		idle();
		ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888)));
		assertEquals("putTakeImgData[5, 2, byte[40]]", last());
		int count = GBox3Lib.calls.size();
		// A cancelled result must add no call.
		shadowOf(activity).receiveResult(take.intent, Activity.RESULT_CANCELED, null);
		assertEquals(count, GBox3Lib.calls.size());
	}

	@Test
	public void menuKeyReachesTheView() {
		// The menu key is expected to reach the view as key 2 with flag 0.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals("keyDown[2, 0]", last());
	}

	@Test
	public void editBoxDialogHandsItsTextCutToMaxLength() {
		// Return type 1 gives IME_ACTION_DONE, and maxLength 6 limits the field.
		GBox3.showEditTextDialog("onName", "Name", "hero", 0, 0, 1, 6);
		idle();
		GBoxEditBoxDialog dialog = (GBoxEditBoxDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
		assertEquals("hero", edit.getText().toString());
		// The length filter cuts "heroic knight" to its first six characters, "heroic", which OK
		// then sends.
		edit.setText("heroic knight");
		find(dialog.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("putEditBoxText[onName, heroic]", last());
		assertFalse(dialog.isShowing());
	}

	static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality is ignored for PNG; the bytes decode back to a w x h bitmap.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Depth-first search that returns the first view of the given type in pre-order, the root
	 * included, or null when none matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void imeKeyboardOpensTypesAndCloses() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Mode 0 with password 0 gives plain text input.
		GBox3.openIMEKeyboard(0, 0);
		idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		GEditText edit = find(activity.getWindow().getDecorView(), GEditText.class);
		// append fires onTextChanged with the two new characters, which GEditText sends unchanged.
		edit.append("go");
		assertEquals("putIMEText[go]", last());
		GBox3.closeIMEKeyBoard();
		idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void cameraFramesReachTheEngineAndPauseReleasesTheCamera() {
		// Mode 1 at 320x240; the mode and size reappear in every frame handed over.
		GBox3.StartCamera(1, 0, 320, 240);
		idle();
		CameraPreview preview = find(activity.getWindow().getDecorView(), CameraPreview.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Firing surfaceCreated on each registered callback lets CameraPreview attach the display
		// and start the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// mCamera is private, so it is read by reflection.
		Camera camera = ReflectionHelpers.getField(preview, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// 320 * 240 * 3 / 2 = 115200 bytes, one NV21 frame, passed through unchanged.
		shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		assertEquals("putCameraFrame[1, 320, 240, byte[115200]]", last());

		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		// Resume opens a new camera, read again from the field, and that camera must not be
		// released.
		Camera reopened = ReflectionHelpers.getField(preview, "mCamera");
		assertFalse(shadowOf(reopened).isReleased());

		// StartCamera(-100, 0, 0, 0) is expected to release the running preview's camera.
		GBox3.StartCamera(-100, 0, 0, 0);
		idle();
		assertTrue(shadowOf(reopened).isReleased());
	}
}
