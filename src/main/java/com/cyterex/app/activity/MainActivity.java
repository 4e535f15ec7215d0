/*
 * Hosts the tabbed main screen: a pager whose pages and bottom tabs come from the App permission
 * flags, plus a title bar whose buttons change with the selected tab. onCreate sends the user to
 * LoginActivity when App has no user. It then builds the views with initView, attaches the adapter
 * and registers a receiver that toggles the unread-message dot. Selecting a tab runs resetTabBtn,
 * highlights one tab, calls setCurrentItem and then changeTopBtn; page indexes depend on which
 * views initView added. doLogin repeats the server login without any messages and rebuilds the
 * screen on success.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyterex.app.R;
import com.cyterex.app.V_TitleBarView;
import com.cyterex.app.activity.view.ApproveHomeView;
import com.cyterex.app.activity.view.DashboardView;
import com.cyterex.app.activity.view.HomeView;
import com.cyterex.app.activity.view.MeView;
import com.cyterex.app.activity.view.MessageHomeView;
import com.cyterex.app.activity.view.NoSlideViewPage;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MainActivity extends ParentActivity implements View.OnClickListener {

	/**
	 * Created in registerRedPointReceiver and unregistered in onDestroy.
	 */
	private RedPointMessageReceiver mRedPointMessageReceiver;

	private LinearLayout mTabBtnHome;
	private LinearLayout mTabBtnDashboard;
	private LinearLayout mTabBtnApprove;
	private LinearLayout mTabBtnMessage;
	private LinearLayout mTabBtnSetup;

	private LayoutInflater mInflater;

	private PagerAdapter mAdapter;
	/**
	 * Pages in display order, filled by initView. The index lookups in onClick, onClickTab and
	 * targetMyWorkplace rely on this order.
	 */
	private List<View> mViews;

	private MessageHomeView messageHomeView;
	private ApproveHomeView approveHome;
	private DashboardView dashboardView;
	private HomeView homeView;
	private MeView meView;

	public NoSlideViewPage mViewPager;
	public V_TitleBarView topBar;
	public Spinner usersSpinner;
	public RelativeLayout mainBottom;
	public RelativeLayout approveBottom;
	public Button approveBtn;
	private ImageButton menuBtn;
	private TextView titleName;
	public ImageButton goBackBtn;
	public LinearLayout messageTab;
	public ImageView messageTabNear;
	public ImageView messageTabFriends;
	public ImageView messageTabGroup;
	public CheckBox allChecked;
	public ImageView messageRedPoint;
	/**
	 * Static reference set in every onCreate, so it points to the most recently created instance.
	 */
	public static MainActivity mainActivity;

	public static int MESSAGE_NEAR_RELOAD_CODE = 201;
	public static int MESSAGE_FRIENDS_RELOAD_CODE = 202;
	public static int MESSAGE_GROUP_RELOAD_CODE = 203;
	public static final int MESSAGE_MENTION_RELOAD_CODE = 204;
	public static final int MESSAGE_DISPUTE_RELOAD_CODE = 205;
	public static final int MESSAGE_DISPUTE_REQUEST_RELOAD_CODE = 206;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		mInflater = LayoutInflater.from(this);
		mViewPager = (NoSlideViewPage) findViewById(R.id.id_viewpager);
		// finish inside toLogin does not stop this method, so initView and receiver registration
		// still run, and onDestroy later unregisters that receiver.
		if (App.get().getUser_2() == null) {
			toLogin();
		}
		mainActivity = this;
		initView();
		mViewPager.setAdapter(mAdapter);
		registerRedPointReceiver();

	}
	/**
	 * Sends the same two requests as LoginActivity's login but shows no toasts and closes no
	 * dialog; any outcome other than a parsed user with an id is ignored. On success it replaces
	 * the App user and rebuilds the pages, adapter and receiver.
	 */
	private void doLogin(final String usernameValue, final String passwordValue) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("j_username", usernameValue);
		map.put("j_password", passwordValue);

		HttpServiceHandler.request(this, "j_spring_security_check", "login", map, new HttpCallback() {
					@Override
					public void success(final String result) {
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
									if("error".equals(result)) {
									} else if (result.equals("LoginSuccess")) {
										HttpServiceHandler.request(MainActivity.this, "user", "queryUserDetail", null,
												new HttpCallback() {
											@Override
											public void success(final String result) {
												MainActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Gson gson = new Gson();
														UserModel user;
														try {
															user = gson.fromJson(result, UserModel.class);
														} catch (JsonSyntaxException e) {
															return;
														}
														if(user != null && user.getId() != null){
															user.setUserId(user.getId());
														    App.get().setUser(user);
														    initView();
														    mViewPager.setAdapter(mAdapter);
														    registerRedPointReceiver();
														}
												}});
											}
											@Override
											public void error() {
											}
										});
									} else if ("LoginFailure".equals(result)) {
								    }
							}
						});
				    }
					@Override
					public void error() {
					}
				});
	}

	/**
	 * SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority receivers when the
	 * red-point action arrives as an ordered broadcast.
	 */
	private void registerRedPointReceiver() {
		mRedPointMessageReceiver = new RedPointMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(Constant.MESSAGE_RED_POINT_RECEIVED_ACTION);
		registerReceiver(mRedPointMessageReceiver, filter);
	}

	/**
	 * Every branch hides menuBtn. "home", "dashboard" and any other value, such as "Me", show only
	 * the title. "approve" swaps the title for the approve button and users spinner, then
	 * refreshes approveHome, which exists only if APPROVE_JURISDICTION was true at the last
	 * initView. "message" shows the message sub-tabs.
	 */
	private void changeTopBtn(String selectedTab) {
		if("dashboard".equals(selectedTab)) {
			this.menuBtn.setVisibility(View.GONE);
			this.titleName.setVisibility(View.VISIBLE);
			this.approveBtn.setVisibility(View.GONE);
			this.usersSpinner.setVisibility(View.GONE);
			this.messageTab.setVisibility(View.GONE);
		}else if("home".equals(selectedTab)) {
			this.menuBtn.setVisibility(View.GONE);
			this.titleName.setVisibility(View.VISIBLE);
			this.approveBtn.setVisibility(View.GONE);
			this.usersSpinner.setVisibility(View.GONE);
			this.messageTab.setVisibility(View.GONE);
		}else if("approve".equals(selectedTab)) {
			this.menuBtn.setVisibility(View.GONE);
			this.titleName.setVisibility(View.GONE);
			this.approveBtn.setVisibility(View.VISIBLE);
			this.usersSpinner.setVisibility(View.VISIBLE);
			this.messageTab.setVisibility(View.GONE);
			approveHome.refreshData();
		}else if("message".equals(selectedTab)) {
			this.menuBtn.setVisibility(View.GONE);
			this.titleName.setVisibility(View.GONE);
			this.approveBtn.setVisibility(View.GONE);
			this.usersSpinner.setVisibility(View.GONE);
			this.messageTab.setVisibility(View.VISIBLE);
		}else {
			this.menuBtn.setVisibility(View.GONE);
			this.titleName.setVisibility(View.VISIBLE);
			this.approveBtn.setVisibility(View.GONE);
			this.usersSpinner.setVisibility(View.GONE);
			this.messageTab.setVisibility(View.GONE);
		}
	}

	/**
	 * resetTabBtn first greys all five tabs, so only the clicked one ends up highlighted in red.
	 * The home tab uses the dashboard icon and "Dashboard" title, and the dashboard tab uses the
	 * home ones. With every flag true the pages are [home, dashboard, approve, message, me]: home
	 * 0, dashboard 1, approve 2, message size-2 = 3, me size-1 = 4.
	 */
	@Override
	public void onClick(View v) {
		resetTabBtn();

		switch (v.getId()) {
		case R.id.id_tab_home:
			((ImageButton) mTabBtnHome.findViewById(R.id.id_btn_home)).setImageResource(R.drawable.dashboard_pressed);
			((TextView) mTabBtnHome.findViewById(R.id.id_txt_home)).setTextColor(0xffe42826);
			titleName.setText("Dashboard");
			mViewPager.setCurrentItem(0);
			changeTopBtn("home");
			break;
		case R.id.id_tab_dashboard:
			((ImageButton) mTabBtnDashboard.findViewById(R.id.id_btn_dashboard)).setImageResource(R.drawable.home_pressed);
			((TextView) mTabBtnDashboard.findViewById(R.id.id_txt_dashboard)).setTextColor(0xffe42826);
			titleName.setText("Home");
			mViewPager.setCurrentItem(1);
			changeTopBtn("dashboard");
			break;
		case R.id.id_tab_approve:
			((ImageButton) mTabBtnApprove.findViewById(R.id.id_btn_approve)).setImageResource(R.drawable.approve_pressed);
			((TextView) mTabBtnApprove.findViewById(R.id.id_txt_approve)).setTextColor(0xffe42826);
			titleName.setText("Invoice");
			// The approve page follows the dashboard page: index 2 when the dashboard page exists,
			// otherwise 1.
			mViewPager.setCurrentItem(App.DASHBOARD_JURISDICTION?2:1);
			changeTopBtn("approve");
			break;
		case R.id.id_tab_message:
			((ImageButton) mTabBtnMessage.findViewById(R.id.id_btn_message)).setImageResource(R.drawable.message_pressed);
			((TextView) mTabBtnMessage.findViewById(R.id.id_txt_message)).setTextColor(0xffe42826);
			titleName.setText("Message");
			// The message page is second to last because initView always adds the me page last.
			mViewPager.setCurrentItem(mViews.size() - 2);
			changeTopBtn("message");
			break;
		case R.id.id_tab_setup:
			((ImageButton) mTabBtnSetup.findViewById(R.id.id_btn_setup)).setImageResource(R.drawable.setup_pressed);
			((TextView) mTabBtnSetup.findViewById(R.id.id_txt_setup)).setTextColor(0xffe42826);
			titleName.setText("Me");
			mViewPager.setCurrentItem(mViews.size() - 1);
			changeTopBtn("Me");
			break;
		}
	}

	/**
	 * Does what onClick does, but keyed by name. Any name other than "dashboard", "home" or
	 * "approve", including the empty string, selects the message tab; there is no branch for the
	 * me tab.
	 */
	public void onClickTab(String selectedTab) {
		resetTabBtn();

		if("dashboard".equals(selectedTab)) {
			((ImageButton) mTabBtnDashboard.findViewById(R.id.id_btn_dashboard)).setImageResource(R.drawable.home_pressed);
			((TextView) mTabBtnDashboard.findViewById(R.id.id_txt_dashboard)).setTextColor(0xffe42826);
			titleName.setText("Home");
			mViewPager.setCurrentItem(1);
			changeTopBtn("dashboard");
		}else if("home".equals(selectedTab)) {
			((ImageButton) mTabBtnHome.findViewById(R.id.id_btn_home)).setImageResource(R.drawable.dashboard_pressed);
			((TextView) mTabBtnHome.findViewById(R.id.id_txt_home)).setTextColor(0xffe42826);
			titleName.setText("Dashboard");
			mViewPager.setCurrentItem(0);
			changeTopBtn("home");
		}else if("approve".equals(selectedTab)) {
			((ImageButton) mTabBtnApprove.findViewById(R.id.id_btn_approve)).setImageResource(R.drawable.approve_pressed);
			((TextView) mTabBtnApprove.findViewById(R.id.id_txt_approve)).setTextColor(0xffe42826);
			titleName.setText("Invoice");
			mViewPager.setCurrentItem(App.DASHBOARD_JURISDICTION?2:1);
			changeTopBtn("approve");
		}else {
			((ImageButton) mTabBtnMessage.findViewById(R.id.id_btn_message)).setImageResource(R.drawable.message_pressed);
			((TextView) mTabBtnMessage.findViewById(R.id.id_txt_message)).setTextColor(0xffe42826);
			titleName.setText("Message");
			mViewPager.setCurrentItem(mViews.size() - 2);
			changeTopBtn("message");
		}
	}

	/**
	 * Selects the approve tab. onResume calls it when the launching intent carries chooseWorkplace
	 * true.
	 */
	public void targetMyWorkplace() {
		resetTabBtn();
		((ImageButton) mTabBtnApprove.findViewById(R.id.id_btn_approve)).setImageResource(R.drawable.approve_pressed);
		((TextView) mTabBtnApprove.findViewById(R.id.id_txt_approve)).setTextColor(0xffe42826);
		titleName.setText("Invoice");
		changeTopBtn("approve");
		mViewPager.setCurrentItem(App.DASHBOARD_JURISDICTION?2:1);
	}

	/**
	 * Restores normal icons and grey 0xff808080 text on all five tabs. Callers highlight one tab
	 * with 0xffe42826 afterwards, so calling this after the highlight would undo it.
	 */
	protected void resetTabBtn() {
		((ImageButton) mTabBtnHome.findViewById(R.id.id_btn_home)).setImageResource(R.drawable.dashboard_normal);
		((ImageButton) mTabBtnDashboard.findViewById(R.id.id_btn_dashboard)).setImageResource(R.drawable.home_normal);
		((ImageButton) mTabBtnApprove.findViewById(R.id.id_btn_approve)).setImageResource(R.drawable.approve_normal);
		((ImageButton) mTabBtnMessage.findViewById(R.id.id_btn_message)).setImageResource(R.drawable.message_normal);
		((ImageButton) mTabBtnSetup.findViewById(R.id.id_btn_setup)).setImageResource(R.drawable.setup_normal);
		((TextView) mTabBtnHome.findViewById(R.id.id_txt_home)).setTextColor(0xff808080);
		((TextView) mTabBtnDashboard.findViewById(R.id.id_txt_dashboard)).setTextColor(0xff808080);
		((TextView) mTabBtnApprove.findViewById(R.id.id_txt_approve)).setTextColor(0xff808080);
		((TextView) mTabBtnMessage.findViewById(R.id.id_txt_message)).setTextColor(0xff808080);
		((TextView) mTabBtnSetup.findViewById(R.id.id_txt_setup)).setTextColor(0xff808080);
	}

	/**
	 * Looks up all views, then adds a page only for each flag that is true, in the order home,
	 * dashboard, approve, message, and always ends with me. Tabs for false flags are hidden; the
	 * message tab is hidden through its container rl_message. It ends by selecting a tab, which
	 * needs mViews filled first.
	 */
	private void initView() {
		mTabBtnDashboard = (LinearLayout) findViewById(R.id.id_tab_dashboard);
		mTabBtnHome = (LinearLayout) findViewById(R.id.id_tab_home);
		mTabBtnApprove = (LinearLayout) findViewById(R.id.id_tab_approve);
		mTabBtnMessage = (LinearLayout) findViewById(R.id.id_tab_message);
		mTabBtnSetup = (LinearLayout) findViewById(R.id.id_tab_setup);
		messageRedPoint = (ImageView) findViewById(R.id.iv_msg_red_point);
		RelativeLayout rl_message = (RelativeLayout) findViewById(R.id.rl_message);

		titleName = (TextView) findViewById(R.id.title_name_txt);
		menuBtn = (ImageButton) findViewById(R.id.ib_menu);
		approveBtn = (Button) findViewById(R.id.ib_approve);
		goBackBtn = (ImageButton) findViewById(R.id.ib_goback);
		mainBottom = (RelativeLayout) findViewById(R.id.rl_main_bottom);
		approveBottom = (RelativeLayout) findViewById(R.id.rl_approve_bottom);

		usersSpinner = (Spinner) findViewById(R.id.sp_users);

		messageTab = (LinearLayout) findViewById(R.id.ll_message_tab);
		messageTabNear =  (ImageView) findViewById(R.id.iv_message_tab_near);
		messageTabFriends = (ImageView) findViewById(R.id.iv_message_tab_friends);
		messageTabGroup = (ImageView) findViewById(R.id.iv_message_tab_group);
		allChecked = (CheckBox) findViewById(R.id.cb_all_checked);

		mTabBtnHome.setOnClickListener(this);
		mTabBtnDashboard.setOnClickListener(this);
		mTabBtnApprove.setOnClickListener(this);
		mTabBtnMessage.setOnClickListener(this);
		mTabBtnSetup.setOnClickListener(this);

		mViews = new ArrayList<View>();
		// Stays empty unless HOME_JURISDICTION is true, and onClickTab("") falls through to the
		// message tab. For example, a user with only the dashboard and message flags gets pages
		// [dashboard, message, me] and starts on index 3-2 = 1, the message page.
		String selectedTab = "";
		if(App.HOME_JURISDICTION) {
			homeView = new HomeView(this);
			mTabBtnHome.setVisibility(View.VISIBLE);
			mViews.add(homeView);
			selectedTab = "home";
		}else {
			mTabBtnHome.setVisibility(View.GONE);
		}
		if(App.DASHBOARD_JURISDICTION) {
			dashboardView = new DashboardView(this);
			mTabBtnDashboard.setVisibility(View.VISIBLE);
			mViews.add(dashboardView);
		}else {
			mTabBtnDashboard.setVisibility(View.GONE);
		}
		if(App.APPROVE_JURISDICTION) {
			approveHome = new ApproveHomeView(this);
			mTabBtnApprove.setVisibility(View.VISIBLE);
			mViews.add(approveHome);
		}else {
			mTabBtnApprove.setVisibility(View.GONE);
		}
		if(App.MESSAGE_JURISDICTION) {
			messageHomeView = new MessageHomeView(this);
			rl_message.setVisibility(View.VISIBLE);
			mViews.add(messageHomeView);
		}else {
			rl_message.setVisibility(View.GONE);
		}
		meView = new MeView(this);
		mViews.add(meView);

		// The adapter hands out the same View objects held in mViews. So isViewFromObject is an
		// identity check, and destroyItem only detaches a view, which keeps it in mViews for
		// reuse.
		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position);
				container.addView(view);
				return view;
			}
		};

		onClickTab(selectedTab);
	}

	/**
	 * Request code 1000 fills the vendor field and 2000 the LOB field from the "result" extra; an
	 * empty result clears that field through dashboardView instead. Any non-null data reloads
	 * dashboardView, so this path needs the dashboard page to exist. A null data intent does
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			switch (requestCode) {
			case 1000:
				if("".equals(result)) {
					dashboardView.clearVendorText();
				}else {
					((TextView) findViewById(R.id.vendorName)).setText(result);
					((FrameLayout) findViewById(R.id.vendor_clear_btn)).setVisibility(View.VISIBLE);
				}
				break;
			case 2000:
				if("".equals(result)) {
					dashboardView.clearLOBText();
				}else {
					((TextView) findViewById(R.id.lob_txt)).setText(result);
					((FrameLayout) findViewById(R.id.lob_clear_btn)).setVisibility(View.VISIBLE);
				}
				break;
			}
			dashboardView.initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read from the intent that started this activity, so it is checked on every resume, not
		// only the first.
		boolean chooseWorkplace = getIntent().getBooleanExtra("chooseWorkplace", false);
		if(chooseWorkplace) {
			targetMyWorkplace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerRedPointReceiver call in onCreate.
		unregisterReceiver(mRedPointMessageReceiver);
		if (messageHomeView != null) {
			messageHomeView.unregisterReceivers();
		}
	}

	/**
	 * Opens the login screen and closes this one, so pressing back does not return here.
	 */
	public void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Inner class, so it updates messageRedPoint of the activity that registered it. The dot shows
	 * whenever App.unReadMessageCount is non-zero: 3 shows it and 0 hides it.
	 */
	public class RedPointMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.MESSAGE_RED_POINT_RECEIVED_ACTION.equals(intent.getAction())) {
				if (App.unReadMessageCount == 0)
					messageRedPoint.setVisibility(View.GONE);
				else
					messageRedPoint.setVisibility(View.VISIBLE);
			}
		}
	}
}
