/*
 * Sends a form-encoded POST on a new background thread and reports the outcome on the main looper
 * through a CallBackString. The worker builds the body, writes it, reads either the response or
 * the error stream, and then posts one runnable that picks onResponse or onFailure by status code.
 * Calls share no state, since each one has its own thread and connection.
 */
package com.jh.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlHttpUtil {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 表单 POST，在子线程请求，结果回到主线程
	 */
	public static void post(Context context, final String url, Map<String, String> params, final CallBackString callBack) {
		// Copied before the thread starts, so later changes to the caller's map don't reach the
		// body; a null params map throws here, on the caller's thread.
		final Map<String, String> form = new HashMap<String, String>(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when an IOException comes before any response code, so the callback
				// reports a failure with status -1.
				int status = -1;
				String text;
				try {
					StringBuilder body = new StringBuilder();
					// Example: a map holding a=1 and b="x y" becomes a=1&b=x+y, in the HashMap's
					// iteration order.
					for (Map.Entry<String, String> entry : form.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					status = connection.getResponseCode();
					// Statuses of 400 and above carry their body on the error stream, which can be
					// null; in that case the status message becomes the text.
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					text = in == null ? connection.getResponseMessage() : read(in);
					connection.disconnect();
				} catch (IOException e) {
					// Any I/O failure, timeouts included, is reported with the exception's text as
					// the message.
					text = e.toString();
				}
				final int statusCode = status;
				final String result = text;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only 200–299 count as success, so -1, 3xx, 4xx and 5xx all go to
						// onFailure.
						if (statusCode >= 200 && statusCode < 300) {
							callBack.onResponse(result);
						} else {
							callBack.onFailure(statusCode, result);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads in 4 KB chunks until end of stream, then closes it and decodes all the bytes as UTF-8
	 * in one step, so a multi-byte character split across two chunks still decodes whole.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
