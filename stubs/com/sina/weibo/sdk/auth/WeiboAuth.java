package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Weibo sign-in service: signs in at once with a new session for the app key.
 */
public class WeiboAuth {
	private final String mAppKey;

	/**
	 * The context, redirect URL and scope are dropped; only the app key is used.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	public void anthorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", Integer.toString(mAppKey.hashCode() & 0x7fffffff));
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
