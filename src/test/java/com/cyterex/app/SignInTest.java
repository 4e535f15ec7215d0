/*
 * Checks sign-in. A user must reach the main screen with tabs shown by role. A wrong password, a
 * user without app roles, a server that answers the user's details with an HTML page, and a
 * stopped server must each end with the matching toast. assertToastAfterLogin clears the toast
 * log, types the credentials and waits for the exact text.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.util.App;
import com.cyterex.app.util.HttpServiceHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends WithStandIn {
	@Test
	public void signingInReachesTheMainScreenWithTheTabsOfTheRoles() {
		// alice signs in first, so bob's sign-in must replace her as the current user.
		AppRun.signIn("alice", "alice1");
		MainActivity main = AppRun.signIn("bob", "bob1");
		assertEquals("bob", App.get().getUser_2().getUsername());
		assertEquals(2, App.get().getUser_2().getUserId());
		// bob's roles hide the dashboard tab but show the invoice and message tabs.
		assertEquals(View.GONE, main.findViewById(R.id.id_tab_dashboard).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.id_tab_approve).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_message).getVisibility());
	}

	@Test
	public void wrongPasswordMissingRoleAnErrorPageAndServerDownAreRefused() throws Exception {
		assertToastAfterLogin("alice", "wrong", "Username or password error!");
		AppRun.signIn("alice", "alice1");
		assertToastAfterLogin("dave", "dave1", "You do not have the APP related permissions. Please contact the administrator.");
		// a server that signs in but answers the user's details with an error page
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			// Only paths ending in /login get the success text. Everything else gets HTML with
			// status 200, so only the content tells the app it failed.
			byte[] body = (ex.getRequestURI().getPath().endsWith("/login") ? "LoginSuccess" : "<html>Service unavailable</html>").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		page.start();
		HttpServiceHandler.serverUrl = "http://127.0.0.1:" + page.getAddress().getPort();
		assertToastAfterLogin("alice", "alice1", "Error!");
		page.stop(0);
		// The usual server URL is restored before that server stops, so the last attempt fails on
		// the connection itself.
		HttpServiceHandler.serverUrl = server.serverUrl();
		server.stop();
		assertToastAfterLogin("alice", "alice1", "Network connection failure!");
		// No activity may have been started after the failed attempts.
		assertNull(AppRun.nextStarted(100));
	}

	private static void assertToastAfterLogin(String username, String password, final String toast) {
		ShadowToast.reset();
		AppRun.typeLogin(username, password);
		assertTrue(toast, AppRun.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
