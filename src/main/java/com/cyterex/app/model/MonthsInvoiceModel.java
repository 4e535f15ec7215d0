package com.cyterex.app.model;

import java.io.Serializable;

/**
 * One of the last three months' invoices (InvoieDetailModel.last3MonthsInvoices). All text, so
 * numeric JSON values are accepted too.
 */
public class MonthsInvoiceModel implements Serializable {

	private static final long serialVersionUID = -3304795104561630917L;

	private String invoiceDate;
	private String paymentDate;
	private String paymentAmount;
	private String disputeAmount;

	public String getInvoiceDate() {
		return invoiceDate;
	}
	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
	public String getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}
	public String getPaymentAmount() {
		return paymentAmount;
	}
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	public String getDisputeAmount() {
		return disputeAmount;
	}
	public void setDisputeAmount(String disputeAmount) {
		this.disputeAmount = disputeAmount;
	}
}
