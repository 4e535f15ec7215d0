/*
 * Holds one invoice as the server sends it, plus two flags kept on the client: whether the row is
 * checked and whether its check box is shown. Only these two flags have setters in this class, and
 * Serializable lets an instance travel in an Intent or Bundle.
 */
package com.cyterex.app.model;

import java.io.Serializable;

/**
 * One invoice row of the approve tab (approve/queryInvoiceList).
 */
public class ApproveInvoiceModel implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable after compatible members are
	 * added.
	 */
	private static final long serialVersionUID = 7725305617021968455L;

	private int id;
	private String invoiceNumber;
	private int invoiceStatusId;
	private String vendorName;
	private String accountNumber;
	private String invoiceDate;
	private String dueDate;
	/* amounts as text, formatted by LFormat.doublePointNumber */
	private String paymentAmount;
	private String currentDue;
	private String totalDue;
	/* days until due; null when unknown */
	private Integer dueInNumberDate;
	/* 是否勾选 */
	private boolean checked;
	/* 是否显示勾选框 */
	private boolean checkedShow;

	public int getId() {
		return id;
	}
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	public int getInvoiceStatusId() {
		return invoiceStatusId;
	}
	public String getVendorName() {
		return vendorName;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public String getInvoiceDate() {
		return invoiceDate;
	}
	public String getDueDate() {
		return dueDate;
	}
	public String getPaymentAmount() {
		return paymentAmount;
	}
	public String getCurrentDue() {
		return currentDue;
	}
	public String getTotalDue() {
		return totalDue;
	}
	public Integer getDueInNumberDate() {
		return dueInNumberDate;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isCheckedShow() {
		return checkedShow;
	}
	public void setCheckedShow(boolean checkedShow) {
		this.checkedShow = checkedShow;
	}
}
