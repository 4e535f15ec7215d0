/*
 * Binds invoice approval history entries to list rows that show date, invoice status, action and
 * user, with two optional icons per row. The notes icon opens a dialog with the entry's notes. The
 * download icon asks the approve service for the files behind the entry's attachment point and
 * shows them in a FileListDialog. Rows are recycled through a ViewHolder, and the icon listeners
 * are rebound on each getView so they capture the entry now shown. The adapter must be created
 * with an InvoiceDetailActivity as its context, because the network callbacks cast it to post work
 * onto the UI thread.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.activity.view.FileListDialog;
import com.cyterex.app.model.FileModel;
import com.cyterex.app.model.InvoiceApproveHistoryModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class InvoiceActionHistoryAdapter extends BaseAdapter {
	public CheckBox cardCheck;
	/**
	 * Held by reference; getCount reads its size, so it must be non-null.
	 */
	private List<InvoiceApproveHistoryModel> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext; 
	public InvoiceActionHistoryAdapter(Context context,
			List<InvoiceApproveHistoryModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		return arrays.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.invoice_action_history_listview_item, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_invoice_status = (TextView) convertView.findViewById(R.id.tv_invoice_status);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.iv_notes = (ImageView) convertView.findViewById(R.id.iv_notes);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final InvoiceApproveHistoryModel iahm = arrays.get(position);
		if (iahm != null) {
			holder.tv_date.setText(iahm.getApproveDate());
			holder.tv_invoice_status.setText(iahm.getInvoiceStatus());
			holder.tv_action.setText(iahm.getAction());
			holder.tv_user.setText(iahm.getUserName());
			// INVISIBLE keeps the icon's space in the layout, and a hidden view takes no clicks,
			// so a listener left over from a recycled row cannot fire.
			if (LFormat.isEmpty(iahm.getNotes())) {
				holder.iv_notes.setVisibility(View.INVISIBLE);
			}else {
				holder.iv_notes.setVisibility(View.VISIBLE);
				//点击
				holder.iv_notes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("Note Info");
						builder.setMessage(iahm.getNotes());
						// Both buttons only dismiss the dialog; it is read-only.
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						builder.show();
					}
				});
			}
			
			// An id of 0 hides the download icon; GONE, unlike INVISIBLE, also frees its space.
			if (iahm.getAttachmentPointId() == 0) {
				holder.iv_download.setVisibility(View.GONE);
			}else {
				holder.iv_download.setVisibility(View.VISIBLE);
				//点击
				holder.iv_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, Object> param = new HashMap<>();
						// The entry's attachment point id is the only parameter the approve
						// service needs to list the files.
						param.put("attachmentPointId", iahm.getAttachmentPointId());
						HttpServiceHandler.request(mContext,"approve","queryAttachmentFile",param, new HttpCallback(){
							@Override
							public void success(final String result) {
								// An empty reply shows neither a dialog nor an error; the dialog
								// opens only when the server returns a body.
								if (!LFormat.isEmpty(result)) {
									((InvoiceDetailActivity)mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The reply is parsed as a JSON array of FileModel
											// objects.
											Type listType = new TypeToken<ArrayList<FileModel>>() {}.getType();
											Gson gson = new Gson();
											List<FileModel> fmlist = gson.fromJson(result, listType);
											
											//展示文件列表
											FileListDialog mDialog = new FileListDialog(mContext,
													R.style.myDialogTheme, new TextView(mContext), "File List");
											// The list is assigned before show so it is in place
											// when the dialog is displayed.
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
									// A ClassCastException is thrown here if the adapter was built
									// with any context other than InvoiceDetailActivity.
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
	
	static final class ViewHolder {
		TextView tv_date;
		TextView tv_invoice_status;
		TextView tv_action;
		TextView tv_user;
		ImageView iv_notes;
		ImageView iv_download;
	}
	
}
