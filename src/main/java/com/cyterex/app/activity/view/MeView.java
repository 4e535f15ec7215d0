/*
 * Builds the Me tab by inflating me_tab to fill itself, shows the signed-in user's name and wires
 * the sign-out button. Signing out clears the user and the three role flags in App, detaches the
 * shared XMPP connection and closes it on a new thread, then calls MainActivity.toLogin, so the
 * context must be a MainActivity.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The "Me" tab: the signed-in user's name and sign out.
 */
public class MeView extends LinearLayout {

	private Context context;

	public MeView(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(LayoutInflater.from(context).inflate(R.layout.me_tab, null),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView username = (TextView) findViewById(R.id.tv_me_username);
		UserModel user = App.get().getUser_2();
		// With no user signed in, the name keeps the layout's default text.
		if (user != null) {
			username.setText(user.getUsername());
		}
		Button logout = (Button) findViewById(R.id.btn_logout);
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signOut();
			}
		});
	}

	private void signOut() {
		App.get().setUser(null);
		App.DASHBOARD_JURISDICTION = false;
		App.APPROVE_JURISDICTION = false;
		App.MESSAGE_JURISDICTION = false;
		// Dropped, so the next user gets a new connection (Smack would log this user in again
		// when the old one reconnects).
		final XMPPConnection conn = App.connection;
		// App.connection is cleared before the close starts, so getConnection builds a new
		// connection for the next user while the old one is still closing.
		App.connection = null;
		if (conn != null && conn.isConnected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						conn.disconnect();
					} catch (Exception e) {
						// already closed
					}
				}
			}).start();
		}
		((MainActivity) context).toLogin();
	}
}
