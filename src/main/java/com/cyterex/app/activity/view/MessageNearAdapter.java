/*
 * Fills each recent-conversation row with the channel name, the last message, its time as
 * formatted by formatTime, and an unread mark shown only when unreadFlag is "Y". Row views are
 * reused through a ViewHolder tag. The list is the caller's own object, so the rows follow its
 * order after it is refilled and notifyDataSetChanged is called.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.RecentChannelModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Recent conversations: name, last message, its time and an unread mark. Keeps the caller's list,
 * which MessageNearView refills and sorts in place.
 */
class MessageNearAdapter extends BaseAdapter {

	private List<RecentChannelModel> arrays = null;
	private LayoutInflater mInflater;
	/**
	 * SimpleDateFormat is not thread-safe. This one is used only through formatTime from getView,
	 * and it uses the device's default time zone and locale.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public MessageNearAdapter(Context context, List<RecentChannelModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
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
			convertView = mInflater.inflate(R.layout.message_near_listview_item, null);
			viewHolder.tv_channel_name = (TextView) convertView.findViewById(R.id.tv_channel_name);
			viewHolder.tv_msg_text = (TextView) convertView.findViewById(R.id.tv_msg_text);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_unread = (ImageView) convertView.findViewById(R.id.iv_unread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RecentChannelModel rcm = arrays.get(position);
		viewHolder.tv_channel_name.setText(rcm.getChannelName());
		viewHolder.tv_msg_text.setText(rcm.getMsgText());
		viewHolder.tv_time.setText(formatTime(rcm.getLatestMessageTimestamp()));
		// Any flag other than exactly "Y" hides the mark, including null and "y".
		viewHolder.iv_unread.setVisibility("Y".equals(rcm.getUnreadFlag()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Epoch milliseconds as text to "MM-dd HH:mm"; anything else is shown as it is.
	 */
	private String formatTime(String timestamp) {
		if (timestamp == null) {
			return "";
		}
		try {
			// Surrounding spaces are trimmed first. For example, " 1000 " means one second after
			// the epoch, shifted into the local time zone. Non-numeric text such as "yesterday"
			// throws here and is returned unchanged.
			return timeFormat.format(new Date(Long.parseLong(timestamp.trim())));
		} catch (NumberFormatException e) {
			return timestamp;
		}
	}

	static final class ViewHolder {
		TextView tv_channel_name;
		TextView tv_msg_text;
		TextView tv_time;
		ImageView iv_unread;
	}
}
