package com.cyterex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.xmpp.XMPPUtils;
import com.cyterex.app.util.xmpp.XmppMessageManager;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;

public class XMPPConectionService extends Service {

	private Timer timer;
	private XmppMessageManager messageManager = new XmppMessageManager();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Polls every 5 s after a 2 s delay. It hands the app's connection to the message manager
		// (listeners are keyed by object, and Smack's disconnect drops them), then reconnects when
		// the connection is down, or when the online check returns 2. A new start replaces the
		// timer of the last one.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				XMPPConnection connection = App.get().getConnection();
				messageManager.initialize(connection, XMPPConectionService.this);
				UserModel user = App.get().getUser_2();
				// A null connection falls through to the online check.
				if (connection!=null&&!connection.isConnected()) {
					if (user!=null) {
						App.get().defaultOpenConnection();
					}
				} else {
					if(user!=null && 2==XMPPUtils.IsUserOnLine(user.getUserId()+"")) {
						App.get().defaultOpenConnection();
					}
				}
			}
		}, 2 * 1000, 5 * 1000);
	}

	private void toLogin(final String username, final String password) {
		Looper.prepare();
		new Thread(new Runnable() {
			public void run() {
				XMPPUtils.login(XMPPConectionService.this, username,
						password);
			}
		}).start();
		Looper.loop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Starts itself again whenever it is destroyed.
		startService(new Intent(XMPPConectionService.this,
				XMPPConectionService.class));
	}

}
