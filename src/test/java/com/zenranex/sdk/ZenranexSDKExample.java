/*
 * Drives one whole session through the SDK against the local GameServer: init, login, entering a
 * role, a payment, logout, exit and destroy. It waits on the listener event count only where an
 * answer arrives after the call has returned.
 */
package com.zenranex.sdk;

import android.app.Activity;

import com.zenranex.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the channel SDK as a game uses it, against the game-server stand-in; the README runs
 * it, the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenranexSDKExample {
	@Test
	public void run() throws Exception {
		GameServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZenranexSDK sdk = ZenranexSDKTest.newSDK();
		sdk.init(activity, null);
		sdk.login(activity, null);
		// The two events are initSuccess and loginSuccess; the second waits for the login verify
		// answer from the server.
		ZenranexSDKTest.await(2);
		sdk.enterGame(activity, "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"S1\"}");
		sdk.pay(activity, new PayRequest(1999, "r1", "Hero"));
		// enterGame tells the game nothing, so the third event is the pay answer, payFailed under
		// UCGameSDK's default payCode of -1.
		ZenranexSDKTest.await(3);
		sdk.logout(activity, null);
		sdk.exit(activity);
		sdk.onDestroy(activity);
	}
}
