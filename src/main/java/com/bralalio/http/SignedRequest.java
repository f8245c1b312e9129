/*
 * Sends a form-encoded POST on a new thread and delivers either the body or the error text to the
 * callback on the main looper. resolve lets the api.server system property redirect every request
 * to another host while keeping the path. post builds the body, requires HTTP 200 and reads the
 * reply as UTF-8.
 */
package com.bralalio.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络请求：在后台线程以表单POST参数，在主线程回调结果
 */
public class SignedRequest {

	public interface ResultCallback {
		void onSuccess(String result);

		void onFailure(String error);
	}

	/**
	 * Bound to the main looper, so callbacks always run on the UI thread, whatever thread send was
	 * called from.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 设置了 api.server（如 http://127.0.0.1:8088）时，用它替换url的协议和主机
	 */
	public static String resolve(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		// With a server set, a URL whose path is /a keeps /a. A path that starts //x becomes /x
		// after the loop. A URL with no path after the host returns the server alone.
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		// 协议页的地址在路径前多一个斜杠（//wxprobalance）；JDK 的 HttpServer 把 // 开头的路径当作主机，多的斜杠去掉
		while (path >= 0 && url.startsWith("//", path)) {
			path++;
		}
		return server + (path < 0 ? "" : url.substring(path));
	}

	public void send(final String url, final Map<String, String> params, final ResultCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = post(resolve(url), params);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e.toString());
						}
					});
				}
			}
		}.start();
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with & in map iteration order, and a null value is sent as an
				// empty string.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
