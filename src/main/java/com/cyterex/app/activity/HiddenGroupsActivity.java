/*
 * Lists the message group channels that the server reports as hidden. A tap opens that channel in
 * ChatActivity, and a long press unhides it after confirmation. The list is fetched on every
 * onResume and again after each successful unhide, and each fetch parses the JSON reply into
 * mChannelModelList and builds a new adapter over it. The click handlers index into
 * mChannelModelList, which is the same list the current adapter shows, so positions line up.
 * Server callbacks are posted to the UI thread before touching views or showing toasts.
 */
package com.cyterex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.model.ChannelModel;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HiddenGroupsActivity extends ParentActivity {
	
	private ListView mListView;
	private HiddenMessageGroupAdapter mMessageGroupAdapter;
	/**
	 * Null until the first fetch succeeds, then replaced as a whole on each reload.
	 */
	private List<ChannelModel> mChannelModelList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_group);
		mListView = (ListView) findViewById(R.id.lv_hidden_message_group_list);
		//点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				Intent intent = new Intent(HiddenGroupsActivity.this,ChatActivity.class);
				// The channel id and name go to ChatActivity as extras under these keys.
				intent.putExtra("channelId", mChannelModelList.get(position).getChannelId());
				intent.putExtra("channelName", mChannelModelList.get(position).getChannelName());
				startActivity(intent);
			}
		});
		//长按
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HiddenGroupsActivity.this);
				builder.setTitle("Hidden Group");
				builder.setMessage("Are you sure to show this group?");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("channelId", mChannelModelList.get(position).getChannelId());
						// Status "N" is sent to turn the channel's hidden flag off.
						param.put("status", "N");
						HttpServiceHandler.request(HiddenGroupsActivity.this,"message","updateGroupChannelHiddenStatus", param, new HttpCallback(){
							@Override
							public void success(final String result) {
								HiddenGroupsActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Only the exact reply SUCCESS counts; any other body
										// shows the error toast.
										if ("SUCCESS".equals(result)) {
											initData();
											// Notifies receivers registered for this action that
											// group visibility changed; the attached model is
											// empty and carries no channel data.
											Intent channelIntent = new Intent(Constant.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION);
											channelIntent.putExtra("channelModel", new ChannelModel());
											sendBroadcast(channelIntent);
										}else {
											Toast.makeText(HiddenGroupsActivity.this, "Error!", Toast.LENGTH_LONG).show();
										}
									}
									
								});
							}
							@Override
							public void error() {
								HiddenGroupsActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(HiddenGroupsActivity.this, "Error!", Toast.LENGTH_LONG).show();
									}
								});
							}
						});
					}
				});
				builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.show();
				// Returning true consumes the long press, so the item click that opens the chat
				// does not also fire.
				return true;
			}
		});
	}
	
	//初始化数据
	public void initData(){
		obtainHiddenGroupChannelList();
	}

	//获取隐藏的消息群
	public void obtainHiddenGroupChannelList(){
		HttpServiceHandler.request(this,"message","queryHiddenGroupChannelList",null, new HttpCallback(){
			@Override
			public void success(final String result) {
				HiddenGroupsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Type listType = new TypeToken<ArrayList<ChannelModel>>() {}.getType();
						Gson gson = new Gson();
						mChannelModelList = gson.fromJson(result, listType);
						mMessageGroupAdapter = new HiddenMessageGroupAdapter(HiddenGroupsActivity.this,mChannelModelList);
						mListView.setAdapter(mMessageGroupAdapter);
					}
				});
			}
			@Override
			public void error() {
				HiddenGroupsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HiddenGroupsActivity.this, "Error!", Toast.LENGTH_LONG).show();
					}
					
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate also refreshes the list each time the screen
		// returns to the foreground, for example when coming back from ChatActivity.
		initData();
	}
}
