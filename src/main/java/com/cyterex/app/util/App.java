package com.cyterex.app.util;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.cyterex.app.model.UserModel;
import com.cyterex.app.service.XMPPConectionService;
import com.cyterex.app.util.xmpp.XMPPUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The application: holds the signed-in user, the role flags and the one XMPP connection.
 */
public class App extends Application {

	private static final String TAG = "App";

	private static App instance;

	/* Page 0 of MainActivity is always the web dashboard */
	public static boolean HOME_JURISDICTION = true;
	/* role 9000 */
	public static boolean DASHBOARD_JURISDICTION = false;
	/* role 9100 */
	public static boolean APPROVE_JURISDICTION = false;
	/* role 9200 */
	public static boolean MESSAGE_JURISDICTION = false;

	/* 1 when some recent channel has unread messages, else 0 */
	public static int unReadMessageCount;

	/* XMPP settings: domain, host and port */
	public static String serviceName = "localhost";
	public static String xmppHost = "127.0.0.1";
	public static int xmppPort = 15222;

	public static volatile XMPPConnection connection;

	/* The signed-in user, or null */
	public UserModel user;

	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		startService(new Intent(this, XMPPConectionService.class));
		new Thread(new Runnable() {
			@Override
			public void run() {
				defaultOpenConnection();
			}
		}).start();
	}

	public UserModel getUser_2() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	/**
	 * The one XMPP connection, created (not connected) on first use. Never null.
	 */
	public XMPPConnection getConnection() {
		synchronized (App.class) {
			if (connection == null) {
				ConnectionConfiguration cc = new ConnectionConfiguration(xmppHost, xmppPort, serviceName);
				cc.setSecurityMode(SecurityMode.disabled);
				cc.setSASLAuthenticationEnabled(true);
				cc.setReconnectionAllowed(false);
				connection = new XMPPConnection(cc);
			}
			return connection;
		}
	}

	/**
	 * Connects if needed and, when a user is signed in, registers (if new) and logs in as that user. Blocks; call it off
	 * the UI thread. Never throws.
	 */
	public void defaultOpenConnection() {
		try {
			UserModel u = user;
			if (u != null) {
				XMPPUtils.regist("" + u.getUserId());
				XMPPUtils.login(this, "" + u.getUserId(), "" + u.getUserId());
			} else {
				synchronized (this) {
					XMPPConnection conn = getConnection();
					if (!conn.isConnected()) {
						conn.connect();
					}
				}
			}
		} catch (Throwable e) {
			Log.w(TAG, "XMPP connect failed: " + e);
		}
	}
}
