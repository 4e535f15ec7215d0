/*
 * Serializable bean for one channel row: its id, name and type, unread and owner flags held as
 * strings, a message text, a target user id and the latest message time that ChannelDateComparator
 * sorts by.
 */
package com.cyterex.app.model;

import java.io.Serializable;

public class RecentChannelModel implements Serializable{

	/**
	 * Serialized instances stay readable only while this value is unchanged; if it changes, older
	 * streams are rejected with InvalidClassException.
	 */
	private static final long serialVersionUID = -2667208892472560809L;
	private int channelId;
    private String channelName;
    private String unreadFlag;
    private String ownerFlag;
    private int channelTypeId;
    private String msgText;
    /**
     * Kept as a string, but ChannelDateComparator reads it with Long.parseLong as epoch
     * milliseconds, so it must be null or decimal digits; any other text throws
     * NumberFormatException during a sort.
     */
    private String latestMessageTimestamp;
    private int toUserId;
    
    public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getUnreadFlag() {
		return unreadFlag;
	}
	public void setUnreadFlag(String unreadFlag) {
		this.unreadFlag = unreadFlag;
	}
	public String getOwnerFlag() {
		return ownerFlag;
	}
	public void setOwnerFlag(String ownerFlag) {
		this.ownerFlag = ownerFlag;
	}
	public int getChannelTypeId() {
		return channelTypeId;
	}
	public void setChannelTypeId(int channelTypeId) {
		this.channelTypeId = channelTypeId;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	public String getLatestMessageTimestamp() {
		return latestMessageTimestamp;
	}
	public void setLatestMessageTimestamp(String latestMessageTimestamp) {
		this.latestMessageTimestamp = latestMessageTimestamp;
	}
	public int getToUserId() {
		return toUserId;
	}
	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}
	
	
}
