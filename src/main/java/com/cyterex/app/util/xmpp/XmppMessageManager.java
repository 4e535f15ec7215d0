/*
 * Listens to every packet on an XMPP connection and turns it into app broadcasts or status-bar
 * notifications. A packet with a privateFlag property becomes a chat record. If the matching chat
 * page is on top, the record is broadcast to it; otherwise a notification is posted and the record
 * is broadcast to a general receiver. A packet with a channelId but no privateFlag is broadcast as
 * a channel change. initialize must run first, since it stores the service that processPacket
 * uses.
 */
package com.cyterex.app.util.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.activity.ChatActivity;
import com.cyterex.app.model.ChannelModel;
import com.cyterex.app.model.ChatRecordModel;
import com.cyterex.app.util.ChatUtil;
import com.cyterex.app.util.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;

/**
 * This class listens for incoming packets and dispatches messages and channel changes
 *
 */
public class XmppMessageManager implements PacketListener {

	/**
	 * Connection passed to initialize; packets arrive through the listener registered on it.
	 */
	private XMPPConnection _connection;
	/**
	 * Chat manager taken from the connection in initialize; nothing else in this class reads it.
	 */
	private ChatManager manager = null;
	/**
	 * Context for broadcasts, notifications and the top-activity check; stays null until
	 * initialize runs.
	 */
	private Service service;

	/**
	 * Store connection ref, get the chat manager and register this object
	 * as listener for all incoming packets
	 */
	public void initialize(XMPPConnection connection, Service service) {
		_connection = connection;
		this.service=service;
		manager = _connection.getChatManager();

		// Registration comes last so that both fields are set before the first packet can reach
		// processPacket.
		_connection.addPacketListener(this, null);
	}

	/**
	 * This is called when incoming message is captured
	 */
	private void showNotification(Service service, Packet packet) {		
		//message
		if(packet.getProperty("privateFlag")!=null){
			
			//get message
			ChatRecordModel msg = new ChatRecordModel();
			// Properties are cast directly, so a property of another type throws
			// ClassCastException and stops handling of this packet.
			msg.setChannelId((Integer) packet.getProperty("channelId"));
			msg.setMsgText((String)packet.getProperty("msgText"));
			msg.setPrivateFlag((String) packet.getProperty("privateFlag"));
			if (packet.getProperty("referenceId") != null) {
				msg.setReferenceId((Integer) packet.getProperty("referenceId"));
			}
			msg.setChannelTypeId((Integer) packet.getProperty("channelTypeId"));
			if (packet.getProperty("referenceNumber") != null) {
				msg.setReferenceNumber((String) packet.getProperty("referenceNumber"));
			}
			if (packet.getProperty("referenceTypeId") != null) {
				msg.setReferenceTypeId((Integer) packet.getProperty("referenceTypeId"));
			}
			msg.setFromUserId((Integer) packet.getProperty("fromUserId"));
			msg.setFromUserName((String) packet.getProperty("fromUserName"));
			// sendTimestamp must be present, because toString on a missing Long throws
			// NullPointerException.
			msg.setCreatedTimestamp(((Long) packet.getProperty("sendTimestamp")).toString());
			msg.setMessageId((Integer) packet.getProperty("messageId"));
			
			Type listType = new TypeToken<ArrayList<Map<String, String>>>() {}.getType();
			Gson gson = new Gson();
			// Gson returns null for a null JSON string, so a packet without attachmentFile, or
			// with an empty list, leaves the attachments unset.
			List<Map<String, String>> resultList = gson.fromJson((String) packet.getProperty("attachmentFile"), listType);
			if(resultList!=null && resultList.size()>0){
				msg.setAttachmentFile(resultList);
			}
			msg.setReferenceKey((String) packet.getProperty("referenceKey"));	
			msg.setOwnerFlag("N");
			// The display timestamp keeps the numeric value, while the created timestamp above
			// stores its string form.
			msg.setDisplayTimestamp((Long)packet.getProperty("sendTimestamp"));
			if (packet.getProperty("channelName") != null) {
				msg.setChannelName((String) packet.getProperty("channelName"));
			}

			//test if we are in chat page
	        boolean thisChatOpen = false;
			
			// One-to-one channels match the open chat by sender id, and other channels match by
			// channel id. For example, with a single chat open for user 7, a message from user 7
			// counts as open, but a message from user 8 does not.
			if(ChatUtil.isChatTopActivity(service)){
			
				if(msg.getChannelTypeId()==Constant.CHANEL_TYPE_SINGLE){
					if(msg.getFromUserId()==ChatActivity.userId){
						thisChatOpen=true;
					}
				}
				else{
					if(msg.getChannelId()==ChatActivity.channelId){
						thisChatOpen=true;
					}
				}
				
			}
	        
			// In-page delivery only broadcasts to the open chat page, with no notification.
			if(ChatUtil.isChatTopActivity(service) && thisChatOpen){
				
				//dispach to receiver
				Intent msgIntent = new Intent(Constant.CHAT_PAGE_MESSAGE_RECEIVED_ACTION);
				msgIntent.setPackage(service.getPackageName());
				
				msgIntent.putExtra("messageModel", msg);
			    
				service.sendBroadcast(msgIntent);		
			}
			else{
				NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.ic_launcher,
						(String)packet.getProperty("msgText"), System.currentTimeMillis());
				// Auto-cancel removes the notification when it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND;
				notification.ledARGB=Color.BLUE;
		    	notification.ledOnMS=5000;
		    	

				CharSequence contentTitle;
				CharSequence contentText;
				if(msg.getChannelTypeId()==Constant.CHANEL_TYPE_SINGLE){
					contentTitle=msg.getFromUserName();
					contentText=(String)packet.getProperty("msgText");
				}
				else{
					contentTitle = msg.getChannelName();
					// Group notifications show the channel name as title and "sender : text" as
					// body.
					contentText = msg.getFromUserName()+" : "+packet.getProperty("msgText");
				}
				// PendingIntent that opens the chat page
				Intent notificationIntent = new Intent(service,ChatActivity.class);
				
				if(msg.getChannelTypeId()==Constant.CHANEL_TYPE_SINGLE){
					notificationIntent.putExtra("userId", msg.getFromUserId());
					notificationIntent.putExtra("channelName", msg.getFromUserName());
				}
				else{
					notificationIntent.putExtra("channelId", msg.getChannelId());
					notificationIntent.putExtra("channelName", msg.getChannelName());
				}
				// A unique action keeps this intent from matching an earlier one. Otherwise
				// PendingIntent.getActivity with request code 0 would return an existing
				// PendingIntent that still carries older extras.
				notificationIntent.setAction(""+System.currentTimeMillis());
				PendingIntent contentItent = PendingIntent.getActivity(service,
							0, notificationIntent, 0);
				// The notification that follows is keyed by channel id, so a newer message for the
				// same channel replaces the earlier notification.
				notification.setLatestEventInfo(service, contentTitle, contentText,
							contentItent);
				
				// Send the notification
				notificationManager.notify(msg.getChannelId(), notification);
				
				//dispach to receiver
				Intent msgIntent = new Intent(Constant.CHAT_MESSAGE_RECEIVED_ACTION);
				msgIntent.setPackage(service.getPackageName());
				
				msgIntent.putExtra("messageModel", msg);
			    
				service.sendBroadcast(msgIntent);
			}
		}
		
		//channel object
		else{
			// Packets with neither privateFlag nor channelId are ignored.
			if(packet.getProperty("channelId")!=null){
				
				ChannelModel cm = new ChannelModel();
				cm.setChannelId((Integer)packet.getProperty("channelId"));
				cm.setChannelName((String)packet.getProperty("channelName"));
				cm.setChannelTypeId((Integer)packet.getProperty("channelTypeId"));
				cm.setCreateUserId((Integer)packet.getProperty("fromUserId"));
				cm.setCreateUsername((String)packet.getProperty("fromUserName"));
				
				//dispach to receiver
				Intent msgIntent = new Intent(Constant.CHANNEL_GROUP_CHANGE_RECEIVED_ACTION);
				msgIntent.setPackage(service.getPackageName());
				
				msgIntent.putExtra("channelModel", cm);
			    
				service.sendBroadcast(msgIntent);
				
			}
		}
		
	}

	@Override
	public void processPacket(Packet packet) {
		
		// Uses the service stored by initialize.
		showNotification(service,packet);
		
	}

}
