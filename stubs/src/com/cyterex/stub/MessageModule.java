/*
 * Stand-in for the app's server (see AppServer): the message/* calls.
 */
package com.cyterex.stub;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageModule implements AppServer.Module {
	private final Store store;
	private final Gson gson = new Gson();

	public MessageModule(Store store) {
		this.store = store;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		switch (action) {
		case "insertAppError":
			store.appErrors.add(p.get("errorInfo"));
			System.out.println("[stand-in] app error from " + me.username + ":\n" + p.get("errorInfo"));
			return "SUCCESS";
		case "queryContactList":
			List<Map<String, Object>> contacts = new ArrayList<>();
			for (Store.User u : store.users) {
				if (u.id != me.id) {
					Map<String, Object> c = new LinkedHashMap<>();
					c.put("userId", u.id);
					c.put("username", u.username);
					contacts.add(c);
				}
			}
			return gson.toJson(contacts);
		default:
			return null;
		}
	}

	/** The one-to-one channel of two users, made when they have none. */
	public Store.Channel personChannel(int a, int b) {
		for (Store.Channel c : store.channels) {
			if (c.type == 1 && c.members.contains(a) && c.members.contains(b) && (a != b || c.members.size() == 1)) {
				return c;
			}
		}
		Store.Channel c = new Store.Channel();
		c.id = store.channels.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		c.type = 1;
		c.members.add(a);
		if (a != b) {
			c.members.add(b);
		}
		store.channels.add(c);
		return c;
	}

	/** Stores a message from a user in a channel, unread for the other members, and returns it. */
	public Store.Message store(Store.User from, Store.Channel channel, String text, String privateFlag) {
		Store.Message m = new Store.Message();
		m.id = store.messages.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		m.channelId = channel.id;
		m.fromUserId = from.id;
		m.msgText = text;
		m.privateFlag = "Y".equals(privateFlag) ? "Y" : "N";
		m.timestamp = System.currentTimeMillis();
		for (int member : channel.members) {
			if (member != from.id) {
				m.unreadBy.add(member);
			}
		}
		store.messages.add(m);
		return m;
	}
}
