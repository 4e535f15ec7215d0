package com.cyterex.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Calls the app server: POST serverUrl/module/action with the params form-encoded, on a new
 * thread. The callback gets the raw body on HTTP 200, error() on anything else; either may come
 * on that worker thread. The session cookie (JSESSIONID) is kept in the "loginInfo" preferences
 * under "sessionId" and sent with every call. A login with isCcm=true goes to the CCM server
 * instead and its session id is kept in ccmSessionId; a login to the app server drops it.
 */
public class HttpServiceHandler {

	private static final String TAG = "HttpServiceHandler";
	private static final String LOGIN_MODULE = "j_spring_security_check";
	private static final int TIMEOUT = 10 * 1000;

	public static String serverUrl = "http://127.0.0.1:18080/cyterex";
	public static String ccmIpUrl = "http://127.0.0.1:18080/ccm";
	/* JSESSIONID of the CCM web app, for the dashboard WebView */
	public static String ccmSessionId;

	/* Only touched on the main thread */
	private static ProgressDialog progressDialog;

	public static void request(Context ctx, String module, String action, Map<String, Object> params,
			HttpCallback callback) {
		showProgressDialog(ctx);
		call(module, action, params, callback, true);
	}

	public static void requestWithoutLoading(Context ctx, String module, String action,
			Map<String, Object> params, HttpCallback callback) {
		call(module, action, params, callback, false);
	}

	/**
	 * Dismisses the loading dialog if one is showing. Safe from any thread, any number of times.
	 */
	public static void closeProgressDialog() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismissNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissNow();
				}
			});
		}
	}

	private static void dismissNow() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// the window of a finished activity is gone already
			}
			progressDialog = null;
		}
	}

	/**
	 * Shows the one loading dialog, only on the main thread and for a live activity.
	 */
	private static void showProgressDialog(Context ctx) {
		if (Looper.myLooper() != Looper.getMainLooper() || !(ctx instanceof Activity)
				|| ((Activity) ctx).isFinishing()) {
			return;
		}
		try {
			if (progressDialog != null && progressDialog.isShowing()
					&& progressDialog.getOwnerActivity() == ctx) {
				return;
			}
			dismissNow();
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setOwnerActivity((Activity) ctx);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		} catch (Exception e) {
			Log.w(TAG, "no progress dialog: " + e);
			progressDialog = null;
		}
	}

	private static void call(final String module, final String action,
			final Map<String, Object> params, final HttpCallback callback, final boolean loading) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = post(module, action, params);
				} catch (Exception e) {
					Log.w(TAG, module + "/" + action + " failed: " + e);
				}
				if (loading) {
					closeProgressDialog();
				}
				if (result != null) {
					callback.success(result);
				} else {
					callback.error();
				}
			}
		}).start();
	}

	/**
	 * @return the body on HTTP 200, else null
	 */
	private static String post(String module, String action, Map<String, Object> params)
			throws Exception {
		boolean isCcm = LOGIN_MODULE.equals(module) && params != null
				&& "true".equals(String.valueOf(params.get("isCcm")));
		if (LOGIN_MODULE.equals(module) && !isCcm) {
			ccmSessionId = null;
		}
		String url = isCcm ? ccmIpUrl + "/" + LOGIN_MODULE + "/login" : serverUrl + "/" + module + "/" + action;

		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				Object value = entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		}
		byte[] bytes = body.toString().getBytes("UTF-8");

		SharedPreferences sp = App.get().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String sessionId = sp.getString("sessionId", "");
			if (!isCcm && !LFormat.isEmpty(sessionId)) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			}
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int code = conn.getResponseCode();
			String newSessionId = sessionIdOf(conn);
			if (newSessionId != null) {
				if (isCcm) {
					ccmSessionId = newSessionId;
				} else {
					sp.edit().putString("sessionId", newSessionId).commit();
				}
			}
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, url + " answered HTTP " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The JSESSIONID of the reply's Set-Cookie headers, or null.
	 */
	private static String sessionIdOf(HttpURLConnection conn) {
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String cookie : header.getValue()) {
				for (String part : cookie.split(";")) {
					part = part.trim();
					if (part.startsWith("JSESSIONID=")) {
						return part.substring("JSESSIONID=".length());
					}
				}
			}
		}
		return null;
	}
}
