/*
 * Implemented by the game and passed to the base SDK constructor.
 */
package com.zenranex.sdk;

/** Called when the channel has no exit dialog of its own, so the game shows its own. */
public interface ExitListener {
	void onNo3rdExit();
}
