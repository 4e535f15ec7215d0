package com.cyterex.app.model;

import java.io.Serializable;

/**
 * Invoice详情页详细数据-Invoice Approve History.
 */
public class InvoiceApproveHistoryModel implements Serializable {
    /**
     * @Fields serialVersionUID : serialVersionUID.
     */
    private static final long serialVersionUID = 6119224052591564784L;

    private String action;

    /**
     * Kept as text; no date format is checked or applied here.
     */
    private String approveDate;

    private String userName;

    /**
     * The status is held as text, separate from the int invoiceStatusId in InvoiceModel.
     */
    private String invoiceStatus;

    private String notes;
    
    /**
     * Plain int that is 0 until set, so a missing attachment point looks the same as an id of 0.
     */
    private int attachmentPointId;

    /**
     * @return the attachmentPointId
     */
    public int getAttachmentPointId() {
        return attachmentPointId;
    }

    /**
     * @param attachmentPointId the attachmentPointId to set
     */
    public void setAttachmentPointId(int attachmentPointId) {
        this.attachmentPointId = attachmentPointId;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the approveDate
     */
    public String getApproveDate() {
        return approveDate;
    }

    /**
     * @param approveDate the approveDate to set
     */
    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the invoiceStatus
     */
    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    /**
     * @param invoiceStatus the invoiceStatus to set
     */
    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    /**
     * @return the notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param notes the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    

}
