/*
 * Lists attached files by name. Tapping a row downloads that file on a new thread and then opens
 * it on the UI thread of the hosting InvoiceDetailActivity. Rows are recycled through ViewHolder,
 * and the list passed in is kept as given rather than copied.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.activity.InvoiceDetailActivity;
import com.cyterex.app.model.FileModel;
import com.cyterex.app.util.FileUtils;

import java.io.File;
import java.util.List;

class FileListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FileModel> arrays = null;
	private Context mContext;
	public CheckBox cardCheck;

	public FileListAdapter(Context context, List<FileModel> arrays) {
		mInflater = LayoutInflater.from(context);
		this.arrays = arrays;
		mContext = context;
	}

	@Override
	public int getCount() {
		// arrays must not be null, since the row count is taken from its size.
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads rows from arrays by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views are cached in a ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.original_listview_item, null);

			holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.iv_file = (LinearLayout) convertView.findViewById(R.id.iv_file);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FileModel fm = arrays.get(position);
		
		if (fm != null) {
			holder.tv_file_name.setText(fm.getFileName());
			
			// The listener is set again on every bind, so a recycled row opens its current file
			// and not the one it showed before.
			holder.iv_file.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 后台线程下载文件, 完成后在UI线程打开
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String fileName = fm.getFileName();
							final String filePath = fm.getFilePath();
							// mContext must be an InvoiceDetailActivity, because the open step is
							// posted through its runOnUiThread.
							final File file = FileUtils.downloadFile(fileName,filePath);
							
							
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

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		TextView tv_file_name;
		LinearLayout iv_file;
	}

}
