/*
 * Exercises the app's dialogs and two small custom views inside a ParentActivity host that
 * Robolectric builds fresh for each test. Each test constructs a dialog or view against the host,
 * shows it, drives it by clicking views found by id, and then checks what is visible, the latest
 * toast, the clipboard or the dialog's public fields. The edit-dialog test shows that the dialog
 * keeps its views across dismiss and show, so one EditText reference serves both rounds.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.app.activity.ParentActivity;
import com.cyterex.app.activity.view.ChatCopyEditDialog;
import com.cyterex.app.activity.view.DecimalPointTextView;
import com.cyterex.app.activity.view.EditDialog;
import com.cyterex.app.activity.view.FileListDialog;
import com.cyterex.app.activity.view.MessageDialog;
import com.cyterex.app.model.ChatRecordModel;
import com.cyterex.app.model.FileModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Rebuilt by setUp before every test, so no dialog or content view carries over from one test
	 * to the next.
	 */
	private ParentActivity host;

	@Before
	public void setUp() {
		// Runs before the activity is built, so an empty user is already set on the App singleton
		// when the host's lifecycle runs.
		App.get().setUser(new UserModel());
		host = Robolectric.buildActivity(ParentActivity.class).setup().get();
	}

	@Test
	public void messageDialogShowsStatusAndOkCloses() {
		// The dialog styles itself from its title text: "Successed" is expected to give green text
		// and the success icon, and any other title red text and the failed icon.
		for (String title : new String[] {"Successed", "Failed"}) {
			MessageDialog dialog = new MessageDialog(host, R.style.myDialogTheme, title, "Invoice 7");
			dialog.show();
			TextView shown = (TextView) dialog.findViewById(R.id.tv_edit_title);
			boolean ok = title.equals("Successed");
			assertEquals(title, shown.getText().toString());
			assertEquals(Color.parseColor(ok ? "#8CC63F" : "#FF3333"), shown.getCurrentTextColor());
			assertEquals(ok ? R.drawable.icon_success : R.drawable.icon_failed,
					shadowOf(((ImageView) dialog.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
			assertEquals("Invoice 7", ((TextView) dialog.findViewById(R.id.custom_label)).getText().toString());
			dialog.findViewById(R.id.confirm_btn).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void editDialogChecksTheGroupName() {
		EditDialog dialog = new EditDialog(host, R.style.myDialogTheme, null, "Modify Group Name");
		// Set in params before show(); with the type "addGroup", the confirm button is expected to
		// check the name before it closes the dialog.
		dialog.params.put("type", "addGroup");
		dialog.show();
		EditText name = (EditText) dialog.findViewById(R.id.custom_label);
		// A single space counts as empty, so the name is trimmed before the check. The second case
		// turns 256 NUL chars into 256 'x' chars, one over the 255 limit.
		String[][] cases = {{" ", "Group name can't be empty!"},
				{new String(new char[256]).replace('\0', 'x'), "Group name must not exceed 255 characters!"}};
		for (String[] c : cases) {
			name.setText(c[0]);
			dialog.findViewById(R.id.confirm_btn).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// A rejected name leaves the dialog open so the user can correct it.
			assertTrue(dialog.isShowing());
		}
		// Cancel closes the dialog without confirming, so isConfirm stays false and editName stays
		// null.
		dialog.findViewById(R.id.concel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(dialog.isConfirm);
		assertNull(dialog.editName);

		dialog.show();
		name.setText("  Team ");
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(dialog.isConfirm);
		// "  Team " is stored trimmed as "Team", and confirming sets isConfirm.
		assertEquals("Team", dialog.editName);

		// The two-argument constructor gives no title or params, and cancel must still close the
		// dialog.
		EditDialog plain = new EditDialog(host, R.style.myDialogTheme);
		plain.show();
		plain.findViewById(R.id.concel_btn).performClick();
		assertFalse(plain.isShowing());
	}

	@Test
	public void fileListDialogOpensAndCancelsAndCopyDialogCopiesTheMessage() {
		FileListDialog files = new FileListDialog(host, R.style.myDialogTheme, null, "Files");
		// Gson accepts this lenient JSON with unquoted keys and single quotes. The list is
		// assigned before show() so the rows are built from it.
		files.mFileModelList = new Gson().fromJson("[{fileName: 'a.pdf'}, {fileName: 'b.xls'}]", new TypeToken<List<FileModel>>() {}.getType());
		files.show();
		// containsAll checks that both names are on screen but not their order.
		assertTrue(texts(files).containsAll(Arrays.asList("a.pdf", "b.xls")));
		files.findViewById(R.id.concel_btn).performClick();
		assertFalse(files.isShowing());

		ChatCopyEditDialog copy = new ChatCopyEditDialog(host, R.style.myDialogTheme, "Message");
		// The message entity must be set before show(), because the copy action reads its text.
		copy.entity = new ChatRecordModel();
		copy.entity.setMsgText("Two of them miss a PO number.");
		copy.show();
		assertEquals("Message", ((TextView) copy.findViewById(R.id.tv_edit_title)).getText().toString());
		copy.findViewById(R.id.tv_copy).performClick();
		assertFalse(copy.isShowing());
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		// Tapping copy must both dismiss the dialog and put the message text in the first item of
		// the primary clip.
		assertEquals("Two of them miss a PO number.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		copy.show();
		copy.findViewById(R.id.concel_btn).performClick();
		assertFalse(copy.isShowing());
	}

	private static List<String> texts(Dialog dialog) {
		// The condition never holds, so this call gives pending layout up to 100 ms to run before
		// the dialog's texts are collected.
		AppRun.waitUntil(() -> false, 100);
		return AppRun.texts(dialog.getWindow().getDecorView());
	}

	@Test
	public void decimalPointTextViewShowsGroupedDigitsAndSmallerDecimals() {
		DecimalPointTextView amount = new DecimalPointTextView(host);
		// "1234567.89" is expected to show as "1,234,567.89". The integer part with its grouping
		// commas, "1,234,567", is 9 chars long, so the size-45 span ends at index 9 and the
		// size-35 span for ".89" starts there.
		amount.setText("1234567.89");
		Spanned text = (Spanned) amount.getText();
		assertEquals("1,234,567.89", text.toString());
		AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
		assertEquals(45, spans[0].getSize());
		assertEquals(9, text.getSpanEnd(spans[0]));
		assertEquals(35, spans[1].getSize());
		assertEquals(9, text.getSpanStart(spans[1]));
	}

	@Test
	public void titleBarsShowTheirTitleAndBackFinishes() {
		// The dispute_tab layout holds a title bar that shows "Dispute", and its "Back" button
		// finishes the activity that hosts it.
		host.setContentView(R.layout.dispute_tab);
		AppRun.waitUntil(() -> false, 100);
		assertEquals("Dispute", ((TextView) host.findViewById(R.id.title_name_txt)).getText().toString());
		AppRun.click(host, "Back");
		assertTrue(host.isFinishing());
		// Both title-bar classes are built directly with this attribute set and defStyle 0. Each
		// is expected to copy titleText into its title_name_txt view.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.titleText, "Invoice").build();
		for (View bar : new View[] {new V_TitleBarView(host, attrs, 0), new V_TitleBarView_Back(host, attrs, 0)}) {
			assertEquals("Invoice", ((TextView) bar.findViewById(R.id.title_name_txt)).getText().toString());
		}
	}
}
