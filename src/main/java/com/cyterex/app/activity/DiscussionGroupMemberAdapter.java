package com.cyterex.app.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cyterex.app.R;
import com.cyterex.app.activity.view.MessageFriendsAdapter;
import com.cyterex.app.model.UserModel;

import java.util.List;

/**
 * Users to pick for a group or a mention: the contact rows with section letters, and a check box.
 * The check marks live in the UserModels, which the filtered and the full list share.
 */
class DiscussionGroupMemberAdapter extends MessageFriendsAdapter {

	private Context mContext;

	public DiscussionGroupMemberAdapter(Context context, List<UserModel> list) {
		super(context, list, R.layout.discussion_group_member_listview_item);
		this.mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		final UserModel um = (UserModel) getItem(position);
		CheckBox cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
		// Replaced before setChecked, or a recycled row's listener would write into another model.
		cb_checked.setOnCheckedChangeListener(null);
		cb_checked.setChecked(um.isChecked());
		cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
}
