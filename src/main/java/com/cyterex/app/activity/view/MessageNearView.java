/*
 * Loads the recent channel list from the "message" service's "queryRecentChannelList" call and
 * shows it, sorted, in a pull-to-refresh list. Each successful load also sets the app-wide unread
 * flag and broadcasts MESSAGE_RED_POINT_RECEIVED_ACTION so listeners can update an indicator.
 * Tapping a row opens ChatActivity, addressed either by channel or by the other user depending on
 * the channel type. The constructor wires the list in initView before starting the first load, and
 * MessageHomeView calls obtainRecentChannelList(true) again whenever a chat message broadcast
 * arrives.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.model.RecentChannelModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.ChannelDateComparator;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageNearView extends LinearLayout{

	private Context context;
	
	/**
	 * Starts empty and is replaced by the parsed list on each non-refresh load. The refresh path
	 * changes it in place because the adapter holds this same object.
	 */
	private List<RecentChannelModel> mRecentChannelModelList = new ArrayList<RecentChannelModel>();

	private List<String> list = new ArrayList<String>();
	
	private PullToRefreshListView mListView;
	
	private MessageNearAdapter mMessageNearAdapter;
	
	private ArrayAdapter<String> adapter;
	
	/**
	 * Created in initView, before the first load can sort with it.
	 */
	private ChannelDateComparator mChannelDateComparator;
	
	private MainActivity mMainActivity;
	
	public MessageNearView(Context context) {
		super(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		this.setLayoutParams(lp);
		this.addView(LayoutInflater.from(context).inflate(R.layout.view_message_near, null));
		this.context = context;
		this.mMainActivity = (MainActivity) context;
		this.initView();
		this.initData();
	}
	
	public void initData(){
		obtainRecentChannelList(false);
	}
	
	
	public void obtainRecentChannelList(final boolean isRefresh){
		HttpServiceHandler.request(context, "message", "queryRecentChannelList", null, new HttpCallback() {
			@Override
			public void success(final String result) {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Type listType = new TypeToken<ArrayList<RecentChannelModel>>(){}.getType();
				        Gson gson = new Gson();
				        
						List<RecentChannelModel> resultList = gson.fromJson(result, listType);
						// The scan stops at the first channel whose unread flag is exactly "Y".
						boolean hasUnread = false;
						for(RecentChannelModel model : resultList){
							if("Y".equals(model.getUnreadFlag())){
								hasUnread = true;
								break;
							}
						}
						// The app-wide value is a 0 or 1 flag, not a count: three unread channels
						// still give 1.
						if(hasUnread){
							App.unReadMessageCount = 1;
						}else{
							App.unReadMessageCount = 0;
						}
						// Broadcast after every successful load, before either branch runs, even
						// when the flag did not change.
						Intent channelIntent = new Intent(Constant.MESSAGE_RED_POINT_RECEIVED_ACTION);
						mMainActivity.sendBroadcast(channelIntent);
						
						// A refresh before any list has been shown loads it as the first time.
						if(isRefresh && mMessageNearAdapter != null){
							mRecentChannelModelList.clear();
							mRecentChannelModelList.addAll(resultList);
							// Sorted after refilling so a refresh keeps the same ordering as a
							// first load.
							Collections.sort(mRecentChannelModelList, mChannelDateComparator);
							mMessageNearAdapter.notifyDataSetChanged();
						}else{
							mRecentChannelModelList = resultList;
							Collections.sort(mRecentChannelModelList, mChannelDateComparator);
							// A non-refresh load swaps in a new list and adapter, and is the only
							// success branch that calls onRefreshComplete.
							mMessageNearAdapter = new MessageNearAdapter(context, mRecentChannelModelList);
							mListView.setAdapter(mMessageNearAdapter);
							mMessageNearAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
						}
					}
				});
			}
			
			@Override
			public void error(){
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
	
	
	private void initView(){
		
		mChannelDateComparator = new ChannelDateComparator();
		
		mListView = (PullToRefreshListView) findViewById(R.id.lv_message_near_list);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Passes false so the reply takes the branch that calls onRefreshComplete and the
				// pull indicator stops.
				obtainRecentChannelList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("Pull to refresh...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("Loading...");// 刷新时
		startLabels.setReleaseLabel("Let go of the refresh...");// 下来达到一定距离时，显示的提示
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageNearView.this.context, ChatActivity.class);
				// position - 1 skips the header row that the pull-to-refresh list adds at position
				// 0.
				RecentChannelModel rcm = mRecentChannelModelList.get(position - 1);
				// Types other than CHANEL_TYPE_SINGLE and 3 open by channelId, while those two
				// open by the other user's id instead. For example, a row of type 3 sends userId
				// from getToUserId and no channelId.
				if(rcm.getChannelTypeId() != Constant.CHANEL_TYPE_SINGLE && rcm.getChannelTypeId() != 3){
					intent.putExtra("channelId", rcm.getChannelId());
				}else{
					intent.putExtra("userId", rcm.getToUserId());
				}
				intent.putExtra("channelName", rcm.getChannelName());
				mMainActivity.startActivity(intent);
				
			}
			
		});
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Size in raw pixels from the default display, fixed when the view is built: a 1080 x 1920
		// display gives a 1080 x 1820 list.
		ll_params.width = wm.getDefaultDisplay().getWidth();
		ll_params.height = wm.getDefaultDisplay().getHeight() - 100;
		mListView.setLayoutParams(ll_params);
		
	}
}
