package com.cyterex.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录Model.
 */
public class ChatRecordModel implements Serializable {

    /**
     * @Fields serialVersionUID : serialVersionUID.
     */
    private static final long serialVersionUID = 963062438653623591L;

    /**
     * Accessors are isTodayFirst and setTodayFirst, so bean tools see the property as
     * "todayFirst", not "isTodayFirst". It starts false for every new instance.
     */
    private boolean isTodayFirst;

    /**
     * @return the isTodayFirst
     */
    public boolean isTodayFirst() {
        return isTodayFirst;
    }

    /**
     * @param isTodayFirst the isTodayFirst to set
     */
    public void setTodayFirst(boolean isTodayFirst) {
        this.isTodayFirst = isTodayFirst;
    }

    /**
     * @return the attachmentFile
     */
    public List<Map<String, String>> getAttachmentFile() {
        // Returns the stored list itself, or null if it was never set; changes made through it
        // show up in this model.
        return attachmentFile;
    }

    /**
     * @param attachmentFile the attachmentFile to set
     */
    public void setAttachmentFile(List<Map<String, String>> attachmentFile) {
        // Keeps the caller's list reference, so the caller's later changes to that list show up
        // here.
        this.attachmentFile = attachmentFile;
    }

    /**
     * Stays 0 until set, so an unset id cannot be told apart from an id of 0.
     */
    private int messageId;

    /** 自定义属性-附件集合. */
    private List<Map<String, String>> attachmentFile;

    /** 自定义属性-发送成功/失败，成功false,失败true. */
    private boolean sendFailed = false;

    /** 自定义属性-排序计算的时间戳. */
    private long displayTimestamp;

    /** 自定义属性-发送时的自定义时间戳. */
    private long sendTimestamp;

    /** 消息发送个人ID. */
    private int fromId;
    /** 消息接收个人ID. */
    private int toId;

    private int fromUserId;
    private String fromUserName;

    /** 消息所属频道ID. */
    private int channelId;

    /** 消息所属具体业务ID. */
    private int referenceId;

    /** 消息所属业务类型. */
    private int referenceTypeId;

    /** 消息内容中自动链接ID. */
    private String referenceNumber;

    /** 消息内容中自动链接Type. */
    private String referenceKey;

    /** 消息展示类型. */
    private String showReferenceTypeStr;

    /** 用户是否读取标识. */
    private String unreadFlag;

    /** 创建时间戳. */
    private String createdTimestamp;

    /** 创建人. */
    private String createdUser;

    /** 消息所属个人ownerFlag. */
    private String ownerFlag;

    /** 消息所属频道类型ID. */
    private int channelTypeId;

    /** 频道名称. */
    private String channelName;

    /** 私聊标识Y.私聊N.群聊. */
    private String privateFlag = "N";

    private String msgText;

    /**
     * @return the referenceKey
     */
    public String getReferenceKey() {
        return referenceKey;
    }

    /**
     * @param referenceKey the referenceKey to set
     */
    public void setReferenceKey(String referenceKey) {
        this.referenceKey = referenceKey;
    }

    /**
     * @return the showReferenceTypeStr
     */
    public String getShowReferenceTypeStr() {
        return showReferenceTypeStr;
    }

    /**
     * @param showReferenceTypeStr the showReferenceTypeStr to set
     */
    public void setShowReferenceTypeStr(String showReferenceTypeStr) {
        this.showReferenceTypeStr = showReferenceTypeStr;
    }

    /**
     * @return the messageId
     */
    public int getMessageId() {
        return messageId;
    }

    /**
     * @param messageId the messageId to set
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * @return the fromId
     */
    public int getFromId() {
        return fromId;
    }

    /**
     * @param fromId the fromId to set
     */
    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    /**
     * @return the toId
     */
    public int getToId() {
        return toId;
    }

    /**
     * @param toId the toId to set
     */
    public void setToId(int toId) {
        this.toId = toId;
    }

    /**
     * @return the channelId
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * @param channelId the channelId to set
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * @return the referenceId
     */
    public int getReferenceId() {
        return referenceId;
    }

    /**
     * @param referenceId the referenceId to set
     */
    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * @return the referenceTypeId
     */
    public int getReferenceTypeId() {
        return referenceTypeId;
    }

    /**
     * @param referenceTypeId the referenceTypeId to set
     */
    public void setReferenceTypeId(int referenceTypeId) {
        this.referenceTypeId = referenceTypeId;
    }

    /**
     * @return the ownerFlag
     */
    public String getOwnerFlag() {
        return ownerFlag;
    }

    /**
     * @param ownerFlag the ownerFlag to set
     */
    public void setOwnerFlag(String ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    /**
     * @return the referenceNumber
     */
    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * @param referenceNumber the referenceNumber to set
     */
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /**
     * @return the msgText
     */
    public String getMsgText() {
        return msgText;
    }

    /**
     * @param msgText the msgText to set
     */
    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    /**
     * @return the unreadFlag
     */
    public String getUnreadFlag() {
        return unreadFlag;
    }

    /**
     * @param unreadFlag the unreadFlag to set
     */
    public void setUnreadFlag(String unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    /**
     * @return the createdTimestamp
     */
    public String getCreatedTimestamp() {
        // createdTimestamp must hold whole epoch milliseconds as decimal text. Null or non-numeric
        // text throws NumberFormatException on every call. For example, "86400000" gives
        // "1970-01-02 00:00:00" when the default time zone is UTC.
        Date date = new Date(new Long(createdTimestamp));
        // A new formatter is made on each call because SimpleDateFormat keeps state and is not
        // thread-safe. HH is the 24-hour clock, and the device's default time zone applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * @param createdTimestamp the createdTimestamp to set
     */
    public void setCreatedTimestamp(String createdTimestamp) {
        // Stores the raw value, not the formatted text the getter returns. Passing
        // getCreatedTimestamp() back in here makes the next get throw, because "yyyy-MM-dd
        // HH:mm:ss" text is not a number.
        this.createdTimestamp = createdTimestamp;
    }

    /**
     * @return the createdUser
     */
    public String getCreatedUser() {
        return createdUser;
    }

    /**
     * @param createdUser the createdUser to set
     */
    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    /**
     * Getter method for property <tt>privateFlag</tt>.
     * 
     * @return property value of privateFlag
     */
    public String getPrivateFlag() {
        // Starts as "N". The setter accepts any value, including null, without checking.
        return privateFlag;
    }

    /**
     * Setter method for property <tt>privateFlag</tt>.
     * 
     * @param privateFlag value to be assigned to property privateFlag
     */
    public void setPrivateFlag(String privateFlag) {
        this.privateFlag = privateFlag;
    }

    /**
     * Getter method for property <tt>channelTypeId</tt>.
     * 
     * @return property value of channelTypeId
     */
    public int getChannelTypeId() {
        return channelTypeId;
    }

    /**
     * Setter method for property <tt>channelTypeId</tt>.
     * 
     * @param channelTypeId value to be assigned to property channelTypeId
     */
    public void setChannelTypeId(int channelTypeId) {
        this.channelTypeId = channelTypeId;
    }

    /**
     * Getter method for property <tt>fromUserId</tt>.
     * 
     * @return property value of fromUserId
     */
    public int getFromUserId() {
        return fromUserId;
    }

    /**
     * Setter method for property <tt>fromUserId</tt>.
     * 
     * @param fromUserId value to be assigned to property fromUserId
     */
    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * Getter method for property <tt>fromUserName</tt>.
     * 
     * @return property value of fromUserName
     */
    public String getFromUserName() {
        return fromUserName;
    }

    /**
     * Setter method for property <tt>fromUserName</tt>.
     * 
     * @param fromUserName value to be assigned to property fromUserName
     */
    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    /**
     * Getter method for property <tt>channelName</tt>.
     * 
     * @return property value of channelName
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Setter method for property <tt>channelName</tt>.
     * 
     * @param channelName value to be assigned to property channelName
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Getter method for property <tt>sendTimestamp</tt>.
     * 
     * @return property value of sendTimestamp
     */
    public long getSendTimestamp() {
        // Plain long that is 0 until set; no unit is enforced here.
        return sendTimestamp;
    }

    /**
     * Setter method for property <tt>sendTimestamp</tt>.
     * 
     * @param sendTimestamp value to be assigned to property sendTimestamp
     */
    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    /**
     * Getter method for property <tt>sendFailed</tt>.
     * 
     * @return property value of sendFailed
     */
    public boolean isSendFailed() {
        // true means the send failed; it starts false.
        return sendFailed;
    }

    /**
     * Setter method for property <tt>sendFailed</tt>.
     * 
     * @param sendFailed value to be assigned to property sendFailed
     */
    public void setSendFailed(boolean sendFailed) {
        this.sendFailed = sendFailed;
    }

    /**
     * Getter method for property <tt>displayTimestamp</tt>.
     * 
     * @return property value of displayTimestamp
     */
    public long getDisplayTimestamp() {
        // 0 until set. This model does not derive it from sendTimestamp or createdTimestamp.
        return displayTimestamp;
    }

    /**
     * Setter method for property <tt>displayTimestamp</tt>.
     * 
     * @param displayTimestamp value to be assigned to property displayTimestamp
     */
    public void setDisplayTimestamp(long displayTimestamp) {
        this.displayTimestamp = displayTimestamp;
    }

}
