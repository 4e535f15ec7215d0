/*
 * Serializable pair of a payment amount and an account code name, both kept as strings.
 */
package com.cyterex.app.model;

import com.cyterex.app.util.LFormat;

import java.io.Serializable;

public class SummaryModel implements Serializable{

	private static final long serialVersionUID = -1621065419235550734L;

	private String paymentAmount;
	private String accountCodeName;
	
	public String getPaymentAmount() {
		// The stored string is passed through LFormat.doublePointNumber on every read, so the
		// getter does not return exactly what was set.
		return LFormat.doublePointNumber(paymentAmount);
	}
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	public String getAccountCodeName() {
		return accountCodeName;
	}
	public void setAccountCodeName(String accountCodeName) {
		this.accountCodeName = accountCodeName;
	}
	
	
	
}
