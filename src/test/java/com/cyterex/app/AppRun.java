package com.cyterex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyterex.app.activity.LoginActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.util.App;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.stub.AppServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's own screens under Robolectric, against the stand-in server. */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the stand-in with fresh state on a free port and points the app's settings at it. */
	public static AppServer startServer() throws Exception {
		AppServer server = AppServer.start(0);
		HttpServiceHandler.serverUrl = server.serverUrl();
		HttpServiceHandler.ccmIpUrl = server.ccmUrl();
		App.get().setUser(null);
		App.unReadMessageCount = 0;
		return server;
	}

	/** The address of a stand-in that has stopped: every call to it fails. */
	public static String unreachableUrl() throws Exception {
		AppServer gone = AppServer.start(0);
		gone.stop();
		return gone.serverUrl();
	}

	/** Runs the main looper until the condition holds (background calls post their results there). */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Pulls the list down to refresh; true when the pull refreshed it and has ended. */
	public static boolean refreshEnds(PullToRefreshListView list) {
		waitUntil(() -> false, 100);
		drag(list);
		boolean pulled = list.getState() == PullToRefreshBase.State.RELEASE_TO_REFRESH;
		release(list);
		return pulled && waitUntil(() -> !list.isRefreshing(), 5000);
	}

	/** A finger pulling the list down from its top. */
	public static void pullDown(View list) {
		drag(list);
		release(list);
	}

	private static void drag(View list) {
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		}
	}

	private static void release(View list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, list.getWidth() / 2f, 640, 0));
	}

	/** The next activity the app started, or null when it started none within the time. */
	public static Intent nextStarted(long millis) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** Creates and shows the activity the app started next, which must be of the given class. */
	public static <T extends Activity> T startNext(Class<T> type) {
		Intent intent = nextStarted(5000);
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs in through the login screen; returns the login activity (the caller checks what followed). */
	public static LoginActivity typeLogin(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		click(login, "Login");
		return login;
	}

	/** Signs in as a seeded user and returns the main screen. */
	public static MainActivity signIn(String username, String password) {
		typeLogin(username, password);
		MainActivity main = startNext(MainActivity.class);
		waitUntil(() -> false, 300);
		return main;
	}

	public static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"");
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The first shown TextView whose text is exactly the given one. */
	public static TextView find(View root, String text) {
		for (TextView t : textViews(root)) {
			if (text.contentEquals(t.getText())) {
				return t;
			}
		}
		return null;
	}

	/** The texts on screen, in tree order, of the shown TextViews (off-screen pages left out). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (TextView t : textViews(root)) {
			if (t.getText().length() > 0 && t.getGlobalVisibleRect(new Rect())) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	private static List<TextView> textViews(View root) {
		List<TextView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<TextView> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
