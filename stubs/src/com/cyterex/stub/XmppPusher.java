/*
 * Stand-in for the app's server (see AppServer): pushes packets to users over XMPP, from an
 * account of its own on the prosody of stubs/start-prosody.sh (127.0.0.1:15222, domain
 * "localhost", the app's default settings). The app's user "<id>@localhost" gets a headline
 * message whose properties are XmppMessageManager's (Integer, Long, String as it casts them).
 * Headlines reach whoever is online and are dropped for the others, who read their unread
 * messages over HTTP. Pushes go out in order on a thread of their own; when prosody is down they
 * are dropped and the HTTP replies don't wait for them.
 */
package com.cyterex.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class XmppPusher {
	private static final String HOST = "127.0.0.1", DOMAIN = "localhost";
	private static final int PORT = 15222;
	private static final String ACCOUNT = "cyterex-stand-in";

	private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "xmpp-pusher");
		t.setDaemon(true);
		return t;
	});
	private XMPPConnection conn;

	/** Sends the properties (made when the packet goes out) to each user id. */
	public void push(List<Integer> to, Supplier<Map<String, Object>> properties) {
		if (to.isEmpty() || queue.isShutdown()) {
			return;
		}
		queue.execute(() -> {
			try {
				Map<String, Object> p = properties.get();
				XMPPConnection c = connection();
				for (int id : to) {
					Message m = new Message(id + "@" + DOMAIN, Message.Type.headline);
					p.forEach(m::setProperty);
					c.sendPacket(m);
				}
			} catch (Exception e) {
				System.out.println("[stand-in] XMPP push to " + to + " dropped: " + e);
				disconnect();
			}
		});
	}

	private XMPPConnection connection() throws XMPPException {
		if (conn == null || !conn.isAuthenticated()) {
			disconnect();
			ConnectionConfiguration cc = new ConnectionConfiguration(HOST, PORT, DOMAIN);
			cc.setSecurityMode(SecurityMode.disabled);
			cc.setSASLAuthenticationEnabled(true);
			cc.setReconnectionAllowed(false);
			conn = new XMPPConnection(cc);
			conn.connect();
			try {
				conn.getAccountManager().createAccount(ACCOUNT, ACCOUNT);
			} catch (XMPPException registeredAlready) {
			}
			conn.login(ACCOUNT, ACCOUNT, "stand-in-" + Integer.toHexString(System.identityHashCode(this)));
		}
		return conn;
	}

	private void disconnect() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}

	/** Sends what is queued, then leaves. */
	public void close() {
		if (!queue.isShutdown()) {
			queue.execute(this::disconnect);
			queue.shutdown();
		}
	}
}
