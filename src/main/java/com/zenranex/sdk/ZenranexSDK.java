/*
 * Adapts BaseZenranexSDK's init, login, logout, exit, enter-game and pay calls to UCGameSDK, whose
 * defaultSDK() singleton handles every platform call, and turns its numeric callback codes into
 * calls on the four listeners given to the constructor. init is expected first: it reads the JSON
 * config, fills the inherited URLs, keys and app_id plus this class's server_id, and configures
 * the platform SDK. Without it server_id stays empty, and doPay reports failure because parsing it
 * throws. loginSucceeded carries state between successive login callbacks, and float-button work
 * is posted to the UI thread through runOnUiThread.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenranexSDK extends BaseZenranexSDK {
	private String server_id = "";
	/**
	 * Set by a login callback with code 0 and cleared by any code other than 0 and -600; a -600
	 * callback verifies the login only while this is still true.
	 */
	private boolean loginSucceeded = false;
	
	public ZenranexSDK(InitListener mInit, UserListener mUser, PayListener mPay, ExitListener mExit) {
		super(mInit, mUser, mPay, mExit);
		CHANNEL = PlatformConst.UC;
	}

	@Override
	public void init(final Activity ctx, Object params) {
		super.init(ctx, params);

		try {
			String cfg = readConf(ctx);
			Log.d(TAG, "init, conf: " + cfg);
			
			// Every key read below must be present. A missing key makes getString throw, and the
			// catch reports onInitFailed.
			JSONObject gameData = new JSONObject(cfg);
			login_verify_url = gameData.getString("login_verify_url");
			pay_request_url = gameData.getString("pay_request_url");
			server_id = gameData.getString("server_id");
			ld_game_id = gameData.getString("ld_game_id");
			ld_game_key = gameData.getString("ld_game_key");
			
			app_id = gameData.getString("cpid");
			GameParamInfo gameParamInfo = new GameParamInfo();
			// cpid, game_id and server_id must be decimal integers; parseInt throws
			// NumberFormatException otherwise, and the outer catch turns that into onInitFailed.
			gameParamInfo.setCpId(Integer.parseInt(app_id));
			gameParamInfo.setGameId(Integer.parseInt(gameData.getString("game_id")));
			gameParamInfo.setServerId(Integer.parseInt(server_id));
			
			// Any orientation value other than exactly "landscape", case included, selects
			// portrait.
			if (gameData.getString("orientation").equals("landscape")) {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			}
			else {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			}
			
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			
			// Only the exact string "yes" enables debug mode, which is passed as initSDK's third
			// argument.
			boolean debug = gameData.getString("debug").equals("yes");
			FeatureSwitch fs = new FeatureSwitch(true, false);
			gameParamInfo.setFeatureSwitch(fs);
			
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_STANDARD);
			UCGameSDK.defaultSDK().initSDK(ctx, UCLogLevel.DEBUG, debug, gameParamInfo, new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String remsg) {
					Log.d(TAG, "init, code: " + code + ", msg: " + remsg);
					switch (code) {
					case 0:
						Log.d(TAG, "init success");
						// Both float-button helpers go through runOnUiThread, so the button may be
						// created and shown after onInitSuccess has returned; creation is still
						// queued before showing, so the two run in that order.
						createFloatButton(ctx);
						showFloatButton(ctx);
						
						mInitListener.onInitSuccess(null);
						break;
					// Every nonzero code is reported as a failure, with no detail passed to the
					// listener.
					default:
						Log.d(TAG, "init failed");
						mInitListener.onInitFailed(null);
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mInitListener.onInitFailed(null);
		}
	}

	@Override
	public void login(final Activity ctx, Object params) {
		super.login(ctx, params);
		
		try {
			UCGameSDK.defaultSDK().login(ctx, new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String remsg) {
					Log.d(TAG, "login, code: " + code + ", msg: " + remsg);
					// Code 0 only records success; verification with the session id happens on a
					// later -600 callback, provided no other code has reset the flag in between.
					if (code == 0) {
						loginSucceeded = true;
					} else if (code == -600) {
						if (loginSucceeded) {
							doLoginVerify("", "", UCGameSDK.defaultSDK().getSid(), "", "");
						} else {
							Log.d(TAG, "login fail");
							mUserListener.onLoginFailed(null);
						}
					} else {
						loginSucceeded = false;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logout(final Activity ctx, Object params) {
		Log.d(TAG, "logout");
		
		try {
			// The listener is registered before logout() so its notification is caught; every
			// status code, success or not, is forwarded as onLogout.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
				@Override
				public void callback(int statuscode, String remsg) {
					Log.d(TAG, "logout, code: " + statuscode + ", msg: " + remsg);
					mUserListener.onLogout(null);
				}
			});
			UCGameSDK.defaultSDK().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exit(final Activity ctx) {
		Log.d(TAG, "exit");
		// exitSDK is called on the UI thread; only code -702 reaches the exit listener, and every
		// other code is only logged.
		ctx.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				UCGameSDK.defaultSDK().exitSDK(ctx, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String data) {
						Log.d(TAG, "Exit SDK notification: code=" + code + ", data=" + data);
						switch (code) {
							case -702:
								mExitListener.onNo3rdExit();
								break;
							default:
								break;
						}
					}
				});
		    }
		});
	}
	
	@Override
	public void onDestroy(final Activity ctx) {
		super.onDestroy(ctx);
		// The button is destroyed by a task posted to the UI thread, so it may still exist when
		// this method returns.
		destroyFloatButton(ctx);
	}
	
	@Override
	public void enterGame(final Activity ctx, final String json) {
		Log.d(TAG, "enterGame");

		try {
			JSONObject obj = new JSONObject(json);
			JSONObject dObj = new JSONObject();
			// The input JSON must carry roleId, roleName, roleLevel, serverId and serverName as
			// strings; they are renamed to the platform's keys, with serverId becoming the integer
			// zoneId.
			dObj.put("roleId", obj.getString("roleId"));
			dObj.put("roleName", obj.getString("roleName"));
			dObj.put("roleLevel", obj.getString("roleLevel"));
			dObj.put("zoneId", Integer.parseInt(obj.getString("serverId")));
			dObj.put("zoneName", obj.getString("serverName"));

			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", dObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void doPay(final Activity ctx, final String order) {
		try {
			// getTotal() is treated as hundredths; casting to float before dividing keeps the
			// fraction, so 1999 gives 19.99 where integer division would give 19.
			float price = (float)payReq.getTotal() / 100;
			
			PaymentInfo paymentInfo = new PaymentInfo();
			// The caller's order string travels as custom info and is the same value later handed
			// to the pay listener.
			paymentInfo.setCustomInfo(order);
			paymentInfo.setServerId(Integer.parseInt(server_id));	
			paymentInfo.setAmount(price);
			paymentInfo.setRoleId(payReq.getAppUserId());
			paymentInfo.setRoleName(payReq.getAppUserName());
			
			UCGameSDK.defaultSDK().pay(ctx, paymentInfo, new UCCallbackListener<OrderInfo>() {
				@Override
				public void callback(int statuscode, OrderInfo orderInfo) {
					if (statuscode == 0) {
						Log.d(TAG, "pay success, order: " + order);
						mPayListener.onPaySuccess(order);
					} else if (statuscode != -500) {
						Log.d(TAG, "pay fail, order: " + order);
						mPayListener.onPayFailed(order);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "pay fail");
			mPayListener.onPayFailed(order);
		}
	}
	
	private void createFloatButton(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							Log.d(TAG, "statusCode: " + statuscode + ", data: " + data);
						}
					});	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void showFloatButton(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(activity, 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void destroyFloatButton(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(activity);
			}
		});		
	}
}
