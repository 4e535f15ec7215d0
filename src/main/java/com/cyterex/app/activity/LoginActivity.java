/*
 * Signs a user in against the server and opens MainActivity according to the user's role
 * functions. onCreate fills in the saved username and blanks the stored sessionId. The button
 * handler toLogin(View) checks the input and calls doLogin, which posts the credentials. On
 * "LoginSuccess" it fetches the user detail, saves the credentials to the "loginInfo" preferences
 * and sets the App permission flags; it may also start a second login with isCcm true and an XMPP
 * login. Callbacks post their UI work through runOnUiThread.
 */
package com.cyterex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyterex.app.R;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;
import com.cyterex.app.util.xmpp.XMPPUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity{
	private EditText username;
	private EditText password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		// The same "loginInfo" preferences are written after a successful login, so the username
		// read here is the last one that signed in.
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
	    String passwordValue = sp.getString("password", "");
	    String usernameValue = sp.getString("username", "");
	    SharedPreferences.Editor editor = sp.edit();
	    // commit writes synchronously, so sessionId is already blank before this screen can start
	    // any login request.
	    editor.putString("sessionId", "");
	    editor.commit();
	    LFormat.isEmpty(passwordValue);
		username = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_password);
		// Only the username is put back into its field; the stored password is read but not shown.
		if (!LFormat.isEmpty(usernameValue)) {
			username.setText(usernameValue);
		}
	}
	
	/**
	 * If either field fails the LFormat.isEmpty check, a toast is shown and nothing is sent.
	 * Otherwise a login with isCcm false starts, and only that variant goes on to load the user.
	 */
	public void toLogin(View v) {
		String usernameValue = username.getEditableText().toString();
		String passwordValue = password.getEditableText().toString();
		
		if (LFormat.isEmpty(usernameValue) || LFormat.isEmpty(passwordValue)) {
			Toast.makeText(this, "Username or password can't be empty!", Toast.LENGTH_LONG).show();
		} else {
			this.doLogin(usernameValue, passwordValue, false);
		}
	}

	/**
	 * isCcm selects the pass: with false the whole flow runs, with true the success callback only
	 * closes the progress dialog. All three values go as form fields to j_spring_security_check.
	 */
	private void doLogin(final String usernameValue, final String passwordValue, final boolean isCcm) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("j_username", usernameValue);
		map.put("j_password", passwordValue);
		map.put("isCcm", isCcm);

		HttpServiceHandler.request(this, "j_spring_security_check", "login", map, new HttpCallback() {
					@Override
					public void success(final String result) {
						HttpServiceHandler.closeProgressDialog();
						if (!isCcm) {
							LoginActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A result other than "error", "LoginSuccess" or
									// "LoginFailure" leaves the screen as it is, with no toast.
									if("error".equals(result)) {
										Toast.makeText(LoginActivity.this, "Error!", Toast.LENGTH_LONG).show();
									} else if (result.equals("LoginSuccess")) {
										HttpServiceHandler.request(LoginActivity.this, "user", "queryUserDetail", null,
												new HttpCallback() {
											@Override
											public void success(final String result) {
												LoginActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Gson gson = new Gson();
														UserModel user;
														try {
															user = gson.fromJson(result, UserModel.class);
														} catch (JsonSyntaxException e) {
															Toast.makeText(LoginActivity.this, "Error!", Toast.LENGTH_LONG).show();
															return;
														}
														// A parsed user without an id is ignored silently,
														// so this screen stays open with no message.
														if(user != null && user.getId() != null){
															SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
															SharedPreferences.Editor editor = sp.edit();
															// Credentials are saved only after the detail load
															// succeeds; onCreate reads the username back on the
															// next start.
															editor.putInt("userId", user.getId());
													        editor.putString("username", usernameValue);
													        editor.putString("password", passwordValue);
													        editor.commit();
															user.setUserId(user.getId());
														    App.get().setUser(user);
														    // All three flags are reset before the scan, so
														    // flags from an earlier login in the same process do
														    // not carry over. HOME_JURISDICTION is not touched
														    // here, although MainActivity reads it.
														    App.DASHBOARD_JURISDICTION = false;
														    App.APPROVE_JURISDICTION = false;
														    App.MESSAGE_JURISDICTION = false;
														    if(null != user.getRoleFunctionList()) {
														    	// Each role code is checked on its own. For example,
														    	// a list holding "9000" and "9200" sets both flags,
														    	// starts a second doLogin with isCcm true and starts
														    	// an XMPP login that uses the user id as both name
														    	// and password: id 42 gives "42" and "42".
														    	for(int i = 0; i < user.getRoleFunctionList().size(); i++) {
														    		if(user.getRoleFunctionList().get(i).equals("9000")) {
														    			App.DASHBOARD_JURISDICTION = true;
														    			doLogin(usernameValue, passwordValue, true);
														    		}else if(user.getRoleFunctionList().get(i).equals("9100")) {
														    			App.APPROVE_JURISDICTION = true;
														    		}else if(user.getRoleFunctionList().get(i).equals("9200")) {
														    			App.MESSAGE_JURISDICTION = true;
														    			toLogin("" + user.getId(), "" + user.getId());
														    		}
														    	}
														    }
														    // Any one flag is enough to open MainActivity, which
														    // builds its tabs from these flags. finish keeps
														    // this screen off the back stack.
														    if(App.DASHBOARD_JURISDICTION || App.APPROVE_JURISDICTION || App.MESSAGE_JURISDICTION) {
														    	LoginActivity.this.finish();
														    	Intent intent = new Intent(LoginActivity.this, MainActivity.class);
														    	LoginActivity.this.startActivity(intent);
														    }else {
														    	Toast.makeText(LoginActivity.this, 
														    			"You do not have the APP related permissions. Please contact the administrator.", 
														    			Toast.LENGTH_LONG).show();
														    }
														}
												}});
											}
											@Override
											public void error() {
												LoginActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(LoginActivity.this, "Error!", Toast.LENGTH_LONG).show();
													}
												});
												
											}
										});
									} else if ("LoginFailure".equals(result)) {
										HttpServiceHandler.closeProgressDialog();
										Toast.makeText(LoginActivity.this, "Username or password error!", Toast.LENGTH_LONG).show();
								    }
								}
							});
				         } 
				    }

					@Override
					public void error() {
						// Any failure of the first request ends in this network toast, posted to
						// the UI thread.
						LoginActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(LoginActivity.this, "Network connection failure!", Toast.LENGTH_LONG).show();
								
							}
						});
						
					}
				});
	}

	/**
	 * Runs on a new thread rather than the UI thread. The XMPP login is tried only when the App
	 * connection reports connected and regist returns "1" or "2"; otherwise nothing happens and
	 * nothing is reported.
	 */
	private void toLogin(final String username, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (App.get().getConnection().isConnected()) {
					String result = XMPPUtils.regist(username);
					if ("1".equals(result) || "2".equals(result)) {
						XMPPUtils.login(LoginActivity.this, username, password);
					}
				}
			}
		}).start();
	}

}
