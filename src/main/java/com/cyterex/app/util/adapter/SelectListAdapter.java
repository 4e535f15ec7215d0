/*
 * Backs a ListView of names with contact_listview_item rows, reused through a ViewHolder kept as
 * the view tag. sectionOf is the one rule for a name's section. getView uses it with
 * getPositionForSection to show a section header only on the first row of each section. A null
 * list reads as zero rows.
 */
package com.cyterex.app.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.app.R;

import java.util.List;

/**
 * Names to pick from (vendors or lines of business), with a section letter: the first letter
 * upper-cased, "#" for anything else.
 */
public class SelectListAdapter extends BaseAdapter {

	private List<String> list = null;
	private LayoutInflater mInflater;

	public SelectListAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.contact_listview_item, null);
			viewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = list.get(position);
		char section = sectionOf(name);
		// For [AT&T, Bell Canada, BT], both B names give 'B'. The first 'B' row is position 1, so
		// BT at position 2 hides its header. Each call scans from the top, so the cost grows with
		// the length of the list.
		if (position == getPositionForSection(section)) {
			viewHolder.tv_catalog.setText(String.valueOf(section));
			viewHolder.tv_catalog.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_catalog.setVisibility(View.GONE);
		}
		viewHolder.tv_username.setText(name);
		return convertView;
	}

	/**
	 * @return the first position in section (a letter or '#'), or -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (sectionOf(list.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	private static char sectionOf(String name) {
		char c = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
		// Digits, punctuation, letters outside A-Z and empty or null names all fall under '#', the
		// bar's last entry.
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	static final class ViewHolder {
		TextView tv_catalog;
		TextView tv_username;
	}
}
