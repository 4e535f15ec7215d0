/*
 * Shows each attachment's name in a row and, on a tap, writes the file from its Base64 data on a
 * new thread, then opens it back on the Activity's UI thread. Rows are reused through a ViewHolder
 * tag, and isComMsg sets one alignment for the whole adapter. The context must be an Activity,
 * because the tap casts it to post back.
 */
package com.cyterex.app.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The attachments of a chat message (maps with "fileName" and "filePath"). A tap makes the file
 * on a worker thread and opens it on the UI thread. Received messages (isComMsg) align left, own
 * ones right.
 */
public class FileDownloadAdapter extends BaseAdapter {

	private List<Map<String, String>> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private boolean isComMsg;

	public FileDownloadAdapter(Context context, List<Map<String, String>> list, boolean isComMsg) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.arrays = list;
		this.isComMsg = isComMsg;
	}

	public int getCount() {
		return arrays == null ? 0 : arrays.size();
	}

	public Object getItem(int position) {
		return arrays.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.file_download_listview_item, null);
			viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		((LinearLayout) convertView).setGravity((isComMsg ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);

		final Map<String, String> file = arrays.get(position);
		viewHolder.tv_file_name.setText(file.get("fileName"));
		// The listener is set again on every bind, so a recycled row opens the file of its current
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Decoding and writing happen here, off the UI thread; a null result (no
						// data or a failed write) reaches openFile, which then does nothing.
						final File f = FileUtils.downloadFile(file.get("fileName"), file.get("filePath"));
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// openFile may show a Toast, which needs a thread with a Looper,
								// so it runs through runOnUiThread.
								FileUtils.openFile(mContext, f);
							}
						});
					}
				}).start();
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_file_name;
	}
}
