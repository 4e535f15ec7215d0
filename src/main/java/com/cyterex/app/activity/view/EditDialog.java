/*
 * A dialog that asks for a name. It shows the title given to the constructor and an input field,
 * checks the typed text on confirm, and on success stores the text in editName, sets isConfirm and
 * dismisses itself. The cancel button clears isConfirm and cancels the dialog. params carries the
 * "type" that selects the check, and it must be filled before confirm is pressed.
 */
package com.cyterex.app.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterex.app.R;
import com.cyterex.app.util.LFormat;

import java.util.HashMap;
import java.util.Map;

public class EditDialog extends Dialog {
	Context context; 
	public TextView information_label_text;
	public String title;//标签title
	public String editName;
	public Map<String,Object> params = new HashMap<String, Object>();
	private EditDialog dislogContext;
	/**
	 * Reset to false on cancel, so once the dialog has closed it tells a confirmed name apart from
	 * a cancellation.
	 */
	public boolean isConfirm = false;
	public EditDialog(Context context) {
		super(context);
		this.context = context;
		this.dislogContext = this;
	}
	public EditDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.dislogContext = this;
	}
	/**
	 * information_label_text is not kept. dislogContext is what both buttons use to close the
	 * dialog.
	 */
	public EditDialog(Context context, int theme,
			TextView information_label_text,String title) {
		super(context, theme);
		this.context = context;
		this.dislogContext = this;
		this.title=title;
	}
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.setContentView(R.layout.edit_dialog);
		TextView editTitle =  (TextView)findViewById(R.id.tv_edit_title);
		// title is null unless the four-argument constructor was used.
		editTitle.setText(title);
		
		TextView confirmBtn =  (TextView)findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isConfirm and editName are set only when the name passed the checks and the
				// dialog closes. Only params type "addGroup" ever closes on confirm, and only with
				// 1 to 255 characters after trimming.
				String name = ((EditText)findViewById(R.id.custom_label)).getText().toString().trim();
				if("addGroup".equals(params.get("type"))){
					if(LFormat.isEmpty(name)){//组名不可为空
						Toast.makeText(EditDialog.this.context, "Group name can't be empty!", Toast.LENGTH_LONG).show();
					}else{
						if(name.length()>255){
							Toast.makeText(EditDialog.this.context, "Group name must not exceed 255 characters!", Toast.LENGTH_LONG).show();
						}else{
							isConfirm = true;
							editName = name;
							dislogContext.dismiss();
						}
					}
				}
			}
		});	
		TextView concelBtn =  (TextView)findViewById(R.id.concel_btn);
		concelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirm = false;
				// Uses cancel rather than dismiss, so an OnCancelListener, if one is set, runs
				// before the dialog is dismissed.
				dislogContext.cancel();
			}
		});	
	}
	
}
