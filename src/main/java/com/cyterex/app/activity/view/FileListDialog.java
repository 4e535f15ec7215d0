/*
 * A dialog that lists the files in mFileModelList through FileListAdapter, with a cancel button
 * that clears isConfirm and cancels the dialog. mFileModelList must be assigned before the dialog
 * is first shown, because onCreate hands it to the adapter.
 */
package com.cyterex.app.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.FileModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListDialog extends Dialog {
	Context context; 
	public TextView information_label_text;
	public String title;//标签title
	public List<FileModel> mFileModelList;
	public String editName;
	public Map<String,Object> params = new HashMap<String, Object>();
	private FileListDialog dislogContext;
	public boolean isConfirm = false;
	public static FileModel mFileModel = null;
	public FileListDialog(Context context) {
		super(context);
		this.context = context;
	}
	public FileListDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public FileListDialog(Context context, int theme,
			TextView information_label_text,String title) {
		super(context, theme);
		this.context = context;
		this.dislogContext = this;
		this.title=title;
	}
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.setContentView(R.layout.filelist_dialog);
		
		// The list view and the cancel button come from the filelist_dialog layout, so
		// setContentView has to run before these lookups.
		ListView listView = (ListView)findViewById(R.id.file_list);
		FileListAdapter mFileListAdapter = new FileListAdapter(context,mFileModelList);
		
		listView.setAdapter(mFileListAdapter);
		
		TextView concelBtn =  (TextView)findViewById(R.id.concel_btn);
		concelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirm = false;
				// Goes through the cancel path, so an OnCancelListener, if one is set, runs before
				// the dialog is dismissed.
				dislogContext.cancel();
			}
		});	
		
		
	}
	
}
