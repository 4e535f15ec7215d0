/*
 * Shared broadcast action strings and channel type ids; all are public static but not final, so
 * any code can reassign them.
 */
package com.cyterex.app.util;

public class Constant {

	public static int CHAT_MESSAGE_INTERVAL_TIME = 5;

	public static int CHANEL_TYPE_SINGLE = 1;
	public static int CHANEL_TYPE_GROUP = 2;

	public static String CHAT_MESSAGE_RECEIVED_ACTION = "com.cyterex.app.MESSAGE_RECEIVED_ACTION";
	public static String CHAT_PAGE_MESSAGE_RECEIVED_ACTION = "com.cyterex.app.CHAT_PAGE_MESSAGE_RECEIVED_ACTION";
	public static String CHANNEL_GROUP_CHANGE_RECEIVED_ACTION = "com.cyterex.app.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION";
	public static String MESSAGE_RED_POINT_RECEIVED_ACTION = "com.cyterex.app.MESSAGE_RED_POINT_RECEIVED_ACTION";
}
