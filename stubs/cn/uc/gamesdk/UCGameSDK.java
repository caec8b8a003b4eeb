package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK. It answers at once and keeps what it was handed for a test to
 * read. pay answers payCode, unpaid (-1) unless a test sets another.
 */
public class UCGameSDK {
	private static final UCGameSDK sdk = new UCGameSDK();

	public GameParamInfo gameParams;
	public String sid;
	public UCCallbackListener<String> loginListener, logoutListener;
	public String extendType;
	public JSONObject extendData;
	public Activity floatButton;
	public boolean floatShown;
	public PaymentInfo payment;
	public int payCode = -1;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	/**
	 * The orientation is ignored here; the UC SDK lays its own screens out in it.
	 */
	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	public void initSDK(Context ctx, UCLogLevel level, boolean debug, GameParamInfo params,
			UCCallbackListener<String> listener) {
		gameParams = params;
		listener.callback(0, "init");
	}

	/** Signs in with a new session (0), then closes its UI (-600). */
	public void login(Activity ctx, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		loginListener = listener;
		sid = UUID.randomUUID().toString();
		listener.callback(0, "login");
		listener.callback(-600, "closed");
	}

	public String getSid() {
		return sid;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
		logoutListener = listener;
	}

	public void logout() {
		sid = null;
		logoutListener.callback(0, "logout");
	}

	public void exitSDK(Activity ctx, UCCallbackListener<String> listener) {
		listener.callback(-702, "exit");
	}

	public void submitExtendData(String type, JSONObject data) {
		extendType = type;
		extendData = data;
	}

	public void pay(Activity ctx, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
		payment = info;
		listener.callback(payCode, payCode == 0 ? new OrderInfo() : null);
	}

	/**
	 * Only the activity is recorded; no button is drawn and the listener is never called, unlike
	 * UC's button.
	 */
	public void createFloatButton(Activity activity, UCCallbackListener<String> listener) {
		floatButton = activity;
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
		floatShown = visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatButton = null;
		floatShown = false;
	}
}
