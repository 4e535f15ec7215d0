/*
 * Tests the message tab and chat screens against the server's in-memory store, which the tests
 * read through server.store to check what the app changed. messageTab signs in and opens a
 * sub-tab, and chat opens ChatActivity for a user or a channel. The list helpers work on the
 * ListView inside pull-to-refresh wrappers. names and row read only laid-out children, while shows
 * and count go through the adapter and skip header and footer views. clickRow and
 * longPressAndConfirm drive rows the way a touch would, by calling the list's item listeners.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.app.activity.AddDiscussionGroupActivity;
import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.activity.HiddenGroupsActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.activity.ViewDiscussionGroupActivity;
import com.cyterex.app.activity.view.MessageFriendsView;
import com.cyterex.app.model.ChatRecordModel;
import com.cyterex.app.model.ContactModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.Constant;
import com.cyterex.stub.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recent conversations, contacts, groups and chat, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagingTest extends WithStandIn {
	@Test
	public void recentConversationsNewestFirstLightTheRedPointAndOpenTheChat() throws Exception {
		MainActivity main = messageTab("carol", "carol1", null);
		ListView near = list(main, R.id.lv_message_near_list);
		assertTrue(AppRun.waitUntil(() -> names(near, R.id.tv_channel_name).size() == 3, 5000));
		// Newest first: the group conversation, then the two private ones.
		assertEquals(Arrays.asList("Finance Team", "bob", "alice"), names(near, R.id.tv_channel_name));
		assertEquals(View.VISIBLE, main.messageRedPoint.getVisibility());
		clickRow(near, "bob");
		// bob's row starts a chat with userId 2.
		assertEquals(2, AppRun.nextStarted(1000).getIntExtra("userId", 0));
		clickRow(near, "Finance Team");
		ChatActivity chat = AppRun.startNext(ChatActivity.class);
		assertTrue(AppRun.waitUntil(() -> AppRun.find(chat.getWindow().getDecorView(), "Got it, thanks.") != null, 5000));
		// Opening the group chat marks it read, which must hide the red point on the main screen.
		assertTrue("read", AppRun.waitUntil(() -> main.messageRedPoint.getVisibility() == View.GONE, 5000));
		// Clicking the attachment row must start an ACTION_VIEW intent whose data path is a local
		// file holding the attachment's text.
		AppRun.click(chat, "report.csv");
		Intent view = AppRun.nextStarted(5000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("vendor,amount\nAT&T,1620.65\nBell,997.45\n", Files.readString(Paths.get(view.getData().getPath())));
	}

	@Test
	public void contactsStartWithMyselfSearchByPrefixAndJumpToALetter() {
		MainActivity main = messageTab("alice", "alice1", main2 -> main2.messageTabFriends);
		ListView friends = list(main, R.id.lv_message_friends_list);
		// 18 rows, including alice's own entry shown as Myself.
		assertTrue(AppRun.waitUntil(() -> count(friends) == 18, 5000));
		assertEquals("Myself", ((UserModel) friends.getItemAtPosition(1)).getUsername());
		View page = friends;
		// Climbs the parents up to the MessageFriendsView page, where the search box and side bar
		// are looked up.
		while (!(page instanceof MessageFriendsView)) {
			page = (View) page.getParent();
		}
		EditText search = (EditText) page.findViewById(R.id.text_value);
		// Prefix search: K must leave only kate.
		search.setText("K");
		assertTrue(AppRun.waitUntil(() -> names(friends, R.id.tv_username).equals(Arrays.asList("kate")), 2000));
		// After a refresh ends, the adapter holds all 18 again even though the search text is
		// still K.
		assertTrue(AppRun.refreshEnds((PullToRefreshListView) page.findViewById(R.id.lv_message_friends_list)));
		assertEquals(18, count(friends));
		clickRow(friends, "Myself");
		assertEquals(1, AppRun.nextStarted(1000).getIntExtra("userId", 0));
		search.setText("");
		View sideBar = page.findViewById(R.id.sidrbar);
		// The short wait lets the side bar be laid out, so getHeight below is not 0.
		AppRun.waitUntil(() -> false, 100);
		// 7.5/27 of the height is the middle of slot 7, counting from 0, when the bar is split
		// into 27 equal slots. The list must then scroll so henry is the first visible row.
		float y = sideBar.getHeight() * 7.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		AppRun.waitUntil(() -> false, 200);
		assertEquals("henry", ((UserModel) friends.getItemAtPosition(friends.getFirstVisiblePosition())).getUsername());
		clickRow(friends, "henry");
		// henry is userId 8.
		assertEquals(8, AppRun.nextStarted(1000).getIntExtra("userId", 0));
	}

	@Test
	public void aGroupOfEveryoneIsMadeRenamedHiddenAndShownAgain() {
		MainActivity main = messageTab("alice", "alice1", main2 -> main2.messageTabGroup);
		ListView groups = list(main, R.id.lv_message_group_list);
		assertTrue(AppRun.waitUntil(() -> names(groups, R.id.tv_channel_name).equals(Arrays.asList("Finance Team", "Q3 Audit")), 5000));
		main.findViewById(R.id.iv_add_discussion_group).performClick();
		AddDiscussionGroupActivity add = AppRun.startNext(AddDiscussionGroupActivity.class);
		ListView users = (ListView) add.findViewById(R.id.lv_discussion_user);
		// 17 selectable users; with alice added, the group made below has 18 members.
		assertTrue(AppRun.waitUntil(() -> users.getCount() == 17, 5000));
		// Confirm with nobody selected must be refused with a toast.
		assertToast("You must select a member!", () -> AppRun.click(add, "Confirm"));
		((CheckBox) add.findViewById(R.id.cb_all)).performClick();
		((EditText) add.findViewById(R.id.text_value)).setText("k");
		AppRun.click(add, "Confirm");
		ChatActivity chat = AppRun.startNext(ChatActivity.class);
		// The last channel in the store is the one just made, and the chat must open with its id.
		Store.Channel made = server.store.channels.get(server.store.channels.size() - 1);
		assertEquals(made.id, chat.getIntent().getIntExtra("channelId", 0));
		assertEquals(18, made.members.size());
		PullToRefreshListView chatList = (PullToRefreshListView) chat.findViewById(R.id.listview);
		AppRun.waitUntil(() -> false, 500);
		// A hand-built record with fresh timestamps is delivered by the chat-page broadcast, which
		// must add it to the open chat's list.
		ChatRecordModel pushed = new ChatRecordModel();
		pushed.setMessageId(999);
		pushed.setMsgText("Welcome.");
		pushed.setCreatedTimestamp("" + System.currentTimeMillis());
		pushed.setDisplayTimestamp(System.currentTimeMillis());
		pushed.setChannelTypeId(2);
		chat.sendBroadcast(new Intent(Constant.CHAT_PAGE_MESSAGE_RECEIVED_ACTION).putExtra("messageModel", pushed));
		assertTrue(AppRun.waitUntil(() -> names(chatList.getRefreshableView(), R.id.tv_chatcontent).contains("Welcome."), 5000));

		popup(chat, "Rename group");
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.custom_label)).setText("Budget");
		edit.findViewById(R.id.confirm_btn).performClick();
		// made is the store's own object, so its name changes once the server has applied the
		// rename.
		assertTrue(AppRun.waitUntil(() -> "Budget".equals(made.name), 5000));
		assertTrue(AppRun.waitUntil(() -> names(groups, R.id.tv_channel_name).contains("Budget"), 5000));
		// Long-pressing a group and confirming hides it from the main group list.
		longPressAndConfirm(groups, "Budget");
		assertTrue(AppRun.waitUntil(() -> !names(groups, R.id.tv_channel_name).contains("Budget"), 5000));

		AppRun.click(main, "Hidden groups");
		HiddenGroupsActivity hidden = AppRun.startNext(HiddenGroupsActivity.class);
		ListView hiddenList = (ListView) hidden.findViewById(R.id.lv_hidden_message_group_list);
		// The hidden list shows the already hidden Vendor Review and now Budget.
		assertTrue(AppRun.waitUntil(() -> names(hiddenList, R.id.tv_channel_name).equals(Arrays.asList("Vendor Review", "Budget")), 5000));
		// Long-pressing a hidden group and confirming shows it again, both here and in the main
		// list.
		longPressAndConfirm(hiddenList, "Budget");
		assertTrue(AppRun.waitUntil(() -> names(hiddenList, R.id.tv_channel_name).equals(Arrays.asList("Vendor Review")), 5000));
		assertTrue(AppRun.waitUntil(() -> names(groups, R.id.tv_channel_name).contains("Budget"), 5000));
	}

	@Test
	public void groupMembersAreShownAndEdited() {
		AppRun.signIn("alice", "alice1");
		ChatActivity chat = chat("channelId", 3, "Finance Team");
		popup(chat, "View members");
		ViewDiscussionGroupActivity view = AppRun.startNext(ViewDiscussionGroupActivity.class);
		ListView members = (ListView) view.findViewById(R.id.lv_discussion_user);
		// The member list leaves out alice, the signed-in user, who stays in the channel as user
		// 1.
		assertTrue(AppRun.waitUntil(() -> names(members, R.id.tv_username).equals(Arrays.asList("bob", "carol", "erin")), 5000));
		clickRow(members, "carol");
		assertEquals(3, AppRun.nextStarted(1000).getIntExtra("userId", 0));

		popup(chat, "Edit members");
		AddDiscussionGroupActivity add = AppRun.startNext(AddDiscussionGroupActivity.class);
		ListView users = (ListView) add.findViewById(R.id.lv_discussion_user);
		// More than 4 laid-out rows are needed so erin's row exists among the children.
		assertTrue(AppRun.waitUntil(() -> users.getChildCount() > 4, 5000));
		row(users, "erin").findViewById(R.id.cb_checked).performClick();
		AppRun.click(add, "Confirm");
		AppRun.startNext(ChatActivity.class);
		// The store's third channel, at index 2, must hold only users 1, 2 and 3 after erin was
		// unticked.
		assertEquals(Arrays.asList(1, 2, 3), server.store.channels.get(2).members);
	}

	@Test
	public void chatPagesBackSendsPrivatelyAndTheMessageReachesTheOtherUsersRecentList() {
		AppRun.signIn("alice", "alice1");
		ChatActivity chat = chat("userId", 2, "bob");
		ListView msgs = list(chat, R.id.listview);
		assertTrue(AppRun.waitUntil(() -> count(msgs) == 10, 5000));
		assertTrue(shows(msgs, "Between us: the vendor is late again.", R.id.rl_private));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		boolean seen = false;
		// Only the first message dated today must carry the today-first flag. seen makes later
		// messages of today expect false.
		for (int i = 0; i < count(msgs); i++) {
			ChatRecordModel m = (ChatRecordModel) msgs.getItemAtPosition(msgs.getHeaderViewsCount() + i);
			boolean first = !seen && day.format(new Date()).equals(day.format(new Date(m.getDisplayTimestamp())));
			assertEquals("today's first", first, m.isTodayFirst());
			seen |= first;
		}
		// Scrolled to the top, a pull on the wrapper two levels up from the list loads an older
		// page, so 10 rows grow to 12.
		msgs.setSelection(0);
		AppRun.waitUntil(() -> false, 100);
		AppRun.pullDown((View) msgs.getParent().getParent());
		assertTrue("older page", AppRun.waitUntil(() -> count(msgs) == 12, 5000));
		// Resuming the chat reloads the newest page only, back to 10 rows.
		new Instrumentation().callActivityOnResume(chat);
		assertTrue("newest page again", AppRun.waitUntil(() -> count(msgs) == 10, 5000));

		// The private toggle makes the message below go out with privateFlag Y.
		chat.findViewById(R.id.iv_private).performClick();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Call me.");
		AppRun.click(chat, "Send");
		assertTrue(AppRun.waitUntil(() -> "Call me.".equals(last().msgText), 5000));
		assertEquals("Y", last().privateFlag);
		assertTrue(shows(msgs, "Call me.", R.id.rl_private));

		// bob's recent list must put the message first and mark it unread.
		MainActivity bob = messageTab("bob", "bob1", null);
		ListView near = list(bob, R.id.lv_message_near_list);
		assertTrue(AppRun.waitUntil(() -> names(near, R.id.tv_msg_text).indexOf("Call me.") == 0, 5000));
		assertTrue(shows(near, "Call me.", R.id.iv_unread));
	}

	@Test
	public void emptyTextIsRefusedAndAFailedSendIsMarkedOnItsOwnRowOnly() {
		AppRun.signIn("alice", "alice1");
		ChatActivity chat = chat("userId", 2, "bob");
		ListView msgs = list(chat, R.id.listview);
		assertTrue(AppRun.waitUntil(() -> count(msgs) == 10, 5000));
		assertToast("Message can't be empty!", () -> AppRun.click(chat, "Send"));
		// With the server stopped, both sends below fail.
		server.stop();
		for (String text : new String[] {"Anyone?", "Still there?"}) {
			((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
			AppRun.click(chat, "Send");
		}
		// Rows 10 and 11 follow the 10 loaded messages; the second failed send, at 11, shows the
		// failure icon.
		assertTrue(shows(msgs, "Still there?", R.id.iv_send_failed));
		View failed = msgs.getAdapter().getView(msgs.getHeaderViewsCount() + 11, null, msgs);
		assertEquals(View.GONE, failed.findViewById(R.id.tv_sendtime).getVisibility());
		// The first row is drawn into the failed row's view as its convertView. A reused view must
		// not keep the failure icon or the hidden send time.
		View first = msgs.getAdapter().getView(msgs.getHeaderViewsCount(), failed, msgs);
		assertEquals("Two of them miss a PO number.", ((TextView) first.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.iv_send_failed).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sendtime).getVisibility());
	}

	/**
	 * Picks the view of the main screen to click once the message tab is open.
	 */
	interface Tab {
		View of(MainActivity main);
	}

	private static MainActivity messageTab(String user, String password, Tab tab) {
		MainActivity main = AppRun.signIn(user, password);
		main.findViewById(R.id.id_tab_message).performClick();
		// Waits until the message page has been inflated before any sub-tab is clicked.
		AppRun.waitUntil(() -> main.findViewById(R.id.lv_message_near_list) != null, 2000);
		if (tab != null) {
			tab.of(main).performClick();
		}
		return main;
	}

	private static ChatActivity chat(String key, int id, String name) {
		Intent intent = new Intent(App.get(), ChatActivity.class).putExtra(key, id).putExtra("channelName", name);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private Store.Message last() {
		// The newest message in the server's store.
		return server.store.messages.get(server.store.messages.size() - 1);
	}

	private static void popup(ChatActivity chat, String item) {
		// Opens the chat's menu, then clicks the item with the given text in the latest popup
		// window.
		chat.findViewById(R.id.iv_opear).performClick();
		AppRun.find(shadowOf(App.get()).getLatestPopupWindow().getContentView(), item).performClick();
	}

	private static void assertToast(String text, Runnable action) {
		// Clearing first keeps an older toast with the same text from passing the check.
		ShadowToast.reset();
		action.run();
		assertTrue(text, AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** The inner ListView of a plain or pull-to-refresh list. */
	static ListView list(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The texts of the rows' views with the given id, top to bottom. */
	static List<String> names(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Only laid-out children are read, so rows scrolled out of view are missed. Rows without a
		// view of that id are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Returns the first laid-out row that shows the text, and fails the test if none does.
	 */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Waits until the list has a row with the text that shows, in it, the view of the given id. */
	static boolean shows(ListView list, String text, int id) {
		return AppRun.waitUntil(() -> {
			// Each data row is built fresh by the adapter, so rows out of view are checked too.
			// Headers are skipped by starting after them.
			for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + count(list); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (AppRun.find(row, text) != null && row.findViewById(id).getVisibility() == View.VISIBLE) {
					return true;
				}
			}
			return false;
		}, 5000);
	}

	static int count(ListView list) {
		// Counts data rows only, without headers and footers, and gives 0 before an adapter is
		// set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void clickRow(ListView list, String text) {
		View row = row(list, text);
		// The position includes headers, as the item listeners expect.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static void longPressAndConfirm(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		// Calls the long-click listener directly and requires it to consume the event, then
		// confirms the dialog it opened.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aContactWithAHeadImageCanBeSerialized() throws Exception {
		ContactModel contact = new ContactModel();
		contact.setHeadImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Serializing a contact with a bitmap head image must not throw.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(contact);
	}
}
