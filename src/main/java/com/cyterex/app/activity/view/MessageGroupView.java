/*
 * Fetches the group channel list from the "message" service's "queryGroupChannelList" call, parses
 * the JSON with Gson into ChannelModel objects and shows them in a pull-to-refresh list. The
 * constructor inflates the layout, then wires the listeners in initView, then starts the first
 * load. Every network callback returns to the UI thread through the MainActivity the view is built
 * from. Tapping a row opens ChatActivity for that channel, and a long press asks to hide the
 * channel and reloads the list on success. Two header controls open the add-group and
 * hidden-groups screens.
 */
package com.cyterex.app.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.activity.AddDiscussionGroupActivity;
import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.activity.HiddenGroupsActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.model.ChannelModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.UnitConverterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageGroupView extends LinearLayout{

	private Context context;
	
	/**
	 * Null until the first load succeeds. The refresh branch clears and refills this same object
	 * because the adapter was built around it; assigning a new list there would leave the adapter
	 * showing the old one.
	 */
	private List<ChannelModel> mChannelModelList;
	
	private PullToRefreshListView mListView;
	
	private MessageGroupAdapter mMessageGroupAdapter;
	
	/**
	 * The same object as context, cast once; the constructor throws ClassCastException if the view
	 * is created from any other Context. It supplies runOnUiThread, the view pager whose height
	 * sizes the list, and startActivityForResult.
	 */
	private MainActivity mMainActivity;
	
	private ImageView addDiscussionGroupBtn;
	
	private LinearLayout hiddenGroup;
	
	public MessageGroupView(Context context) {
		super(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		this.setLayoutParams(lp);
		// The layout is attached before initView runs so its findViewById calls can reach the list
		// and buttons inside it.
		this.addView(LayoutInflater.from(context).inflate(R.layout.view_message_group, null));
		this.context = context;
		this.mMainActivity = (MainActivity) context;
		this.initView();
		this.initData();
	}
	
	public void initData(){
		obtainGroupChannelList(false);
	}
	
	
	/**
	 * isRefresh only decides how a successful result is applied, as the branches below show; a
	 * failure is handled the same way for both values. Each callback posts its work through
	 * runOnUiThread before touching any view.
	 */
	public void obtainGroupChannelList(final boolean isRefresh){
		
		HttpServiceHandler.request(context, "message", "queryGroupChannelList", null, new HttpCallback() {
			@Override
			public void success(final String result) {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list height is recomputed on every success from the pager's current
						// height minus 60 dp in pixels; for example, if 60 dp converts to 120 px,
						// a 1200 px pager leaves a 1080 px list.
						ViewGroup.LayoutParams params = mListView.getLayoutParams();
						params.height = mMainActivity.mViewPager.getHeight() - UnitConverterUtil.dip2px(context, 60);
						mListView.setLayoutParams(params);
						
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds ChannelModel objects rather than maps.
						Type listType = new TypeToken<ArrayList<ChannelModel>>(){}.getType();
				        Gson gson = new Gson();
				        
						List<ChannelModel> resultList = gson.fromJson(result, listType);
						// A refresh keeps the same list object the adapter holds and refills it in
						// place. Before an earlier non-refresh load has built the adapter, it
						// loads as the first time.
						if(isRefresh && mMessageGroupAdapter != null){
							mChannelModelList.clear();
							mChannelModelList.addAll(resultList);
							mMessageGroupAdapter.notifyDataSetChanged();
						}else{
							// A non-refresh load swaps in a new list and adapter, and is the only
							// success branch that calls onRefreshComplete.
							mChannelModelList = resultList;
							mMessageGroupAdapter = new MessageGroupAdapter(context, mChannelModelList);
							mListView.setAdapter(mMessageGroupAdapter);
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
						// On failure the list keeps whatever it showed before, and the pull
						// indicator is stopped.
						Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
						mListView.onRefreshComplete();
					}
				});
			}
		});
	}
	
	
	private void initView(){
		
		mListView = (PullToRefreshListView) findViewById(R.id.lv_message_group_list);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Passes false so the reply goes through the branch that calls onRefreshComplete
				// and the pull indicator stops.
				obtainGroupChannelList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		// (true, false) selects only the header loading layout, which is the one pull-down uses,
		// the only mode set above.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("Pull to refresh...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("Loading...");// 刷新时
		startLabels.setReleaseLabel("Let go of the refresh...");// 下来达到一定距离时，显示的提示
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(MessageGroupView.this.context, ChatActivity.class);
				// The pull-to-refresh list puts its header row at position 0 of the inner
				// ListView, so data rows start at 1 and position - 1 indexes the model list;
				// tapping the first channel gives position 1 and index 0.
				intent.putExtra("channelId", mChannelModelList.get(position - 1).getChannelId());
				intent.putExtra("channelName", mChannelModelList.get(position - 1).getChannelName());
				MessageGroupView.this.context.startActivity(intent);
				
			}
			
		});
		
				
		// Registered on the inner ListView, which has the same header offset, so position - 1 is
		// used here too. Returning true consumes the long press so it is not also handled as a
		// click.
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);  
		         builder.setTitle("Hide Group");  
		         builder.setMessage("Are you sure to hide this group?");  
		         builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						HashMap<String, Object> param = new HashMap<String, Object>();
						// The position captured when the dialog opened is read only when Ok is
						// pressed, and sent with status "Y" to updateGroupChannelHiddenStatus.
						param.put("channelId", mChannelModelList.get(position - 1).getChannelId());
						param.put("status", "Y");
						
						HttpServiceHandler.request(context, "message", "updateGroupChannelHiddenStatus", param, new HttpCallback() {
							@Override
							public void success(final String result) {
								mMainActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Only the exact body "SUCCESS" counts. It triggers
										// initData, which reloads with a new list and adapter, so
										// the row goes away only if the server no longer returns
										// it; any other body shows the error toast.
										if("SUCCESS".equals(result)){
											initData();
										}else{
											Toast.makeText(mMainActivity, "Error!", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
							
							@Override
							public void error(){
								mMainActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mMainActivity, "Error!", Toast.LENGTH_LONG).show();
									}
								});
							}
						});
					}
				});
		         builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {}
				});
		         builder.show();
				return true;
			}
		});
		
		addDiscussionGroupBtn = (ImageView) findViewById(R.id.iv_add_discussion_group);
		addDiscussionGroupBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mMainActivity, AddDiscussionGroupActivity.class);
				// Started from the main activity with a request code, so any result is delivered
				// to MainActivity's onActivityResult rather than to this view.
				mMainActivity.startActivityForResult(intent, MainActivity.MESSAGE_GROUP_RELOAD_CODE);
			}
		});	
		
		hiddenGroup = (LinearLayout) findViewById(R.id.ll_hidden_group);
		hiddenGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HiddenGroupsActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
}
