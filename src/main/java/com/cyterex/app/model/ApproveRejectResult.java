package com.cyterex.app.model;

import java.io.Serializable;

/**
 * Result of approving or rejecting one invoice. Passed on in the "resultList" extra.
 */
public class ApproveRejectResult implements Serializable {

	private static final long serialVersionUID = 2385931004528893711L;

	private String invoice_number;
	/* "success" in any casing counts as success */
	private String status;
	private String message;

	public String getInvoice_number() {
		return invoice_number;
	}
	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
}
