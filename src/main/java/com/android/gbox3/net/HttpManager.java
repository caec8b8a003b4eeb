/*
 * Builds the whole request body in memory before opening the output stream, then reads the full
 * response as UTF-8 text. When data is present, the parameters and the data go as multipart parts
 * separated by a random boundary. When data is null, the parameters are URL-encoded as key=value
 * pairs joined by '&'.
 */
package com.android.gbox3.net;

import com.sina.weibo.sdk.auth.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Sends Weibo requests: the parameters form-encoded, or as multipart/form-data with a file part.
 */
public class HttpManager {

	/**
	 * Returns the response body; an HTTP error status or a failed connection throws IOException.
	 * The file argument is unused: the part's bytes come in data.
	 */
	public static String uploadFile(String url, String method, WeiboParameters params, String file,
			String name, byte[] data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (data != null) {
			// A random UUID as the boundary makes it unlikely to appear inside the parameter
			// values or the data.
			String boundary = UUID.randomUUID().toString();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
					+ "\"; filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(data);
			// The closing boundary ends in "--", which marks the end of the multipart body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String sep = "";
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.write((sep + URLEncoder.encode(e.getKey(), "UTF-8") + "="
						+ URLEncoder.encode(e.getValue(), "UTF-8")).getBytes("UTF-8"));
				sep = "&";
			}
		}
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		int code = conn.getResponseCode();
		if (code >= 400)
			throw new IOException("HTTP " + code + " from " + url);
		// The delimiter "\\A" makes next() return the whole stream; an empty body gives an empty
		// string.
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		String ret = in.hasNext() ? in.next() : "";
		in.close();
		return ret;
	}
}
