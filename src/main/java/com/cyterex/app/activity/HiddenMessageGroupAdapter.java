package com.cyterex.app.activity;

import android.content.Context;

import com.cyterex.app.activity.view.MessageGroupAdapter;
import com.cyterex.app.model.ChannelModel;

import java.util.List;

/**
 * The hidden group channels, in the rows of the group list. The list may be null (empty reply).
 */
class HiddenMessageGroupAdapter extends MessageGroupAdapter {

	public HiddenMessageGroupAdapter(Context context, List<ChannelModel> list) {
		super(context, list);
	}
}
