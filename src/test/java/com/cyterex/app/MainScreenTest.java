/*
 * Checks the main screen after sign-in. It covers tab clicks and titles, the chooseWorkplace
 * extra, and sign-out back to login. It also checks that a destroyed MainActivity leaves no
 * message receiver registered, and that lists whose load failed end their pull and reload on the
 * next change broadcast. Every test first signs in through AppRun against the server that
 * WithStandIn provides.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyterex.app.activity.LoginActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.activity.view.MessageHomeView;
import com.cyterex.app.util.App;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.HttpServiceHandler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends WithStandIn {
	@Test
	public void tabsSwitchPageAndTitle() {
		MainActivity main = AppRun.signIn("alice", "alice1");
		TextView title = (TextView) main.findViewById(R.id.title_name_txt);
		int[] tabs = {R.id.id_tab_home, R.id.id_tab_dashboard, R.id.id_tab_approve, R.id.id_tab_message, R.id.id_tab_setup};
		// Titles in tab order; index i is also expected as pager page i. The tab with id
		// id_tab_home shows Dashboard, and id_tab_dashboard shows Home.
		String[] titles = {"Dashboard", "Home", "Invoice", "Message", "Me"};
		// Walking from the last tab down to the first ends on page 0, so a return to the first
		// page is checked after the others.
		for (int page = tabs.length - 1; page >= 0; page--) {
			main.findViewById(tabs[page]).performClick();
			assertEquals(titles[page], title.getText().toString());
			assertEquals(page, main.mViewPager.getCurrentItem());
		}
	}

	@Test
	public void chooseWorkplaceOpensTheInvoiceTab() {
		AppRun.signIn("alice", "alice1");
		Intent intent = new Intent(App.get(), MainActivity.class).putExtra("chooseWorkplace", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Page 2 is the Invoice tab, as the tab loop above shows.
		assertEquals(2, main.mViewPager.getCurrentItem());
		assertEquals("Invoice", ((TextView) main.findViewById(R.id.title_name_txt)).getText().toString());
	}

	@Test
	public void signingOutFromTheMeTabReturnsToLoginWithTheUsernameKept() {
		MainActivity main = AppRun.signIn("alice", "alice1");
		main.findViewById(R.id.id_tab_setup).performClick();
		assertEquals("alice", ((TextView) main.findViewById(R.id.tv_me_username)).getText().toString());
		main.findViewById(R.id.btn_logout).performClick();
		LoginActivity login = AppRun.startNext(LoginActivity.class);
		// Sign-out must clear the signed-in user and every role flag, but keep the last username
		// in the login field.
		assertEquals(null, App.get().getUser_2());
		assertEquals(false, App.DASHBOARD_JURISDICTION || App.APPROVE_JURISDICTION || App.MESSAGE_JURISDICTION);
		assertEquals("alice", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
		MainActivity carol = AppRun.signIn("carol", "carol1");
		// The condition never holds and the result is ignored, so this call is only there for the
		// wait.
		AppRun.waitUntil(() -> false, 1000);
		// After carol signs in and that second has passed, her web view must have loaded no URL.
		assertNull(shadowOf((WebView) carol.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void aClosedMainScreenLeavesNoMessageReceiverBehind() {
		AppRun.signIn("alice", "alice1");
		// Taken after sign-in, so receivers registered for the first main screen are already in
		// the baseline.
		long before = messageReceivers();
		// A second MainActivity is set up and destroyed, and the receiver count must be back at
		// the baseline.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		assertEquals(before, messageReceivers());
	}

	/**
	 * Counts the application's registered receivers whose class is nested in MessageHomeView.
	 */
	private static long messageReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == MessageHomeView.class).count();
	}

	@Test
	public void listsWhoseLoadFailedEndTheirPullAndLoadOnTheNextChange() throws Exception {
		AppRun.signIn("alice", "alice1");
		// From here every request fails, so each list's first load fails.
		HttpServiceHandler.serverUrl = AppRun.unreachableUrl();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_approve).performClick();
		// Each list must end its refresh even though its load failed.
		assertTrue(AppRun.refreshEnds((PullToRefreshListView) main.findViewById(R.id.invoice_list)));
		main.findViewById(R.id.id_tab_message).performClick();
		PullToRefreshListView near = (PullToRefreshListView) main.findViewById(R.id.lv_message_near_list);
		assertTrue(AppRun.refreshEnds(near));
		assertTrue(AppRun.refreshEnds((PullToRefreshListView) main.findViewById(R.id.lv_message_friends_list)));
		main.messageTabGroup.performClick();
		PullToRefreshListView groups = (PullToRefreshListView) main.findViewById(R.id.lv_message_group_list);
		assertTrue(AppRun.refreshEnds(groups));

		// Once the URL is restored, the two change broadcasts alone must load alice's 5 recent
		// conversations and 2 groups.
		HttpServiceHandler.serverUrl = server.serverUrl();
		main.sendBroadcast(new Intent(Constant.CHAT_MESSAGE_RECEIVED_ACTION));
		main.sendBroadcast(new Intent(Constant.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION));
		assertTrue(AppRun.waitUntil(() -> MessagingTest.count(near.getRefreshableView()) == 5
				&& MessagingTest.count(groups.getRefreshableView()) == 2, 5000));
	}
}
