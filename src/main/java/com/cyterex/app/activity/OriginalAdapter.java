/*
 * Binds OriginalModel entries to ListView rows that show a file name and, when the entry has a
 * non-empty file path, a clickable file area. Each tap starts a new thread that passes the entry's
 * name and path value to FileUtils.downloadFile. The thread then posts FileUtils.openFile with the
 * returned File to the UI thread of the hosting InvoiceDetailActivity. The Context given to the
 * constructor must be that activity for the cast to succeed.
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

import com.cyterex.app.R;
import com.cyterex.app.model.OriginalModel;
import com.cyterex.app.util.FileUtils;
import com.cyterex.app.util.LFormat;

import java.io.File;
import java.util.List;

@SuppressWarnings("rawtypes")
class OriginalAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<OriginalModel> arrays = null;

	public CheckBox cardCheck;

	@SuppressWarnings("unchecked")
	public OriginalAdapter(Context mContext, List<OriginalModel> arrays) {
		mInflater = LayoutInflater.from(mContext);
		this.arrays = arrays;
		this.mContext = mContext;
	}

	public int getCount() {
		return this.arrays.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles row views through a ViewHolder stored as the view's tag, so each inflated row does
	 * its child lookups once.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.original_listview_item, null);

			holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.iv_file = (LinearLayout) convertView.findViewById(R.id.iv_file);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OriginalModel om = this.arrays.get(position);

		// Visibility is set on every bind because a recycled row keeps the state of the item it
		// showed before.
		if(LFormat.isEmpty(om.getFilePath())){
			holder.iv_file.setVisibility(View.GONE);
		}else{
			holder.iv_file.setVisibility(View.VISIBLE);
		}

		if (om != null) {
			holder.tv_file_name.setText(om.getFileName());
			holder.iv_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// downloadFile runs on its own thread per tap, so the UI thread is not held
					// while it works. openFile is then posted back to the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
//						下载预览
							String fileName=om.getFileName();
							String fileBase64=om.getFilePath();
							final File file=FileUtils.downloadFile(fileName,fileBase64);
							((InvoiceDetailActivity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FileUtils.openFile(mContext,file);
								}
							});
						}
					}).start();
				}
			});
		}
		return convertView;
	}

	final static class ViewHolder {
		LinearLayout iv_file;
		TextView tv_file_name;
	}


}
