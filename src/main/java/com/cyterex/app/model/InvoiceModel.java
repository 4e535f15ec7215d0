package com.cyterex.app.model;

import java.io.Serializable;

/**
 * Invoice列表Model.
 */
public class InvoiceModel implements Serializable {

    /**
     * @Fields serialVersionUID : serialVersionUID.
     */
    private static final long serialVersionUID = -2260597792294160730L;

    /**
     * Every amount and date in this class is kept as text. Nothing here parses, rounds or adds
     * them, and any of them may be null.
     */
    private String invoiceNumber;

    private String invoiceDate;

    private String accountNumber;

    /**
     * Not checked against totalDue or the other amounts; no total is recomputed here.
     */
    private String currentDue;

    private String invoiceMrc;

    private String totalDue;

    private String invoiceOcc;

    /**
     * Stored as given, not computed from the other amounts.
     */
    private String facepageDifference;

    private String paymentAmount;

    private String disputeAmount;

    private String vendorName;

    private String previousBalance;

    private String balanceForward;

    private String invoiceCredit;

    /**
     * The accessors keep the "Fro" spelling, so bean-based mapping uses "paidDisputeFroCurrent",
     * and renaming the field or its accessors changes the mapped name. The short-paid fields spell
     * it "For".
     */
    private String paidDisputeFroCurrent;

    private String shortPaidDisputeForCurrent;

    /**
     * Spelled with "Fro" like paidDisputeFroCurrent; mapping by name depends on that exact
     * spelling.
     */
    private String paidDisputeFroPrevious;

    private String shortPaidDisputeForPrevious;

    private String lpc;

    private String invoiceAdjustment;

    private String previousAdjustment;

    private String previousPayment;

    /**
     * The amounts carry no currency of their own, and this is the only currency field in the
     * class.
     */
    private String currency;

    private String invoiceTax;

    private String invoiceUsage;

    /**
     * Text with no enforced date format. It is not compared with invoiceDate.
     */
    private String dueDate;

    private String lob;

    /**
     * Plain int that is 0 until set, so an unset status looks the same as status 0.
     */
    private int invoiceStatusId;

    /**
     * A plain int, unlike the Integer id in DisputeModel, and it is 0 until set.
     */
    private int id;
    
    /**
     * Text like the other amounts, and it is not included in any total here.
     */
    private String miscAdjustmentAmount;

    /**
     * @return the invoiceDate
     */
    public String getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * @param invoiceDate the invoiceDate to set
     */
    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * @return the accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * @param accountNumber the accountNumber to set
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * @return the currentDue
     */
    public String getCurrentDue() {
        return currentDue;
    }

    /**
     * @param currentDue the currentDue to set
     */
    public void setCurrentDue(String currentDue) {
        this.currentDue = currentDue;
    }

    /**
     * @return the invoiceMrc
     */
    public String getInvoiceMrc() {
        return invoiceMrc;
    }

    /**
     * @param invoiceMrc the invoiceMrc to set
     */
    public void setInvoiceMrc(String invoiceMrc) {
        this.invoiceMrc = invoiceMrc;
    }

    /**
     * @return the totalDue
     */
    public String getTotalDue() {
        return totalDue;
    }

    /**
     * @param totalDue the totalDue to set
     */
    public void setTotalDue(String totalDue) {
        this.totalDue = totalDue;
    }

    /**
     * @return the invoiceOcc
     */
    public String getInvoiceOcc() {
        return invoiceOcc;
    }

    /**
     * @param invoiceOcc the invoiceOcc to set
     */
    public void setInvoiceOcc(String invoiceOcc) {
        this.invoiceOcc = invoiceOcc;
    }

    /**
     * @return the invoiceNumber
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * @param invoiceNumber the invoiceNumber to set
     */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * @return the paidDisputeFroPrevious
     */
    public String getPaidDisputeFroPrevious() {
        return paidDisputeFroPrevious;
    }

    /**
     * @param paidDisputeFroPrevious the paidDisputeFroPrevious to set
     */
    public void setPaidDisputeFroPrevious(String paidDisputeFroPrevious) {
        this.paidDisputeFroPrevious = paidDisputeFroPrevious;
    }

    /**
     * @return the shortPaidDisputeForCurrent
     */
    public String getShortPaidDisputeForCurrent() {
        return shortPaidDisputeForCurrent;
    }

    /**
     * @param shortPaidDisputeForCurrent the shortPaidDisputeForCurrent to set
     */
    public void setShortPaidDisputeForCurrent(String shortPaidDisputeForCurrent) {
        this.shortPaidDisputeForCurrent = shortPaidDisputeForCurrent;
    }

    /**
     * @return the lpc
     */
    public String getLpc() {
        return lpc;
    }

    /**
     * @param lpc the lpc to set
     */
    public void setLpc(String lpc) {
        this.lpc = lpc;
    }

    /**
     * @return the invoiceCredit
     */
    public String getInvoiceCredit() {
        return invoiceCredit;
    }

    /**
     * @param invoiceCredit the invoiceCredit to set
     */
    public void setInvoiceCredit(String invoiceCredit) {
        this.invoiceCredit = invoiceCredit;
    }

    /**
     * @return the disputeAmount
     */
    public String getDisputeAmount() {
        return disputeAmount;
    }

    /**
     * @param disputeAmount the disputeAmount to set
     */
    public void setDisputeAmount(String disputeAmount) {
        this.disputeAmount = disputeAmount;
    }

    /**
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return the paymentAmount
     */
    public String getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * @param paymentAmount the paymentAmount to set
     */
    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    /**
     * @return the lob
     */
    public String getLob() {
        return lob;
    }

    /**
     * @param lob the lob to set
     */
    public void setLob(String lob) {
        this.lob = lob;
    }

    /**
     * @return the invoiceAdjustment
     */
    public String getInvoiceAdjustment() {
        return invoiceAdjustment;
    }

    /**
     * @param invoiceAdjustment the invoiceAdjustment to set
     */
    public void setInvoiceAdjustment(String invoiceAdjustment) {
        this.invoiceAdjustment = invoiceAdjustment;
    }

    /**
     * @return the paidDisputeFroCurrent
     */
    public String getPaidDisputeFroCurrent() {
        return paidDisputeFroCurrent;
    }

    /**
     * @param paidDisputeFroCurrent the paidDisputeFroCurrent to set
     */
    public void setPaidDisputeFroCurrent(String paidDisputeFroCurrent) {
        this.paidDisputeFroCurrent = paidDisputeFroCurrent;
    }

    /**
     * @return the previousPayment
     */
    public String getPreviousPayment() {
        return previousPayment;
    }

    /**
     * @param previousPayment the previousPayment to set
     */
    public void setPreviousPayment(String previousPayment) {
        this.previousPayment = previousPayment;
    }

    /**
     * @return the dueDate
     */
    public String getDueDate() {
        return dueDate;
    }

    /**
     * @param dueDate the dueDate to set
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * @return the vendorName
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * @param vendorName the vendorName to set
     */
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * @return the facepageDifference
     */
    public String getFacepageDifference() {
        return facepageDifference;
    }

    /**
     * @param facepageDifference the facepageDifference to set
     */
    public void setFacepageDifference(String facepageDifference) {
        this.facepageDifference = facepageDifference;
    }

    /**
     * @return the shortPaidDisputeForPrevious
     */
    public String getShortPaidDisputeForPrevious() {
        return shortPaidDisputeForPrevious;
    }

    /**
     * @param shortPaidDisputeForPrevious the shortPaidDisputeForPrevious to set
     */
    public void setShortPaidDisputeForPrevious(String shortPaidDisputeForPrevious) {
        this.shortPaidDisputeForPrevious = shortPaidDisputeForPrevious;
    }

    /**
     * @return the balanceForward
     */
    public String getBalanceForward() {
        return balanceForward;
    }

    /**
     * @param balanceForward the balanceForward to set
     */
    public void setBalanceForward(String balanceForward) {
        this.balanceForward = balanceForward;
    }

    /**
     * @return the previousAdjustment
     */
    public String getPreviousAdjustment() {
        return previousAdjustment;
    }

    /**
     * @param previousAdjustment the previousAdjustment to set
     */
    public void setPreviousAdjustment(String previousAdjustment) {
        this.previousAdjustment = previousAdjustment;
    }

    /**
     * @return the invoiceUsage
     */
    public String getInvoiceUsage() {
        return invoiceUsage;
    }

    /**
     * @param invoiceUsage the invoiceUsage to set
     */
    public void setInvoiceUsage(String invoiceUsage) {
        this.invoiceUsage = invoiceUsage;
    }

    /**
     * @return the invoiceTax
     */
    public String getInvoiceTax() {
        return invoiceTax;
    }

    /**
     * @param invoiceTax the invoiceTax to set
     */
    public void setInvoiceTax(String invoiceTax) {
        this.invoiceTax = invoiceTax;
    }

    /**
     * @return the previousBalance
     */
    public String getPreviousBalance() {
        return previousBalance;
    }

    /**
     * @param previousBalance the previousBalance to set
     */
    public void setPreviousBalance(String previousBalance) {
        this.previousBalance = previousBalance;
    }

    /**
     * @return the invoiceStatusId
     */
    public int getInvoiceStatusId() {
        return invoiceStatusId;
    }

    /**
     * @param invoiceStatusId the invoiceStatusId to set
     */
    public void setInvoiceStatusId(int invoiceStatusId) {
        this.invoiceStatusId = invoiceStatusId;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the miscAdjustmentAmount
     */
    public String getMiscAdjustmentAmount() {
        return miscAdjustmentAmount;
    }

    /**
     * @param miscAdjustmentAmount the miscAdjustmentAmount to set
     */
    public void setMiscAdjustmentAmount(String miscAdjustmentAmount) {
        this.miscAdjustmentAmount = miscAdjustmentAmount;
    }

}
