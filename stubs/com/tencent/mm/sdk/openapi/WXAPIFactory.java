package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK: its API keeps the registered app id and the last request sent.
 */
public class WXAPIFactory {
	public static String registered;
	public static SendMessageToWX.Req sent;

	/**
	 * appId is ignored, and both calls always return true, even without WeChat installed.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			public void unregisterApp() {
				registered = null;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				sent = req;
				return true;
			}
		};
	}
}
