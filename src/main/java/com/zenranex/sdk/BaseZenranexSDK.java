/*
 * An abstract base that a subclass completes with logout, exit, enterGame and doPay, and whose
 * protected URLs and ids must be set before use; readConf returns the assets config as text. login
 * starts LJStatistics with the game id, channel and key. doLoginVerify and pay call the game
 * server on a background thread through HttpTask and pass the result to the listeners. Login
 * verification gets back to the UI thread through mActivity, so init or login must run before it
 * starts.
 */
package com.zenranex.sdk;

import android.app.Activity;

import com.zenranex.stat.HttpTask;
import com.zenranex.stat.LJStatistics;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

/**
 * What every channel adapter shares: the listeners, the config read from assets, the game
 * server's login verification and order ids, and the start of the statistics.
 */
public abstract class BaseZenranexSDK {
	protected static final String TAG = "ZenranexSDK";
	private static final String CONF_FILE = "zenranex.json";

	/**
	 * Sent as the channel parameter on every server call and given to the statistics.
	 */
	protected String CHANNEL = PlatformConst.ZENRANEX;
	protected String login_verify_url;
	protected String pay_request_url;
	protected String ld_game_id;
	protected String ld_game_key;
	protected String app_id;
	/**
	 * The request from the latest pay call; a second pay replaces it even before the first order
	 * id arrives.
	 */
	protected PayRequest payReq;

	protected InitListener mInitListener;
	protected UserListener mUserListener;
	protected PayListener mPayListener;
	protected ExitListener mExitListener;
	protected Activity mActivity;

	public BaseZenranexSDK(InitListener mInit, UserListener mUser, PayListener mPay, ExitListener mExit) {
		mInitListener = mInit;
		mUserListener = mUser;
		mPayListener = mPay;
		mExitListener = mExit;
	}

	public void init(Activity ctx, Object params) {
		mActivity = ctx;
	}

	/** Login comes after init, so the statistics start with the ids that the config gave. */
	public void login(Activity ctx, Object params) {
		mActivity = ctx;
		LJStatistics.getInstance().init(ctx, ld_game_id, CHANNEL, ld_game_key);
	}

	public abstract void logout(Activity ctx, Object params);

	public abstract void exit(Activity ctx);

	public abstract void enterGame(Activity ctx, String json);

	protected abstract void doPay(Activity ctx, String order);

	public void onDestroy(Activity ctx) {
	}

	protected String readConf(Activity ctx) throws IOException {
		// Reads the whole file as one UTF-8 string; a missing file throws IOException, and an
		// empty file gives an empty string.
		Scanner in = new Scanner(ctx.getAssets().open(CONF_FILE), "UTF-8").useDelimiter("\\A");
		String conf = in.hasNext() ? in.next() : "";
		in.close();
		return conf;
	}

	/**
	 * Asks the game server to verify the channel's session; it answers the user id, which is
	 * reported on the UI thread of the activity that logged in.
	 */
	protected void doLoginVerify(String uid, String token, String sid, String code, String ext) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", CHANNEL);
		params.put("uid", uid);
		params.put("token", token);
		params.put("sid", sid);
		params.put("code", code);
		params.put("ext", ext);
		// A failed request yields null data, which answer turns into null, so the listener gets
		// onLoginFailed(null).
		HttpTask.doGet(login_verify_url, params, new HttpTask.HttpListener() {
			@Override
			public void onResponse(final String data) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For example, {"code":0,"uid":"42"} gives "42"; a nonzero code or text
						// that isn't JSON reports failure with the raw data.
						String userId = answer(data, "uid");
						if (userId != null) {
							mUserListener.onLoginSuccess(userId);
						} else {
							mUserListener.onLoginFailed(data);
						}
					}
				});
			}
		});
	}

	/** Gets an order id from the game server, then pays it through the channel on the UI thread. */
	public void pay(final Activity ctx, PayRequest req) {
		payReq = req;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", CHANNEL);
		params.put("total", Integer.toString(req.getTotal()));
		params.put("user_id", req.getAppUserId());
		params.put("user_name", req.getAppUserName());
		HttpTask.doGet(pay_request_url, params, new HttpTask.HttpListener() {
			@Override
			public void onResponse(String data) {
				final String order = answer(data, "order");
				if (order == null) {
					// This runs on HttpTask's background thread, while the success path moves to
					// the UI thread.
					mPayListener.onPayFailed(null);
					return;
				}
				ctx.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doPay(ctx, order);
					}
				});
			}
		});
	}

	/** The value under key of a server answer whose code is 0, else null. */
	private static String answer(String data, String key) {
		try {
			JSONObject obj = new JSONObject(data);
			// getInt and getString throw when the key is missing or unusable. The catch turns that
			// into null, as it does for unparsable or null data.
			return obj.getInt("code") == 0 ? obj.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
