/*
 * Covers the dispute steps the app puts between pressing Approve and the approve screen: choosing
 * past-due disputes, writing action-request notes, and completing or pending open action requests.
 * Each test signs in, opens an invoice detail or the invoice tab through InvoiceTest's helpers,
 * and accepts the "Process" alert. It then follows each activity the app starts through
 * AppRun.startNext, checking toasts and list texts. It ends by reading invoice and action-request
 * statuses straight from the test server's store.
 */
package com.cyterex.app;

import static com.cyterex.app.InvoiceTest.detail;
import static com.cyterex.app.InvoiceTest.find;
import static com.cyterex.app.InvoiceTest.process;
import static com.cyterex.app.InvoiceTest.rowBox;
import static com.cyterex.app.InvoiceTest.submit;
import static com.cyterex.app.InvoiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.cyterex.app.activity.ApproveActionDetail;
import com.cyterex.app.activity.ApproveActionResult;
import com.cyterex.app.activity.DisputeActionRequestDetail;
import com.cyterex.app.activity.DisputeActivity;
import com.cyterex.app.activity.DisputeRequestActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.stub.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Disputes before approval and dispute action requests (seed: INV-1006 has open disputes D-501/D-502 past due; INV-1005 has open action request 701 on D-503). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DisputeTest extends WithStandIn {
	@Test
	public void pastDueDisputesGetAnActionRequestMarkedCompleteBeforeApproval() {
		AppRun.signIn("alice", "alice1");
		AppRun.click(detail(1006), "Approve");
		process();
		DisputeActivity disputes = AppRun.startNext(DisputeActivity.class);
		waitFor(disputes, "D-502");
		// After these two clicks no dispute is selected, so Next is refused with a toast. Refresh
		// reloads the list, and the test waits until D-501 shows as checked again.
		rowBox(disputes, "D-501").performClick();
		rowBox(disputes, "D-502").performClick();
		AppRun.click(disputes, "Next");
		assertEquals("Please select dispute!", ShadowToast.getTextOfLatestToast());
		AppRun.click(disputes, "Refresh");
		assertTrue(AppRun.waitUntil(() -> rowBox(disputes, "D-501").isChecked(), 5000));
		AppRun.click(disputes, "Next");
		DisputeActionRequestDetail notes = AppRun.startNext(DisputeActionRequestDetail.class);
		AppRun.click(notes, "Cancel");
		// Robolectric does not deliver activity results by itself, so the notes screen's result is
		// handed back to the dispute list by hand. After a cancel, that list must stay open.
		shadowOf(disputes).receiveResult(notes.getIntent(), Activity.RESULT_OK, shadowOf(notes).getResultIntent());
		assertFalse(disputes.isFinishing());

		AppRun.click(disputes, "Next");
		notes = AppRun.startNext(DisputeActionRequestDetail.class);
		AppRun.click(notes, "Submit");
		// Submitting empty notes is refused with a toast, and the notes screen stays up for the
		// retry below.
		assertEquals("Notes can not be empty.", ShadowToast.getTextOfLatestToast());
		((EditText) notes.findViewById(R.id.et_notes)).setText("Vendor to credit both.");
		AppRun.click(notes, "Submit");
		DisputeRequestActivity requests = AppRun.startNext(DisputeRequestActivity.class);
		waitFor(requests, "D-502");
		assertNotNull(find(requests, "Vendor to credit both."));
		assertNotNull(find(requests, "Open"));
		AppRun.click(requests, "Complete");
		// Complete leads to the approve screen, and submitting it must report "Successed".
		assertNotNull(find(submit(AppRun.startNext(ApproveActionDetail.class)), "Successed"));
		assertEquals(2, server.store.invoice(1006).statusId);
		for (Store.ActionRequest r : server.store.actionRequests) {
			// Every action request on 1006, and request 702, is expected at status 3. All the
			// others stay at 1.
			assertEquals(r.invoiceId == 1006 || r.id == 702 ? 3 : 1, r.status);
		}
	}

	@Test
	public void openActionRequestsAreSetPendingBeforeApproval() {
		AppRun.signIn("alice", "alice1");
		AppRun.click(detail(1005), "Approve");
		process();
		DisputeRequestActivity requests = AppRun.startNext(DisputeRequestActivity.class);
		waitFor(requests, "Please confirm the credit before approval.");
		assertNull(find(requests, "Vendor contacted."));
		// This click clears the pre-checked D-503, so Pending is refused. The second click checks
		// it again.
		rowBox(requests, "D-503").performClick();
		AppRun.click(requests, "Pending");
		assertEquals("Please select dispute action request!", ShadowToast.getTextOfLatestToast());
		rowBox(requests, "D-503").performClick();
		AppRun.click(requests, "Pending");
		ApproveActionDetail approve = AppRun.startNext(ApproveActionDetail.class);
		// The status is already 2 when the approve screen opens, so Pending updates the server
		// before approval, not on submit.
		assertEquals(2, server.store.actionRequests.get(0).status);
		assertNotNull(find(submit(approve), "Successed"));
		assertEquals(2, server.store.invoice(1005).statusId);
	}

	@Test
	public void aFailedRefreshOfEitherListEndsThePull() {
		AppRun.signIn("alice", "alice1");
		AppRun.click(detail(1006), "Approve");
		process();
		DisputeActivity disputes = AppRun.startNext(DisputeActivity.class);
		waitFor(disputes, "D-502");
		AppRun.click(detail(1005), "Approve");
		process();
		DisputeRequestActivity requests = AppRun.startNext(DisputeRequestActivity.class);
		waitFor(requests, "D-503");
		server.stop();
		assertTrue(AppRun.refreshEnds((PullToRefreshListView) disputes.findViewById(R.id.dispute_list)));
		assertTrue(AppRun.refreshEnds((PullToRefreshListView) requests.findViewById(R.id.dispute_list)));
	}

	@Test
	public void bulkApprovalOfAllGoesThroughTheirDisputesAndApprovesEach() {
		MainActivity main = InvoiceTest.invoiceTab();
		AppRun.click(main, "Select");
		main.allChecked.setChecked(true);
		main.findViewById(R.id.btn_bulk_approve).performClick();
		process();
		DisputeActivity disputes = AppRun.startNext(DisputeActivity.class);
		waitFor(disputes, "D-502");
		// D-503 belongs to an open action request, so the test expects it on the request screen
		// later rather than in this dispute list.
		assertNull(find(disputes, "D-503"));
		AppRun.click(disputes, "Next");
		DisputeActionRequestDetail notes = AppRun.startNext(DisputeActionRequestDetail.class);
		((EditText) notes.findViewById(R.id.et_notes)).setText("Both past due.");
		AppRun.click(notes, "Submit");
		DisputeRequestActivity requests = AppRun.startNext(DisputeRequestActivity.class);
		waitFor(requests, "D-503");
		AppRun.click(requests, "Complete");
		ApproveActionDetail approve = AppRun.startNext(ApproveActionDetail.class);
		// The approve screen must count all six selected invoices, and the result list must hold
		// one row per invoice.
		assertNotNull(find(approve, "6"));
		ApproveActionResult result = submit(approve);
		assertEquals(6, ((ListView) result.findViewById(R.id.lv_file)).getCount());
		for (int id = 1001; id <= 1006; id++) {
			assertEquals(2, server.store.invoice(id).statusId);
		}
	}
}
