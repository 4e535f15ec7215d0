/*
 * Shows one conversation, either with a single user or with a channel, chosen by the userId and
 * channelId extras that every resume reads again. Each resume empties the list, fetches the server
 * clock to work out timeDifference, and then loads the newest page of messages in pages of
 * recordCount. The lastId cursor drives the paging, and pulling down loads older pages. Sent
 * messages appear at once and are posted afterwards, while messages pushed through MessageReceiver
 * are appended without duplicates. Loads and pushes also mark the chat as read on the server, and
 * a popup menu can rename the group or open its members.
 */
package com.cyterex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.activity.view.EditDialog;
import com.cyterex.app.model.ChannelModel;
import com.cyterex.app.model.ChatRecordModel;
import com.cyterex.app.model.MessageModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.ChatDateComparator;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Chat Page
 */
public class ChatActivity extends ParentActivity {
	
	/**
	 * Filled from the intent extras in onResume, where 0 means the chat is not of that kind; if
	 * both are non-zero, both loaders and both unread updates run.
	 */
	public static int channelId;
	public static int userId;
	private String channelName;
	private UserModel mUser;
	private ChannelModel mChannel;
	/**
	 * Rows shown by the adapter. The first page replaces this reference rather than filling it,
	 * which is why the adapter is rebuilt whenever that happens.
	 */
	private List<ChatRecordModel> mDataArrays = new ArrayList<ChatRecordModel>();
	/**
	 * Holds the first pushed message of a pair that shares a reference key until its partner
	 * arrives; see MessageReceiver.
	 */
	private List<ChatRecordModel> referenceKeyList;
	private ChatMsgViewAdapter mAdapter;
	private PullToRefreshListView mListView;
	private EditText mEditTextContent;
	private TextView chatName;
	private ImageView opearBtn;
	private ImageView privateBtn;
	private MessageReceiver mMessageReceiver;
	/**
	 * Created again in initView on each onCreate; it orders only the first page of a load.
	 */
	public static ChatDateComparator mChatDateComparator;
	private PopupWindow pop;
	/**
	 * "Y" or "N", toggled by showMore and sent with every message.
	 */
	private String privateFlag = "N";
	/**
	 * Paging cursor: the message id of the last record of the newest page received, with 0 meaning
	 * "load the newest page"; sendMsg also seeds it from the server reply while it is still 0.
	 */
	private int lastId = 0;
	private int currentPageNo = 1;
	/**
	 * Page size, sent as "count" with each load.
	 */
	private int recordCount = 10;
	private boolean isPush = false;
	private int totalHeight = 0;
	/**
	 * Local clock minus server clock in milliseconds, null until getServerTimestamp succeeds; e.g.
	 * local 1,000,500 and server 1,000,000 give 500, which sendMsg subtracts to stamp messages in
	 * server time.
	 */
	private Long timeDifference;

	/**
	 * Builds the menu popup before initView, so the view handlers can use it, and registers the
	 * receiver last because onReceive touches mAdapter and mListView, which initView sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		View view = LayoutInflater.from(this).inflate(R.layout.edit_pop, null);
		// The 300×300 size given here is replaced straight away by wrap-content on both axes.
		pop = new PopupWindow(view, 300, 300, true);
		pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platforms; together with setOutsideTouchable, this lets a tap outside close the menu.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		initView();
		registerMessageReceiver();

	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only matters for ordered broadcasts; plain sendBroadcast delivery ignores
		// it.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(Constant.CHAT_PAGE_MESSAGE_RECEIVED_ACTION);
		// From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app; before that, the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter, getPackageName() + ".permission.MESSAGE", null);
		}
	}

	/**
	 * Pairs with the registration made in onCreate; leaving the receiver registered after destroy
	 * would leak the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extras are read on every resume, so the static ids always match the intent that
		// started this activity, even if another instance changed them.
		channelId = getIntent().getIntExtra("channelId", 0);
		userId = getIntent().getIntExtra("userId", 0);
		channelName = getIntent().getStringExtra("channelName");
		if (!LFormat.isEmpty(channelName)) {
			chatName.setText(channelName);
		}
		// Each resume loads the newest page again in place of what is shown.
		lastId = 0;
		mDataArrays.clear();
		mAdapter.notifyDataSetChanged();
		// Loading waits for the server clock, because the adapters built by the loaders take
		// timeDifference.
		obtainServerTimestamp();
	}

	/**
	 * Asks the server for its time in milliseconds. On a non-empty reply it records the clock
	 * offset and starts the channel and/or user load on the UI thread; an empty reply ends the
	 * chain with no load and no error.
	 */
	private void obtainServerTimestamp() {
		HttpServiceHandler.request(ChatActivity.this, "message",
				"getServerTimestamp", null, new HttpCallback() {
					@Override
					public void success(String result) {
						if (!LFormat.isEmpty(result)) {
							// Computed on the callback's thread, before the UI work is posted, so
							// the loaders see it set.
							timeDifference = new Date().getTime()
									- Long.parseLong(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (channelId != 0) {
										obtainChannelInfo();
									}
									if (userId != 0) {
										obtainUserInfo();
									}
								}
							});
						}
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChatActivity.this,
										"Error!",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * Merges records that share a reference key. For each keyed record, every other record with
	 * the same key but a different id adds "\nType:number" to its text and is removed; a keyed
	 * record with no partner is removed itself. The list is changed in place and returned.
	 * Example: A(key k), B(key k, type 1, number 77), C(no key) become [A, C], with A showing
	 * "\nInvoice:77".
	 */
	private List<ChatRecordModel> filterList(List<ChatRecordModel> resultList) {
		for (int i = 0; i < resultList.size(); i++) {
			if (resultList.get(i).getReferenceKey() != null
					&& !"".equals(resultList.get(i).getReferenceKey())) {
				ChatRecordModel chatRecord = resultList.get(i);
				boolean matchingFlag = false;
				// Gathers only the partners' types and numbers; the record's own reference is not
				// included.
				String showReferenceTypeStr = "";
				for (int j = 0; j < resultList.size(); j++) {
					if (chatRecord.getReferenceKey().equals(
							resultList.get(j).getReferenceKey())
							&& chatRecord.getMessageId() != resultList.get(j)
									.getMessageId()) {
						ChatRecordModel filterChatRecord = resultList.get(j);
						String referenceType = "";
						// Type ids 1 to 6 map to labels; any other id leaves the label empty,
						// giving e.g. "\n:77".
						if (filterChatRecord.getReferenceTypeId() == 1) {
							referenceType = "Invoice";
						} else if (filterChatRecord.getReferenceTypeId() == 2) {
							referenceType = "BAN";
						} else if (filterChatRecord.getReferenceTypeId() == 3) {
							referenceType = "Dispute";
						} else if (filterChatRecord.getReferenceTypeId() == 4) {
							referenceType = "Vendor";
						} else if (filterChatRecord.getReferenceTypeId() == 5) {
							referenceType = "Circuit";
						} else if (filterChatRecord.getReferenceTypeId() == 6) {
							referenceType = "User";
						}
						showReferenceTypeStr += "\n" + referenceType + ":"
								+ filterChatRecord.getReferenceNumber();
						matchingFlag = true;
						// Stepping j back after a removal keeps the next element from being
						// skipped once the list shifts left.
						resultList.remove(j);
						j--;
					}
				}
				// An unmatched keyed record is dropped, and i steps back so the element that moves
				// into its slot is still checked.
				if (!matchingFlag) {
					resultList.remove(i);
					i--;
				} else {
					chatRecord.setShowReferenceTypeStr(showReferenceTypeStr);
				}
			}
		}
		return resultList;
	}

	/**
	 * Loads one page of a direct conversation starting after lastId. The reply either starts the
	 * list (first page) or is handed to the adapter as older history (pull-down), and the unread
	 * reset is sent without waiting for the reply.
	 */
	private void obtainUserInfo() {
		// The group menu button has no use in a one-to-one chat, so it is hidden.
		opearBtn.setVisibility(View.INVISIBLE);
		final HashMap<String, Object> recordParam = new HashMap<String, Object>();
		recordParam.put("toUserId", userId);
		// The cursor value is taken now; it only moves once the reply is handled.
		recordParam.put("lastId", lastId);
		recordParam.put("count", recordCount);
		HttpServiceHandler.request(ChatActivity.this, "message",
				"queryFriendsMessageList", recordParam, new HttpCallback() {
					@Override
					public void success(final String result) {
						if (!LFormat.isEmpty(result)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final Type listType = new TypeToken<ArrayList<ChatRecordModel>>() {
									}.getType();
									final Gson gson = new Gson();
									List<ChatRecordModel> resultList = gson
											.fromJson(result, listType);
									if (resultList.size() > 0) {
										// The cursor for the next page is the id of the last
										// record in server order, taken before any filtering or
										// sorting.
										lastId = resultList.get(
												resultList.size() - 1)
												.getMessageId();
										// 过滤冗余数据
										resultList = filterList(resultList);
										// An empty list means this is the first page since resume.
										// The sorted records become the list, and only the first
										// record in sorted order whose device-local date is today
										// gets the todayFirst mark; e.g. yesterday 23:50, today
										// 09:00 and today 10:00 mark only 09:00.
										if (mDataArrays.isEmpty()) {
											mDataArrays = resultList;
											Collections.sort(mDataArrays,
													mChatDateComparator);
											Date date = new Date();
											String thisDate = new SimpleDateFormat(
													"yyyy-MM-dd").format(date);
											boolean isToday = false;
											for (ChatRecordModel crm : mDataArrays) {
												Date recodeDate = new Date(
														crm.getDisplayTimestamp());
												String recodeDateVal = new SimpleDateFormat(
														"yyyy-MM-dd")
														.format(recodeDate);
												if (thisDate
														.equals(recodeDateVal)
														&& !isToday) {
													crm.setTodayFirst(true);
													isToday = true;
												}
											}
											// A new adapter is needed because mDataArrays is now a
											// different list and timeDifference is known.
											mAdapter = new ChatMsgViewAdapter(
													ChatActivity.this,
													mDataArrays, mUser,
													timeDifference);
											mListView.setAdapter(mAdapter);
											mListView
													.getRefreshableView()
													.setSelection(resultList
															.size() - 1);
											// Returning here skips onRefreshComplete, which a
											// first page never needs, since a pull with an empty
											// list completes at once.
											return;
										}
										// Older pages end the pull-to-refresh spinner and go to
										// the adapter's appendToTop unsorted and without
										// todayFirst marks.
										if (mListView.isRefreshing()) {
											mListView.onRefreshComplete();
										}
										mAdapter.appendToTop(resultList);
										mAdapter.notifyDataSetChanged();
										// Selects by the number of rows just added, so the list
										// stays near where the older rows meet those already shown
										// instead of jumping to the top.
										mListView
												.getRefreshableView()
												.setSelection(resultList.size() + 1);
									} else {
										// With an empty page, an adapter is still attached over
										// the current rows so that it carries timeDifference, and
										// any running refresh is stopped.
										mAdapter = new ChatMsgViewAdapter(
												ChatActivity.this, mDataArrays,
												mUser, timeDifference);
										mListView.setAdapter(mAdapter);
										if (mListView.isRefreshing()) {
											mListView.onRefreshComplete();
										}
									}
								}
							});
						}
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChatActivity.this,
										"Error!",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
		// Marks this conversation read on the server as soon as a load is requested.
		userUpdateUnreadStatus();
	}

	/**
	 * Resets the unread count for the direct chat without a loading indicator. On success it
	 * broadcasts CHAT_MESSAGE_RECEIVED_ACTION with an empty MessageModel as a signal; this differs
	 * from the action MessageReceiver listens for, so the broadcast does not come back here.
	 */
	private void userUpdateUnreadStatus() {
		HashMap<String, Object> updateParam = new HashMap<String, Object>();
		updateParam.put("toUserId", userId);
		HttpServiceHandler.requestWithoutLoading(ChatActivity.this, "message",
				"updateFriendUnreadStatus", updateParam, new HttpCallback() {
					@Override
					public void success(String result) {
						if (!LFormat.isEmpty(result)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent msgIntent = new Intent(
											Constant.CHAT_MESSAGE_RECEIVED_ACTION);
									msgIntent.putExtra("messageModel",
											new MessageModel());
									sendBroadcast(msgIntent);
								}
							});
						}
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChatActivity.this,
										"Error!",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * Channel form of userUpdateUnreadStatus: it sends channelId to updateGroupUnreadStatus and
	 * broadcasts the same signal on success.
	 */
	private void channelUpdateUnreadStatus() {
		HashMap<String, Object> updateParam = new HashMap<String, Object>();
		updateParam.put("channelId", channelId);
		HttpServiceHandler.requestWithoutLoading(ChatActivity.this, "message",
				"updateGroupUnreadStatus", updateParam, new HttpCallback() {
					@Override
					public void success(String result) {
						if (!LFormat.isEmpty(result)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent msgIntent = new Intent(
											Constant.CHAT_MESSAGE_RECEIVED_ACTION);
									msgIntent.putExtra("messageModel",
											new MessageModel());
									sendBroadcast(msgIntent);
								}
							});
						}
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChatActivity.this,
										"Error!",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * Channel form of obtainUserInfo. It follows the same first-page, older-page and empty-page
	 * paths, but it does not merge reference-key pairs through filterList and leaves the group
	 * menu button visible.
	 */
	private void obtainChannelInfo() {
		final HashMap<String, Object> recordParam = new HashMap<String, Object>();
		recordParam.put("channelId", channelId);
		recordParam.put("lastId", lastId);
		recordParam.put("count", recordCount);
		HttpServiceHandler.request(ChatActivity.this, "message",
				"queryGroupMessageListByChannel", recordParam,
				new HttpCallback() {
					@Override
					public void success(final String result) {
						if (!LFormat.isEmpty(result)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final Type listType = new TypeToken<ArrayList<ChatRecordModel>>() {
									}.getType();
									final Gson gson = new Gson();
									List<ChatRecordModel> resultList = gson
											.fromJson(result, listType);
									if (resultList.size() > 0) {
										lastId = resultList.get(
												resultList.size() - 1)
												.getMessageId();
										if (mDataArrays.isEmpty()) {
											mDataArrays = resultList;
											Collections.sort(mDataArrays,
													mChatDateComparator);
											Date date = new Date();
											String thisDate = new SimpleDateFormat(
													"yyyy-MM-dd").format(date);
											boolean isToday = false;
											for (ChatRecordModel crm : mDataArrays) {
												Date recodeDate = new Date(
														crm.getDisplayTimestamp());
												String recodeDateVal = new SimpleDateFormat(
														"yyyy-MM-dd")
														.format(recodeDate);
												if (thisDate
														.equals(recodeDateVal)
														&& !isToday) {
													crm.setTodayFirst(true);
													isToday = true;
												}
											}
											mAdapter = new ChatMsgViewAdapter(
													ChatActivity.this,
													mDataArrays, mUser,
													timeDifference);
											mListView.setAdapter(mAdapter);
											mListView
													.getRefreshableView()
													.setSelection(resultList
															.size() - 1);
											return;
										}
										if (mListView.isRefreshing()) {
											mListView.onRefreshComplete();
										}
										mAdapter.appendToTop(resultList);
										mAdapter.notifyDataSetChanged();
										mListView
												.getRefreshableView()
												.setSelection(resultList.size() + 1);
									} else {
										mAdapter = new ChatMsgViewAdapter(
												ChatActivity.this, mDataArrays,
												mUser, timeDifference);
										mListView.setAdapter(mAdapter);
										if (mListView.isRefreshing()) {
											mListView.onRefreshComplete();
										}
									}
								}
							});
						}
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChatActivity.this,
										"Error!",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
		channelUpdateUnreadStatus();
	}

	/**
	 * Finds the views, creates the comparator and sets up pull-down paging. It attaches an initial
	 * adapter over the empty list, with a null timeDifference, that the first loaded page
	 * replaces.
	 */
	private void initView() {
		mChatDateComparator =  new ChatDateComparator();
		chatName = (TextView) findViewById(R.id.tv_chat_name);
		opearBtn = (ImageView) findViewById(R.id.iv_opear);
		privateBtn = (ImageView) findViewById(R.id.iv_private);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the top is enabled, so only onPullDownToRefresh ever runs.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Older pages can only be asked for once something is loaded, because
						// lastId only becomes a cursor after a reply; with an empty list the
						// spinner is stopped at once.
						if (mDataArrays.size() > 0) {
							currentPageNo = lastId;
							if (channelId != 0) {
								// 根据频道加载消息
								obtainChannelInfo();
							}
							if (userId != 0) {
								// 根据用户加载消息
								obtainUserInfo();
							}
						} else {
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mAdapter = new ChatMsgViewAdapter(ChatActivity.this, mDataArrays,
				mUser, timeDifference);
		mListView.setAdapter(mAdapter);
		// Labels are set only on the start (top) loading layout, the only one this mode shows.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("Pull to loading more...");
		startLabels.setRefreshingLabel("Loading...");
		startLabels.setReleaseLabel("Let go of the loading...");
	}

	/**
	 * Toggles the menu popup below the tapped view. Like the other public (View) handlers here, it
	 * has the signature that android:onClick binding requires.
	 */
	public void openPopFunction(View v) {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAsDropDown(v);
		}
	}

	/**
	 * Shows the tapped view's full text as a toast; the view must be a TextView or the cast fails.
	 */
	public void showTitle(View v) {
		Toast.makeText(this, ((TextView) v).getText().toString(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens a name dialog, and when it is dismissed with a non-empty name, sends modifyGroupName
	 * for this channel. Only a "SUCCESS" reply updates the title and broadcasts the group change
	 * with an empty ChannelModel; any other reply shows an error.
	 */
	public void editChannelName(View v) {
		pop.dismiss();
		final EditDialog mDialog = new EditDialog(ChatActivity.this,
				R.style.myDialogTheme, new TextView(ChatActivity.this),
				"Modify Group Name");
		mDialog.params.put("type", "addGroup");
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing without entering a name sends nothing.
				if (!LFormat.isEmpty(mDialog.editName)) {
					final HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("channelId", channelId);
					param.put("groupName", mDialog.editName);
					HttpServiceHandler.request(ChatActivity.this, "message",
							"modifyGroupName", param, new HttpCallback() {
								@Override
								public void success(final String result) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if ("SUCCESS".equals(result)) {
												chatName.setText(mDialog.editName);
												Intent channelIntent = new Intent(
														Constant.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION);
												channelIntent.putExtra(
														"channelModel",
														new ChannelModel());
												sendBroadcast(channelIntent);
											} else {
												Toast.makeText(
														ChatActivity.this,
														"Error!",
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
								}

								@Override
								public void error() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ChatActivity.this,
													"Error!",
													Toast.LENGTH_LONG).show();
										}
									});
								}
							});
				}
			}
		});
	}

	public void editMember(View v) {
		pop.dismiss();
		Intent intent = new Intent(ChatActivity.this,
				AddDiscussionGroupActivity.class);
		intent.putExtra("channelId", channelId);
		startActivity(intent);
		// Closing this screen means that backing out of the member editor does not return to this
		// chat.
		finish();
	}

	public void viewMember(View v) {
		pop.dismiss();
		Intent intent = new Intent(ChatActivity.this,
				ViewDiscussionGroupActivity.class);
		intent.putExtra("channelId", channelId);
		startActivity(intent);
	}

	/**
	 * Sends the typed text. The record is added to the list and shown before the request, then
	 * marked sendFailed if the request fails. A direct chat takes precedence over a channel, and
	 * with both ids at 0 the message is only shown locally.
	 */
	public void sendMsg(View v) {
		final String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			isPush = false;
			final ChatRecordModel entity = new ChatRecordModel();
			// Falls back to local time while the server offset is unknown
			Long currentServerTime = new Date().getTime()
					- (timeDifference != null ? timeDifference : 0L);
			// Example: local time 1,700,000,000,500 with timeDifference 500 stamps
			// 1,700,000,000,000, keeping the local record in line with server-stamped ones.
			entity.setCreatedTimestamp("" + currentServerTime);
			entity.setDisplayTimestamp(currentServerTime);
			entity.setFromId(App.get().getUser_2().getUserId());
			entity.setToId(userId);
			entity.setMsgText(contString);
			entity.setUnreadFlag("Y");
			entity.setOwnerFlag("Y");
			entity.setPrivateFlag(privateFlag);
			// The message being sent is treated as today's, so it takes the todayFirst mark only
			// when no shown record has it yet.
			boolean hasTodayFirst = false;
			for (ChatRecordModel crm : mDataArrays) {
				if (crm.isTodayFirst()) {
					hasTodayFirst = true;
					break;
				}
			}
			if (!hasTodayFirst) {
				entity.setTodayFirst(true);
			}
			// The local record has no message id, so it is only tracked through the entity
			// reference that the error callback uses.
			mDataArrays.add(entity);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ChatMsgViewAdapter(ChatActivity.this,
						mDataArrays, mUser, timeDifference);
				mListView.setAdapter(mAdapter);
			}
			mEditTextContent.setText("");
			mListView.getRefreshableView().setSelection(
					mListView.getRefreshableView().getCount() - 1);
			// Both branches send the same text and privacy flag and differ only in the target key
			// and the endpoint.
			if (userId != 0) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("toUserId", userId);
				param.put("msgText", contString);
				param.put("privateFlag", privateFlag);
				HttpServiceHandler.requestWithoutLoading(ChatActivity.this,
						"message", "insertFriendsMessage", param,
						new HttpCallback() {
							@Override
							public void success(final String result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										new Thread(new Runnable() {
											@Override
											public void run() {
												// With no page loaded yet, the id of the sent
												// message becomes the paging cursor, so a later
												// pull-down starts from it.
												if (lastId == 0) {
													Gson gson = new Gson();
													MessageModel msg = gson
															.fromJson(
																	result,
																	MessageModel.class);
													lastId = msg.getId();
												}
												Intent msgIntent = new Intent(
														Constant.CHAT_MESSAGE_RECEIVED_ACTION);
												msgIntent
														.putExtra(
																"messageModel",
																new MessageModel());
												sendBroadcast(msgIntent);
											}
										}).start();
									}
								});
							}

							@Override
							public void error() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Marking the same record object that was added to the
										// list lets the adapter redraw that row as failed.
										entity.setSendFailed(true);
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						});
			} else if (channelId != 0) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("channelId", channelId);
				param.put("msgText", contString);
				param.put("privateFlag", privateFlag);
				HttpServiceHandler.requestWithoutLoading(ChatActivity.this,
						"message", "insertGroupMessage", param,
						new HttpCallback() {
							@Override
							public void success(final String result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										new Thread(new Runnable() {
											@Override
											public void run() {
												if (lastId == 0) {
													Gson gson = new Gson();
													MessageModel msg = gson
															.fromJson(
																	result,
																	MessageModel.class);
													lastId = msg.getId();
												}
												Intent msgIntent = new Intent(
														Constant.CHAT_MESSAGE_RECEIVED_ACTION);
												msgIntent
														.putExtra(
																"messageModel",
																new MessageModel());
												sendBroadcast(msgIntent);
											}
										}).start();
									}
								});
							}

							@Override
							public void error() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										entity.setSendFailed(true);
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						});
			}
		} else {
			Toast.makeText(this, "Message can't be empty!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Flips the privacy flag and its icon; the change applies only to messages sent afterwards.
	 */
	public void showMore(View v) {
		if ("N".equals(privateFlag)) {
			Toast.makeText(this, "Private Information ON", Toast.LENGTH_LONG)
					.show();
			privateBtn.setImageResource(R.drawable.icon_chat_private_true);
			privateFlag = "Y";
		} else {
			Toast.makeText(this, "Private Information OFF", Toast.LENGTH_LONG)
					.show();
			privateBtn.setImageResource(R.drawable.icon_chat_private_false);
			privateFlag = "N";
		}
	}

	/**
	 * Estimates how many rows lie above the top, assuming every row is as tall as the wrapper's
	 * first child: (-top + firstVisible × height) / height. For example, first visible 7, top −30
	 * and height 100 give (30 + 700) / 100 = 7. It returns 0 when there is no child or its height
	 * is 0.
	 */
	public int getScrollY() {
		int shouldFlag = 0;
		View c = mListView.getChildAt(0);
		if (c == null) {
			return shouldFlag;
		}
		if (c.getHeight() == 0) {
			return shouldFlag;
		}
		int firstVisiblePosition = mListView.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		return (-top + firstVisiblePosition * c.getHeight()) / c.getHeight();
	}

	/**
	 * Handles pushed messages on the main thread while this activity is alive. It pairs
	 * reference-keyed messages, appends new ones once each by message id, scrolls when getScrollY
	 * reports at least 5, and resets the unread count for the message's chat type.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.CHAT_PAGE_MESSAGE_RECEIVED_ACTION.equals(intent
					.getAction())) {
				isPush = true;
				ChatRecordModel msg = (ChatRecordModel) intent
						.getSerializableExtra("messageModel");
				if (msg != null) {
					// Keyed messages arrive in pairs. The first one with a new key is stored and
					// not shown, and any different key replaces the held one, so a keyed message
					// whose partner never arrives is never displayed.
					if (msg.getReferenceKey() != null
							&& !"".equals(msg.getReferenceKey())) {
						if (referenceKeyList == null
								|| referenceKeyList.size() <= 0
								|| !referenceKeyList.get(0).getReferenceKey()
										.equals(msg.getReferenceKey())) {
							referenceKeyList = new ArrayList<ChatRecordModel>();
							referenceKeyList.add(msg);
							return;
						} else {
							String referenceType = "";
							String showReferenceTypeStr = "";
							if (msg.getReferenceTypeId() == 1) {
								referenceType = "Invoice";
							} else if (msg.getReferenceTypeId() == 2) {
								referenceType = "BAN";
							} else if (msg.getReferenceTypeId() == 3) {
								referenceType = "Dispute";
							} else if (msg.getReferenceTypeId() == 4) {
								referenceType = "Vendor";
							} else if (msg.getReferenceTypeId() == 5) {
								referenceType = "Circuit";
							} else if (msg.getReferenceTypeId() == 6) {
								referenceType = "User";
							}
							// The partner's type and number become the held message's reference
							// text and its attachment is copied, then the held message is
							// displayed; e.g. push A(key k) and then B(key k, type 3, number 42)
							// show A with "\nDispute:42".
							showReferenceTypeStr += "\n" + referenceType + ":"
									+ msg.getReferenceNumber();
							referenceKeyList.get(0).setShowReferenceTypeStr(
									showReferenceTypeStr);
							referenceKeyList.get(0).setAttachmentFile(
									msg.getAttachmentFile());
							msg = referenceKeyList.get(0);
						}
					}
					// A third push with the same key rewrites the held record, which is already
					// listed, so it is only refreshed and not added again.
					boolean has = false;
					for (ChatRecordModel crm : mDataArrays) {
						if (crm.getMessageId() == msg.getMessageId()) {
							has = true;
							break;
						}
					}
					if (!has) {
						mDataArrays.add(msg);
					}
					mAdapter.notifyDataSetChanged();
					if (getScrollY() >= 5) {
						mListView.getRefreshableView()
								.setSelection(mDataArrays.size() - 1);
					}
					// Single-type channels reset the direct-chat unread count; every other type
					// resets the channel's.
					if (msg.getChannelTypeId() == Constant.CHANEL_TYPE_SINGLE) {
						userUpdateUnreadStatus();
					} else {
						channelUpdateUnreadStatus();
					}
				}
			}
		}
	}
}
