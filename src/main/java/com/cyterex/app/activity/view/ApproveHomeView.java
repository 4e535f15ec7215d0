/*
 * Runs the approval tab. It loads the invoices awaiting approval for a chosen user into a
 * pull-to-refresh list, lets the user switch users from a spinner owned by MainActivity, and
 * drives a selection mode in which invoices are ticked for bulk approval. invoiceList is the same
 * list object the ApproveAdapter reads, so every reload clears and refills it in place before
 * notifying the adapter. isShowChecked and the per-model checkedShow and checked flags track
 * selection mode, and canelApproveAll resets all of them and swaps the bottom bars back. Bulk
 * approval first asks the server about disputes and then, based on the returned flags, opens one
 * of three activities.
 */
package com.cyterex.app.activity.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.activity.ApproveActionDetail;
import com.cyterex.app.activity.DisputeActivity;
import com.cyterex.app.activity.DisputeRequestActivity;
import com.cyterex.app.activity.InvoiceDetailActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.model.ApproveInvoiceModel;
import com.cyterex.app.model.InvoiceModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproveHomeView extends LinearLayout {
	private Context context;
	private MainActivity mMainActivity;
	private CheckBox allChecked;
	
	private PullToRefreshListView mListView;
	private ApproveAdapter mApproveAdapter;
	/**
	 * Holds the spinner labels. Index 0 is the fixed "My Workspace" entry and index n is the name
	 * of userList[n-1], so spinner positions run one ahead of userList.
	 */
	private List<String> list = new ArrayList<String>();
	private List<UserModel> userList;
	private List<ApproveInvoiceModel> invoiceList = new ArrayList<ApproveInvoiceModel>();
	/**
	 * The user whose invoices are shown. Pull-to-refresh and refreshData both reload the list for
	 * this id.
	 */
	private int currentUserId;
	private ArrayAdapter<String> adapter;
	private boolean isShowChecked = false;
	private Button bulkApproveBtn;
	private Button cancelBtn;
	private List<InvoiceModel> mInvoiceModelList;
	/**
	 * The number of invoices in the latest bulk approval request, kept so the dialog buttons,
	 * which run after the server replies, can pass it on.
	 */
	private int invoiceIdCount;
	
	/**
	 * The context must be the MainActivity, because it is cast to that type and its shared widgets
	 * (select-all box, spinner, buttons and bottom bars) are wired up here.
	 */
	public ApproveHomeView(Context context) {
		super(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		addView(LayoutInflater.from(context).inflate(R.layout.approve_tab, null));
		this.context = context;
		mMainActivity = (MainActivity)context;
		allChecked = mMainActivity.allChecked;
		// Select-all sets or clears the checked flag on every loaded invoice and then redraws. The
		// listener uses mApproveAdapter, which is only assigned later in initData.
		allChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					for (ApproveInvoiceModel model: invoiceList) {
						model.setChecked(true);
					}
				} else {
					for (ApproveInvoiceModel model: invoiceList) {
						model.setChecked(false);
					}
				}
				mApproveAdapter.notifyDataSetChanged();
			}
		});
		// initView must run first, because it finds mListView, which initData passes to the
		// adapter and attaches the adapter to.
		initView();
		initData();
	}
	private void initData() {
		mMainActivity.usersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	int userId = App.get().getUser_2().getUserId();
	            // Position 0 means the logged-in user's own workspace. Any other position maps to
	            // the userList entry one lower, so position 2 selects userList.get(1).
	            if (position != 0) {
	            	userId = userList.get(position - 1).getUserId();
	            }
	            obtainApproveList(userId);
	            currentUserId = userId;
	        }
	        public void onNothingSelected(AdapterView<?> parent) {
	          
	        }
	    });
		mApproveAdapter = new ApproveAdapter(context, invoiceList, mListView);
		mListView.setAdapter(mApproveAdapter);
		obtainUsers();
		// With no logged-in user, the view sends the user to the login screen and loads no
		// invoices. Otherwise it loads that user's own list and remembers the id.
		if (App.get().getUser_2() == null) {
			mMainActivity.toLogin();
		} else {
			obtainApproveList(App.get().getUser_2().getUserId());
			currentUserId = App.get().getUser_2().getUserId();
		}
	}
	
	public void refreshData() {
		obtainApproveList(currentUserId);
	}
	
	/**
	 * Requests the user's invoice list from the server. On the UI thread, it replaces the contents
	 * of invoiceList with the parsed JSON array, ends the refresh indicator and leaves selection
	 * mode. On error it shows a toast and still ends the refresh, so the list does not stay in its
	 * loading state.
	 */
	private void obtainApproveList(Integer userId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		HttpServiceHandler.request(context, "approve", "queryInvoiceList", param, new HttpCallback() {
			@Override
			public void success(final String result) {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<ApproveInvoiceModel> resultList = new ArrayList<ApproveInvoiceModel>();
						Type listType = new TypeToken<ArrayList<ApproveInvoiceModel>>() {
                        }.getType();
                        Gson gson = new Gson();
                        resultList = gson.fromJson(result, listType);
                        // The list is cleared and refilled rather than reassigned, because the
                        // adapter holds a reference to this exact list object.
                        invoiceList.clear();
                        invoiceList.addAll(resultList);
                        mApproveAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        // stretch the list to the height of the view pager
                        ViewGroup.LayoutParams params = mListView.getLayoutParams();
                        params.height = mMainActivity.mViewPager.getHeight();
                        mListView.setLayoutParams(params);
                        // Every reload leaves selection mode and restores the main bottom bar, so
                        // a stale select-all tick or approve bar is not left over the new rows.
                        canelApproveAll();
					}
				});
			}
			@Override
			public void error() {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
						mListView.onRefreshComplete();
					}
				});
			}
		});
	}
	/**
	 * Fetches the workspace users and rebuilds the spinner with "My Workspace" first, followed by
	 * each user's name in the order the server returned them.
	 */
	private void obtainUsers() {
		HttpServiceHandler.request(context, "approve", "queryMyWorkspaceUsers", null, new HttpCallback() {
			@SuppressLint("NewApi")
			@Override
			public void success(final String result) {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userList = new ArrayList<UserModel>();
						Type listType = new TypeToken<ArrayList<UserModel>>() {
                        }.getType();
                        Gson gson = new Gson();
                        userList = gson.fromJson(result, listType);
                        list.clear();
                        list.add("My Workspace");
                        for (UserModel um : userList) {
    						list.add(um.getUserName());
    					}
                        adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);
    					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    					mMainActivity.usersSpinner.setAdapter(adapter);
					}
				});
			}
			@Override
			public void error() {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
    private void initView() {
    	mListView = (PullToRefreshListView)findViewById(R.id.invoice_list);
    	mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    	mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while in selection mode first exits that mode and then reloads for the
				// current user.
				if (isShowChecked) {
					canelApproveAll();
				}
				obtainApproveList(currentUserId);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
    	ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
    	startLabels.setPullLabel("Pull to refresh...");
        startLabels.setRefreshingLabel("Loading...");
        startLabels.setReleaseLabel("Let go of the refresh...");
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, InvoiceDetailActivity.class);
				// The click position is reduced by one before indexing invoiceList, so position 1
				// opens invoiceList.get(0).
				intent.putExtra("invoiceId", invoiceList.get(position - 1).getId());
				context.startActivity(intent);
			}
		});
    	mMainActivity.approveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters selection mode. The approve bar replaces the main bottom bar only when
				// the list has child views, and every loaded invoice is marked to show its
				// checkbox. Pressing again while already in selection mode changes nothing.
				if (!isShowChecked) {
					if (mListView.getChildCount() > 0) {
						mApproveAdapter.notifyDataSetChanged();
						mMainActivity.approveBottom.setVisibility(LinearLayout.VISIBLE);
						mMainActivity.mainBottom.setVisibility(LinearLayout.GONE);
					}
					if (invoiceList.size() > 0) {
						for (ApproveInvoiceModel aim : invoiceList) {
							aim.setCheckedShow(true);
						}
					}
				} 
				isShowChecked = true;
			}
		});
    	bulkApproveBtn = (Button)mMainActivity.findViewById(R.id.btn_bulk_approve);
    	bulkApproveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checked invoice becomes a map holding invoiceId, invoiceNumber and
				// oldInvoiceStatusId. The whole list is sent as one JSON string under "invoices".
				final List<Map<String,Object>> invoices = new ArrayList<Map<String,Object>>();
				for (ApproveInvoiceModel am : invoiceList) {
					if (am.isChecked()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("invoiceId", am.getId());
						map.put("invoiceNumber", am.getInvoiceNumber());
						map.put("oldInvoiceStatusId", am.getInvoiceStatusId());
						invoices.add(map);
					}
				}
				if (invoices.size() == 0) {
					Toast.makeText(context, "Please select invoice!", Toast.LENGTH_LONG).show();
				} else {
					invoiceIdCount = invoices.size();
					HashMap<String,Object> param = new HashMap<String,Object>();
					param.put("invoices", new Gson().toJson(invoices));
					HttpServiceHandler.request(context, "approve", "getInvoicesDispute", param, new HttpCallback() {
						@Override
						public void success(final String result) {
							mMainActivity.runOnUiThread(new Runnable() {
								@SuppressLint("NewApi")
								@Override
								public void run() {
									Gson gson = new Gson();
									// The reply is read as a map of strings. A "Y"
									// disputeDueDateFlag takes precedence and offers
									// DisputeActivity. Otherwise, a "Y" disputeActionRequestFlag
									// offers DisputeRequestActivity. With neither flag set,
									// ApproveActionDetail opens straight away. All three receive
									// the same invoices JSON, the count and isApprove set to true,
									// while Cancel in either dialog only closes it and keeps the
									// current selection.
									Map<String , String> retMap = gson.fromJson(result, new TypeToken<Map<String , String>>(){}.getType());
									String disputeActionRequestFlag = retMap.get("disputeActionRequestFlag");
									String disputeDueDateFlag = retMap.get("disputeDueDateFlag");
									if(disputeDueDateFlag != null && "Y".equals(disputeDueDateFlag)){
										AlertDialog.Builder builder = new AlertDialog.Builder(ApproveHomeView.this.getContext()); 
							            builder.setMessage("Please update disputes that have open action request before approval.");

							            builder.setPositiveButton("Process",new DialogInterface.OnClickListener() {
					                        @Override
					                        public void onClick(DialogInterface dialog, int which) {
					                        	Intent intent = new Intent(context, DisputeActivity.class);
					                        	intent.putExtra("invoiceIds", new Gson().toJson(invoices));
					                        	intent.putExtra("invoiceIdCount", invoiceIdCount);
												intent.putExtra("isApprove", true);
												context.startActivity(intent);
					                        }
					                    });
							            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							                @Override
							                public void onClick(DialogInterface dialog, int which) {
							                }
							            });
							            AlertDialog dialog = builder.create();
							            dialog.show();
										}else if(disputeActionRequestFlag != null && "Y".equals(disputeActionRequestFlag)){
											AlertDialog.Builder builder = new AlertDialog.Builder(ApproveHomeView.this.getContext()); 
								            builder.setMessage("Please update disputes that have open action request before approval.");
								            builder.setPositiveButton("Process",new DialogInterface.OnClickListener() {
						                        @Override
						                        public void onClick(DialogInterface dialog, int which) {
						                        	Intent intent = new Intent(context, DisputeRequestActivity.class);        	
						                        	intent.putExtra("invoiceIds", new Gson().toJson(invoices));
						                        	intent.putExtra("invoiceIdCount", invoiceIdCount);
						                        	intent.putExtra("isApprove", true);
													context.startActivity(intent);
						                        }
						                    });
								            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								                @Override
								                public void onClick(DialogInterface dialog, int which) {
								                }
								            });
								            AlertDialog dialog = builder.create();
								            dialog.show();
									}
									else {
										
										Intent intent = new Intent(context, ApproveActionDetail.class);
										intent.putExtra("invoiceIds", new Gson().toJson(invoices));
										intent.putExtra("invoiceIdCount", invoices.size());
										intent.putExtra("isApprove", true);
										context.startActivity(intent);
									}
								}
							});
						}
						@Override
						public void error() {
							mMainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
								}
							});
						}
					});
				}
			}
		});
    	cancelBtn = (Button)mMainActivity.findViewById(R.id.btn_cancel);
    	cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				canelApproveAll();
			}
		});
    }
    /**
     * Leaves selection mode by clearing both flags on every invoice, unticking select-all,
     * swapping the approve bar for the main bottom bar and redrawing. Unticking select-all fires
     * its listener only if the box was ticked, and that listener clears the checked flags a second
     * time with no further effect.
     */
    private void canelApproveAll() {
    	isShowChecked = false;
		if (invoiceList.size() > 0) {
			for (ApproveInvoiceModel aim : invoiceList) {
				aim.setCheckedShow(false);
				aim.setChecked(false);
			}
		}
		allChecked.setChecked(false);
		mMainActivity.approveBottom.setVisibility(LinearLayout.GONE);
		mMainActivity.mainBottom.setVisibility(LinearLayout.VISIBLE);
		mApproveAdapter.notifyDataSetChanged();
    }
}
