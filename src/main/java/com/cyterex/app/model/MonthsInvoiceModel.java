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
	public String getPaymentDate() {
		return paymentDate;
	}
	public String getPaymentAmount() {
		return paymentAmount;
	}
	public String getDisputeAmount() {
		return disputeAmount;
	}
}
