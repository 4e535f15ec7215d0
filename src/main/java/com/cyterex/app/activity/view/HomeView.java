/*
 * Shows a server dashboard page inside a WebView and keeps it tied to the app's login session. The
 * constructor inflates the layout and calls initView, which sets up the WebView and the activity's
 * back button and then calls initDate. initDate polls until HttpServiceHandler holds a session id,
 * copies it into a JSESSIONID cookie and loads the dashboard URL. When a page tries to open a
 * login.action link, loginCcm signs in again with the stored credentials and, on success, runs
 * initDate again so the dashboard reloads. The context must be a MainActivity, since its goBackBtn
 * and UI thread are used throughout.
 */
package com.cyterex.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyterex.app.R;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class HomeView extends LinearLayout {

	private FrameLayout frame_layout;
	private WebView web_view;
	private Context context;
	private List<String> list = new ArrayList<String>();
	/**
	 * Fixed to the first page of five records, and built from ccmIpUrl as it stands when this view
	 * is created.
	 */
	private String dashboardUrl = HttpServiceHandler.ccmIpUrl + "/showDashboardList.action?currentPage=1&pageRecords=5&isMobile=true";
	private MainActivity mMainActivity;

	public HomeView(Context context) {
		super(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		this.addView(LayoutInflater.from(context).inflate(
				R.layout.home_tab, null));
		this.context = context;
		this.mMainActivity = (MainActivity) context;
		this.initView();
	}
	
	public void initView() {
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.setWebViewClient(new WebViewClient() {
			//在点击请求的是链接是才会调用，重写此方法返回true表明
			//点击网页里面的链接还是在当前的webview里打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Login pages are never loaded here: a link to login.action starts a native
				// re-login instead.
				if (url.indexOf("login.action") >= 0) {
					loginCcm();
				} else {
					view.loadUrl(url);
					// The back button is hidden on the dashboard list itself and shown on any
					// other page reached from it.
					if(url.indexOf("showDashboardList.action") != -1) {
						mMainActivity.goBackBtn.setVisibility(View.GONE);
					} else {
						mMainActivity.goBackBtn.setVisibility(View.VISIBLE);
					}
				}
				// Returning true keeps the WebView from loading the URL itself, since the branches
				// above already handled it.
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
				// Any certificate error cancels the load, so a page whose certificate fails is not
				// shown.
				handler.cancel();
			}

		});
		//自适应android窗口高度
	    WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    int height = wm.getDefaultDisplay().getHeight();
	    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) web_view.getLayoutParams(); 
	    // Stretches the WebView to the full display height in pixels, not to the height left over
	    // by the surrounding layout.
	    linearParams.height = height;
	    web_view.setLayoutParams(linearParams);

		web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web_view.setWebChromeClient(new WebChromeClient());
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_view.setVerticalScrollBarEnabled(false);
		web_view.setVerticalScrollbarOverlay(false);
		web_view.setHorizontalScrollBarEnabled(false);
		web_view.setHorizontalScrollbarOverlay(false);
        WebSettings wvset = web_view.getSettings();
        wvset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvset.setJavaScriptEnabled(true);
        wvset.setAllowFileAccess(true);
        wvset.setLoadsImagesAutomatically(true);
        wvset.setBuiltInZoomControls(true);
        wvset.setSupportZoom(true);
        wvset.setDomStorageEnabled(true);
        wvset.setJavaScriptCanOpenWindowsAutomatically(true);
		WebSettings settings = web_view.getSettings();
		settings.getUserAgentString();
		mMainActivity.goBackBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				web_view.goBack();
				// Takes only one step back and hides the button again until another link is
				// followed.
				mMainActivity.goBackBtn.setVisibility(View.GONE);
			}
		});
		
		this.initDate();
	}
	
	public void initDate() {
		//定时器创建
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				// Keeps polling while the session id is null or empty; the first run that finds
				// one loads the page and cancels the timer.
				if (HttpServiceHandler.ccmSessionId != null && !"".equals(HttpServiceHandler.ccmSessionId)) {
					CookieSyncManager.createInstance(context);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					// The session is handed to the WebView as a JSESSIONID cookie for the
					// dashboard URL, and sync pushes it to the cookie store before the page loads.
					cookieManager.setCookie(dashboardUrl, "JSESSIONID=" + HttpServiceHandler.ccmSessionId);
					CookieSyncManager.getInstance().sync();
					final Map<String, String> map = new HashMap<String, String>();
					// The header value is the Base64 of "isMobile" followed by the current time in
					// milliseconds, encoded without line breaks.
					map.put("Authorization", android.util.Base64.encodeToString(("isMobile" + System.currentTimeMillis()).getBytes(), android.util.Base64.NO_WRAP));
					// The WebView is used only on the UI thread, not on this timer's thread.
					mMainActivity.runOnUiThread(new Runnable(){
						public void run(){
							web_view.loadUrl(dashboardUrl, map);
						}
					});
					
					timer.cancel();
				}
			}
		};
		// Starts at once and repeats every 300 ms, so the dashboard loads within about 300 ms of a
		// session id appearing.
		timer.schedule(task, 0, 300); 
	}
	
	public void loginCcm() {
		// Credentials come from the private "loginInfo" preferences, and a missing value is sent
		// as an empty string.
		SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		String passwordValue = sp.getString("password", "");
		String usernameValue = sp.getString("username", "");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("j_username", usernameValue);
		map.put("j_password", passwordValue);
		map.put("isCcm", true);
		HttpServiceHandler.request(context, "j_spring_security_check", "login", map, new HttpCallback(){
			public void success(String result) {
				HttpServiceHandler.closeProgressDialog();
				// Restarts the session poll on the UI thread, which reloads the dashboard as soon
				// as a session id is present.
				mMainActivity.runOnUiThread(new Runnable(){
					public void run(){
						initDate();
					}
				});
			}
			public void error() {
				mMainActivity.runOnUiThread(new Runnable(){
					public void run(){
						web_view.loadUrl("");
					}
				});
			}
		});
	}
	
}
