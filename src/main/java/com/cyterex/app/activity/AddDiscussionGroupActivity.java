/*
 * Lets the user pick members from a contact list, either to save a group channel or, when
 * mentionFlag is "Y", to return the chosen users to the caller. onResume reads the intent extras
 * and fetches users from the server, choosing the call by whether channelId is 0; the JSON is
 * parsed into mUserModelList, given sort letters and pre-checked, then bound to a
 * DiscussionGroupMemberAdapter. A name filter, a check-all box and a letter side bar work on that
 * list, and doConfirm turns the checked flags into userIds and either returns them or saves the
 * channel.
 */
package com.cyterex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.model.ChannelModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;
import com.cyterex.app.util.common.SideBar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddDiscussionGroupActivity extends ParentActivity{
	
	/**
	 * Filled from the checked flags only when doConfirm runs; being a HashSet, each user appears
	 * once and iteration order is not fixed.
	 */
	private Set<Integer> userIds = new HashSet<Integer>();
	
	private List<UserModel> mUserModelList;
	private ListView mListView;
	private EditText inputView;
	public CheckBox checkedAll;
	private DiscussionGroupMemberAdapter mDiscussionGroupMemberAdapter;
	/**
	 * Static, so its value is shared by every instance; when true, the check-all box changes only
	 * itself and isCheckAll, not the rows or models.
	 */
	public static boolean isListChanged = false;
	public static boolean alreadyChooseAll  = false;
	/**
	 * Set by the check-all box; when true, doConfirm selects every loaded user regardless of
	 * individual checks.
	 */
	private boolean isCheckAll = false;
	private SideBar sideBar;
	private TextView dialog;
	private String mentionFlag;
	private int channelId;
	private List<Map<String,Object>> userSelectedList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_discussion_group);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Extras are reread and the list refetched on each resume, so returning to this screen
		// rebuilds every checked flag from server data and the intent, dropping unsaved ticks.
		mentionFlag = getIntent().getStringExtra("mentionFlag");
		channelId = getIntent().getIntExtra("channelId", 0);
		userSelectedList = (List<Map<String, Object>>) getIntent().getSerializableExtra("selectedUsers");
		// A channelId of 0, also the default when the extra is absent, loads the whole contact
		// list; any other id loads that channel's users.
		if (channelId == 0) {
			obtainUsers();
		}else {
			obtainChannelUsers();
		}
	}
	
	public void clearTextValue(View v){
		inputView.setText("");
	}
	
	@SuppressWarnings("serial")
	private void obtainChannelUsers(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("channelId", channelId);
		HttpServiceHandler.request(this, "message", "queryUserListByGroupChannel",param,new HttpCallback() {
			@Override
			public void success(final String result) {
				// Parsing and binding are posted with runOnUiThread so the adapter and ListView
				// are touched on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Type listType = new TypeToken<ArrayList<UserModel>>(){}.getType();
						Gson gson = new Gson();
						mUserModelList = gson.fromJson(result, listType);
						mUserModelList = filledData(mUserModelList);
						// An empty result leaves the list without an adapter; users whose
						// selectFlag is "Y" start checked.
						if (mUserModelList.size() > 0) {
							if (mUserModelList != null && mUserModelList.size() > 0) {
								for(UserModel um: mUserModelList){
									if ("Y".equals(um.getSelectFlag())) {
										um.setChecked(true);
									}
								}
							}
							mDiscussionGroupMemberAdapter = new DiscussionGroupMemberAdapter(AddDiscussionGroupActivity.this, mUserModelList);
							mListView.setAdapter(mDiscussionGroupMemberAdapter);
						}
					}
				});
			}

			@Override
			public void error() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddDiscussionGroupActivity.this, "Error!",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	

	/**
	 * 为ListView数据设置排序首字母
	 * @param contactList
	 * @return contactList
	 */
	private List<UserModel> filledData(List<UserModel> contactList){
		for(UserModel contact:contactList){
			String username = contact.getUsername();
			String sortString = "";
			// The sort letter is the upper-cased first character: "alice" gives "A", while "9x" or
			// an empty name gives "#" because neither matches [A-Z].
			sortString = "".equals(username) ? "" : username.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				contact.setSortLetters(sortString.toUpperCase());
			}else{
				contact.setSortLetters("#");
			}

		}
		return contactList;

	}
	@SuppressWarnings("serial")
	private void obtainUsers(){
		HttpServiceHandler.request(this, "message", "queryContactList",null,new HttpCallback() {
			@Override
			public void success(final String result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Type listType = new TypeToken<ArrayList<UserModel>>(){}.getType();
						Gson gson = new Gson();
						mUserModelList = gson.fromJson(result, listType);
						mUserModelList = filledData(mUserModelList);
						// In mention mode, users already chosen on the calling screen start
						// checked; each selected map's userId is matched against the fetched users
						// and the inner loop stops at the first hit.
						if ("Y".equals(mentionFlag) && userSelectedList != null && userSelectedList.size() > 0) {
							for(int i = 0;i < userSelectedList.size(); i++){
								for(UserModel um: mUserModelList){
									if (userSelectedList.get(i).get("userId").equals(um.getUserId())) {
										um.setChecked(true);
										break;
									}
								}
							}
						}
						mDiscussionGroupMemberAdapter = new DiscussionGroupMemberAdapter(AddDiscussionGroupActivity.this, mUserModelList);
						mListView.setAdapter(mDiscussionGroupMemberAdapter);
					}
				});
			}

			@Override
			public void error() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddDiscussionGroupActivity.this, "Error!",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.lv_discussion_user);
		inputView = (EditText) findViewById(R.id.text_value);
		checkedAll = (CheckBox) findViewById(R.id.cb_all);
		checkedAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				alreadyChooseAll = true;
				if (!isListChanged) {
					// getChildCount covers only rows currently on screen, so their boxes are set
					// directly; every model's flag is also set below, which is what doConfirm
					// reads.
					for (int i = 0; i < mListView.getChildCount(); i++) {
						CheckBox cb = (CheckBox) ((RelativeLayout) mListView
								.getChildAt(i))
								.findViewById(R.id.cb_checked);
						cb.setChecked(isChecked);
					}
					for(int i = 0; i <mUserModelList.size();i++){
						mUserModelList.get(i).setChecked(isChecked);
					}
				} 
				// Setting the box to the value it already has does not fire this listener again,
				// so there is no loop.
				checkedAll.setChecked(isChecked);
				isCheckAll = isChecked;
			}
		});
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty query keeps users whose name starts with it, ignoring case, e.g.
				// "jo" keeps "John" but not "Ajo"; the filtered list holds the same UserModel
				// objects, so checks made while filtering stay in mUserModelList.
				if (!LFormat.isEmpty(s.toString())) {
					List<UserModel> newList =  new ArrayList<UserModel>();
					for(UserModel um:mUserModelList){
						if (um.getUsername().toUpperCase().startsWith(s.toString().toUpperCase())) {
							newList.add(um);
						}
					}
					mDiscussionGroupMemberAdapter = new DiscussionGroupMemberAdapter(
							AddDiscussionGroupActivity.this, newList);
					mListView.setAdapter(mDiscussionGroupMemberAdapter);
				}else{
					mDiscussionGroupMemberAdapter = new DiscussionGroupMemberAdapter(
							AddDiscussionGroupActivity.this, mUserModelList);
					mListView.setAdapter(mDiscussionGroupMemberAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 设置右侧触摸监听
        sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mDiscussionGroupMemberAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no row starts with that letter, and the
				// list then stays where it is.
				if (position != -1) {
					mListView.setSelection(position);
				}

			}
		});


	}
	
	public void doConfirm(View v){
		obtainCheckedGroupMembers();
		if (isCheckAll) {
			userIds.clear();
			for (UserModel um : mUserModelList) {
				userIds.add(um.getUserId());
			}
		}

		// Mention mode may return an empty selection; saving a group needs at least one member,
		// and this return also keeps the id string below from being empty.
		if (userIds.size() == 0 && !"Y".equals(mentionFlag)) {
			Toast.makeText(AddDiscussionGroupActivity.this, "You must select a member!",
					Toast.LENGTH_LONG).show();
			return;
		}
		//判断是否是提交@用户
		if (mentionFlag != null && !"".equals(mentionFlag) && mentionFlag.equals("Y")) {
			//将选中的用户返回到上一个页面
			Intent mIntent = new Intent();
			List<Map<String, Object>> selectedUsers = new ArrayList<Map<String, Object>>();
			// Each chosen id is paired with its username by scanning mUserModelList; the maps go
			// back to the caller in a serializable list under selectedUsers.
			for (Integer id : userIds) {
				for(UserModel um: mUserModelList){
					if(id == um.getUserId()){
						Map<String, Object> selectedUser = new HashMap<String, Object>();
						selectedUser.put("userId", id);
						selectedUser.put("userName", um.getUsername());
						selectedUsers.add(selectedUser);
					}
				}
				
			}
			mIntent.putExtra("selectedUsers", (Serializable) selectedUsers);
			setResult(RESULT_OK, mIntent);
			finishActivity();
		//调用接口-提交用户数据
		}else{
			String ids = "";
			for (Integer id : userIds) {
				ids = ids + id +",";
			}
			// Strips the trailing comma: ids 3 and 7 build "3,7," and become "3,7"; order follows
			// the HashSet.
			ids = ids.substring(0, ids.length()-1);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("userIds", ids);
			param.put("channelId", channelId);
			HttpServiceHandler.request(this, "message", "saveGroupChannel",param,new HttpCallback() {
				@Override
				public void success(final String result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An empty response does nothing, leaving this screen open.
							if (!LFormat.isEmpty(result)) {
								ChannelModel cm = new Gson().fromJson(result, ChannelModel.class);
								if (cm != null) {
									Intent channelIntent = new Intent(
											Constant.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION);
									ChannelModel channelModel = new ChannelModel();
									channelIntent.putExtra("channelModel", channelModel);
									sendBroadcast(channelIntent);

									// This screen is finished before the chat opens, so going back
									// from the chat skips it; the chat gets the id and name from
									// the saved channel.
									AddDiscussionGroupActivity.this.finish();

									Intent toIntent = new Intent(AddDiscussionGroupActivity.this, ChatActivity.class);
									toIntent.putExtra("channelId", cm.getChannelId());
									toIntent.putExtra("channelName", cm.getChannelName());

									startActivity(toIntent);
								}
							}
						}
					});
				}

				@Override
				public void error() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddDiscussionGroupActivity.this, "Error!",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			});

		}
		
	}

	/**
	 * 获取选中的成员id
	 */
	private void obtainCheckedGroupMembers() {
		// Cleared first so users unchecked since the last call drop out.
		userIds.clear();
		for (int i = 0; i < mUserModelList.size(); i++) {
			if (mUserModelList.get(i).isChecked()) {
				userIds.add(mUserModelList.get(i).getUserId());
			}
		}
	}
}
