/*
 * Checks Weibo sign-in, Weibo sharing and the WX share, reading results from GBox3Lib.calls
 * through GBox3Test's helpers. GameServer is started before every test and records each request it
 * gets as text in GameServer.requests. WXAPIFactory keeps the registered app id and the last sent
 * request for inspection.
 */
package com.android.gbox3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.android.gbox3.net.HttpManager;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenranex.sdk.ZenranexSDKTest;
import com.zenranex.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Requests in these tests go to the local GameServer on its fixed PORT.
	 */
	private static final String SERVER = "http://127.0.0.1:" + GameServer.PORT;
	private GBox3 activity;

	@Before
	public void start() throws Exception {
		GameServer.start();
		GBox3Lib.calls.clear();
		activity = Robolectric.buildActivity(GBox3.class).setup().get();
	}

	@Test
	public void weiboSignInReachesTheEngine() {
		GBox3.logWeiBo("appkey", "https://game.example/back", "all");
		GBox3Test.idle();
		// A successful sign-in is expected to report code 0, a number, a string of hex digits and
		// dashes, and a 13-digit number.
		assertTrue(GBox3Test.last(), GBox3Test.last().matches("putSinaLogRet\\[0, \\d+, [-0-9a-f]+, \\d{13}\\]"));
	}

	@Test
	public void weiboFailuresReachTheEngineWithCodeOne() {
		// The inner-class listener, built on this activity, is driven directly to reach each
		// failure path.
		GBox3.GBoxWbAuthListener listener = activity.new GBoxWbAuthListener();
		Bundle refused = new Bundle();
		refused.putString("code", "21327");
		// A bundle holding only a code counts as refused: code 1, the message "err code: 21327",
		// an empty third field and 0, with the same message shown as a toast.
		listener.onComplete(refused);
		assertEquals("putSinaLogRet[1, err code: 21327, , 0]", GBox3Test.last());
		assertEquals("err code: 21327", ShadowToast.getTextOfLatestToast());
		listener.onCancel();
		assertEquals("putSinaLogRet[1, weibo cacel, , 0]", GBox3Test.last());
		listener.onWeiboException(new WeiboException("expired"));
		assertEquals("putSinaLogRet[1, Auth exception : expired, , 0]", GBox3Test.last());
	}

	@Test
	public void uploadSendsTheParametersWithAndWithoutAPicture() throws Exception {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", "tok");
		params.add("status", "hello & bye");
		byte[] pic = { 'P', 'N', 'G', 1, 2 };
		// With a picture, the parameters go as multipart parts, neither encoded nor escaped, so
		// '&' stays as it is.
		assertEquals("ok", HttpManager.uploadFile(SERVER + "/2/statuses/upload.json", "POST", params, "", "pic", pic));
		String sent = GameServer.requests.get(GameServer.requests.size() - 1);
		assertTrue(sent, sent.startsWith("POST /2/statuses/upload.json"));
		assertTrue(sent, sent.contains("name=\"access_token\"\r\n\r\ntok\r\n"));
		assertTrue(sent, sent.contains("name=\"status\"\r\n\r\nhello & bye\r\n"));
		assertTrue(sent, sent.contains("name=\"pic\"; filename=\"pic\""));
		// ISO-8859-1 maps each byte to one char, so the picture's raw bytes can be found in the
		// recorded text.
		assertTrue(sent, sent.contains(new String(pic, StandardCharsets.ISO_8859_1)));

		HttpManager.uploadFile(SERVER + "/2/statuses/update.json", "POST", params, "", "pic", null);
		sent = GameServer.requests.get(GameServer.requests.size() - 1);
		// Without a picture the body is form-encoded after the blank line that ends the headers:
		// the spaces become '+' and '&' becomes %26.
		assertTrue(sent, sent.endsWith("\n\naccess_token=tok&status=hello+%26+bye"));
	}

	@Test
	public void shareSinaReportsTheOutcomeWithItsTag() throws Exception {
		// Pointing the HTTPS proxy at GameServer sends shareSina's request there, and the finally
		// block clears it so later tests connect directly.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(GameServer.PORT));
		try {
			GBox3.shareSina("tok", "share1", "hello", new byte[0]);
			// shareSina answers on another thread, so the test polls until its result is recorded.
			ZenranexSDKTest.waitFor(() -> GBox3Test.last().startsWith("putHttpRequestRet"));
			assertTrue(GBox3Test.last(), GBox3Test.last().startsWith("putHttpRequestRet[1, share1, "));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	public void shareWxSendsImageThumbnailSceneAndTag() {
		// Clearing the static API first makes shareWx report 0 before InitWx has run.
		ReflectionHelpers.setStaticField(GBox3.class, "wxApi", null);
		byte[] png = GBox3Test.png(300, 200);
		assertEquals(0, GBox3.shareWx(1, "t0", "text", png));
		assertEquals(1, GBox3.InitWx("wxapp"));
		assertEquals("wxapp", WXAPIFactory.registered);

		assertEquals(1, GBox3.shareWx(1, "t1", "text", png));
		SendMessageToWX.Req req = WXAPIFactory.sent;
		// Scene 1 maps to WXSceneTimeline, and 0 to WXSceneSession.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("t1", req.transaction);
		// The image is sent as given, and the thumbnail made from the 300x200 image decodes to
		// 150x150.
		assertArrayEquals(png, req.message.mediaObject.imageData);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(150, thumb.getWidth());
		assertEquals(150, thumb.getHeight());

		GBox3.shareWx(0, "t2", "text", png);
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.sent.scene);
	}
}
