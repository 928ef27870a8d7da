package com.velvalia.app.getui;

import android.util.Log;

import com.velvalia.http.NetUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends push requests to the push service (address from the settings, set by MainApplication).
 */
public class GetuiSdkHttpPost {

	private static final String TAG = "DANTA_GetuiSdkHttpPost";

	/**
	 * Empty until MainApplication sets it. A post before then fails inside its thread and is only
	 * logged.
	 */
	public static String URL = "";

	/**
	 * MD5 (lower-case hex) of masterSecret followed by key+value of every plain entry
	 * (String/Number/Boolean), keys sorted; lists and maps are left out.
	 */
	public static String makeSign(String masterSecret, Map<String, Object> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorted, so the result does not depend on map order. Example: secret "s" and {b=2, a="x",
		// c=[...]} give the MD5 of "saxb2".
		Collections.sort(keys);
		StringBuilder sign = new StringBuilder(masterSecret);
		for (String key : keys) {
			Object value = params.get(key);
			// Null values fail instanceof and are skipped as well.
			if (value instanceof String || value instanceof Number || value instanceof Boolean) {
				sign.append(key).append(value);
			}
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(sign.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps negative bytes to two hex digits; 16 bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Log.i(TAG, "makeSign: " + e.getMessage());
			// An empty string on failure, not an exception.
			return "";
		}
	}

	/**
	 * Posts the map as JSON to URL on a new thread and logs the answer.
	 */
	public static void httpPost(final Map<String, Object> map) {
		// Built on the calling thread, so later changes to map do not reach the body.
		final String body = new JSONObject(map).toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new java.net.URL(URL).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();

					int code = conn.getResponseCode();
					// Codes of 400 and above are read from the error stream, which can be null.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					Log.i(TAG, "code:" + code + " result:" + (in == null ? "" : NetUtils.read(in)));
				} catch (Exception e) {
					Log.i(TAG, "httpPost: " + e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
