/*
 * Holds one dispute action request from the server. Apart from two client-side flags, its fields
 * are read-only: checked starts true, and checkedShow decides whether the check box appears.
 */
package com.cyterex.app.model;

import java.io.Serializable;

/**
 * One dispute action request (approve/queryDisputeActionList).
 */
public class DisputeRequestModel implements Serializable {

	private static final long serialVersionUID = -4210386411279318457L;

	/**
	 * Integer, so a request without an id stays null; unboxing that null to int would throw a
	 * NullPointerException.
	 */
	private Integer disputeActionRequestId;
	private String invoiceNumber;
	private String disputeNumber;
	private String disputeActionRequestStatus;
	private String userName;
	private String createDate;
	private String notes;
	/* 是否勾选: starts true, like DisputeModel */
	private boolean checked = true;
	/* 是否显示 */
	private boolean checkedShow;

	public Integer getDisputeActionRequestId() {
		return disputeActionRequestId;
	}
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	public String getDisputeNumber() {
		return disputeNumber;
	}
	public String getDisputeActionRequestStatus() {
		return disputeActionRequestStatus;
	}
	public String getUserName() {
		return userName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getNotes() {
		return notes;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setCheckedShow(boolean checkedShow) {
		this.checkedShow = checkedShow;
	}
}
