/*
 * Starts a new thread for each request. That thread builds the query string, reads the whole
 * response as UTF-8 and calls the listener, never on the UI thread.
 */
package com.zenranex.stat;

import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * GET requests on a background thread.
 */
public class HttpTask {
	public interface HttpListener {
		/** The response body, or null when the request failed. */
		void onResponse(String data);
	}

	public static void doGet(final String url, final HashMap<String, String> params, final HttpListener listener) {
		new Thread() {
			@Override
			public void run() {
				String data = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						// Keys and values are URL-encoded, and a null value becomes empty: {a=1,
						// b=null} gives ?a=1&b= in the map's iteration order.
						query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
					}
					Scanner in = new Scanner(new URL(url + query).openStream(), "UTF-8").useDelimiter("\\A");
					data = in.hasNext() ? in.next() : "";
					in.close();
				} catch (IOException e) {
					Log.w("HttpTask", "GET " + url + " failed", e);
				}
				listener.onResponse(data);
			}
		}.start();
	}
}
