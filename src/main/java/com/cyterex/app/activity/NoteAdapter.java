/*
 * Binds a list of NotesModel entries to ListView rows that show each note's text, author name and
 * creation date. A note with a nonzero attachment point id also gets a clickable file area.
 * Tapping it sends that id to the "approve"/"queryAttachmentFile" service through
 * HttpServiceHandler. A non-empty reply is parsed with Gson into FileModel entries and shown in a
 * FileListDialog, and a failure shows a toast. The Context passed in must be an
 * InvoiceDetailActivity, because both callbacks cast it to that type to reach runOnUiThread.
 */
package com.cyterex.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.activity.view.FileListDialog;
import com.cyterex.app.model.FileModel;
import com.cyterex.app.model.NotesModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
class NoteAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so getCount and getView see later changes to it; a
	 * null list makes getCount throw.
	 */
	private List<NotesModel> arrays = null;

	public CheckBox cardCheck;

	@SuppressWarnings("unchecked")
	public NoteAdapter(Context mContext, List<NotesModel> arrays) {
		mInflater = LayoutInflater.from(mContext);
		this.arrays = arrays;
		this.mContext = mContext;
	}

	/**
	 * The row count is the size of the list given to the constructor.
	 */
	public int getCount() {
		return this.arrays.size();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Row ids are positions, so an id stays tied to an item only while the list order is
	 * unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child views are looked up once per inflated row and kept in a ViewHolder set as the view's
	 * tag; a recycled convertView reuses them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.note_listview_item, null);

			holder.tv_notes = (TextView) convertView.findViewById(R.id.tv_notes);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_created_date = (TextView) convertView.findViewById(R.id.tv_created_date);
			holder.iv_file = (LinearLayout) convertView.findViewById(R.id.iv_file);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, so a recycled row keeps whatever the previous item put in
		// it.
		final NotesModel nm = this.arrays.get(position);

		if (nm != null) {
			holder.tv_notes.setText(nm.getNotes());
			holder.tv_name.setText(nm.getUserName());
			holder.tv_created_date.setText(nm.getCreateDate());
			// An id of 0 means no attachment, so the file area is hidden. Visibility is set in
			// both branches because recycled rows keep their previous item's state.
			if (nm.getAttachmentPointId() == 0) {
				holder.iv_file.setVisibility(View.GONE);
			} else {
				holder.iv_file.setVisibility(View.VISIBLE);
				// A new listener is attached on every bind and captures nm, so a recycled row
				// opens the current note's files.
				holder.iv_file.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
//	点击跳转查看文件信息

						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("attachmentPointId", nm.getAttachmentPointId());
						HttpServiceHandler.request(mContext, "approve", "queryAttachmentFile", param, new HttpCallback() {
							@Override
							public void success(final String result) {
								// An empty reply does nothing: no dialog and no toast.
								if(!LFormat.isEmpty(result)){
									((InvoiceDetailActivity)mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Type listType = new TypeToken<ArrayList<FileModel>>() {}.getType();
											Gson gson = new Gson();

											// A reply that is not a JSON array makes fromJson
											// throw inside this UI runnable.
											List<FileModel> fmlist=gson.fromJson(result, listType);
											FileListDialog mDialog = new FileListDialog(mContext, R.style.myDialogTheme, new TextView(mContext), "File List");
											// The dialog gets its files through the public field,
											// which is set before show().
											mDialog.mFileModelList = fmlist;
											mDialog.setCanceledOnTouchOutside(true);
											mDialog.show();
										}
									});
								}
							}
							@Override
							public void error() {
								((InvoiceDetailActivity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "Error!", Toast.LENGTH_LONG).show();
									}
								});
							}
						});
					}
				});
			}
		}
		return convertView;
	}

	final static class ViewHolder {
		TextView tv_notes;
		LinearLayout iv_file;
		TextView tv_name;
		TextView tv_created_date;
	}


}
