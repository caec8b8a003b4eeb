/*
 * doLoginVerify calls its success or failure method on the UI thread.
 */
package com.zenranex.sdk;

/** The game's answer to the channel's sign-in; onLoginSuccess gets the verified user id. */
public interface UserListener {
	void onLoginSuccess(String userId);

	void onLoginFailed(String msg);

	void onLogout(String msg);
}
