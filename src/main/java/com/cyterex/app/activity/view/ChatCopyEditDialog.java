/*
 * Shows a dialog for one chat message with a title, a copy action and a cancel action. Callers
 * must set the public entity field before the copy action is used, because copy puts that
 * message's text on the system clipboard as plain text and then dismisses the dialog.
 */
package com.cyterex.app.activity.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.model.ChatRecordModel;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ChatCopyEditDialog extends Dialog {
	Context context;
	/**
	 * Points to the dialog itself so the click listeners, where this means the listener object,
	 * can close the dialog.
	 */
	private ChatCopyEditDialog dislogContext;
	public ChatActivity friendChatActivity;
	public TextView editTitle;
	public EditText editText;
	public TextView copyTv;
	public TextView deleteTv;
	private LinearLayout copyPanel;
	public String editName;
	public ChatRecordModel entity;
	public Map<String,Object> params = new HashMap<String,Object>();
	public String title;
	public ChatCopyEditDialog(Context context) {
		super(context);
		this.context = context;
		this.dislogContext = this;
	}
	public ChatCopyEditDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.dislogContext = this;
	}
	/**
	 * Only this constructor sets title. With the other two constructors, the title view is given a
	 * null value.
	 */
	public ChatCopyEditDialog(Context context, int theme,String title) {
		super(context, theme);
		this.context = context;
		this.dislogContext = this;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setContentView(R.layout.dialog_chat_copy_edit);
		editTitle = (TextView) findViewById(R.id.tv_edit_title);
		editTitle.setText(title);
		copyTv = (TextView) findViewById(R.id.tv_copy);
		deleteTv  = (TextView) findViewById(R.id.tv_delete);
		copyPanel = (LinearLayout)findViewById(R.id.ll_copy_panel);
		TextView concelBtn = (TextView) findViewById(R.id.concel_btn);
		concelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses cancel rather than dismiss, so any cancel listener the caller has
				// registered also runs before the dialog closes.
				dislogContext.cancel();
			}
		});
		copyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, entity.getMsgText()));
				dislogContext.dismiss();
			}
		});
	}
	
}
