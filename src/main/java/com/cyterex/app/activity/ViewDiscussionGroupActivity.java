/*
 * Lists the members of a discussion group channel, opens a chat with a member on tap, and offers a
 * letter side bar to jump through the list. On every resume it reads "channelId" from the intent
 * (0 if absent) and posts it to "message"/"queryUserListByGroupChannel". On success, on the UI
 * thread, it parses the reply with Gson into UserModel entries, keeps those whose select flag is
 * "Y", gives each a sort letter and sets a new adapter. A failure shows a toast.
 */
package com.cyterex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.common.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewDiscussionGroupActivity extends ParentActivity {

	private int channelId;
	private ListView mListView;
	public static boolean isListChanged = false;
	private Set<Integer> userIds = new HashSet<Integer>();

	private List<UserModel> mUserModelList;
	private ViewDiscussionGroupMemberAdapter mViewDiscussionGroupMemberAdapter;

	private SideBar sideBar;
	private TextView dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_discussion_group);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this is read in onResume, the member list is fetched again each time the screen
		// returns to the foreground.
		channelId = getIntent().getIntExtra("channelId", 0);
		obtainChannelUsers();
	}

	private void obtainChannelUsers() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("channelId", channelId);
		HttpServiceHandler.request(this, "message", "queryUserListByGroupChannel", param, new HttpCallback() {
			@Override
			public void success(final String result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Type listType = new TypeToken<ArrayList<UserModel>>() {}.getType();
						Gson gson = new Gson();

						// mUserModelList first holds every parsed entry, then only the "Y" subset.
						// The click listener therefore indexes the same rows the adapter shows.
						mUserModelList = gson.fromJson(result, listType);
						List<UserModel> resultList = new ArrayList<UserModel>();
						for (UserModel um : mUserModelList) {
							if ("Y".equals(um.getSelectFlag())) {
								resultList.add(um);
							}
						}

						mUserModelList = resultList;
						// filledData changes the entries in place and returns the same list.
						mUserModelList = filledData(mUserModelList);
						mViewDiscussionGroupMemberAdapter = new ViewDiscussionGroupMemberAdapter(ViewDiscussionGroupActivity.this, mUserModelList);
						mListView.setAdapter(mViewDiscussionGroupMemberAdapter);
					}
				});
			}

			@Override
			public void error() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ViewDiscussionGroupActivity.this, "Error!", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param contactList
	 * @return
	 */
	private List<UserModel> filledData(List<UserModel> contactList) {
		// Each member's sort letter is the uppercased first character of the username if it is A
		// to Z, otherwise "#". For example, "delta" gives "D", and "1abc" or "_x" gives "#". An
		// empty username leaves "", which fails the pattern and also gives "#"; a null username
		// throws.
		for (UserModel contact : contactList) {
			String username = contact.getUsername();
			String sortString = "";
			if ("".equals(username)) {
				;
			} else {
				sortString = username.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contact.setSortLetters(sortString.toUpperCase());
			} else {
				contact.setSortLetters("#");
			}
		}
		return contactList;
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_discussion_user);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ViewDiscussionGroupActivity.this, ChatActivity.class);
				// position indexes the filtered, lettered list the current adapter was built from.
				UserModel um = mUserModelList.get(position);
				intent.putExtra("userId", um.getUserId());
				intent.putExtra("channelName", um.getUsername());
				startActivity(intent);
			}
		});

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (mViewDiscussionGroupMemberAdapter != null && s != null) {
					// Jumps to the first row with that letter, and leaves the list where it is
					// when the adapter returns -1.
					int position = mViewDiscussionGroupMemberAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mListView.setSelection(position);
					}
				}

			}
		});
	}

}
