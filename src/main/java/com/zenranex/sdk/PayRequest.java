/*
 * An immutable value passed to pay, which sends the total as a decimal string to the game server,
 * along with the user id and name.
 */
package com.zenranex.sdk;

/** What the game asks to be paid: the amount in fen, and the paying role. */
public class PayRequest {
	private final int mTotal;
	private final String mAppUserId;
	private final String mAppUserName;

	public PayRequest(int total, String appUserId, String appUserName) {
		mTotal = total;
		mAppUserId = appUserId;
		mAppUserName = appUserName;
	}

	public int getTotal() {
		return mTotal;
	}

	public String getAppUserId() {
		return mAppUserId;
	}

	public String getAppUserName() {
		return mAppUserName;
	}
}
