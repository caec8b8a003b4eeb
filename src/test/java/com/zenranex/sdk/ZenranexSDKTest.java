/*
 * Tests ZenranexSDK against UCGameSDK and the local GameServer. Each test builds an SDK whose
 * listeners log to the shared events list, drives it from a Robolectric activity, then checks both
 * the events and what UCGameSDK was handed. Answers that go through the server arrive
 * asynchronously, so tests wait on the event count with await, which also pumps the main looper.
 * The events list and UCGameSDK.defaultSDK() are process-wide, so start clears events before each
 * test and the pay test restores payCode afterwards.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.zenranex.server.GameServer;
import com.zenranex.stat.LJStatistics;
import com.zenranex.stat.LJStatisticsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ZenranexSDKTest {
	/** What the game's listeners were told, as "event:argument". */
	static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * One shared instance, so its fields hold whatever the SDK last handed it and carry over from
	 * earlier tests.
	 */
	private final UCGameSDK uc = UCGameSDK.defaultSDK();
	private Activity activity;
	private ZenranexSDK sdk;

	static void told(String event) {
		System.out.println("game told " + event);
		events.add(event);
	}

	/** A ZenranexSDK whose listeners print what they are told and keep it in events. */
	static ZenranexSDK newSDK() {
		return new ZenranexSDK(new InitListener() {
			public void onInitSuccess(String msg) { told("initSuccess:" + msg); }
			public void onInitFailed(String msg) { told("initFailed:" + msg); }
		}, new UserListener() {
			public void onLoginSuccess(String userId) { told("loginSuccess:" + userId); }
			public void onLoginFailed(String msg) { told("loginFailed:" + msg); }
			public void onLogout(String msg) { told("logout:" + msg); }
		}, new PayListener() {
			public void onPaySuccess(String order) { told("paySuccess:" + order); }
			public void onPayFailed(String order) { told("payFailed:" + order); }
		}, new ExitListener() {
			public void onNo3rdExit() { told("no3rdExit"); }
		});
	}

	/** Runs the main looper until done holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// If time runs out the loop just ends without failing; the caller's assertion reports the
		// problem.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Runs what has been posted to the main looper so far, so answers handed back to the
			// main thread reach the listeners.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until the listeners have been told count things; returns the last. */
	static String await(int count) throws InterruptedException {
		waitFor(() -> events.size() >= count);
		// This is equality, not at least, so an unexpected extra event fails the test, and the
		// whole list is printed as the message.
		assertEquals(events.toString(), count, events.size());
		// count is 1-based, so await(2) returns events.get(1).
		return events.get(count - 1);
	}

	@Before
	public void start() throws Exception {
		// This also routes plain HTTP to the local server, so statistics reports land in
		// GameServer.requests.
		LJStatisticsTest.startServer();
		// The list is static and would otherwise keep events from the previous test.
		events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = newSDK();
	}

	@Test
	public void initReadsTheConfigAndShowsTheFloatButton() {
		sdk.init(activity, null);
		// init answers within the call, so no waiting is needed here.
		assertEquals("[initSuccess:null]", events.toString());
		// The pay URL read from the config points at GameServer.PORT on 127.0.0.1.
		assertEquals("http://127.0.0.1:18731/pay_request", sdk.pay_request_url);
		assertEquals(20001, uc.gameParams.cpId);
		assertEquals(30001, uc.gameParams.gameId);
		assertEquals(1, uc.gameParams.serverId);
		assertSame(activity, uc.floatButton);
		assertTrue(uc.floatShown);
	}

	@Test
	public void verifiedLoginReportsTheUserAndStartsTheStatistics() throws Exception {
		sdk.init(activity, null);
		sdk.login(activity, null);
		// Event 1 is initSuccess; event 2 carries the uid that GameServer derives from the
		// session, "u" followed by a number.
		assertTrue(await(2).startsWith("loginSuccess:u"));
		// The verify request carried the session id that UCGameSDK created in login.
		assertTrue(GameServer.requests.toString(), GameServer.requests.toString().contains("sid=" + uc.sid));
		LJStatistics.getInstance().onRegister(activity, "p", "r1", "Hero", "1");
		// onRegister sends its report asynchronously; the check is that the statistics were set up
		// with GameId 1001 and channel uc during login.
		waitFor(() -> GameServer.requests.toString().contains("OnCreateChar"));
		String report = GameServer.requests.toString();
		assertTrue(report, report.contains("GameId=1001") && report.contains("SelfChannel=uc"));
	}

	@Test
	public void closedLoginWithoutSignInAndRefusedSessionFail() throws Exception {
		sdk.init(activity, null);
		sdk.login(activity, null);
		await(2);
		// These two callbacks add only one event in all, since await(3) insists on exactly three,
		// and that event is loginFailed with a null message.
		uc.loginListener.callback(-10, "cancelled");
		uc.loginListener.callback(-600, "closed");
		assertEquals("loginFailed:null", await(3));
		// With every argument empty, the sid sent is empty, which GameServer refuses with code 1,
		// so the fourth event is loginFailed.
		sdk.doLoginVerify("", "", "", "", "");
		assertTrue(await(4).startsWith("loginFailed:"));
	}

	@Test
	public void enterGameSubmitsTheRoleWithANumericZone() throws Exception {
		// No init is needed, because the role goes straight to submitExtendData.
		sdk.enterGame(activity, "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"serverId\":\"7\",\"serverName\":\"S7\"}");
		assertEquals("loginGameRole", uc.extendType);
		assertEquals("r1", uc.extendData.getString("roleId"));
		// serverId "7" arrives under zoneId as the number 7, not the string "7".
		assertEquals(7, uc.extendData.get("zoneId"));
	}

	@Test
	public void payTakesAnOrderAndReportsTheChannelsAnswer() throws Exception {
		sdk.init(activity, null);
		try {
			// The order id comes from /pay_request; UCGameSDK then answers -1, so the SDK reports
			// payFailed with that order id.
			sdk.pay(activity, new PayRequest(1999, "r1", "Hero"));
			String failed = await(2);
			// 36 characters of hex and hyphens is the UUID form in which GameServer issues order
			// ids.
			assertTrue(failed, failed.matches("payFailed:[-0-9a-f]{36}"));
			// The 1999 passed in reaches UC as 19.99, that is 1999 divided by 100.
			assertEquals(19.99f, uc.payment.amount, 0.0001f);
			assertEquals("r1", uc.payment.roleId);
			// The order id travels to UC in customInfo; "payFailed:" is 10 characters long, so
			// substring(10) is the id.
			assertEquals(failed.substring(10), uc.payment.customInfo);

			uc.payCode = 0;
			sdk.pay(activity, new PayRequest(1999, "r1", "Hero"));
			assertTrue(await(3).startsWith("paySuccess:"));

			// An answer of -500 tells the game nothing, so the test waits for UCGameSDK to see a
			// new payment and then checks that the count is still 3.
			uc.payCode = -500;
			PaymentInfo before = uc.payment;
			sdk.pay(activity, new PayRequest(1999, "r1", "Hero"));
			waitFor(() -> uc.payment != before);
			assertFalse(uc.payment == before);
			assertEquals(3, events.size());
		} finally {
			// Restores the default, because the shared instance would otherwise carry this code
			// into later tests.
			uc.payCode = -1;
		}
	}

	@Test
	public void payBeforeInitFails() throws Exception {
		sdk.pay(activity, new PayRequest(100, "r1", "Hero"));
		// This is the only event, and its order is null.
		assertEquals("payFailed:null", await(1));
	}

	@Test
	public void logoutExitAndDestroyReachTheGame() {
		sdk.init(activity, null);
		sdk.logout(activity, null);
		sdk.exit(activity);
		// All three answer within the call; exit's -702 reply from UCGameSDK reaches the game as
		// no3rdExit.
		assertEquals("[initSuccess:null, logout:null, no3rdExit]", events.toString());
		sdk.onDestroy(activity);
		// onDestroy removed the float button that init created and showed.
		assertNull(uc.floatButton);
		assertFalse(uc.floatShown);
	}
}
