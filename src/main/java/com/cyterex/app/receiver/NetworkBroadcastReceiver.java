/*
 * Handles connectivity broadcasts by reading the wifi and mobile network states and, when either
 * one is connected, asking the app to reopen its XMPP connection through xmppLogin.
 */
package com.cyterex.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyterex.app.util.App;

public class NetworkBroadcastReceiver extends BroadcastReceiver  {

    private static  boolean  registrationFlag=false;
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without the radio has no info for it: that network counts as disconnected.
        NetworkInfo wifiInfo=mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprsInfo=mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State wifi=wifiInfo==null?NetworkInfo.State.DISCONNECTED:wifiInfo.getState(); //wifi
        NetworkInfo.State gprs=gprsInfo==null?NetworkInfo.State.DISCONNECTED:gprsInfo.getState(); //gprs

        // Handles mobile connected with wifi down; the else branch reconnects only when wifi is
        // connected, so between the two branches either live network triggers xmppLogin.
        if(wifi!=null && gprs!=null && NetworkInfo.State.CONNECTED !=wifi && NetworkInfo.State.CONNECTED==gprs){

            xmppLogin(context);
        }else if(wifi!=null  && NetworkInfo.State.CONNECTED ==wifi ||gprs!=null && NetworkInfo.State.CONNECTED ==gprs){

            if(wifi!=null && NetworkInfo.State.CONNECTED ==wifi) {

                xmppLogin(context);
            }
        }

    }
    private void xmppLogin(Context context){
    	// Acts only when a user is stored and App.connection exists but is disconnected; a null
    	// connection is left alone. defaultOpenConnection runs on a new thread, so onReceive,
    	// which Android calls on the main thread, returns without waiting for it.
    	if(App.get().getUser_2()!=null && App.connection != null && !App.connection.isConnected()){
			new Thread(new Runnable() {
				public void run() {
					App.get().defaultOpenConnection();
				}
			}).start();
		}
    }
}
