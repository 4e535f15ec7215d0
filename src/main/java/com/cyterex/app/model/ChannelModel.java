package com.cyterex.app.model;

import java.io.Serializable;

/**
 * A group channel. Put into Intents as the "channelModel" extra. The int setters take Integer
 * because XmppMessageManager passes packet properties straight in; a missing one gives 0.
 */
public class ChannelModel implements Serializable {

	private static final long serialVersionUID = -6414471012950519624L;

	private int channelId;
	private String channelName;
	private int channelTypeId;
	private int createUserId;
	private String createUsername;

	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(Integer channelId) {
		this.channelId = channelId == null ? 0 : channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public void setChannelTypeId(Integer channelTypeId) {
		this.channelTypeId = channelTypeId == null ? 0 : channelTypeId;
	}
	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId == null ? 0 : createUserId;
	}
	public void setCreateUsername(String createUsername) {
		this.createUsername = createUsername;
	}
}
