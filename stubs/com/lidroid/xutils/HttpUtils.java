// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): sends a request with HttpURLConnection on a worker thread
// and reports to the RequestCallBack on the main thread; non-2xx answers and IO errors go to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class HttpUtils {

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler; only onSuccess or
	 * onFailure is ever called, never onStart or onLoading.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Starts a new thread per request, unlike xUtils, which runs requests on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					for (String[] header : params.getHeaders()) {
						conn.addRequestProperty(header[0], header[1]);
					}
					// GET carries no body: only POST writes the entity or the file parts.
					if (method == HttpRequest.HttpMethod.POST) {
						conn.setDoOutput(true);
						if (!params.getFileParts().isEmpty()) {
							writeMultipart(conn, params);
						} else {
							if (params.getContentType() != null) {
								conn.setRequestProperty("Content-Type", params.getContentType());
							}
							OutputStream out = conn.getOutputStream();
							if (params.getBodyEntity() != null) {
								params.getBodyEntity().writeTo(out);
							}
							out.close();
						}
					}
					code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? "" : read(in, params.getCharset());
					conn.disconnect();
				} catch (IOException e) {
					final HttpException error = new HttpException(0, e.toString(), e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
					return;
				}
				final int status = code;
				final String result = body;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (status >= 200 && status < 300) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							String msg = "HTTP " + status + " " + result;
							callBack.onFailure(new HttpException(status, msg, null), msg);
						}
					}
				});
			}
		}).start();
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Object[] part : params.getFileParts()) {
			File file = (File) part[1];
			String head = "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + part[0] + "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: " + part[2] + "\r\n\r\n";
			out.write(head.getBytes(params.getCharset()));
			out.write(Files.readAllBytes(file.toPath()));
			out.write("\r\n".getBytes(params.getCharset()));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(params.getCharset()));
		out.close();
	}

	private static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString(charset);
	}
}
