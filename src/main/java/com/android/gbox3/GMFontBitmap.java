/*
 * Holds one context for the whole process in a static field, replaced by each setContext call.
 */
package com.android.gbox3;

import android.content.Context;

/**
 * Keeps the context for the engine's later font calls.
 */
public class GMFontBitmap {
	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}
}
