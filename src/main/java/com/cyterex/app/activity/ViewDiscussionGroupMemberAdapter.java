package com.cyterex.app.activity;

import android.content.Context;

import com.cyterex.app.activity.view.MessageFriendsAdapter;
import com.cyterex.app.model.UserModel;

import java.util.List;

/**
 * The members of a group channel, with section letters, in the rows of the contact list. Read only.
 */
class ViewDiscussionGroupMemberAdapter extends MessageFriendsAdapter {

	public ViewDiscussionGroupMemberAdapter(Context context, List<UserModel> list) {
		super(context, list);
	}
}
