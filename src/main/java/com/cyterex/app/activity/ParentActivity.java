/*
 * Base activity that checks session state on creation and installs a crash reporter. If App holds
 * no user, it opens the default connection on a background thread. If getUser_2 is null, it sends
 * the user to LoginActivity, finishes and disconnects. It then sets a process-wide handler that
 * posts SDK level, device model and stack trace to "message"/"insertAppError" and exits the
 * process once the request completes.
 */
package com.cyterex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyterex.app.util.App;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ParentActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (App.get().user==null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					App.get().defaultOpenConnection();
				}
			}).start();
		}

		if(App.get().getUser_2()==null){
			Intent intent=new Intent(this, LoginActivity.class);
			// CLEAR_TOP with NEW_TASK drops any activities stacked above an existing LoginActivity
			// instead of adding another copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

			if (App.get().getConnection().isConnected()){
				App.get().getConnection().disconnect();
			}
		}

		// Every ParentActivity created replaces this handler, so the report and toast always use
		// the newest activity.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				// SDK_INT comes first, so the posted text reads "Version code is <SDK level>",
				// then the model line, then the trace.
				String info = Build.VERSION.SDK_INT + "\n";
				info += "Model is " + Build.MODEL + "\n";
				info += sw.toString();

				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("errorInfo", "Version code is " + info);

				HttpServiceHandler.request(ParentActivity.this, "message", "insertAppError", param, new HttpCallback() {
					@Override
					public void success(String result) {
						System.exit(0);
					}

					@Override
					public void error() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ParentActivity.this, "Error!", Toast.LENGTH_LONG).show();
							}
						});
						// Exits from this thread: after a crash of the main thread nothing posted
						// to it runs.
						System.exit(0);
					}
				});

				if (App.get().getConnection().isConnected()){
					App.get().getConnection().disconnect();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void finishActivity(View v){
		finishActivity();
	}

	public void finishActivity(){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
