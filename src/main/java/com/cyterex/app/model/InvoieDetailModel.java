package com.cyterex.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * invoice详情页列表Model.
 */
public class InvoieDetailModel implements Serializable {

    /**
     * @Fields serialVersionUID : serialVersionUID.
     */
    private static final long serialVersionUID = 5272937490423214380L;

    /**
     * Null until set; this holder does no loading of its own.
     */
    private InvoiceModel invoiceDetail;

    /**
     * Every list in this class is stored by reference and is null until set, so readers must
     * handle null as well as an empty list.
     */
    private List<InvoiceApproveHistoryModel> invoiceApproveHistory;

    /* Invoice 详情页的3个月列表 */
    private List<MonthsInvoiceModel> last3MonthsInvoices;

    /* Invoice 详情页的历史纪录列表 */
    private List<NotesModel> notes;

    /* Invoice 详情页的详细数据 */
    private List<OriginalModel> original;

    /* Invoice 详情页-SCOA Summary */
    private List<SummaryModel> scoaSummary;

    /* Invoice 详情页-Invoice Paid Dispute */
    private List<SummaryModel> paidDispute;

    /* Invoice 详情页-Invoice Approved Credit */
    private List<SummaryModel> approveCredit;

    /* Invoice 详情页-Invoice Manually Paid Dispute */
    private List<SummaryModel> manuallyPaidDispute;

    /* Invoice 详情页-Invoice Dispute Payback*/
    private List<SummaryModel> disputePayback;

    /* Invoice 详情页-Invoice Manually Adjustment */
    private List<SummaryModel> manuallyAdjustment;

    /**
     * @return the manuallyAdjustment
     */
    public List<SummaryModel> getManuallyAdjustment() {
        return manuallyAdjustment;
    }

    /**
     * @param manuallyAdjustment the manuallyAdjustment to set
     */
    public void setManuallyAdjustment(List<SummaryModel> manuallyAdjustment) {
        this.manuallyAdjustment = manuallyAdjustment;
    }

    /**
     * @return the disputePayback
     */
    public List<SummaryModel> getDisputePayback() {
        return disputePayback;
    }

    /**
     * @param disputePayback the disputePayback to set
     */
    public void setDisputePayback(List<SummaryModel> disputePayback) {
        this.disputePayback = disputePayback;
    }

    /**
     * @return the manuallyPaidDispute
     */
    public List<SummaryModel> getManuallyPaidDispute() {
        return manuallyPaidDispute;
    }

    /**
     * @param manuallyPaidDispute the manuallyPaidDispute to set
     */
    public void setManuallyPaidDispute(List<SummaryModel> manuallyPaidDispute) {
        this.manuallyPaidDispute = manuallyPaidDispute;
    }

    /**
     * @return the approveCredit
     */
    public List<SummaryModel> getApproveCredit() {
        return approveCredit;
    }

    /**
     * @param approveCredit the approveCredit to set
     */
    public void setApproveCredit(List<SummaryModel> approveCredit) {
        this.approveCredit = approveCredit;
    }

    /**
     * @return the paidDispute
     */
    public List<SummaryModel> getPaidDispute() {
        return paidDispute;
    }

    /**
     * @param paidDispute the paidDispute to set
     */
    public void setPaidDispute(List<SummaryModel> paidDispute) {
        this.paidDispute = paidDispute;
    }

    /**
     * @return the scoaSummary
     */
    public List<SummaryModel> getScoaSummary() {
        // Six lists share the SummaryModel type and differ only by field, so passing a list to the
        // wrong setter still compiles.
        return scoaSummary;
    }

    /**
     * @param scoaSummary the scoaSummary to set
     */
    public void setScoaSummary(List<SummaryModel> scoaSummary) {
        this.scoaSummary = scoaSummary;
    }

    /**
     * @return the original
     */
    public List<OriginalModel> getOriginal() {
        return original;
    }

    /**
     * @param original the original to set
     */
    public void setOriginal(List<OriginalModel> original) {
        // Kept by reference, so the caller's later changes to the list show up here.
        this.original = original;
    }

    /**
     * @return the invoiceApproveHistory
     */
    public List<InvoiceApproveHistoryModel> getInvoiceApproveHistory() {
        return invoiceApproveHistory;
    }

    /**
     * @param invoiceApproveHistory the invoiceApproveHistory to set
     */
    public void setInvoiceApproveHistory(List<InvoiceApproveHistoryModel> invoiceApproveHistory) {
        this.invoiceApproveHistory = invoiceApproveHistory;
    }

    /**
     * @return the last3MonthsInvoices
     */
    public List<MonthsInvoiceModel> getLast3MonthsInvoices() {
        // Nothing here limits this list to three entries.
        return last3MonthsInvoices;
    }

    /**
     * @param last3MonthsInvoices the last3MonthsInvoices to set
     */
    public void setLast3MonthsInvoices(List<MonthsInvoiceModel> last3MonthsInvoices) {
        this.last3MonthsInvoices = last3MonthsInvoices;
    }

    /**
     * @return the notes
     */
    public List<NotesModel> getNotes() {
        return notes;
    }

    /**
     * @param notes the notes to set
     */
    public void setNotes(List<NotesModel> notes) {
        this.notes = notes;
    }

    /**
     * @return the invoiceDetail
     */
    public InvoiceModel getInvoiceDetail() {
        return invoiceDetail;
    }

    /**
     * @param invoiceDetail the invoiceDetail to set
     */
    public void setInvoiceDetail(InvoiceModel invoiceDetail) {
        this.invoiceDetail = invoiceDetail;
    }

}
