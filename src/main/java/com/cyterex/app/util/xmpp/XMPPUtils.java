package com.cyterex.app.util.xmpp;

import android.content.Context;
import android.util.Log;

import com.cyterex.app.util.App;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * XMPP account helpers on App's connection. The XMPP user name and password are both the
 * user id as text. All of them block, so call them off the UI thread.
 */
public class XMPPUtils {

	private static final String TAG = "XMPPUtils";

	/**
	 * Registers username (password = username) in band.
	 * @return "1" created, "2" already exists, "0" failed
	 */
	public static String regist(String username) {
		synchronized (App.get()) {
			try {
				XMPPConnection conn = connectionFor(username);
				if (conn.isAuthenticated()) {
					return "2";
				}
				conn.getAccountManager().createAccount(username, username);
				return "1";
			} catch (XMPPException e) {
				XMPPError error = e.getXMPPError();
				if (error != null && (error.getCode() == 409 || "conflict".equals(error.getCondition()))) {
					return "2";
				}
				Log.w(TAG, "regist " + username + " failed: " + e);
				return "0";
			} catch (Exception e) {
				Log.w(TAG, "regist " + username + " failed: " + e);
				return "0";
			}
		}
	}

	/**
	 * Logs App's connection in as username, connecting first if needed. Never throws.
	 */
	public static void login(Context ctx, String username, String password) {
		synchronized (App.get()) {
			try {
				XMPPConnection conn = connectionFor(username);
				if (!conn.isAuthenticated()) {
					conn.login(username, password, "android");
				}
			} catch (Exception e) {
				Log.w(TAG, "login " + username + " failed: " + e);
			}
		}
	}

	/**
	 * @return 1 when App's connection is connected and logged in as user, else 2
	 */
	public static int IsUserOnLine(String user) {
		XMPPConnection conn = App.get().getConnection();
		String jid = conn.getUser();
		if (conn.isConnected() && jid != null && StringUtils.parseName(jid).equals(user)) {
			return 1;
		}
		return 2;
	}

	/**
	 * App's connection, connected and not logged in as anyone but username. A connection of
	 * another user is dropped for a new one (Smack would log the old user in again on connect).
	 */
	private static XMPPConnection connectionFor(String username) throws XMPPException {
		XMPPConnection conn = App.get().getConnection();
		for (int i = 0; i < 2; i++) {
			if (conn.getUser() != null && !StringUtils.parseName(conn.getUser()).equals(username)) {
				conn.disconnect();
				App.connection = null;
				conn = App.get().getConnection();
			}
			if (!conn.isConnected()) {
				conn.connect();
			}
		}
		return conn;
	}
}
