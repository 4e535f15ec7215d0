/*
 * Shows the dispute action requests for the invoices passed in and lets the user mark the ticked
 * ones pending or complete. The list comes from the "approve" service's queryDisputeActionList in
 * three cases: on start, on pull-down, and from the refresh button. Both manual refresh paths
 * first clear each model's checkedShow flag. A status update sends the ticked request ids with
 * status "2" or "3". On success it opens ApproveActionDetail with the forwarded invoice and
 * payment extras and then finishes.
 */
package com.cyterex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.model.DisputeRequestModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisputeRequestActivity extends ParentActivity {

	private PullToRefreshListView mListView;
	private DisputeRequestAdapter disputeAdapter;
	private int currentUserId;

	private String invoiceIds;
	private int invoiceIdCount;
	private String paymentAmount, invoieNumber;
	private int invoiceStatusId, invoiceId;

	/**
	 * This list is shared by reference with DisputeRequestAdapter, so it is only cleared and
	 * refilled, never reassigned.
	 */
	private List<DisputeRequestModel> disputeRequesList = new ArrayList<DisputeRequestModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispute_request_tab);
		// initView must run first, because initData attaches the adapter to mListView.
		initView();
		initData();

	}

	private void initData() {
		disputeAdapter = new DisputeRequestAdapter(this, disputeRequesList, mListView);
		mListView.setAdapter(disputeAdapter);

		invoiceIds = getIntent().getStringExtra("invoiceIds");
		invoiceIdCount = getIntent().getIntExtra("invoiceIdCount", 0);
		// Kept apart from invoiceIds for the count-zero fallback used when opening
		// ApproveActionDetail.
		invoiceId = getIntent().getIntExtra("invoiceId", 0);
		

		paymentAmount = getIntent().getStringExtra("paymentAmount");
		invoieNumber = getIntent().getStringExtra("invoieNumber");
		invoiceStatusId = getIntent().getIntExtra("invoiceStatusId", 0);
		obtainApproveList(currentUserId);
	}

	public void refreshData() {
		obtainApproveList(currentUserId);
	}

	private void obtainApproveList(Integer userId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The query is scoped by the invoiceIds string alone.
		param.put("invoices", invoiceIds);

		HttpServiceHandler.request(DisputeRequestActivity.this,
				"approve", "queryDisputeActionList",
				param, new HttpCallback() {

					@Override
					public void success(final String result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								List<DisputeRequestModel> newDisputeRequests = new ArrayList<DisputeRequestModel>();
								Type listType = new TypeToken<ArrayList<DisputeRequestModel>>() {
								}.getType();

								Gson gson = new Gson();
								newDisputeRequests = gson.fromJson(result, listType);

								// Refilling in place keeps the adapter's reference valid. The new
								// model objects start with none of the previous ticks.
								disputeRequesList.clear();
								disputeRequesList.addAll(newDisputeRequests);

								disputeAdapter.notifyDataSetChanged();

								// Stops the spinner. The error path does the same, so a failed
								// load does not leave it spinning.
								mListView.onRefreshComplete();

								ViewGroup.LayoutParams vp = mListView.getLayoutParams();

								// Re-applying the same layout params makes the view request a
								// fresh layout after the data change.
								mListView.setLayoutParams(vp);
							}
						});
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(DisputeRequestActivity.this, "Error!", Toast.LENGTH_LONG).show();
								mListView.onRefreshComplete();
							}
						});
					}

				});
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.dispute_list);

		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// checkedShow is cleared before the reload is sent, so the current rows redraw
				// without it while the request is pending.
				canelApproveAll();
				obtainApproveList(currentUserId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// Only the pull-down labels are set, which matches the pull-down-only mode.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("Pull to refresh...");// Label to show in state "Pull to Refresh"
		startLabels.setRefreshingLabel("Loading...");// Label to show while refreshing data
		startLabels.setReleaseLabel("Let go of the refresh...");// Label to show when the pull is released
	}

	public void refresh(View view) {
		canelApproveAll();
		obtainApproveList(currentUserId);
	}
	
	/**
	 * Turns off checkedShow on every loaded request and redraws at once, whether or not the list
	 * is empty.
	 */
	private void canelApproveAll() {
		if(disputeRequesList.size() > 0){
			for(DisputeRequestModel model : disputeRequesList){
				model.setCheckedShow(false);
			}
		}
		disputeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Leaves without sending any status change.
	 */
	public void toCancel(View view){
		finish();
	}
	
	public void pendingAction(View view){
		updateDisputeActionRequestStatus("2");
	}
	
	public void completeAction(View view){
		updateDisputeActionRequestStatus("3");
	}
	
	/**
	 * Only requests whose checked flag is set are sent, each as a map holding just
	 * disputeActionRequestId. With none ticked, a toast is shown and no request is made.
	 */
	private void updateDisputeActionRequestStatus(final String statusId) {
		List<Map<String, Object>> disputesActionRequests = new ArrayList<Map<String, Object>>();
		for (DisputeRequestModel am : disputeRequesList) {
			if (am.isChecked() == true) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("disputeActionRequestId", am.getDisputeActionRequestId());
				
				disputesActionRequests.add(map);
			}
		}
		
		if(disputesActionRequests.size() == 0){
			Toast.makeText(DisputeRequestActivity.this, "Please select dispute action request!", Toast.LENGTH_LONG).show();
		}else{
			HashMap<String, Object> param = new HashMap<String, Object>();
			// The ids travel as one JSON string inside the parameter map, so two ticked requests
			// become a JSON array of two one-key objects.
			param.put("disputesActionRequests", new Gson().toJson(disputesActionRequests));
			// statusId is "2" when called from pendingAction and "3" when called from
			// completeAction.
			param.put("disputeActionRequestStatus", statusId);

			HttpServiceHandler.request(DisputeRequestActivity.this,
					"approve",
					"updateDisputeActionRequestStatus",
					param, new HttpCallback() {

						@Override
						public void success(final String result) {
							// The reply body is not read, so any success moves on to the approve
							// screen.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									//next approve action detail
							        Intent intent = new Intent(DisputeRequestActivity.this, ApproveActionDetail.class);
							        // invoiceIdCount 0 with invoiceId 57 sends "57". Otherwise
							        // invoiceIds is forwarded unchanged.
							        intent.putExtra("invoiceIds", invoiceIdCount == 0?invoiceId+"":invoiceIds);
							        intent.putExtra("invoiceIdCount", invoiceIdCount);
							    	intent.putExtra("isApprove", true);
							    	intent.putExtra("paymentAmount", paymentAmount);
							    	intent.putExtra("invoieNumber", invoieNumber);
							    	intent.putExtra("invoiceStatusId", invoiceStatusId);
							        startActivity(intent);
							        
									// Finishing removes this list so it is not left behind the
									// approve screen.
									finish();
								}
							});
						}

						@Override
						public void error() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Ticks are kept, so the same update can be retried directly.
									Toast.makeText(DisputeRequestActivity.this, "Error!", Toast.LENGTH_LONG).show();
								}
							});
						}

					});
		}
	}

}
