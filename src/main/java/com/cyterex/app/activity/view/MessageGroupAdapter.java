/*
 * Shows each ChannelModel's name in a row, inflating message_group_listview_item once per row and
 * reusing it through a ViewHolder tag. The list is the caller's own object, so refilling it and
 * calling notifyDataSetChanged updates the rows. A null list counts as empty.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.ChannelModel;

import java.util.List;

/**
 * The group channels. Keeps the caller's list, which it refills in place.
 */
public class MessageGroupAdapter extends BaseAdapter {

	private List<ChannelModel> arrays = null;
	private LayoutInflater mInflater;

	public MessageGroupAdapter(Context context, List<ChannelModel> list) {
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
			convertView = mInflater.inflate(R.layout.message_group_listview_item, null);
			viewHolder.tv_channel_name = (TextView) convertView.findViewById(R.id.tv_channel_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A channel with a null name shows an empty row, because TextView treats null text as
		// empty.
		viewHolder.tv_channel_name.setText(arrays.get(position).getChannelName());
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_channel_name;
	}
}
