package com.cyterex.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.UserModel;

import java.util.List;

/**
 * Users to pick for a group or a mention, with section letters. The check marks live in the
 * UserModels, which the filtered and the full list share.
 */
class DiscussionGroupMemberAdapter extends BaseAdapter {

	private List<UserModel> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public DiscussionGroupMemberAdapter(Context context, List<UserModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
		this.mContext = context;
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.discussion_group_member_listview_item, null);
			viewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserModel um = arrays.get(position);
		String letters = um.getSortLetters();
		if (letters != null && letters.length() > 0
				&& position == getPositionForSection(Character.toUpperCase(letters.charAt(0)))) {
			viewHolder.tv_catalog.setText(letters);
			viewHolder.tv_catalog.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_catalog.setVisibility(View.GONE);
		}
		viewHolder.tv_username.setText(um.getUsername());

		// Replaced before setChecked, or a recycled row's listener would write into another model.
		viewHolder.cb_checked.setOnCheckedChangeListener(null);
		viewHolder.cb_checked.setChecked(um.isChecked());
		viewHolder.cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				um.setChecked(isChecked);
				if (!isChecked && mContext instanceof AddDiscussionGroupActivity) {
					// One row unchecked: "select all" no longer holds. Unchecking that box must not
					// uncheck every row, which isListChanged tells its listener.
					CheckBox checkedAll = ((AddDiscussionGroupActivity) mContext).checkedAll;
					if (checkedAll != null && checkedAll.isChecked()) {
						AddDiscussionGroupActivity.isListChanged = true;
						checkedAll.setChecked(false);
						AddDiscussionGroupActivity.isListChanged = false;
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * @return the first position whose section letter is section, or -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = arrays.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	static final class ViewHolder {
		TextView tv_catalog;
		TextView tv_username;
		CheckBox cb_checked;
	}
}
