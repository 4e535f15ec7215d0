/*
 * Tests the invoice list, the invoice detail, single approve and reject, and bulk approve. Its
 * static helpers are shared with DisputeTest. The helpers find views by their visible text
 * anywhere in an activity's or dialog's window, and they poll with 5 s limits because loads finish
 * asynchronously. row() climbs from a text to its ListView child, which rowBox, clickRow and
 * statusIcon build on. Tests move between screens through AppRun.startNext and confirm outcomes in
 * the test server's store.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.app.activity.AddDiscussionGroupActivity;
import com.cyterex.app.activity.ApproveActionDetail;
import com.cyterex.app.activity.ApproveActionResult;
import com.cyterex.app.activity.InvoiceDetailActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.util.App;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invoice list, the detail, approve or reject one invoice, bulk approve (seed: alice approves INV-1001..1006). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceTest extends WithStandIn {
	@Test
	public void listShowsTheWorkspacesWithDueColoursRefreshesAndOpensTheDetail() {
		MainActivity main = invoiceTab();
		// The user spinner must list three workspaces, and the third entry must be the expected
		// user name.
		assertEquals(3, main.usersSpinner.getCount());
		assertEquals("erin", main.usersSpinner.getItemAtPosition(2));
		// Each seed invoice's due state picks its row icon: red for INV-1001, yellow for INV-1002
		// and green for INV-1003.
		assertEquals(R.drawable.approve_red, statusIcon(main, "INV-1001"));
		assertEquals(R.drawable.approve_yellow, statusIcon(main, "INV-1002"));
		assertEquals(R.drawable.approve_green, statusIcon(main, "INV-1003"));
		// Changing the status in the store and then pulling to refresh must drop INV-1001 from the
		// list.
		server.store.invoice(1001).statusId = 2;
		pull(main.findViewById(R.id.invoice_list));
		assertTrue(AppRun.waitUntil(() -> find(main, "INV-1001") == null, 5000));
		// Switching to the second workspace loads that user's invoices: INV-1008 appears and
		// INV-1002 is gone.
		main.usersSpinner.setSelection(1);
		waitFor(main, "INV-1008");
		assertNull(find(main, "INV-1002"));
		clickRow(main, "INV-1008");
		waitFor(AppRun.startNext(InvoiceDetailActivity.class), "Telus");
	}

	@Test
	public void detailShowsAmountsMonthsHistoryNotesSummariesAndFiles() throws Exception {
		AppRun.signIn("alice", "alice1");
		InvoiceDetailActivity d = detail(1001);
		// A panel whose amount is absent is hidden. After invoiceOcc is set in the store, calling
		// onResume reloads the detail and the OCC panel appears with 35.00.
		assertEquals("1200.00", ((TextView) d.findViewById(R.id.tv_mrc)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.ll_occ_panel).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_balanceForward_panel).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_paid_dispute_panel).getVisibility());
		server.store.invoice(1001).amounts.put("invoiceOcc", "35.00");
		new Instrumentation().callActivityOnResume(d);
		assertTrue(AppRun.waitUntil(() -> d.findViewById(R.id.ll_occ_panel).getVisibility() == View.VISIBLE, 5000));
		assertEquals("35.00", ((TextView) d.findViewById(R.id.tv_occ)).getText().toString());
		for (String text : new String[] {"1,455.00", "Review", "Vendor confirmed the roaming charges.", "6150 Roaming"}) {
			assertNotNull(text, find(d, text));
		}
		View firstHistory = ((ListView) d.findViewById(R.id.invoice_action_history_list)).getChildAt(0);
		// The notes icon on a history row opens an alert with that action's note. The download
		// icon opens a dialog that lists the action's files.
		firstHistory.findViewById(R.id.iv_notes).performClick();
		assertEquals("Checked against the contract.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		firstHistory.findViewById(R.id.iv_download).performClick();
		assertTrue(AppRun.waitUntil(() -> dialogText("usage.csv") != null, 5000));
		View note = (View) find(d, "Usage is higher than last month.").getParent();
		// A note without an attachment hides its file icon, while the note about usage keeps one.
		assertEquals(View.GONE, ((View) find(d, "Vendor confirmed the roaming charges.").getParent()).findViewById(R.id.iv_file).getVisibility());
		note.findViewById(R.id.iv_file).performClick();
		assertTrue(AppRun.waitUntil(() -> dialogText("usage-note.txt") != null, 5000));
		((View) dialogText("usage-note.txt").getParent()).findViewById(R.id.iv_file).performClick();
		assertEquals("Usage rose by 12% because of roaming.\n", opened("usage-note.txt"));
		((View) find(d, "Open").getParent()).performClick();
		assertTrue(opened("INV-1001.txt").startsWith("Invoice INV-1001"));
	}

	@Test
	public void approvingWithANoteAndAMentionTakesTheInvoiceOffTheList() {
		MainActivity main = invoiceTab();
		clickRow(main, "INV-1001");
		InvoiceDetailActivity d = AppRun.startNext(InvoiceDetailActivity.class);
		waitFor(d, "AT&T");
		AppRun.click(d, "Approve");
		ApproveActionDetail a = AppRun.startNext(ApproveActionDetail.class);
		((EditText) a.findViewById(R.id.et_notes)).setText("Roaming confirmed.");
		AppRun.click(a, "+ Add");
		AddDiscussionGroupActivity pick = AppRun.startNext(AddDiscussionGroupActivity.class);
		waitFor(pick, "bob");
		((View) find(pick, "bob").getParent()).findViewById(R.id.cb_checked).performClick();
		AppRun.click(pick, "Confirm");
		// The member picker's result is delivered by hand, and the short wait lets the chosen
		// member render on the approve screen.
		shadowOf(a).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		AppRun.waitUntil(() -> false, 100);
		assertNotNull(find(a, "bob"));
		ApproveActionResult r = submit(a);
		assertNotNull(find(r, "Successed"));
		// The mention must reach the store: the latest message must have 2 in its unreadBy.
		assertTrue(server.store.messages.get(server.store.messages.size() - 1).unreadBy.contains(2));
		AppRun.click(r, "Back to My Workspace");
		MainActivity back = AppRun.startNext(MainActivity.class);
		waitFor(back, "INV-1002");
		assertNull(find(back, "INV-1001"));
	}

	@Test
	public void rejectingShowsInTheHistoryAndActingOnAStaleStatusFails() {
		AppRun.signIn("alice", "alice1");
		InvoiceDetailActivity d = detail(1002);
		AppRun.click(d, "Reject");
		ApproveActionDetail a = AppRun.startNext(ApproveActionDetail.class);
		assertNotNull(find(a, "Reject Action"));
		((EditText) a.findViewById(R.id.et_notes)).setText("Wrong rate.");
		assertNotNull(find(submit(a), "Successed"));
		// A freshly built detail is used here, because the first one still holds the old history.
		// The last history row must read "Rejected".
		ListView history = (ListView) detail(1002).findViewById(R.id.invoice_action_history_list);
		View last = history.getChildAt(history.getChildCount() - 1);
		assertEquals("Rejected", ((TextView) last.findViewById(R.id.tv_invoice_status)).getText().toString());
		last.findViewById(R.id.iv_notes).performClick();
		assertEquals("Wrong rate.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The first detail still shows the old status, so rejecting again from it must fail on the
		// server. Tapping the status icon then shows the server's reason.
		AppRun.click(d, "Reject");
		ApproveActionResult stale = submit(AppRun.startNext(ApproveActionDetail.class));
		assertNotNull(find(stale, "Failure"));
		stale.findViewById(R.id.iv_status).performClick();
		assertNotNull(dialogText("Invoice INV-1002 was not rejected: its status is now Rejected."));
	}

	@Test
	public void bulkApproveSelectsCancelsAndApprovesEachCheckedInvoice() {
		MainActivity main = invoiceTab();
		AppRun.click(main, "Select");
		AppRun.waitUntil(() -> false, 100);
		// With selection mode on but nothing checked, bulk approve is refused with a toast.
		main.findViewById(R.id.btn_bulk_approve).performClick();
		assertEquals("Please select invoice!", ShadowToast.getTextOfLatestToast());
		// Select-all checks every row. Cancel then hides the row boxes and shows mainBottom again.
		main.allChecked.setChecked(true);
		AppRun.waitUntil(() -> false, 100);
		assertTrue(rowBox(main, "INV-1003").isChecked());
		main.findViewById(R.id.btn_cancel).performClick();
		AppRun.waitUntil(() -> false, 100);
		assertEquals(View.GONE, rowBox(main, "INV-1003").getVisibility());
		assertEquals(View.VISIBLE, main.mainBottom.getVisibility());

		AppRun.click(main, "Select");
		AppRun.waitUntil(() -> false, 100);
		// This check on INV-1001 is cancelled before selecting again, and the final assert shows
		// that it did not carry over: 1001 keeps status 1.
		rowBox(main, "INV-1001").performClick();
		main.findViewById(R.id.btn_cancel).performClick();
		AppRun.click(main, "Select");
		AppRun.waitUntil(() -> false, 100);
		rowBox(main, "INV-1003").performClick();
		rowBox(main, "INV-1004").performClick();
		main.findViewById(R.id.btn_bulk_approve).performClick();
		ApproveActionDetail a = AppRun.startNext(ApproveActionDetail.class);
		assertNotNull(find(a, "Total"));
		ApproveActionResult r = submit(a);
		assertNotNull(find(r, "INV-1003"));
		// Only the two checked invoices are approved, so the result list has two rows.
		assertEquals(2, ((ListView) r.findViewById(R.id.lv_file)).getCount());
		assertEquals(2, server.store.invoice(1004).statusId);
		assertEquals(1, server.store.invoice(1001).statusId);
	}

	/** Signs in as alice and opens the invoice tab with its list loaded. */
	static MainActivity invoiceTab() {
		// signIn returns the main screen. The tab click starts the invoice load, and waiting for
		// INV-1001 proves the list is filled.
		MainActivity main = AppRun.signIn("alice", "alice1");
		main.findViewById(R.id.id_tab_approve).performClick();
		waitFor(main, "INV-1001");
		return main;
	}

	/** The detail of an invoice, loaded. */
	static InvoiceDetailActivity detail(int invoiceId) {
		// Opens the detail directly with the invoiceId extra instead of going through the list. A
		// non-empty invoice number shows that the load finished.
		Intent intent = new Intent(App.get(), InvoiceDetailActivity.class).putExtra("invoiceId", invoiceId);
		InvoiceDetailActivity d = Robolectric.buildActivity(InvoiceDetailActivity.class, intent).setup().get();
		assertTrue(AppRun.waitUntil(() -> ((TextView) d.findViewById(R.id.tv_invoice_number)).length() > 0, 5000));
		return d;
	}

	/** Presses Submit on the approve/reject screen and returns the result screen. */
	static ApproveActionResult submit(ApproveActionDetail a) {
		a.findViewById(R.id.ib_btn).performClick();
		return AppRun.startNext(ApproveActionResult.class);
	}

	static TextView find(Activity a, String text) {
		return AppRun.find(a.getWindow().getDecorView(), text);
	}

	static void waitFor(Activity a, String text) {
		assertTrue("no " + text, AppRun.waitUntil(() -> find(a, text) != null, 5000));
	}

	/** The text in the latest dialog, or null. */
	static TextView dialogText(String text) {
		// Returns null when no dialog has been shown yet, so waitUntil conditions can safely poll
		// it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : AppRun.find(dialog.getWindow().getDecorView(), text);
	}

	/** Presses the positive button of the latest alert ("Process"). */
	static void process() {
		// The alert appears only after an asynchronous check, so this waits until the latest
		// alert's positive button reads "Process" before clicking it.
		assertTrue(AppRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Process".contentEquals(
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()), 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The list row holding the text. */
	static View row(Activity a, String text) {
		View v = find(a, text);
		// Climbs parents until the view's parent is a ListView. The text must lie inside a list
		// row, and a text that is not found makes this step throw.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static CheckBox rowBox(Activity a, String text) {
		return (CheckBox) row(a, text).findViewById(R.id.cb_checked);
	}

	static void clickRow(Activity a, String text) {
		View row = row(a, text);
		ListView list = (ListView) row.getParent();
		// Uses the row's position in the adapter, with 0 as the id, to fire the list's item-click
		// listener as a tap would.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static int statusIcon(Activity a, String invoiceNumber) {
		// Gives the drawable resource id the row's status icon was created from.
		return shadowOf(((ImageView) row(a, invoiceNumber).findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
	}

	/** Pulls the list down by touch until it refreshes. */
	private static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// The five events run 50 ms apart at x=100: down at y=10, moves to 60, 80 and 800, then up
		// at 800. That is a 790 px drag downward, held at its end before release.
		int[] ys = {10, 60, 80, 800, 800};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
		}
	}

	/** The content of the file the app opened next with a viewer. */
	private static String opened(String name) throws Exception {
		// Waits up to 5 s for the next activity intent. It must be ACTION_VIEW on a file with the
		// expected name, and the file is read as UTF-8.
		Intent view = AppRun.nextStarted(5000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File file = new File(view.getData().getPath());
		assertEquals(name, file.getName());
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
