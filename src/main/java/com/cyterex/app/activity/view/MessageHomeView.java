/*
 * Builds the message tab as a view pager of three pages (recent, friends and groups), each a view
 * created once and kept for the life of this view. Tab icons owned by MainActivity switch the page
 * and swap their pressed and normal images. Two broadcast receivers, registered on the context in
 * the constructor, make the recent and group pages reload when a chat message or a group change
 * arrives; unregisterReceivers must be called to release them.
 */
package com.cyterex.app.activity.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyterex.app.R;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.model.ChannelModel;
import com.cyterex.app.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class MessageHomeView extends LinearLayout{

	private Context context;
	
	private LayoutInflater mInflater;
	
	public NoSlideViewPage mViewPager;

	private int currentIndex;
	
	/**
	 * The three indexes must match the order in which initView adds the pages to mViews, since
	 * they are passed straight to setCurrentItem.
	 */
	private int MESSAGE_NEAR_TAB_INDEX = 0;
	
	private int MESSAGE_FRIENDS_TAB_INDEX = 1;
	
	private int MESSAGE_GROUP_TAB_INDEX = 2;
	
	private PagerAdapter mAdapter;
	
	private List<View> mViews;
	
	/**
	 * Kept in fields so the receivers can reach these pages to reload them; the friends page is
	 * held only by mViews.
	 */
	public MessageNearView messageNearView;
	
	public MessageGroupView messageGroupView;
	
	private MainActivity mMainActivity;
	
	private MessageReceiver mMessageReceiver;
	
	private ChannelGroupChangeReceiver mChannelGroupChangeReceiver;
	
	public MessageHomeView(Context context) {
		super(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		this.setLayoutParams(lp);
		// The layout is attached before initView so findViewById can find the pager and it can be
		// filled.
		this.addView(LayoutInflater.from(context).inflate(R.layout.message_tab, null));
		this.context = context;
		mMainActivity = (MainActivity) context;
		initView();
		initData();
		// Receivers are registered last, once the pages they reload exist.
		registerMessageReceiver();
		registerChannelGroupChangeReceiver();
	}
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordering among receivers of an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Constant.CHAT_MESSAGE_RECEIVED_ACTION);
        // Registered on the context, the main activity, so it stays registered until
        // unregisterReceivers runs. Each call replaces the field, so only the most recently
        // created receiver can be released.
        context.registerReceiver(mMessageReceiver,filter);
    }
	
	public void registerChannelGroupChangeReceiver(){
		mChannelGroupChangeReceiver = new ChannelGroupChangeReceiver();
		IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Constant.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION);
        context.registerReceiver(mChannelGroupChangeReceiver,filter);
	}
	
	/** The main screen's onDestroy releases the two receivers with the screen. */
	public void unregisterReceivers() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run exactly once after both register methods.
		context.unregisterReceiver(mMessageReceiver);
		context.unregisterReceiver(mChannelGroupChangeReceiver);
	}
	
	private void initData(){
		
	}
	
	private void initView(){
		mInflater = LayoutInflater.from(context);
		mViewPager = (NoSlideViewPage) findViewById(R.id.id_viewpager);
		mViews = new ArrayList<View>();
		messageNearView = new MessageNearView(context);
		MessageFriendsView messageFriendsView = new MessageFriendsView(context);
		messageGroupView = new MessageGroupView(context);
		mViews.add(messageNearView);
		mViews.add(messageFriendsView);
		mViews.add(messageGroupView);
		
		
		// Pages are never rebuilt: instantiateItem reattaches the stored view and destroyItem only
		// detaches it, so a page keeps its state when the pager drops it and later shows it again.
		mAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				
				// instantiateItem returns the view itself as the page key, so identity comparison
				// matches each page to its view.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mViews.size();
			}
		};
		mViewPager.setAdapter(mAdapter);
		
		// Each tab updates the icons first and then moves the pager, passing the same index to
		// both.
		mMainActivity.messageTabNear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseMessageTab(MESSAGE_NEAR_TAB_INDEX);
				mViewPager.setCurrentItem(MESSAGE_NEAR_TAB_INDEX);
				
			}
		});
		
		mMainActivity.messageTabFriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseMessageTab(MESSAGE_FRIENDS_TAB_INDEX);
				mViewPager.setCurrentItem(MESSAGE_FRIENDS_TAB_INDEX);
				
			}
		});
		
		mMainActivity.messageTabGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseMessageTab(MESSAGE_GROUP_TAB_INDEX);
				mViewPager.setCurrentItem(MESSAGE_GROUP_TAB_INDEX);
				
			}
		});
	}
	
	/**
	 * Exactly one icon ends up pressed. Any index other than 0 or 1 falls to the last branch, so
	 * 2, and any out-of-range value, shows the group icon pressed.
	 */
	private void chooseMessageTab(int tabIndex){    
        
        if(MESSAGE_NEAR_TAB_INDEX == tabIndex){
        	mMainActivity.messageTabNear.setImageResource(R.drawable.icon_message_top1_pressed);  
        	mMainActivity.messageTabFriends.setImageResource(R.drawable.icon_message_top2_normal);  
        	mMainActivity.messageTabGroup.setImageResource(R.drawable.icon_message_top3_normal);
        }else if(MESSAGE_FRIENDS_TAB_INDEX == tabIndex){
        	mMainActivity.messageTabNear.setImageResource(R.drawable.icon_message_top1_normal);  
        	mMainActivity.messageTabFriends.setImageResource(R.drawable.icon_message_top2_pressed);  
        	mMainActivity.messageTabGroup.setImageResource(R.drawable.icon_message_top3_normal);
        }else{
        	mMainActivity.messageTabNear.setImageResource(R.drawable.icon_message_top1_normal);  
        	mMainActivity.messageTabFriends.setImageResource(R.drawable.icon_message_top2_normal);  
        	mMainActivity.messageTabGroup.setImageResource(R.drawable.icon_message_top3_pressed);
        }
	}

	public class MessageReceiver extends BroadcastReceiver {
		 @Override
		public void onReceive(Context context, Intent intent) {
			// A new chat message refreshes the recent list in place, or loads it when no load has
			// shown it yet.
			messageNearView.obtainRecentChannelList(true);
		}
	}
	
	public class ChannelGroupChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ChannelModel serializableExtra = (ChannelModel)intent.getSerializableExtra("channelModel");
			// Group changes refresh the group list the same way.
			messageGroupView.obtainGroupChannelList(true);
		}
	}
}
