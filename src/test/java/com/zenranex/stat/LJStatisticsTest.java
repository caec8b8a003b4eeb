/*
 * Tests LJStatistics and its device helpers. Statistics reports go out as plain-HTTP GETs, which
 * the proxy properties route to the local GameServer, and reports() parses them back out of the
 * server's request log. Each test installs a fresh LJStatistics as the singleton by reflection, so
 * getInstance() elsewhere returns it too. The device test sets Robolectric's WiFi and connectivity
 * shadows and checks each lookup with WiFi off, WiFi on, and different active networks.
 */
package com.zenranex.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenranex.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LJStatisticsTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private LJStatistics stat;

	/** Starts the server stand-in with no requests kept, and points plain HTTP at it. */
	public static void startServer() throws Exception {
		GameServer.start();
		// Through a proxy the request line carries the absolute URL, so reports for any host reach
		// the local server with their path intact.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(GameServer.PORT));
		// Cleared after start so that requests from earlier tests are not counted.
		GameServer.requests.clear();
	}

	@Before
	public void start() throws Exception {
		startServer();
		stat = new LJStatistics();
		// Overwrites the static field named stat, so static entry points reach this instance.
		ReflectionHelpers.setStaticField(LJStatistics.class, "stat", stat);
	}

	/** The reports sent to page so far, waiting up to 10 s for the count-th, each as its query. */
	private static List<Map<String, String>> reports(String page, int count) throws Exception {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		long end = System.currentTimeMillis() + 10000;
		// Each pass rebuilds the list from the whole log, so nothing is counted twice.
		do {
			found.clear();
			// Iterating a synchronized list needs its lock, because the server thread adds to it
			// meanwhile.
			synchronized (GameServer.requests) {
				for (String request : GameServer.requests) {
					// Only the request line "METHOD uri" is parsed; the body that follows the
					// newline is skipped.
					String line = request.substring(0, request.indexOf('\n'));
					if (!line.contains("/" + page + "?"))
						continue;
					Map<String, String> query = new HashMap<String, String>();
					for (String param : line.substring(line.indexOf('?') + 1).split("&")) {
						String[] kv = param.split("=", 2);
						// The limit of 2 keeps any "=" inside a value; values are URL-decoded, so
						// for example %20 becomes a space.
						query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
					}
					found.add(query);
				}
			}
			Thread.sleep(10);
		} while (found.size() < count && System.currentTimeMillis() < end);
		return found;
	}

	@Test
	public void registerSendsASignedReport() throws Exception {
		stat.init(ctx, "1001", "uc", "key");
		// The null platform id is sent as an empty PlatformId, as the checks below show.
		stat.onRegister(ctx, null, "r1", "Hero", "7");
		List<Map<String, String>> sent = reports("OnCreateChar.ashx", 1);
		assertEquals(1, sent.size());
		Map<String, String> q = sent.get(0);
		assertEquals("1001", q.get("GameId"));
		assertEquals("", q.get("PlatformId"));
		assertEquals("r1", q.get("RoleId"));
		assertEquals("7", q.get("ServerId"));
		assertEquals("uc", q.get("SelfChannel"));
		assertEquals(DeviceID.getDeviceID(ctx), q.get("DeviceId"));
		assertTrue(q.containsKey("Ip") && q.containsKey("DeviceInfo"));
		// Sign is the MD5 of key, GameId, SerialNo and Time joined, here "key" + "1001" + serial +
		// time.
		assertEquals(Utils.getMD5("key1001" + q.get("SerialNo") + q.get("Time")), q.get("Sign"));
		// This is the standard MD5 test vector for "abc", which confirms that getMD5 gives
		// lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5("abc"));
	}

	@Test
	public void activityIsReportedOnceADayAfterInitWithARole() throws Exception {
		// A login on a second instance, before init, leaves the saved date unset: the year read
		// below is still 0.
		new LJStatistics().onLogin(ctx, "p1", "r1", "Hero", "7");
		stat.init(ctx, "1001", "uc", "key");
		stat.onResume(ctx);
		ConfigTool cfg = new ConfigTool();
		cfg.load(ctx);
		assertEquals(0, cfg.getYear());

		// Now that init has run and a role is known, resume sends one Active report and saves
		// today's date.
		stat.onLogin(ctx, "p1", "r1", "Hero", "7");
		stat.onResume(ctx);
		assertEquals(1, reports("Active.ashx", 1).size());
		cfg.load(ctx);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), cfg.getDay());

		// Moving the saved year back one makes the saved date look old, so the next resume reports
		// again.
		cfg.setYear(cfg.getYear() - 1);
		cfg.save(ctx);
		stat.onResume(ctx);
		assertEquals(2, reports("Active.ashx", 2).size());
	}

	@Test
	public void deviceLookupsAnswerFromTheDevice() throws Exception {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// With WiFi off both lookups give an empty string rather than null.
		assertEquals("", DeviceInfo.getWlanMac(ctx));
		assertEquals("", DeviceInfo.getIpByWifi(ctx));
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("192.168.0.1", DeviceInfo.getIpByWifi(ctx));

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connected WiFi network satisfies all three checks but not isConnect3G.
		assertTrue(DeviceInfo.isConnectWifi(ctx) && DeviceInfo.isConnectInternet(ctx) && DeviceInfo.isWifiEnabled(ctx));
		assertFalse(DeviceInfo.isConnect3G(ctx));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// This follows the active network type: it is false for a mobile network even though WiFi
		// is still switched on.
		assertFalse(DeviceInfo.isWifiEnabled(ctx));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// isConnect3G holds for a mobile network even when that network is disconnected, while
		// isConnectWifi does not.
		assertTrue(DeviceInfo.isConnect3G(ctx));
		assertFalse(DeviceInfo.isConnectWifi(ctx));
	}
}
