/*
 * Shows the detail screen for one invoice and starts its approve or reject flow. onCreate inflates
 * the layout and caches every view through initView. Each onResume reads the invoiceId extra and,
 * when it is non-zero, sends "queryInvoiceDetail" to the "approve" service. On success the JSON is
 * parsed into invoieDetail on the UI thread, which fills the header fields, shows or hides each
 * amount row and list section, and binds new adapters to nine list views. toReject and toApprove
 * read that parsed detail to start the next screen; toApprove first asks the server for dispute
 * flags and picks one of three destinations from them.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.model.InvoiceApproveHistoryModel;
import com.cyterex.app.model.InvoiceModel;
import com.cyterex.app.model.InvoieDetailModel;
import com.cyterex.app.model.MonthsInvoiceModel;
import com.cyterex.app.model.NotesModel;
import com.cyterex.app.model.OriginalModel;
import com.cyterex.app.model.SummaryModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;
import com.cyterex.app.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers the new Float(...) calls in initData, which lint reports under this
 * check.
 */
@SuppressLint("UseValueOf")
public class InvoiceDetailActivity extends ParentActivity {
	/**
	 * One list view per section of the detail response; each gets a new adapter and is then
	 * resized by Utility.setListViewHeightBasedOnChildren on every successful load.
	 */
	private ListView invoiceHistoryListView, invoiceActionHistoryListView, noteListView,
			scoaSummaryListView, paidDisputeListView, manuallyCreatedListView,
			disputePaybackListView, appliedCreditListView, originalListView;
	/**
	 * The adapters are rebuilt from scratch on each load rather than updated in place, so these
	 * fields always point at the adapters for the latest response.
	 */
	private InvoiceHistoryAdapter mInvoiceHistoryAdapter;
	private InvoiceActionHistoryAdapter mInvoiceActionHistoryAdapter;
	private NoteAdapter mNoteAdapter;
	/**
	 * All five summary sections use the same adapter type, but each instance wraps its own list
	 * from the response.
	 */
	private PaymentSummaryAdapter scoaSummaryAdapter, paidDisputeAdapter, manuallyCreatedAdapter,
			disputePaybackAdapter, appliedCreditAdapter;
	private OriginalAdapter originalAdapter;
	/**
	 * These empty lists are only starting values; initData replaces each reference with the list
	 * taken from the parsed model instead of filling it.
	 */
	private List<MonthsInvoiceModel> invoiceHistoryList = new ArrayList<MonthsInvoiceModel>();
	private List<InvoiceApproveHistoryModel> invoiceActionHistoryList = new ArrayList<InvoiceApproveHistoryModel>();
	private List<NotesModel> noteList = new ArrayList<NotesModel>();
	private List<SummaryModel> scoaSummaryList = new ArrayList<SummaryModel>();
	private List<SummaryModel> paidDisputeList = new ArrayList<SummaryModel>();
	private List<SummaryModel> manuallyCreatedList = new ArrayList<SummaryModel>();
	private List<SummaryModel> disputePaybackList = new ArrayList<SummaryModel>();
	private List<SummaryModel> appliedCreditList = new ArrayList<SummaryModel>();
	private List<OriginalModel> originalList = new ArrayList<OriginalModel>();
	/**
	 * The invoice section of the last parsed response; initData fills the header and amount rows
	 * only when it is non-null.
	 */
	private InvoiceModel invoice;
	/**
	 * The last parsed detail response, null until a load succeeds; toReject and toApprove check it
	 * before reading any invoice field.
	 */
	private InvoieDetailModel invoieDetail;
	/**
	 * The first ten views are header fields that are always written; the rest hold amounts whose
	 * rows are shown only for non-zero values.
	 */
	private TextView invoiceNumber, vendorName, accountNumber, lineOfBusiness, currency,
			invoiceDate, dueDate, currentDue, totalDue, paymentAmount,
			mrc, usage, occ, adjustment, credit, lpc, taxAndOtherFees,
			detailCurrentDue, facePageDifference, previousBalance, previousPayment,
			previousAdjustment, balanceForward, detailTotalDue, detailPaymentAmount, disputeAmount,
			adjustmentAmount, shortPaid, paidDispute, shortPaidDispute, paidDisputeCharges;
	/**
	 * The first nine panels wrap list sections and are hidden when their list is empty; the rest
	 * wrap single amount rows and are hidden when their amount is null or zero.
	 */
	private LinearLayout last3Panel, actionHistoryPanel, notePanel, scoaSummaryPanel,
			paidDisputePanel, manuallyCreatedPanel, disputePaybackPanel, appliedCreditPanel,
			originalPanel, mrcPanel, usagePanel, occPanel, adjustmentPanel, creditPanel, lpcPanel,
			taxAndOtherFeesPanel, detailCurrentDuePanel, facePageDifferencePanel,
			previousBalancePanel, previousPaymentPanel, previousAdjustmentPanel,
			balanceForwardPanel, detailTotalDuePanel, detailPaymentAmountPanel, disputeAmountPanel,
			adjustmentAmountPanel, shortPaidPanel, shortPaidDisputePanel,
			paidDisputeDetailPanel, paidDisputeChargesPanel;
	/**
	 * Read again from the launching intent on every onResume; 0 means the extra is missing and no
	 * request is made. It is also passed on to the approve and reject screens.
	 */
	private Integer invoiceId;
	private ScrollView scrollview;

	/**
	 * Views are looked up once here, while loading is left to onResume, so the screen reloads each
	 * time it comes back to the foreground.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_detail);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Because this runs in onResume, returning from a screen started by toReject or toApprove
		// requests the detail again and refreshes every section. getIntExtra yields 0 when the
		// extra is absent.
		invoiceId = getIntent().getIntExtra("invoiceId", 0);
		if (invoiceId != 0) {
			initData();
		}
	}

	/**
	 * Both callbacks switch to the UI thread with runOnUiThread before touching views or the
	 * fields they read, so rendering and field updates happen on one thread.
	 */
	private void initData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("invoiceId", invoiceId);
		HttpServiceHandler.request(this, "approve", "queryInvoiceDetail", param,
				new HttpCallback() {

					@Override
					public void success(final String result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Gson gson = new Gson();
								// The whole response body is parsed as one JSON object whose keys
								// map onto InvoieDetailModel's fields; all nine lists and the
								// invoice are taken from it below.
								invoieDetail = gson.fromJson(result,
										InvoieDetailModel.class);
								// Each list field is replaced by the model's list, so the
								// visibility checks and adapters below see only this response and
								// nothing from an earlier load.
								scoaSummaryList = invoieDetail.getScoaSummary();

								paidDisputeList = invoieDetail.getPaidDispute();
								manuallyCreatedList = invoieDetail.getManuallyAdjustment();
								disputePaybackList = invoieDetail.getDisputePayback();
								appliedCreditList = invoieDetail.getApproveCredit();
								originalList = invoieDetail.getOriginal();
								noteList = invoieDetail.getNotes();
								invoiceHistoryList = invoieDetail.getLast3MonthsInvoices();
								invoiceActionHistoryList = invoieDetail.getInvoiceApproveHistory();
								invoice = invoieDetail.getInvoiceDetail();
								// Without an invoice section, the header text and amount rows keep
								// whatever they held before, while the list sections below are
								// still updated.
								if (invoice != null) {
									invoiceNumber.setText(invoice.getInvoiceNumber());
									vendorName.setText(invoice.getVendorName());
									accountNumber.setText(invoice.getAccountNumber());
									lineOfBusiness.setText(invoice.getLob());
									currency.setText(invoice.getCurrency());
									if (!LFormat.isEmpty(invoice.getInvoiceDate())) {
										// Only the text before the first space is shown, so a
										// value with a date part and a time part shows just the
										// date part; text with no space is shown whole.
										invoiceDate.setText(invoice.getInvoiceDate().split(" ")[0]);
									}
									if (!LFormat.isEmpty(invoice.getDueDate())) {
										dueDate.setText(invoice.getDueDate().split(" ")[0]);
									}
									// The three header amounts are formatted with
									// LFormat.doublePointNumber and shown without any zero check,
									// unlike the detail rows below.
									currentDue.setText(LFormat.doublePointNumber(invoice.getCurrentDue()));
									totalDue.setText(LFormat.doublePointNumber(invoice.getTotalDue()));
									paymentAmount.setText(LFormat.doublePointNumber(invoice.getPaymentAmount()));

									// Commas are stripped before parsing, so "1,234.50" reads as
									// 1234.5, and "0.00" reads as 0 and hides the row. Only null
									// is guarded; text Float cannot parse throws
									// NumberFormatException on the UI thread. Each load shows or
									// hides every amount row anew, so a row hidden on one load
									// shows again once its value is non-zero.
									if (invoice.getInvoiceMrc() != null && new Float(invoice.getInvoiceMrc().replace(",", "")).floatValue() != 0f) {
										mrc.setText(LFormat.doublePointNumber(invoice.getInvoiceMrc()));
										mrcPanel.setVisibility(View.VISIBLE);
									} else {
										mrcPanel.setVisibility(View.GONE);
									}

									if (invoice.getInvoiceUsage() != null && new Float(invoice.getInvoiceUsage().replace(",", "")).floatValue() != 0f) {
										usage.setText(LFormat.doublePointNumber(invoice.getInvoiceUsage()));
										usagePanel.setVisibility(View.VISIBLE);
									} else {
										usagePanel.setVisibility(View.GONE);
									}

									if (invoice.getInvoiceOcc() != null && new Float(invoice.getInvoiceOcc().replace(",", "")).floatValue() != 0f) {
										occ.setText(LFormat.doublePointNumber(invoice.getInvoiceOcc()));
										occPanel.setVisibility(View.VISIBLE);
									} else {
										occPanel.setVisibility(View.GONE);
									}
									if (invoice.getInvoiceAdjustment() != null && new Float(invoice.getInvoiceAdjustment().replace(",", "")).floatValue() != 0f) {
										adjustment.setText(LFormat.doublePointNumber(invoice.getInvoiceAdjustment()));
										adjustmentPanel.setVisibility(View.VISIBLE);
									} else {
										adjustmentPanel.setVisibility(View.GONE);
									}
									if (invoice.getInvoiceCredit() != null && new Float(invoice.getInvoiceCredit().replace(",", "")).floatValue() != 0f) {
										credit.setText(LFormat.doublePointNumber(invoice.getInvoiceCredit()));
										creditPanel.setVisibility(View.VISIBLE);
									} else {
										creditPanel.setVisibility(View.GONE);
									}
									if (invoice.getLpc() != null && new Float(invoice.getLpc().replace(",", "")).floatValue() != 0f) {
										lpc.setText(LFormat.doublePointNumber(invoice.getLpc()));
										lpcPanel.setVisibility(View.VISIBLE);
									} else {
										lpcPanel.setVisibility(View.GONE);
									}
									if (invoice.getInvoiceTax() != null && new Float(invoice.getInvoiceTax().replace(",", "")).floatValue() != 0f) {
										taxAndOtherFees.setText(LFormat.doublePointNumber(invoice.getInvoiceTax()));
										taxAndOtherFeesPanel.setVisibility(View.VISIBLE);
									} else {
										taxAndOtherFeesPanel.setVisibility(View.GONE);
									}
									// The current due also appears in the header above; this is
									// its detail-row copy, which hides when the value is zero
									// while the header copy stays.
									if (invoice.getCurrentDue() != null && new Float(invoice.getCurrentDue().replace(",", "")).floatValue() != 0f) {
										detailCurrentDue.setText(LFormat.doublePointNumber(invoice.getCurrentDue()));
										detailCurrentDuePanel.setVisibility(View.VISIBLE);
									} else {
										detailCurrentDuePanel.setVisibility(View.GONE);
									}
									if (invoice.getFacepageDifference() != null && new Float(invoice.getFacepageDifference().replace(",", "")).floatValue() != 0f) {
										facePageDifference.setText(LFormat.doublePointNumber(invoice.getFacepageDifference()));
										facePageDifferencePanel.setVisibility(View.VISIBLE);
									} else {
										facePageDifferencePanel.setVisibility(View.GONE);
									}
									if (invoice.getPreviousBalance() != null && new Float(invoice.getPreviousBalance().replace(",", "")).floatValue() != 0f) {
										previousBalance.setText(LFormat.doublePointNumber(invoice.getPreviousBalance()));
										previousBalancePanel.setVisibility(View.VISIBLE);
									} else {
										previousBalancePanel.setVisibility(View.GONE);
									}
									if (invoice.getPreviousPayment() != null && new Float(invoice.getPreviousPayment().replace(",", "")).floatValue() != 0f) {
										previousPayment.setText(LFormat.doublePointNumber(invoice.getPreviousPayment()));
										previousPaymentPanel.setVisibility(View.VISIBLE);
									} else {
										previousPaymentPanel.setVisibility(View.GONE);
									}
									if (invoice.getPreviousAdjustment() != null && new Float(invoice.getPreviousAdjustment().replace(",", "")).floatValue() != 0f) {
										previousAdjustment.setText(LFormat.doublePointNumber(invoice.getPreviousAdjustment()));
										previousAdjustmentPanel.setVisibility(View.VISIBLE);
									} else {
										previousAdjustmentPanel.setVisibility(View.GONE);
									}
									if (invoice.getBalanceForward() != null && new Float(invoice.getBalanceForward().replace(",", "")).floatValue() != 0f) {
										balanceForward.setText(LFormat.doublePointNumber(invoice.getBalanceForward()));
										balanceForwardPanel.setVisibility(View.VISIBLE);
									} else {
										balanceForwardPanel.setVisibility(View.GONE);
									}
									// As with current due, the total due is both a header field
									// and a detail row, and only the detail row hides at zero.
									if (invoice.getTotalDue() != null && new Float(invoice.getTotalDue().replace(",", "")).floatValue() != 0f) {
										detailTotalDue.setText(LFormat.doublePointNumber(invoice.getTotalDue()));
										detailTotalDuePanel.setVisibility(View.VISIBLE);
									} else {
										detailTotalDuePanel.setVisibility(View.GONE);
									}
									// The payment amount follows the same pattern: always shown in
									// the header, while its detail row is hidden when the amount
									// is zero.
									if (invoice.getPaymentAmount() != null && new Float(invoice.getPaymentAmount().replace(",", "")).floatValue() != 0f) {
										detailPaymentAmount.setText(LFormat.doublePointNumber(invoice.getPaymentAmount()));
										detailPaymentAmountPanel.setVisibility(View.VISIBLE);
									} else {
										detailPaymentAmountPanel.setVisibility(View.GONE);
									}
									if (invoice.getDisputeAmount() != null && new Float(invoice.getDisputeAmount().replace(",", "")).floatValue() != 0f) {
										disputeAmount.setText(LFormat.doublePointNumber(invoice.getDisputeAmount()));
										disputeAmountPanel.setVisibility(View.VISIBLE);
									} else {
										disputeAmountPanel.setVisibility(View.GONE);
									}
									if (invoice.getMiscAdjustmentAmount() != null && new Float(invoice.getMiscAdjustmentAmount().replace(",", "")).floatValue() != 0f) {
										adjustmentAmount.setText(LFormat.doublePointNumber(invoice.getMiscAdjustmentAmount()));
										adjustmentAmountPanel.setVisibility(View.VISIBLE);
									} else {
										adjustmentAmountPanel.setVisibility(View.GONE);
									}
									// The view and getter names differ here: the current-period
									// short paid dispute goes into shortPaid and shortPaidPanel.
									if (invoice.getShortPaidDisputeForCurrent() != null && new Float(invoice.getShortPaidDisputeForCurrent().replace(",", "")).floatValue() != 0f) {
										shortPaid.setText(LFormat.doublePointNumber(invoice.getShortPaidDisputeForCurrent()));
										shortPaidPanel.setVisibility(View.VISIBLE);
									} else {
										shortPaidPanel.setVisibility(View.GONE);
									}
									// The current-period paid dispute goes into paidDispute inside
									// paidDisputeDetailPanel, which is a different panel from
									// paidDisputePanel, the list section toggled further down.
									if (invoice.getPaidDisputeFroCurrent() != null && new Float(invoice.getPaidDisputeFroCurrent().replace(",", "")).floatValue() != 0f) {
										paidDispute.setText(LFormat.doublePointNumber(invoice.getPaidDisputeFroCurrent()));
										paidDisputeDetailPanel.setVisibility(View.VISIBLE);
									} else {
										paidDisputeDetailPanel.setVisibility(View.GONE);
									}
									// The previous-period values fill shortPaidDispute here and
									// paidDisputeCharges in the next block.
									if (invoice.getShortPaidDisputeForPrevious() != null && new Float(invoice.getShortPaidDisputeForPrevious().replace(",", "")).floatValue() != 0f) {
										shortPaidDispute.setText(LFormat.doublePointNumber(invoice.getShortPaidDisputeForPrevious()));
										shortPaidDisputePanel.setVisibility(View.VISIBLE);
									} else {
										shortPaidDisputePanel.setVisibility(View.GONE);
									}
									if (invoice.getPaidDisputeFroPrevious() != null && new Float(invoice.getPaidDisputeFroPrevious().replace(",", "")).floatValue() != 0f) {
										paidDisputeCharges.setText(LFormat.doublePointNumber(invoice.getPaidDisputeFroPrevious()));
										paidDisputeChargesPanel.setVisibility(View.VISIBLE);
									} else {
										paidDisputeChargesPanel.setVisibility(View.GONE);
									}
								}

								// Each list section is shown only when its list has entries, for
								// example a response with no action history hides
								// actionHistoryPanel. The note list is bound below but has no
								// visibility check here.
								if (invoiceHistoryList.size() == 0) {
									last3Panel.setVisibility(View.GONE);
								} else {
									last3Panel.setVisibility(View.VISIBLE);
								}

								if (invoiceActionHistoryList.size() == 0) {
									actionHistoryPanel.setVisibility(View.GONE);
								} else {
									actionHistoryPanel.setVisibility(View.VISIBLE);
								}

								// hideSummary toggles this same panel; a reload sets it again from
								// the list size, so a user's collapse does not survive the next
								// load.
								if (scoaSummaryList.size() == 0) {
									scoaSummaryPanel.setVisibility(View.GONE);
								} else {
									scoaSummaryPanel.setVisibility(View.VISIBLE);
								}

								if (paidDisputeList.size() == 0) {
									paidDisputePanel.setVisibility(View.GONE);
								} else {
									paidDisputePanel.setVisibility(View.VISIBLE);
								}

								if (manuallyCreatedList.size() == 0) {
									manuallyCreatedPanel.setVisibility(View.GONE);
								} else {
									manuallyCreatedPanel.setVisibility(View.VISIBLE);
								}

								if (disputePaybackList.size() == 0) {
									disputePaybackPanel.setVisibility(View.GONE);
								} else {
									disputePaybackPanel.setVisibility(View.VISIBLE);
								}

								if (appliedCreditList.size() == 0) {
									appliedCreditPanel.setVisibility(View.GONE);
								} else {
									appliedCreditPanel.setVisibility(View.VISIBLE);
								}

								if (originalList.size() == 0) {
									originalPanel.setVisibility(View.GONE);
								} else {
									originalPanel.setVisibility(View.VISIBLE);
								}

								// New adapters are built for every load and the previous ones are
								// simply dropped once the views take the new ones.
								mInvoiceHistoryAdapter = new InvoiceHistoryAdapter(InvoiceDetailActivity.this, invoiceHistoryList);
								mInvoiceActionHistoryAdapter = new InvoiceActionHistoryAdapter(InvoiceDetailActivity.this, invoiceActionHistoryList);
								mNoteAdapter = new NoteAdapter(InvoiceDetailActivity.this, noteList);
								scoaSummaryAdapter = new PaymentSummaryAdapter(InvoiceDetailActivity.this, scoaSummaryList);
								paidDisputeAdapter = new PaymentSummaryAdapter(InvoiceDetailActivity.this, paidDisputeList);
								manuallyCreatedAdapter = new PaymentSummaryAdapter(InvoiceDetailActivity.this, manuallyCreatedList);
								disputePaybackAdapter = new PaymentSummaryAdapter(InvoiceDetailActivity.this, disputePaybackList);
								appliedCreditAdapter = new PaymentSummaryAdapter(InvoiceDetailActivity.this, appliedCreditList);
								originalAdapter = new OriginalAdapter(InvoiceDetailActivity.this, originalList);

								invoiceHistoryListView.setAdapter(mInvoiceHistoryAdapter);
								invoiceActionHistoryListView.setAdapter(mInvoiceActionHistoryAdapter);
								noteListView.setAdapter(mNoteAdapter);
								scoaSummaryListView.setAdapter(scoaSummaryAdapter);
								paidDisputeListView.setAdapter(paidDisputeAdapter);
								manuallyCreatedListView.setAdapter(manuallyCreatedAdapter);
								disputePaybackListView.setAdapter(disputePaybackAdapter);
								appliedCreditListView.setAdapter(appliedCreditAdapter);
								originalListView.setAdapter(originalAdapter);

								// Each resize runs after its setAdapter call so the helper works
								// on the rows just bound for this response.
								Utility.setListViewHeightBasedOnChildren(invoiceHistoryListView);
								Utility.setListViewHeightBasedOnChildren(invoiceActionHistoryListView);
								Utility.setListViewHeightBasedOnChildren(noteListView);
								Utility.setListViewHeightBasedOnChildren(scoaSummaryListView);
								Utility.setListViewHeightBasedOnChildren(paidDisputeListView);
								Utility.setListViewHeightBasedOnChildren(manuallyCreatedListView);
								Utility.setListViewHeightBasedOnChildren(disputePaybackListView);
								Utility.setListViewHeightBasedOnChildren(appliedCreditListView);
								Utility.setListViewHeightBasedOnChildren(originalListView);
							}
						});
					}

					// A failed load shows only a generic toast; the fields and views keep their
					// earlier content and nothing is retried.
					@Override
					public void error() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(InvoiceDetailActivity.this,
										"Error!", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; each view
	 * field that initData writes is assigned here.
	 */
	private void initView() {
		invoiceHistoryListView = (ListView) findViewById(R.id.invoice_history_list);
		invoiceActionHistoryListView = (ListView) findViewById(R.id.invoice_action_history_list);
		noteListView = (ListView) findViewById(R.id.note_list);
		scoaSummaryListView = (ListView) findViewById(R.id.scoa_summary_list);
		paidDisputeListView = (ListView) findViewById(R.id.paid_dispute_list);
		manuallyCreatedListView = (ListView) findViewById(R.id.manually_created_list);
		disputePaybackListView = (ListView) findViewById(R.id.dispute_payback_list);
		appliedCreditListView = (ListView) findViewById(R.id.applied_credit_list);
		originalListView = (ListView) findViewById(R.id.original_list);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		invoiceNumber = (TextView) findViewById(R.id.tv_invoice_number);
		vendorName = (TextView) findViewById(R.id.tv_vendor_name);
		accountNumber = (TextView) findViewById(R.id.tv_account_number);
		lineOfBusiness = (TextView) findViewById(R.id.tv_line_of_business);
		currency = (TextView) findViewById(R.id.tv_currency);
		invoiceDate = (TextView) findViewById(R.id.tv_invoice_date);
		dueDate = (TextView) findViewById(R.id.tv_due_date);
		currentDue = (TextView) findViewById(R.id.tv_current_due);
		totalDue = (TextView) findViewById(R.id.tv_total_due);
		paymentAmount = (TextView) findViewById(R.id.tv_payment_amount);
		mrc = (TextView) findViewById(R.id.tv_mrc);
		usage = (TextView) findViewById(R.id.tv_usage);
		occ = (TextView) findViewById(R.id.tv_occ);
		adjustment = (TextView) findViewById(R.id.tv_adjustment);
		credit = (TextView) findViewById(R.id.tv_credit);
		lpc = (TextView) findViewById(R.id.tv_lpc);
		taxAndOtherFees = (TextView) findViewById(R.id.tv_tax_and_other_fees);
		detailCurrentDue = (TextView) findViewById(R.id.tv_detail_current_due);
		facePageDifference = (TextView) findViewById(R.id.tv_face_page_difference);
		previousBalance = (TextView) findViewById(R.id.tv_previous_balance);
		previousPayment = (TextView) findViewById(R.id.tv_previous_payment);
		previousAdjustment = (TextView) findViewById(R.id.tv_previous_adjustment);
		balanceForward = (TextView) findViewById(R.id.tv_balance_forward);
		detailTotalDue = (TextView) findViewById(R.id.tv_detail_total_due);
		detailPaymentAmount = (TextView) findViewById(R.id.tv_detail_payment_amount);
		disputeAmount = (TextView) findViewById(R.id.tv_dispute_amount);
		adjustmentAmount = (TextView) findViewById(R.id.tv_adjustment_amount);
		shortPaid = (TextView) findViewById(R.id.tv_short_paid);
		paidDispute = (TextView) findViewById(R.id.tv_paid_dispute);
		shortPaidDispute = (TextView) findViewById(R.id.tv_short_paid_dispute);
		paidDisputeCharges = (TextView) findViewById(R.id.tv_paid_dispute_charges);
		last3Panel = (LinearLayout) findViewById(R.id.ll_last3_panel);
		actionHistoryPanel = (LinearLayout) findViewById(R.id.ll_action_history_panel);
		notePanel = (LinearLayout) findViewById(R.id.ll_note_panel);
		scoaSummaryPanel = (LinearLayout) findViewById(R.id.ll_scoa_summary_panel);
		paidDisputePanel = (LinearLayout) findViewById(R.id.ll_paid_dispute_panel);
		manuallyCreatedPanel = (LinearLayout) findViewById(R.id.ll_manually_created_panel);
		disputePaybackPanel = (LinearLayout) findViewById(R.id.ll_dispute_payback_panel);
		appliedCreditPanel = (LinearLayout) findViewById(R.id.ll_applied_credit_panel);
		originalPanel = (LinearLayout) findViewById(R.id.ll_original_panel);
		mrcPanel = (LinearLayout) findViewById(R.id.ll_mrc_panel);
		usagePanel = (LinearLayout) findViewById(R.id.ll_usage_panel);
		occPanel = (LinearLayout) findViewById(R.id.ll_occ_panel);
		adjustmentPanel = (LinearLayout) findViewById(R.id.ll_adjustment_panel);
		creditPanel = (LinearLayout) findViewById(R.id.ll_credit_panel);
		lpcPanel = (LinearLayout) findViewById(R.id.ll_lpc_panel);
		taxAndOtherFeesPanel = (LinearLayout) findViewById(R.id.ll_taxAndOtherFees_panel);
		detailCurrentDuePanel = (LinearLayout) findViewById(R.id.ll_detailCurrentDue_panel);
		facePageDifferencePanel = (LinearLayout) findViewById(R.id.ll_facePageDifference_panel);
		previousBalancePanel = (LinearLayout) findViewById(R.id.ll_previousBalance_panel);
		previousPaymentPanel = (LinearLayout) findViewById(R.id.ll_previousPayment_panel);
		previousAdjustmentPanel = (LinearLayout) findViewById(R.id.ll_previousAdjustment_panel);
		balanceForwardPanel = (LinearLayout) findViewById(R.id.ll_balanceForward_panel);
		detailTotalDuePanel = (LinearLayout) findViewById(R.id.ll_detailTotalDue_panel);
		detailPaymentAmountPanel = (LinearLayout) findViewById(R.id.ll_detailPaymentAmount_panel);
		disputeAmountPanel = (LinearLayout) findViewById(R.id.ll_disputeAmount_panel);
		adjustmentAmountPanel = (LinearLayout) findViewById(R.id.ll_adjustmentAmount_panel);
		shortPaidPanel = (LinearLayout) findViewById(R.id.ll_shortPaid_panel);
		paidDisputeDetailPanel = (LinearLayout) findViewById(R.id.ll_paidDisputeDetail_panel);
		shortPaidDisputePanel = (LinearLayout) findViewById(R.id.ll_shortPaidDispute_panel);
		paidDisputeChargesPanel = (LinearLayout) findViewById(R.id.ll_paidDisputeCharges_panel);
	}

	/**
	 * Takes a View so it fits the click-handler signature; it sends the reject path to
	 * ApproveActionDetail.
	 */
	public void toReject(View v) {
        // The button does nothing until a detail response with its invoice has been parsed,
        // because every extra is read from that invoice.
        if(invoieDetail != null && invoieDetail.getInvoiceDetail() != null){
		// Every extra is read from the parsed invoice, so the values reflect the last successful
		// load, not live server state.
		Intent intent = new Intent(this,ApproveActionDetail.class);
		
		intent.putExtra("paymentAmount", invoieDetail.getInvoiceDetail()
				.getPaymentAmount());
		intent.putExtra("invoieNumber", invoieDetail.getInvoiceDetail()
				.getInvoiceNumber());
		intent.putExtra("invoiceStatusId", invoieDetail.getInvoiceDetail()
				.getInvoiceStatusId());
		// Here invoiceIds is the bare id as text, for example 42 becomes "42", while the dispute
		// branches in toApprove put a JSON array string under the same key.
		intent.putExtra("invoiceIds",invoiceId + "");
		// The reject and direct-approve paths start the same screen and differ in this flag.
		intent.putExtra("isApprove", false);
		startActivity(intent);
        }
	}

	public void toApprove(View v) {
        // The button does nothing until the detail has loaded with its invoice. The server is asked
        // about open disputes before approval can continue.
        if(invoieDetail != null && invoieDetail.getInvoiceDetail() != null){
        	// The request carries a one-element invoice list as JSON text; for id 42, number "N"
        	// and status 3 the value is
        	// [{"invoiceId":42,"invoiceNumber":"N","oldInvoiceStatusId":3}], with key order set by
        	// HashMap.
        	HashMap<String, Object> param = new HashMap<String, Object>();
    		List<Map<String, Object>> invoices = new ArrayList<Map<String, Object>>();
    		Map<String, Object> map = new HashMap<String, Object>();
	    	map.put("invoiceId", invoiceId);
			map.put("invoiceNumber", invoieDetail.getInvoiceDetail().getInvoiceNumber());
			map.put("oldInvoiceStatusId", invoieDetail.getInvoiceDetail().getInvoiceStatusId());
			invoices.add(map);
			param.put("invoices", new Gson().toJson(invoices));
			// The same JSON text is stored in a final local so the dialog click listeners below
			// can capture it and pass it on as the invoiceIds extra.
			final String invoiceIds = new Gson().toJson(invoices);
			HttpServiceHandler.request(this, "approve",
					"getInvoicesDispute", param, new HttpCallback() {

						@Override
						public void success(final String result) {
							runOnUiThread(new Runnable() {
								
								@SuppressLint("NewApi")
								@Override
								public void run() {
									Gson gson = new Gson();
									// The reply is read as a flat string-to-string map; a missing
									// flag comes back null and counts the same as any value other
									// than "Y".
									Map<String,String> retMap = gson.fromJson(result, new TypeToken<Map<String,String>>(){}.getType());
									String disputeActionRequestFlag = retMap.get("disputeActionRequestFlag");
									String disputeDueDateFlag = retMap.get("disputeDueDateFlag");
									// The due-date flag is checked first, so when both flags are
									// "Y" only the DisputeActivity route is offered.
									if (disputeDueDateFlag != null&& "Y".equals(disputeDueDateFlag)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												InvoiceDetailActivity.this);
										// Both dispute branches show the same message and differ
										// only in the activity that Process opens.
										builder.setMessage("Please update disputes that have open action request before approval.");
										builder.setPositiveButton(
												"Process",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Process opens DisputeActivity with the JSON
														// invoice list, the numeric invoiceId, isApprove
														// true and the same three invoice extras; the
														// approval is not finished on this screen.
														Intent intent = new Intent(
																InvoiceDetailActivity.this,
																DisputeActivity.class);
														intent.putExtra(
																"invoiceIds",
																invoiceIds);
														intent.putExtra(
																"invoiceId",
																invoiceId);
														intent.putExtra(
																"isApprove",
																true);
														intent.putExtra(
																"paymentAmount",
																invoieDetail
																		.getInvoiceDetail()
																		.getPaymentAmount());
														intent.putExtra(
																"invoieNumber",
																invoieDetail
																		.getInvoiceDetail()
																		.getInvoiceNumber());
														intent.putExtra(
																"invoiceStatusId",
																invoieDetail
																		.getInvoiceDetail()
																		.getInvoiceStatusId());
														startActivity(intent);
													}
												});
										// Cancel only closes the dialog; the invoice stays on this
										// screen unchanged.
										builder.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
										AlertDialog dialog = builder.create();
										dialog.show();
									} else if (disputeActionRequestFlag != null
											&& "Y".equals(disputeActionRequestFlag)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												InvoiceDetailActivity.this);
										builder.setMessage("Please update disputes that have open action request before approval.");
										builder.setPositiveButton(
												"Process",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// In this branch Process opens
														// DisputeRequestActivity instead, with the same
														// extras as the due-date branch.
														Intent intent = new Intent(
																InvoiceDetailActivity.this,
																DisputeRequestActivity.class);
														intent.putExtra(
																"invoiceIds",
																invoiceIds);
														intent.putExtra(
																"invoiceId",
																invoiceId);
														intent.putExtra(
																"isApprove",
																true);
														intent.putExtra(
																"paymentAmount",
																invoieDetail
																		.getInvoiceDetail()
																		.getPaymentAmount());
														intent.putExtra(
																"invoieNumber",
																invoieDetail
																		.getInvoiceDetail()
																		.getInvoiceNumber());
														intent.putExtra(
																"invoiceStatusId",
																invoieDetail
																		.getInvoiceDetail()
																		.getInvoiceStatusId());
														startActivity(intent);
													}
												});
										builder.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
										AlertDialog dialog = builder.create();
										dialog.show();
									} else {
										Intent intent = new Intent(
												InvoiceDetailActivity.this,
												ApproveActionDetail.class);
										intent.putExtra(
												"paymentAmount",
												invoieDetail.getInvoiceDetail()
														.getPaymentAmount());
										intent.putExtra(
												"invoieNumber",
												invoieDetail.getInvoiceDetail()
														.getInvoiceNumber());
										intent.putExtra(
												"invoiceStatusId",
												invoieDetail.getInvoiceDetail()
														.getInvoiceStatusId());
										intent.putExtra("invoiceIds", invoiceId + "");
										intent.putExtra("isApprove", true);
										startActivity(intent);
									}
								}
							});
						}

						// A failed dispute check shows a generic toast, and no screen is started.
						@Override
						public void error() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(
											InvoiceDetailActivity.this,
											"Error!", Toast.LENGTH_LONG)
							.show();
								}
							});
						}
			});
        }
	}
	
	/**
	 * Expects the clicked view to be an ImageView, since it is cast without a check. It shows the
	 * summary panel with the jtdown icon or hides it with jtup, and the next load in initData sets
	 * the panel again from the list size.
	 */
	public void hideSummary(View v) {
		ImageView iv = (ImageView) v;
		if (scoaSummaryPanel.getVisibility() == View.GONE) {
			scoaSummaryPanel.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.jtdown);
		} else {
			scoaSummaryPanel.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.jtup);
		}
	}
}
