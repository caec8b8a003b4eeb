/*
 * Kept as mPayListener; pay reports onPayFailed(null) when no order id comes back.
 */
package com.zenranex.sdk;

/** The game's answer to a payment, with the order id. */
public interface PayListener {
	void onPaySuccess(String order);

	void onPayFailed(String order);
}
