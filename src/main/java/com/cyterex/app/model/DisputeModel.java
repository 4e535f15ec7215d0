package com.cyterex.app.model;

import java.io.Serializable;

/**
 * dispute列表Model.
 */
public class DisputeModel implements Serializable{
	
	/**
     * @Fields serialVersionUID : serialVersionUID.
     */
    private static final long serialVersionUID = -2845797757271790630L;
    
    /**
     * This is an Integer, so it is null until set, and unboxing an unset id throws
     * NullPointerException.
     */
    private Integer id;
	
	private String disputeNumber;
	
	private String vendorName;
	
	private String accountNumber;
	
	private String invoiceNumber;
	
	/**
	 * Kept as text and never parsed here. Sums or comparisons must parse it themselves and handle
	 * null or badly formed values.
	 */
	private String disputeAmount;
	
	/**
	 * Plain text; no date format is checked or applied here.
	 */
	private String createDate;
	
	/**
	 * Text, not a number; there is no parsing or range check here.
	 */
	private String daysInStatus;
	
	private String assignmentUser;
	
	private String createdUser;
	
	private String workflowUser;
	
    /**
     * Any string is accepted, including null.
     */
    private String flagShortpaid;	
	
	/* 是否勾选*/
	private boolean isChecked = true;
	
	/* 是否显示*/
	private boolean isCheckedShow;
	
	/**
	 * Null until set. It is held apart from invoiceNumber, and nothing here keeps the two
	 * consistent.
	 */
	private Integer invoiceId;
	

    /**
     * Getter method for property <tt>id</tt>.
     *
     * @return property value of id
     */
    public Integer getId() {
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
     * Getter method for property <tt>disputeNumber</tt>.
     *
     * @return property value of disputeNumber
     */
    public String getDisputeNumber() {
        return disputeNumber;
    }

    /**
     * Setter method for property <tt>disputeNumber</tt>.
     *
     * @param disputeNumber value to be assigned to property disputeNumber
     */
    public void setDisputeNumber(String disputeNumber) {
        this.disputeNumber = disputeNumber;
    }

    /**
     * Getter method for property <tt>vendorName</tt>.
     *
     * @return property value of vendorName
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * Setter method for property <tt>vendorName</tt>.
     *
     * @param vendorName value to be assigned to property vendorName
     */
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Getter method for property <tt>accountNumber</tt>.
     *
     * @return property value of accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Setter method for property <tt>accountNumber</tt>.
     *
     * @param accountNumber value to be assigned to property accountNumber
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Getter method for property <tt>invoiceNumber</tt>.
     *
     * @return property value of invoiceNumber
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * Setter method for property <tt>invoiceNumber</tt>.
     *
     * @param invoiceNumber value to be assigned to property invoiceNumber
     */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Getter method for property <tt>disputeAmount</tt>.
     *
     * @return property value of disputeAmount
     */
    public String getDisputeAmount() {
        return disputeAmount;
    }

    /**
     * Setter method for property <tt>disputeAmount</tt>.
     *
     * @param disputeAmount value to be assigned to property disputeAmount
     */
    public void setDisputeAmount(String disputeAmount) {
        this.disputeAmount = disputeAmount;
    }

    /**
     * Getter method for property <tt>createDate</tt>.
     *
     * @return property value of createDate
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * Setter method for property <tt>createDate</tt>.
     *
     * @param createDate value to be assigned to property createDate
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Getter method for property <tt>daysInStatus</tt>.
     *
     * @return property value of daysInStatus
     */
    public String getDaysInStatus() {
        return daysInStatus;
    }

    /**
     * Setter method for property <tt>daysInStatus</tt>.
     *
     * @param daysInStatus value to be assigned to property daysInStatus
     */
    public void setDaysInStatus(String daysInStatus) {
        this.daysInStatus = daysInStatus;
    }

    /**
     * Getter method for property <tt>assignmentUser</tt>.
     *
     * @return property value of assignmentUser
     */
    public String getAssignmentUser() {
        return assignmentUser;
    }

    /**
     * Setter method for property <tt>assignmentUser</tt>.
     *
     * @param assignmentUser value to be assigned to property assignmentUser
     */
    public void setAssignmentUser(String assignmentUser) {
        this.assignmentUser = assignmentUser;
    }

    /**
     * Getter method for property <tt>createdUser</tt>.
     *
     * @return property value of createdUser
     */
    public String getCreatedUser() {
        return createdUser;
    }

    /**
     * Setter method for property <tt>createdUser</tt>.
     *
     * @param createdUser value to be assigned to property createdUser
     */
    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    /**
     * Getter method for property <tt>workflowUser</tt>.
     *
     * @return property value of workflowUser
     */
    public String getWorkflowUser() {
        return workflowUser;
    }

    /**
     * Setter method for property <tt>workflowUser</tt>.
     *
     * @param workflowUser value to be assigned to property workflowUser
     */
    public void setWorkflowUser(String workflowUser) {
        this.workflowUser = workflowUser;
    }

    /**
     * Getter method for property <tt>flagShortpaid</tt>.
     *
     * @return property value of flagShortpaid
     */
    public String getFlagShortpaid() {
        return flagShortpaid;
    }

    /**
     * Setter method for property <tt>flagShortpaid</tt>.
     *
     * @param flagShortpaid value to be assigned to property flagShortpaid
     */
    public void setFlagShortpaid(String flagShortpaid) {
        this.flagShortpaid = flagShortpaid;
    }

    /**
     * Getter method for property <tt>isChecked</tt>.
     *
     * @return property value of isChecked
     */
    public boolean isChecked() {
        // Starts true on every new instance, so an item counts as checked until setChecked(false)
        // is called.
        return isChecked;
    }

    /**
     * Setter method for property <tt>isChecked</tt>.
     *
     * @param isChecked value to be assigned to property isChecked
     */
    public void setChecked(boolean isChecked) {
        // Accessors are isChecked and setChecked, so bean tools see the property as "checked".
        this.isChecked = isChecked;
    }

    

    /**
     * Getter method for property <tt>isCheckedShow</tt>.
     *
     * @return property value of isCheckedShow
     */
    public boolean isCheckedShow() {
        // Starts false, while isChecked starts true; each of the two is set separately.
        return isCheckedShow;
    }

    /**
     * Setter method for property <tt>isCheckedShow</tt>.
     *
     * @param isCheckedShow value to be assigned to property isCheckedShow
     */
    public void setCheckedShow(boolean isCheckedShow) {
        this.isCheckedShow = isCheckedShow;
    }

    /**
     * Getter method for property <tt>invoiceId</tt>.
     *
     * @return property value of invoiceId
     */
    public Integer getInvoiceId() {
        return invoiceId;
    }

    /**
     * Setter method for property <tt>invoiceId</tt>.
     *
     * @param invoiceId value to be assigned to property invoiceId
     */
    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }
	
}
