/*
 * Serializable bean for one chat message: the channel it belongs to (id, name, type), the sender's
 * id and name, the text and a private flag, reference type, id and number fields, a send timestamp
 * held as a long, and two int ids, messageId and id. The accessors only store and return values,
 * with no checks or conversions.
 */
package com.cyterex.app.model;

import java.io.Serializable;

public class MessageModel implements Serializable {

	/**
	 * Serialized messages stay readable only while this value is unchanged; if it changes, Java
	 * serialization rejects older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 7256784073508309623L;
	/**
	 * Unset int fields read as 0 and unset String fields as null, so a channelId of 0 cannot be
	 * told apart from one that was never set.
	 */
	private int channelId;
    private String msgText;
    private String privateFlag;
    private int referenceTypeId;
    private int referenceId;
    private int channelTypeId;
    private String referenceNumber;
    private int fromUserId;
    private String fromUserName;
    private long sendTimestamp;
    private int messageId;
    private String channelName;
    private int id;
	
    
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	public String getPrivateFlag() {
		return privateFlag;
	}
	public void setPrivateFlag(String privateFlag) {
		this.privateFlag = privateFlag;
	}
	public int getReferenceTypeId() {
		return referenceTypeId;
	}
	public void setReferenceTypeId(int referenceTypeId) {
		this.referenceTypeId = referenceTypeId;
	}
	public int getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(int referenceId) {
		this.referenceId = referenceId;
	}
	public int getChannelTypeId() {
		return channelTypeId;
	}
	public void setChannelTypeId(int channelTypeId) {
		this.channelTypeId = channelTypeId;
	}
	public String getReferenceNumber() {
		return referenceNumber;
	}
	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}
	public int getFromUserId() {
		return fromUserId;
	}
	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public long getSendTimestamp() {
		return sendTimestamp;
	}
	public void setSendTimestamp(long sendTimestamp) {
		this.sendTimestamp = sendTimestamp;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
    
}
