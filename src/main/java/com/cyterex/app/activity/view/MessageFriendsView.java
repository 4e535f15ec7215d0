/*
 * Contact list screen with search, a letter index and pull-to-refresh. obtainUsers fetches the
 * contact JSON and parses it with Gson into UserModel objects. filledData gives each one a sort
 * letter, a "Myself" entry is put first, and a new MessageFriendsAdapter shows the result. Typing
 * in the text box builds newList from names that start with the typed text, and isSearch tells the
 * click handler which of the two lists the visible rows come from. Tapping a row opens
 * ChatActivity for that user; touching a letter in the side bar scrolls to the first row of that
 * section.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;
import com.cyterex.app.util.common.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageFriendsView extends LinearLayout{

	private PullToRefreshListView mListView;
	private MessageFriendsAdapter mMessageFriendsAdapter;
	private EditText inputView;
	private ImageButton cleanBtn;
	private Context context;
	private MainActivity mMainActivity;
	/**
	 * Full list from the last successful fetch, with "Myself" at index 0.
	 */
	private List<UserModel> mUserModelList = new ArrayList<UserModel>();
	/**
	 * Filtered rows for the current search text, read only while isSearch is true.
	 */
	private List<UserModel> newList = new ArrayList<UserModel>();
	
	private SideBar sideBar;
    private TextView dialog;
	private boolean isSearch = false;

	public MessageFriendsView(Context context) {
		super(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		this.addView(LayoutInflater.from(context).inflate(
				R.layout.view_message_friends, null));
		this.context = context;
		this.mMainActivity = (MainActivity) context;
		// initView must run first, because the fetch callbacks use mListView, which initView
		// assigns.
		this.initView();
		this.initData();
	}
	
	private void initData(){
		obtainUsers();
	}
	
	/**
	 * Also runs on every pull-down. Each run replaces the whole list and adapter, and any active
	 * search filter is dropped from the display and from clicks.
	 */
	private void obtainUsers() {
		HttpServiceHandler.request(context, "message", "queryContactList", null, new HttpCallback(){
			public void success(String result) {
				mMainActivity.runOnUiThread(new Runnable(){
					public void run() {
						// TypeToken passes the generic ArrayList<UserModel> type to Gson, which a
						// plain class literal cannot express.
						Type listType = new TypeToken<ArrayList<UserModel>>(){}.getType();
						Gson gson = new Gson();
						mUserModelList = gson.fromJson(result, listType);
						mUserModelList = filledData(mUserModelList);
						// Myself is added after filledData, so it gets no sort letter; its id
						// comes from the signed-in user.
						UserModel myself = new UserModel();
						myself.setUserId(App.get().getUser_2().getId());
						myself.setUsername("Myself");
						mUserModelList.add(0, myself);
						
						isSearch = false;
						mMessageFriendsAdapter = 
								new MessageFriendsAdapter(context, mUserModelList);
						mListView.setAdapter(mMessageFriendsAdapter);
						mListView.onRefreshComplete();
					}
				});
			}
			public void error() {
				mMainActivity.runOnUiThread(new Runnable(){
					public void run(){
						Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
						// Ends the refresh spinner on failure too, so the list can be pulled
						// again.
						mListView.onRefreshComplete();
					}
				});
			}
		});
	}
	
	private List<UserModel> filledData(List<UserModel> contactList)
    {
        for (UserModel contact : contactList)
        {
            String username = contact.getUsername();
            
            // Only the first character counts: "bob" gives "B", while "7up", a name starting with
            // an accented letter, or an empty name each give "#".
            String sortString = "".equals(username) ? "" : (username.substring(0, 1).toUpperCase());
            if (sortString.matches("[A-Z]"))
            {
            	contact.setSortLetters(sortString.toUpperCase());
            }
            else
            {
            	contact.setSortLetters("#");
            }
        }
        return contactList;
 
    }
	
	private void initView() {
		
		//PullToRefresh
		mListView = (PullToRefreshListView) findViewById(R.id.lv_message_friends_list);
		// Only pull-down is enabled, and each pull reloads the whole list through obtainUsers.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				obtainUsers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	
               
            }
		});
		// These labels go only on the top loading layout, to match the pull-down-only mode.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false); 
		startLabels.setPullLabel("Pull to refresh..."); 
		startLabels.setRefreshingLabel("Loading..."); 
		startLabels.setReleaseLabel("Let go of the refresh..."); 
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ChatActivity.class);
				UserModel um;
				if(!isSearch) {
					// Positions count the refresh header as 0, so position 1 maps to index 0 of
					// whichever list is in use.
					um = mUserModelList.get(position - 1);
				} else {
					um = newList.get(position - 1);
				}
				intent.putExtra("userId", um.getUserId());
				intent.putExtra("channelName", um.getUsername());
				context.startActivity(intent);
			}
		});
		
		inputView = (EditText) findViewById(R.id.text_value);
		cleanBtn = (ImageButton) findViewById(R.id.ib_clean);
		cleanBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputView.setText("");
			}
		});
		inputView.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is a case-insensitive prefix test: typing "al" keeps "Alice" and "ALAN"
				// but not "Sal".
				if(!LFormat.isEmpty(s.toString())) {
					isSearch = true;
					// A new list and adapter are built on every change, always filtered from the
					// full list and not from the previous result.
					newList = new ArrayList<UserModel>();
					for(UserModel um : mUserModelList) {
						if(um.getUsername().toUpperCase().startsWith(s.toString().toUpperCase())) {
							newList.add(um);
						}
					}
					mMessageFriendsAdapter = 
							new MessageFriendsAdapter(context, newList);
					mListView.setAdapter(mMessageFriendsAdapter);
				} else {
					// Clearing the text, by hand or with the clean button, restores the full list.
					isSearch = false;
					mMessageFriendsAdapter = 
							new MessageFriendsAdapter(context, mUserModelList);
					mListView.setAdapter(mMessageFriendsAdapter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Asks the current adapter, so during a search the jump stays within the filtered
                // rows. A value of -1 means no row has that letter, and nothing scrolls.
                int position = mMessageFriendsAdapter.getPositionForSection(s.charAt(0));
                if(position != -1)
                {
                    // the refreshable ListView sits inside the PullToRefresh frame, below its header row
                    FrameLayout fl = (FrameLayout)mListView.getChildAt(1);
                    ListView pl = (ListView) fl.getChildAt(0);
                    // Adding the header count turns an adapter position into a ListView row: with
                    // one header, position 3 selects row 4.
                    pl.setSelection(position + pl.getHeaderViewsCount());
                }
            }
        });
	}
	
}
