/*
 * Chat helpers: message type names, a voice limit of 60, building XMPP addresses, and a check for
 * whether ChatActivity is in front.
 */
package com.cyterex.app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class ChatUtil {
    public static String TYPE_VOICE="voice";
    public static String TYPE_IMAGE="image";
    public static String TYPE_TEXT="text";
    public static int VOICE_MAX_TIME=60;
    //生成xmpp聊天用户名：userId+"@"+serviceName
    public static String getChatUserName(int userId){
        return userId+"@"+App.serviceName;
    }

    public static boolean isChatTopActivity(Context service){
        boolean isTop=false;
        ActivityManager manager = (ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task and matches by class-name
        // substring, so any class whose name contains ChatActivity's full name also counts.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        if(cn.getClassName().contains("com.cyterex.app.activity.ChatActivity")){
            isTop=true;
        }
        return isTop;
    }
}
