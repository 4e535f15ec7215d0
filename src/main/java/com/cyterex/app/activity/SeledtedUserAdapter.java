/*
 * Lists the picked users by name, inflating each row once and reusing it through a ViewHolder tag
 * so a recycled row only gets new text. The adapter keeps the caller's list object, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.cyterex.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.app.R;

import java.util.List;
import java.util.Map;

/**
 * The users picked for a mention: maps with "userId" (Integer) and "userName" (String).
 */
class SeledtedUserAdapter extends BaseAdapter {

	private List<Map<String, Object>> arrays = null;
	private LayoutInflater mInflater;

	public SeledtedUserAdapter(Context context, List<Map<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
	}

	public int getCount() {
		// A null list reads as empty, so the ListView asks for no rows.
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
			convertView = mInflater.inflate(R.layout.selected_user_listview_item, null);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing or null userName shows an empty row instead of the text "null"; any other
		// value is shown through toString.
		Object userName = arrays.get(position).get("userName");
		viewHolder.tv_username.setText(userName == null ? "" : userName.toString());
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_username;
	}
}
