/*
 * Returns the stored id. On the first call it makes a random UUID and commits it synchronously,
 * and synchronized stops two threads from making different ids.
 */
package com.zenranex.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id made once for this device and kept in the "device_id" preferences.
 */
public class DeviceID {
	public static synchronized String getDeviceID(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String id = pref.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			pref.edit().putString("id", id).commit();
		}
		return id;
	}
}
