/*
 * Passed to the base SDK constructor and kept as mInitListener.
 */
package com.zenranex.sdk;

/** The game's answer to the channel's init. */
public interface InitListener {
	void onInitSuccess(String msg);

	void onInitFailed(String msg);
}
