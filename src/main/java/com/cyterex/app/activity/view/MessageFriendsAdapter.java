/*
 * Lists UserModels in rows of a chosen layout and shows a section heading only above the first row
 * whose sort letter starts with a given character. Rows are reused through a ViewHolder tag, and
 * the adapter keeps the caller's list object rather than a copy.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.UserModel;

import java.util.List;

/**
 * Contacts, "Myself" first (it has no section letter), with section letters.
 */
public class MessageFriendsAdapter extends BaseAdapter {

	private List<UserModel> arrays = null;
	private LayoutInflater mInflater;
	/**
	 * Row layout resource; it must contain tv_catalog and tv_username, or getView fails on a null
	 * view.
	 */
	private int layout;

	public MessageFriendsAdapter(Context context, List<UserModel> list) {
		this(context, list, R.layout.contact_listview_item);
	}

	/**
	 * Rows of another layout that holds tv_catalog and tv_username too.
	 */
	protected MessageFriendsAdapter(Context context, List<UserModel> list, int layout) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
		this.layout = layout;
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
			convertView = mInflater.inflate(layout, null);
			viewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserModel um = arrays.get(position);
		String letters = um.getSortLetters();
		// The heading shows when this row is the first with the same upper-cased first letter.
		// With sort letters A, A, B, rows 0 and 2 show "A" and "B" and row 1 hides its heading. A
		// null or empty letter, as on the Myself row, never shows one.
		if (letters != null && letters.length() > 0
				&& position == getPositionForSection(Character.toUpperCase(letters.charAt(0)))) {
			viewHolder.tv_catalog.setText(letters);
			viewHolder.tv_catalog.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_catalog.setVisibility(View.GONE);
		}
		viewHolder.tv_username.setText(um.getUsername());
		return convertView;
	}

	/**
	 * @return the first position whose section letter is section, or -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = arrays.get(i).getSortLetters();
			// Only the first character counts, upper-cased, so "a" and "A" fall in one section;
			// the scan is linear, so each getView does O(n) work.
			if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	static final class ViewHolder {
		TextView tv_catalog;
		TextView tv_username;
	}
}
