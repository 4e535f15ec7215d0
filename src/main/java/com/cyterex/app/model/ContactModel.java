package com.cyterex.app.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 用户电话簿
 */
public class ContactModel implements Serializable {
    /**
     * @Fields serialVersionUID : serialVersionUID.
     */
    private static final long serialVersionUID = 3326726107524753917L;

    /** 用户电话簿ID */
    private Integer id;

    /** 用户ID */
    private Integer userId;

    /** 联系人姓名 */
    private String contactName;

    /** 备注 */
    private String notes;

    /** 电话簿关键字,拼音首字母组成 */
    private String keyword;

    /** 客户端数据版本编号 */
    private Integer clientVersionNo;

    /** 服务器端数据版本编号 */
    private Integer serverVersionNo;

    /** NELO用户标识 */
    private String neloUserFlag;

    /** 联系人 ID, neloUserFlag=N时候使用 */
    private Integer serverContactId;

    /** 联系人用户ID, neloUserFlag=Y时候使用 */
    private Integer serverContactUserId;

    /** 数据创建日期 */
    private Timestamp createdTimestamp;

    /** 数据修改日期 */
    private Timestamp modifiedTimestamp;

    /** 数据是否有效标识, Y 有效 N 失效 */
    private String recActiveFlag;

    /** 联系人昵称 */
    private String nickName;

    /** 用户Name */
    private String userName;

    /** 首字母 */
    private String sortLetters;

    /** 联系人头像 */
    private transient Bitmap headImage;

    /** 联系人PhoneID */
    private Long phoneContactId;

    /** 联系人是否已存在群聊房间 */
    private boolean isGroupHas;

    /** 客户端联系人头像版本 */
    private Integer clientHeadImageVersionNo;
    
    /** 客户端联系人手机号码 */
    private String PhoneNumber;

    /**
     * Getter method for property <tt>id</tt>.
     * 
     * @return property value of id
     */
    public Integer getId() {
        // This is an Integer, not an int, so it is null until set, and unboxing it into an int
        // throws NullPointerException. The same holds for every Integer and Long field in this
        // class.
        return id;
    }

    /**
     * Setter method for property <tt>id</tt>.
     * 
     * @param id value to be assigned to property id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Getter method for property <tt>userId</tt>.
     * 
     * @return property value of userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * Setter method for property <tt>userId</tt>.
     * 
     * @param userId value to be assigned to property userId
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Getter method for property <tt>contactName</tt>.
     * 
     * @return property value of contactName
     */
    public String getContactName() {
        return contactName;
    }

    /**
     * Setter method for property <tt>contactName</tt>.
     * 
     * @param contactName value to be assigned to property contactName
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Getter method for property <tt>nickName</tt>.
     * 
     * @return property value of nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * Setter method for property <tt>nickName</tt>.
     * 
     * @param nickName value to be assigned to property nickName
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Getter method for property <tt>userName</tt>.
     * 
     * @return property value of userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Setter method for property <tt>userName</tt>.
     * 
     * @param userName value to be assigned to property userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Getter method for property <tt>notes</tt>.
     * 
     * @return property value of notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Setter method for property <tt>notes</tt>.
     * 
     * @param notes value to be assigned to property notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Getter method for property <tt>keyword</tt>.
     * 
     * @return property value of keyword
     */
    public String getKeyword() {
        // Nothing here builds the keyword from contactName. It keeps whatever was last set, even
        // after the name changes.
        return keyword;
    }

    /**
     * Setter method for property <tt>keyword</tt>.
     * 
     * @param keyword value to be assigned to property keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Getter method for property <tt>clientVersionNo</tt>.
     * 
     * @return property value of clientVersionNo
     */
    public Integer getClientVersionNo() {
        // The client and server version numbers are stored independently; this class never
        // compares one with the other or updates one from the other.
        return clientVersionNo;
    }

    /**
     * Setter method for property <tt>clientVersionNo</tt>.
     * 
     * @param clientVersionNo value to be assigned to property clientVersionNo
     */
    public void setClientVersionNo(Integer clientVersionNo) {
        this.clientVersionNo = clientVersionNo;
    }

    /**
     * Getter method for property <tt>serverVersionNo</tt>.
     * 
     * @return property value of serverVersionNo
     */
    public Integer getServerVersionNo() {
        return serverVersionNo;
    }

    /**
     * Setter method for property <tt>serverVersionNo</tt>.
     * 
     * @param serverVersionNo value to be assigned to property serverVersionNo
     */
    public void setServerVersionNo(Integer serverVersionNo) {
        this.serverVersionNo = serverVersionNo;
    }

    /**
     * Getter method for property <tt>neloUserFlag</tt>.
     * 
     * @return property value of neloUserFlag
     */
    public String getNeloUserFlag() {
        return neloUserFlag;
    }

    /**
     * Setter method for property <tt>neloUserFlag</tt>.
     * 
     * @param neloUserFlag value to be assigned to property neloUserFlag
     */
    public void setNeloUserFlag(String neloUserFlag) {
        this.neloUserFlag = neloUserFlag;
    }

    /**
     * Getter method for property <tt>serverContactId</tt>.
     * 
     * @return property value of serverContactId
     */
    public Integer getServerContactId() {
        // This class does not look at neloUserFlag. Both contact ids can be set at once, so
        // readers have to check the flag to pick one.
        return serverContactId;
    }

    /**
     * Setter method for property <tt>serverContactId</tt>.
     * 
     * @param serverContactId value to be assigned to property serverContactId
     */
    public void setServerContactId(Integer serverContactId) {
        this.serverContactId = serverContactId;
    }

    /**
     * Getter method for property <tt>serverContactUserId</tt>.
     * 
     * @return property value of serverContactUserId
     */
    public Integer getServerContactUserId() {
        // Null when unset, just like serverContactId, whatever neloUserFlag says.
        return serverContactUserId;
    }

    /**
     * Setter method for property <tt>serverContactUserId</tt>.
     * 
     * @param serverContactUserId value to be assigned to property serverContactUserId
     */
    public void setServerContactUserId(Integer serverContactUserId) {
        this.serverContactUserId = serverContactUserId;
    }

    /**
     * Getter method for property <tt>createdTimestamp</tt>.
     * 
     * @return property value of createdTimestamp
     */
    public Timestamp getCreatedTimestamp() {
        // Returns the same mutable Timestamp object, not a copy, so calling setTime on it changes
        // this model.
        return createdTimestamp;
    }

    /**
     * Setter method for property <tt>createdTimestamp</tt>.
     * 
     * @param createdTimestamp value to be assigned to property createdTimestamp
     */
    public void setCreatedTimestamp(Timestamp createdTimestamp) {
        // Keeps the caller's Timestamp reference as is.
        this.createdTimestamp = createdTimestamp;
    }

    /**
     * Getter method for property <tt>modifiedTimestamp</tt>.
     * 
     * @return property value of modifiedTimestamp
     */
    public Timestamp getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    /**
     * Setter method for property <tt>modifiedTimestamp</tt>.
     * 
     * @param modifiedTimestamp value to be assigned to property modifiedTimestamp
     */
    public void setModifiedTimestamp(Timestamp modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    /**
     * Getter method for property <tt>recActiveFlag</tt>.
     * 
     * @return property value of recActiveFlag
     */
    public String getRecActiveFlag() {
        // Any string is accepted; null and values other than "Y" or "N" are not rejected.
        return recActiveFlag;
    }

    /**
     * Setter method for property <tt>recActiveFlag</tt>.
     * 
     * @param recActiveFlag value to be assigned to property recActiveFlag
     */
    public void setRecActiveFlag(String recActiveFlag) {
        this.recActiveFlag = recActiveFlag;
    }

    /**
     * Getter method for property <tt>sortLetters</tt>.
     * 
     * @return property value of sortLetters
     */
    public String getSortLetters() {
        // Stored as given; it is not derived from contactName, nickName or keyword.
        return sortLetters;
    }

    /**
     * Setter method for property <tt>sortLetters</tt>.
     * 
     * @param sortLetters value to be assigned to property sortLetters
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Getter method for property <tt>headImage</tt>.
     * 
     * @return property value of headImage
     */
    public Bitmap getHeadImage() {
        // Returns the same Bitmap object held here, so changes made to it elsewhere affect this
        // model too.
        return headImage;
    }

    /**
     * Setter method for property <tt>headImage</tt>.
     * 
     * @param headImage value to be assigned to property headImage
     */
    public void setHeadImage(Bitmap headImage) {
        this.headImage = headImage;
    }

    /**
     * Getter method for property <tt>phoneContactId</tt>.
     * 
     * @return property value of phoneContactId
     */
    public Long getPhoneContactId() {
        return phoneContactId;
    }

    /**
     * Setter method for property <tt>phoneContactId</tt>.
     * 
     * @param phoneContactId value to be assigned to property phoneContactId
     */
    public void setPhoneContactId(Long phoneContactId) {
        this.phoneContactId = phoneContactId;
    }

    /**
     * Getter method for property <tt>isGroupHas</tt>.
     * 
     * @return property value of isGroupHas
     */
    public boolean isGroupHas() {
        // Accessors are isGroupHas and setGroupHas, so bean tools see the property as "groupHas".
        // It starts false.
        return isGroupHas;
    }

    /**
     * Setter method for property <tt>isGroupHas</tt>.
     * 
     * @param isGroupHas value to be assigned to property isGroupHas
     */
    public void setGroupHas(boolean isGroupHas) {
        this.isGroupHas = isGroupHas;
    }

    /**
     * Getter method for property <tt>clientHeadImageVersionNo</tt>.
     * 
     * @return property value of clientHeadImageVersionNo
     */
    public Integer getClientHeadImageVersionNo() {
        // Null until set. It is not kept in step with serverVersionNo or clientVersionNo.
        return clientHeadImageVersionNo;
    }

    /**
     * Setter method for property <tt>clientHeadImageVersionNo</tt>.
     * 
     * @param clientHeadImageVersionNo value to be assigned to property clientHeadImageVersionNo
     */
    public void setClientHeadImageVersionNo(Integer clientHeadImageVersionNo) {
        this.clientHeadImageVersionNo = clientHeadImageVersionNo;
    }

    /**
     * Getter method for property <tt>PhoneNumber</tt>.
     * 
     * @return property value of PhoneNumber
     */
    public String getPhoneNumber() {
        return PhoneNumber;
    }

    /**
     * Setter method for property <tt>PhoneNumber</tt>.
     * 
     * @param phoneNumber value to be assigned to property PhoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // The field is PhoneNumber with a capital P and the parameter is phoneNumber, so this
        // assignment needs no "this.". Bean tools see the property as "phoneNumber" from the
        // accessor names, while field-based mapping uses "PhoneNumber".
        PhoneNumber = phoneNumber;
    }

}
