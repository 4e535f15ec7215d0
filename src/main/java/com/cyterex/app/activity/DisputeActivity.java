/*
 * Lists the disputes tied to the invoices passed in, lets the user tick some, and hands the ticked
 * ones to DisputeActionRequestDetail. The list is loaded from the "approve" service's
 * queryDisputeDueDateList in three cases: on start, on pull-down, and from the refresh button.
 * Each load replaces the contents of disputeList in place, so the adapter, which holds the same
 * list, sees the new rows. The invoice and payment extras are kept only to be forwarded. The
 * detail screen is started for a result, and unless it returns isCanel "Y", this screen finishes
 * too.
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
import com.cyterex.app.model.DisputeModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisputeActivity extends ParentActivity {

	private PullToRefreshListView mListView;
	private List<String> list = new ArrayList<String>();
	private DisputeAdapter disputeAdapter;
	private int currentUserId;

	private String invoiceIds;
	private int invoiceIdCount;
	private String paymentAmount, invoieNumber;
	private int invoiceStatusId, invoiceId;

	/**
	 * This list is shared with DisputeAdapter by reference. It must only be cleared and refilled;
	 * reassigning it would leave the adapter showing the old rows.
	 */
	private List<DisputeModel> disputeList = new ArrayList<DisputeModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispute_tab);
		// initView must run first, because initData gives mListView to the adapter and calls
		// setAdapter on it.
		initView();
		initData();

	}

	private void initData() {
		disputeAdapter = new DisputeAdapter(this, disputeList, mListView);
		mListView.setAdapter(disputeAdapter);

		invoiceIds = getIntent().getStringExtra("invoiceIds");
		invoiceIdCount = getIntent().getIntExtra("invoiceIdCount", 0);
		invoiceId = getIntent().getIntExtra("invoiceId", 0);

		paymentAmount = getIntent().getStringExtra("paymentAmount");
		invoieNumber = getIntent().getStringExtra("invoieNumber");
		invoiceStatusId = getIntent().getIntExtra("invoiceStatusId", 0);

		// The first load is sent only after the extras are read, so invoiceIds is already set when
		// the request is built.
		obtainApproveList(currentUserId);
	}

	public void refreshData() {
		obtainApproveList(currentUserId);
	}

	private void obtainApproveList(Integer userId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The query is scoped by the invoiceIds string alone.
		param.put("invoices", invoiceIds);

		HttpServiceHandler.request(DisputeActivity.this,
				"approve", "queryDisputeDueDateList",
				param, new HttpCallback() {

					@Override
					public void success(final String result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								List<DisputeModel> newDisputes = new ArrayList<DisputeModel>();
								Type listType = new TypeToken<ArrayList<DisputeModel>>() {
								}.getType();

								Gson gson = new Gson();
								newDisputes = gson.fromJson(result, listType);

								// Refilling in place keeps the adapter's reference valid. Because
								// the reply creates new model objects, ticks made before a reload
								// are not carried over.
								disputeList.clear();
								disputeList.addAll(newDisputes);

								disputeAdapter.notifyDataSetChanged();

								// Stops the pull-to-refresh spinner. The error path does the same,
								// so a failed load does not leave it spinning.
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
								Toast.makeText(DisputeActivity.this, "Error!", Toast.LENGTH_LONG).show();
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
				obtainApproveList(currentUserId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// Only the pull-down labels are set, which matches the pull-down-only mode set above.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("Pull to refresh...");// Label to show in state "Pull to Refresh"
		startLabels.setRefreshingLabel("Loading...");// Label to show while refreshing data
		startLabels.setReleaseLabel("Let go of the refresh...");// Label to show when the pull is released
	}

	public void refresh(View view) {
		obtainApproveList(currentUserId);
	}
	
	public void createDisputeActionRequest(View view) {
		List<Map<String, Object>> disputes = new ArrayList<Map<String, Object>>();
		// Each ticked row becomes a map of disputeId and invoiceId, so two ticked rows give a JSON
		// array of two such maps.
		for (DisputeModel am : disputeList) {
			if (am.isChecked() == true) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("disputeId", am.getId());
				map.put("invoiceId", am.getInvoiceId());
				
				disputes.add(map);
			}
		}
		
		// With nothing ticked, a toast is shown and no screen is opened.
		if(disputes.size() == 0){
			Toast.makeText(DisputeActivity.this, "Please select dispute!", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(DisputeActivity.this, DisputeActionRequestDetail.class);
	        intent.putExtra("disputes", new Gson().toJson(disputes));
	        intent.putExtra("invoiceIds", invoiceIds);
	        intent.putExtra("invoiceIdCount", invoiceIdCount);
	    	intent.putExtra("paymentAmount", paymentAmount);
	    	intent.putExtra("invoieNumber", invoieNumber);
	    	intent.putExtra("invoiceStatusId", invoiceStatusId);
	    	intent.putExtra("invoiceId", invoiceId);
	    	
	    	// The request code must match the case in onActivityResult.
	    	startActivityForResult(intent, MainActivity.MESSAGE_DISPUTE_RELOAD_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
	    	case MainActivity.MESSAGE_DISPUTE_RELOAD_CODE:
	    		// Null data means the detail screen finished after a submit, or was backed out of,
	    		// without setting a result, so this screen closes too. Only the explicit cancel
	    		// with "Y" keeps it open.
	    		if(data == null || !"Y".equals(data.getStringExtra("isCanel"))){
	    			finish();
	    		}
	    		break;
	    	default:
	    		break;
		}
    }

}
