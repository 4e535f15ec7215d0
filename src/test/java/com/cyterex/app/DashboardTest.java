/*
 * Exercises the dashboard of MainActivity, the vendor and line-of-business picker
 * SelectListActivity, its side index and the web tab, signing in through AppRun against the
 * inherited server. Tests drive real views and use AppRun.waitUntil to run the main looper until
 * background results land. Amounts are read through rows, which renders each AmountLinearLayout as
 * its currency icon's resource name, then its integer and decimal text split by '|'. A pick
 * reaches MainActivity only through pick, which passes the picker's result code and intent to
 * receiveResult.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.app.activity.AmountLinearLayout;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.activity.SelectListActivity;
import com.cyterex.app.util.HttpServiceHandler;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The fixed 360x640dp xhdpi screen gives the views real sizes, which the touch coordinates and
 * visibility checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardTest extends WithStandIn {
	@Test
	public void amountsDashboardShowsTheSumsThenNarrowsToAPickedVendor() {
		MainActivity main = AppRun.signIn("alice", "alice1");
		AppRun.click(main, "Home");
		YearMonth now = YearMonth.now();
		String month = now.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
		// The month label changing to the current month in US English, a month name and then a
		// four-digit year, shows the dashboard request has returned.
		assertTrue(AppRun.waitUntil(() -> month.equals(text(main, R.id.month1_labelName)), 5000));
		assertEquals("eur 615|.00 usd 4,070|.65", rows(main, R.id.month1_invoice_linear));
		assertEquals("eur 615|.00 usd 3,905|.15", rows(main, R.id.month1_payment_linear));
		assertEquals("cad 1,317|.45", rows(main, R.id.month2_invoice_linear));
		// (m+2)/3 maps months 1-3 to 1 and 4-6 to 2, so month 5 gives (5+2)/3=2 and the label "Q2"
		// plus the year.
		assertEquals("Q" + ((now.getMonthValue() + 2) / 3) + " " + now.getYear(), text(main, R.id.quarter1_labelName));
		// Three months back can cross into last year: month 2 gives month 11 of the previous year,
		// so Q4 of that year.
		YearMonth before = now.minusMonths(3);
		assertEquals("Q" + ((before.getMonthValue() + 2) / 3) + " " + before.getYear(), text(main, R.id.quarter2_labelName));
		assertEquals("eur 60|.00 usd 245|.50", rows(main, R.id.dispute1_linear));
		assertEquals("gbp 25|.00", rows(main, R.id.dispute2_linear));

		AppRun.click(main, "All Vendor");
		Intent request = AppRun.nextStarted(1000);
		// The app's start request is only recorded, so the picker is built from that intent by
		// hand. The same intent later serves as the request handed back to MainActivity.
		SelectListActivity picker = Robolectric.buildActivity(SelectListActivity.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.item);
		assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null, 5000));
		// "All Vendor" comes first, then the vendor names in the order the list holds them.
		// Position 8 below is Verizon.
		assertEquals(Arrays.asList("All Vendor", "AT&T", "Bell Canada", "BT", "Orange", "Rogers", "Sprint", "Telus", "Verizon", "Vodafone"), items(list));
		pick(main, picker, request, 8);
		assertEquals("Verizon", text(main, R.id.vendorName));
		// For Verizon, month 1 holds only usd invoices and month 2 has nothing. So month 2 shows
		// its no-data label and hides its row container.
		assertTrue(AppRun.waitUntil(() -> "usd 2,450|.00".equals(rows(main, R.id.month1_invoice_linear)), 5000));
		assertEquals(View.VISIBLE, main.findViewById(R.id.month2_noreceive_labelName).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.month2_linear).getVisibility());
		assertEquals("usd 165|.50", rows(main, R.id.dispute1_linear));

		main.findViewById(R.id.ib_vendor_clear).performClick();
		assertEquals("All Vendor", text(main, R.id.vendorName));
		assertEquals(View.GONE, main.findViewById(R.id.vendor_clear_btn).getVisibility());
		// Clearing the vendor fetches the unfiltered sums again, so the first figures return.
		assertTrue(AppRun.waitUntil(() -> "eur 615|.00 usd 4,070|.65".equals(rows(main, R.id.month1_invoice_linear)), 5000));
		assertEquals(View.VISIBLE, main.findViewById(R.id.month2_linear).getVisibility());
	}

	@Test
	public void lobPickerSearchesRefreshesAndReturnsTheFilteredPick() {
		MainActivity main = AppRun.signIn("alice", "alice1");
		AppRun.click(main, "Home");
		AppRun.click(main, "All LOB");
		Intent request = AppRun.nextStarted(1000);
		SelectListActivity picker = Robolectric.buildActivity(SelectListActivity.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.item);
		assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null, 5000));
		assertEquals("LOB", text(picker, R.id.title_name_txt));
		List<String> all = Arrays.asList("All LOB", "Data", "Wireless", "Wireline");
		assertEquals(all, items(list));
		EditText search = (EditText) picker.findViewById(R.id.text_value);
		// The search filters as the text changes and ignores case. "wire" keeps two of the four
		// entries, and "LINE" later matches Wireline.
		search.setText("wire");
		assertEquals(Arrays.asList("Wireless", "Wireline"), items(list));
		// Refresh must empty the search box and reload the full, unfiltered list.
		AppRun.click(picker, "Refresh");
		assertEquals("", search.getText().toString());
		assertTrue(AppRun.waitUntil(() -> all.equals(items(list)), 5000));

		search.setText("LINE");
		// Position 0 is taken from the filtered rows, where only Wireline remains, not "All LOB".
		pick(main, picker, request, 0);
		assertEquals("Wireline", text(main, R.id.lob_txt));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lob_clear_btn).getVisibility());
		// Filtered to Wireline, the current month and the disputes have no data and show their
		// no-data labels, while months 2 and 3 keep amounts.
		assertTrue(AppRun.waitUntil(() -> View.VISIBLE == main.findViewById(R.id.month1_noreceive_labelName).getVisibility(), 5000));
		assertEquals("cad 997|.45", rows(main, R.id.month2_invoice_linear));
		assertEquals("usd 150|.00", rows(main, R.id.month3_invoice_linear));
		assertEquals(View.VISIBLE, main.findViewById(R.id.dispute_noreceive_labelName).getVisibility());
	}

	@Test
	public void aFailedRefreshKeepsThePickerWorkingAndSearchNeedsNoList() {
		AppRun.signIn("alice", "alice1");
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.cyterex.app", SelectListActivity.class.getName()).putExtra("type", "lob");
		SelectListActivity picker = Robolectric.buildActivity(SelectListActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.item);
		assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null, 5000));
		// With the server stopped the refresh fails. The picker must keep its earlier rows, so a
		// click on position 3 still returns Wireline.
		server.stop();
		AppRun.click(picker, "Refresh");
		AppRun.waitUntil(() -> false, 1000);
		list.performItemClick(null, 3, 3);
		assertEquals("Wireline", shadowOf(picker).getResultIntent().getStringExtra("result"));

		// This picker starts after the server stopped and never gets a list. Typing a search must
		// then leave it with zero rows rather than fail.
		SelectListActivity unloaded = Robolectric.buildActivity(SelectListActivity.class, intent).setup().get();
		AppRun.waitUntil(() -> false, 1000);
		((EditText) unloaded.findViewById(R.id.text_value)).setText("wire");
		assertEquals(0, ((ListView) unloaded.findViewById(R.id.item)).getCount());
	}

	@Test
	public void amountsKeepTheirDecimalPointWhereTheLocaleWritesAComma() {
		// German writes decimals with a comma, yet the amounts must still split at '.'. The
		// default locale is restored in finally so later tests keep theirs.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = AppRun.signIn("alice", "alice1");
			AppRun.click(main, "Home");
			assertTrue(AppRun.waitUntil(() -> "eur 615|.00 usd 4,070|.65".equals(rows(main, R.id.month1_invoice_linear)), 5000));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h400dp-xhdpi")
	public void sideBarLetterScrollsToTheFirstNameOfThatLetter() {
		AppRun.signIn("alice", "alice1");
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.cyterex.app", SelectListActivity.class.getName()).putExtra("type", "vendor");
		SelectListActivity picker = Robolectric.buildActivity(SelectListActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.item);
		assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null, 5000));
		View bar = picker.findViewById(R.id.sidrbar);
		touch(bar, "X");
		// No vendor starts with X, so the adapter's getPositionForSection gives -1 and the list
		// stays on its first row.
		assertEquals(0, list.getFirstVisiblePosition());
		touch(bar, "B");
		assertEquals("Bell Canada", list.getItemAtPosition(list.getFirstVisiblePosition()));
		assertEquals("B", text(picker, R.id.dialog));
	}

	@Test
	public void webTabLoadsTheCcmPageWithItsSessionAndSignsInAgainFromALoginLink() {
		MainActivity main = AppRun.signIn("alice", "alice1");
		WebView web = (WebView) main.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		assertTrue(AppRun.waitUntil(() -> shadow.getLastLoadedUrl() != null, 5000));
		// The page must carry an Authorization header whose Base64 value decodes to "isMobile"
		// plus digits. The CCM session id from sign-in must be the JSESSIONID cookie for that URL.
		String url = server.ccmUrl() + "/showDashboardList.action?currentPage=1&pageRecords=5&isMobile=true";
		assertEquals(url, shadow.getLastLoadedUrl());
		String auth = new String(Base64.decode(shadow.getLastAdditionalHttpHeaders().get("Authorization"), 0));
		assertTrue(auth, auth.matches("isMobile\\d+"));
		String cookie = CookieManager.getInstance().getCookie(url);
		assertEquals("JSESSIONID=" + HttpServiceHandler.ccmSessionId, cookie);

		// The client intercepts a login.action link (returns true) and signs in to CCM again. The
		// test waits for a new session id and a cookie that carries it.
		String old = HttpServiceHandler.ccmSessionId;
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.ccmUrl() + "/login.action"));
		assertTrue(AppRun.waitUntil(() -> !old.equals(HttpServiceHandler.ccmSessionId)
				&& ("JSESSIONID=" + HttpServiceHandler.ccmSessionId).equals(CookieManager.getInstance().getCookie(url)), 5000));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The amount rows of a column: currency icon, then the integer and decimal parts. */
	private static String rows(Activity activity, int id) {
		ViewGroup column = (ViewGroup) activity.findViewById(id);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < column.getChildCount(); i++) {
			if (column.getChildAt(i) instanceof AmountLinearLayout) {
				AmountLinearLayout row = (AmountLinearLayout) column.getChildAt(i);
				// The icon is named by the drawable resource it was created from, so a row reads
				// like "usd 4,070|.65".
				int icon = shadowOf(row.amountImage.getBackground()).getCreatedFromResId();
				out.add(activity.getResources().getResourceEntryName(icon) + " " + row.amountInt.getText() + "|" + row.amountDec.getText());
			}
		}
		return String.join(" ", out);
	}

	private static List<String> items(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the adapter, not the drawn rows, so entries scrolled off screen still count.
			out.add((String) list.getAdapter().getItem(i));
		}
		return out;
	}

	/** Clicks a row of the picker and hands its result back to the main screen. */
	private static void pick(MainActivity main, SelectListActivity picker, Intent request, int position) {
		ListView list = (ListView) picker.findViewById(R.id.item);
		list.performItemClick(null, position, position);
		// A row click must finish the picker. Its result code and intent are then handed to
		// MainActivity as the answer to request.
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void touch(View bar, String letter) {
		int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
		// Touches the centre of the letter's slot. On a 540px bar, 'B' (index 1) gives y =
		// 1.5*540/27 = 30, which SideBar maps back to index 1.
		float y = (index + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Only a DOWN is sent. Idling the looper lets the scroll it triggers take effect before
		// the caller checks the list.
		AppRun.waitUntil(() -> false, 100);
	}
}
