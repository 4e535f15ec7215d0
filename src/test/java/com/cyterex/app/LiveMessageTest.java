/*
 * Runs the app under Robolectric against a real XMPP server that shell scripts under stubs/ start,
 * and checks that pushes caused by another user reach the app live. Each test signs in through
 * signInLive. That method waits for the XMPP login, builds the connection service from the start
 * intent the app queued, and then waits until an XmppMessageManager is registered on the
 * connection. The other user acts only through plain HTTP posts made by as and post. The server is
 * started once for the class and stopped after it, with a shutdown hook as a fallback. tearDown
 * destroys the service and clears the shared App.connection between tests.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.activity.LoginActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.service.XMPPConectionService;
import com.cyterex.app.util.App;
import com.cyterex.app.util.xmpp.XMPPUtils;
import com.cyterex.app.util.xmpp.XmppMessageManager;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Connection;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Messages and group changes pushed over XMPP (prosody from stubs/) reach the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveMessageTest extends WithStandIn {
	/**
	 * True only while this class owns a server it started itself. A server that was already
	 * running is therefore left alone, and a second stop call does nothing.
	 */
	private static boolean prosodyStarted;
	/**
	 * Set by signInLive and destroyed in tearDown. A test that destroys the service itself sets it
	 * to null so tearDown skips it.
	 */
	private ServiceController<XMPPConectionService> service;

	/** Starts prosody with stubs/start-prosody.sh unless it runs already (then stopped on exit at the latest). */
	public static void startProsody() throws Exception {
		// The output is matched for the text printed on a fresh start. Any other successful output
		// counts as a server already running, and the flag stays false.
		if (prosody("start-prosody.sh").contains("prosody started")) {
			prosodyStarted = true;
			// Covers runs where tearDownClass never runs. Because stopProsody clears the flag, a
			// server already stopped is not stopped twice.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					stopProsody();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}));
		}
	}

	/** Stops the prosody that startProsody started. */
	public static void stopProsody() throws Exception {
		if (prosodyStarted) {
			prosody("stop-prosody.sh");
			prosodyStarted = false;
		}
	}

	private static String prosody(String script) throws Exception {
		// stderr is merged into stdout so one read gets all output. Reading it fully before
		// waitFor keeps the script from blocking on a full pipe.
		Process p = new ProcessBuilder("bash", "stubs/" + script).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// A non-zero exit fails with the script's whole output as the message.
		if (p.waitFor() != 0) {
			throw new IllegalStateException(out);
		}
		return out;
	}

	@BeforeClass
	public static void setUpClass() throws Exception {
		startProsody();
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		stopProsody();
	}

	@After
	public void tearDown() {
		if (service != null) {
			// The service goes before its connection. App.connection is then nulled so this test's
			// connection object is not left in the shared static field.
			service.destroy();
		}
		App.get().getConnection().disconnect();
		App.connection = null;
	}

	@Test
	public void aMessageFromAnotherUserAppearsInTheOpenChat() throws Exception {
		signInLive("alice", 1);
		// userId 2 is bob, the same user who posts below with toUserId=1, which is alice as signed
		// in here.
		Intent intent = new Intent(App.get(), ChatActivity.class).putExtra("userId", 2).putExtra("channelName", "bob");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		top(ChatActivity.class);
		ListView msgs = MessagingTest.list(chat, R.id.listview);
		// The first page of 10 must be shown before the push, so the count of 11 afterwards proves
		// exactly one row was added.
		assertTrue(AppRun.waitUntil(() -> MessagingTest.count(msgs) == 10, 5000));
		// The test never reloads the list, so the new row can only come from the XMPP push
		// triggered by bob's post.
		as("bob", "insertFriendsMessage", "toUserId=1&privateFlag=N&msgText=Live+hello");
		assertTrue(MessagingTest.shows(msgs, "Live hello", R.id.rl_msg));
		assertEquals(11, MessagingTest.count(msgs));
	}

	@Test
	public void withAnotherScreenOnTopAPushIsNotifiedAndTheListsRefresh() throws Exception {
		// frank is user 6, the toUserId of the private message below.
		MainActivity main = signInLive("frank", 6);
		top(MainActivity.class);
		main.findViewById(R.id.id_tab_message).performClick();
		ListView near = MessagingTest.list(main, R.id.lv_message_near_list);
		assertTrue(AppRun.waitUntil(() -> MessagingTest.names(near, R.id.tv_channel_name).size() == 1, 5000));
		// The red point is hidden before the pushes, so its showing later is caused by them.
		assertEquals(View.GONE, main.messageRedPoint.getVisibility());
		// Two pushes, one to group channel 4 and one private message to frank.
		as("bob", "insertGroupMessage", "channelId=4&privateFlag=N&msgText=Moved+to+Monday");
		as("bob", "insertFriendsMessage", "toUserId=6&privateFlag=N&msgText=Coffee%3F");
		NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is expected per push.
		assertTrue(AppRun.waitUntil(() -> shadowOf(nm).size() == 2, 5000));
		// The group notification is looked up under 4, the channelId posted above. Its title is
		// the group name, and its text puts the sender before the message.
		assertNotification(shadowOf(nm).getNotification(4), "Vendor Review", "bob : Moved to Monday");
		Notification single = shadowOf(nm).getNotification(7);
		// %3F in the form body decodes to the question mark shown here.
		assertNotification(single, "bob", "Coffee?");
		// Newest first, so the private message sent second heads the list.
		assertTrue(AppRun.waitUntil(() -> MessagingTest.names(near, R.id.tv_msg_text).equals(Arrays.asList("Coffee?", "Moved to Monday")), 5000));
		assertEquals(View.VISIBLE, main.messageRedPoint.getVisibility());
		// Firing the notification's PendingIntent must open the chat with bob, userId 2.
		single.contentIntent.send();
		ChatActivity chat = AppRun.startNext(ChatActivity.class);
		assertEquals(2, chat.getIntent().getIntExtra("userId", 0));
	}

	@Test
	public void afterASignOutAUserNewToTheXmppServerGetsLiveMessages() throws Exception {
		MainActivity main = signInLive("alice", 1);
		main.findViewById(R.id.id_tab_setup).performClick();
		main.findViewById(R.id.btn_logout).performClick();
		AppRun.startNext(LoginActivity.class);
		AppRun.signIn("zoe", "zoe1");
		// Waits up to 12 seconds for user 18, who signed in as zoe, to show online before anything
		// is sent.
		assertTrue(AppRun.waitUntil(() -> XMPPUtils.IsUserOnLine("18") == 1, 12000));
		// With MainActivity on top, the push below is not for an open chat, and a notification is
		// expected.
		top(MainActivity.class);
		as("bob", "insertFriendsMessage", "toUserId=18&privateFlag=N&msgText=Welcome");
		NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppRun.waitUntil(() -> shadowOf(nm).size() == 1, 5000));
	}

	@Test
	public void aGroupChangeRefreshesTheGroupList() throws Exception {
		MainActivity main = signInLive("frank", 6);
		main.findViewById(R.id.id_tab_message).performClick();
		main.messageTabGroup.performClick();
		ListView groups = MessagingTest.list(main, R.id.lv_message_group_list);
		assertTrue(AppRun.waitUntil(() -> MessagingTest.names(groups, R.id.tv_channel_name).size() == 1, 5000));
		// channelId=0 with userIds=6 creates a new group with frank. The list then shows it after
		// the existing group, named from its members.
		as("bob", "saveGroupChannel", "channelId=0&userIds=6");
		assertTrue(AppRun.waitUntil(() -> MessagingTest.names(groups, R.id.tv_channel_name).equals(Arrays.asList("Vendor Review", "bob, frank")), 5000));
	}

	@Test
	public void theServiceAndTheNetworkReceiverReconnectADroppedConnection() throws Exception {
		signInLive("frank", 6);
		// The service's private timer is read by reflection to check that a second start command
		// cancels it.
		Field timer = XMPPConectionService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		Timer first = (Timer) timer.get(service.get());
		service.startCommand(0, 2);
		try {
			// Timer.schedule throws IllegalStateException on a cancelled timer, so reaching fail
			// means the first timer is still live.
			first.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("a second start left the first timer running");
		} catch (IllegalStateException cancelled) {
		}
		// The connection is dropped by hand, and the running service alone must bring user 6 back
		// online within 8 seconds.
		App.connection.disconnect();
		assertTrue("service", AppRun.waitUntil(() -> XMPPUtils.IsUserOnLine("6") == 1, 8000));
		// With the service destroyed, the next reconnect can only come from the connectivity
		// broadcast below.
		service.destroy();
		service = null;
		App.connection.disconnect();
		// a phone without Wi-Fi, on mobile data
		shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// The broadcast is sent with no Wi-Fi network info set, and it must still bring user 6
		// back within 3 seconds.
		App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("receiver", AppRun.waitUntil(() -> XMPPUtils.IsUserOnLine("6") == 1, 3000));
	}

	/** Signs in (which logs the user in over XMPP), then runs the service App started, until it listens. */
	private MainActivity signInLive(String user, int id) throws Exception {
		// The app must have its XMPP connection up before the sign-in that logs in over it.
		assertTrue(AppRun.waitUntil(() -> App.get().getConnection().isConnected(), 5000));
		MainActivity main = AppRun.signIn(user, user + "1");
		assertTrue("XMPP login", AppRun.waitUntil(() -> XMPPUtils.IsUserOnLine("" + id) == 1, 5000));
		// The service is built from the intent the app itself queued at sign-in, so it gets the
		// extras the app gave it.
		service = Robolectric.buildService(XMPPConectionService.class, shadowOf(App.get()).getNextStartedService()).create().startCommand(0, 1);
		// Connection keeps its packet listeners in the private recvListeners map. The service
		// counts as listening once an XmppMessageManager is among the keys.
		Field listeners = Connection.class.getDeclaredField("recvListeners");
		listeners.setAccessible(true);
		assertTrue(AppRun.waitUntil(() -> {
			try {
				// Polled until the listener appears or 5 seconds pass. A reflection failure is
				// turned into a test failure.
				return ((Map<?, ?>) listeners.get(App.connection)).keySet().stream().anyMatch(l -> l instanceof XmppMessageManager);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}, 5000));
		return main;
	}

	/** What the device reports as the top activity (ChatUtil.isChatTopActivity asks). */
	private static void top(Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(App.get(), activity);
		shadowOf((ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static void assertNotification(Notification n, String title, String text) {
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** Another user's call to the stand-in, from another device. */
	private String as(String user, String action, String form) throws Exception {
		// A new CookieManager per call gives each call its own session. The login post stores the
		// cookie that the second post then sends.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The password follows the test users' rule of the username plus 1.
		post(http, "j_spring_security_check/login", "j_username=" + user + "&j_password=" + user + "1");
		return post(http, "message/" + action, form);
	}

	private String post(HttpClient http, String path, String form) throws Exception {
		// Posts a urlencoded form to the server URL plus the path and returns the body. The status
		// code is not checked.
		HttpRequest request = HttpRequest.newBuilder(URI.create(server.serverUrl() + "/" + path))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}
}
