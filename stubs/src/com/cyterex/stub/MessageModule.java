/*
 * Stand-in for the app's server (see AppServer): the message/* calls. Channels are one-to-one
 * (type 1) or groups (type 2); a message is unread for every member but its sender until that
 * member opens the chat. Each stored message, and each group made, renamed or given new members,
 * is pushed to the members over XMPP (XmppPusher).
 */
package com.cyterex.stub;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageModule implements AppServer.Module {
	private final Store store;
	private final Gson gson = new Gson();
	private final XmppPusher pusher = new XmppPusher();

	public MessageModule(Store store) {
		this.store = store;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		Store.Channel c;
		switch (action) {
		case "insertAppError":
			store.appErrors.add(p.get("errorInfo"));
			System.out.println("[stand-in] app error from " + me.username + ":\n" + p.get("errorInfo"));
			return "SUCCESS";
		case "queryContactList":
			return gson.toJson(users(me, null));
		case "getServerTimestamp":
			return "" + System.currentTimeMillis();
		case "queryRecentChannelList":
			return gson.toJson(recent(me));
		case "queryGroupChannelList":
		case "queryHiddenGroupChannelList":
			List<Map<String, Object>> groups = new ArrayList<>();
			for (Store.Channel g : store.channels) {
				if (g.type == 2 && g.members.contains(me.id) && g.hiddenBy.contains(me.id) == action.contains("Hidden")) {
					groups.add(channel(g));
				}
			}
			return gson.toJson(groups);
		case "queryFriendsMessageList":
			return history(person(me, p), me, p);
		case "queryGroupMessageListByChannel":
			return history(group(p, me), me, p);
		case "insertFriendsMessage":
		case "insertGroupMessage":
			c = action.equals("insertGroupMessage") ? group(p, me) : person(me, p);
			if (c == null || p.get("msgText") == null || p.get("msgText").isEmpty()) {
				return "error";
			}
			Map<String, Object> sent = pushed(store(me, c, p.get("msgText"), p.get("privateFlag")));
			sent.put("id", sent.get("messageId"));
			return gson.toJson(sent);
		case "updateFriendUnreadStatus":
		case "updateGroupUnreadStatus":
			c = action.equals("updateGroupUnreadStatus") ? group(p, me) : person(me, p);
			for (Store.Message m : store.messages) {
				if (c != null && m.channelId == c.id) {
					m.unreadBy.remove((Integer) me.id);
				}
			}
			return "SUCCESS";
		case "updateGroupChannelHiddenStatus":
			c = group(p, me);
			if (c == null) {
				return "error";
			}
			c.hiddenBy.remove((Integer) me.id);
			if ("Y".equals(p.get("status"))) {
				c.hiddenBy.add(me.id);
			}
			return "SUCCESS";
		case "modifyGroupName":
			c = group(p, me);
			String name = p.get("groupName") == null ? "" : p.get("groupName").trim();
			if (c == null || name.isEmpty()) {
				return "error";
			}
			c.name = name;
			changed(c, me, c.members);
			return "SUCCESS";
		case "queryUserListByGroupChannel":
			c = group(p, me);
			return gson.toJson(users(me, c == null ? new ArrayList<>() : c.members));
		case "saveGroupChannel":
			return saveGroup(p, me);
		default:
			return null;
		}
	}

	/** The other users (userId, username), with selectFlag "Y"/"N" for the members when given. */
	private List<Map<String, Object>> users(Store.User me, List<Integer> members) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.User u : store.users) {
			if (u.id != me.id) {
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("userId", u.id);
				c.put("username", u.username);
				if (members != null) {
					c.put("selectFlag", members.contains(u.id) ? "Y" : "N");
				}
				out.add(c);
			}
		}
		return out;
	}

	/** Makes a group of me and userIds, or with a channelId sets that group's members. */
	private String saveGroup(Map<String, String> p, Store.User me) {
		Set<Integer> members = new LinkedHashSet<>();
		members.add(me.id);
		for (String id : p.getOrDefault("userIds", "").split(",")) {
			if (id.trim().matches("\\d+") && store.user(Integer.parseInt(id.trim())) != null) {
				members.add(Integer.parseInt(id.trim()));
			}
		}
		if (members.size() < 2) {
			return "error";
		}
		Store.Channel c = group(p, me);
		Set<Integer> told = new LinkedHashSet<>(members);
		if (c == null) {
			if (num(p, "channelId") != 0) {
				return "error";
			}
			c = new Store.Channel();
			c.id = store.channels.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
			c.type = 2;
			c.createUserId = me.id;
			List<String> names = new ArrayList<>();
			for (int id : members) {
				names.add(store.userName(id));
			}
			c.name = String.join(", ", names);
			store.channels.add(c);
		} else {
			told.addAll(c.members);
			c.members.clear();
		}
		c.members.addAll(members);
		changed(c, me, told);
		return gson.toJson(channel(c));
	}

	/** My one-to-one channel with the user of the toUserId param, when there is such a user. */
	private Store.Channel person(Store.User me, Map<String, String> p) {
		int id = num(p, "toUserId");
		return store.user(id) == null ? null : personChannel(me.id, id);
	}

	/** The group of the channelId param, when me is one of its members. */
	private Store.Channel group(Map<String, String> p, Store.User me) {
		int id = num(p, "channelId");
		for (Store.Channel c : store.channels) {
			if (c.id == id && c.type == 2 && c.members.contains(me.id)) {
				return c;
			}
		}
		return null;
	}

	private static int num(Map<String, String> p, String name) {
		String v = p.get(name);
		return v != null && v.matches("\\d{1,9}") ? Integer.parseInt(v) : 0;
	}

	private Map<String, Object> channel(Store.Channel c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("channelId", c.id);
		m.put("channelName", c.name);
		m.put("channelTypeId", c.type);
		m.put("createUserId", c.createUserId);
		m.put("createUsername", store.userName(c.createUserId));
		return m;
	}

	/** The member of a one-to-one channel who isn't me (me in my own channel). */
	private int other(Store.Channel c, int me) {
		for (int id : c.members) {
			if (id != me) {
				return id;
			}
		}
		return me;
	}

	/** Per channel of mine with messages: its latest message and whether any is unread for me. */
	private List<Map<String, Object>> recent(Store.User me) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Channel c : store.channels) {
			Store.Message last = null;
			boolean unread = false;
			for (Store.Message m : store.messages) {
				if (m.channelId == c.id) {
					unread |= m.unreadBy.contains(me.id);
					last = last == null || m.timestamp >= last.timestamp ? m : last;
				}
			}
			if (last != null && c.members.contains(me.id)) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("channelId", c.id);
				r.put("channelName", c.type == 1 ? store.userName(other(c, me.id)) : c.name);
				r.put("unreadFlag", unread ? "Y" : "N");
				r.put("ownerFlag", last.fromUserId == me.id ? "Y" : "N");
				r.put("channelTypeId", c.type);
				r.put("msgText", last.msgText);
				r.put("latestMessageTimestamp", "" + last.timestamp);
				if (c.type == 1) {
					r.put("toUserId", other(c, me.id));
				}
				out.add(r);
			}
		}
		return out;
	}

	/** A page of a channel's messages, newest first: count of them older than lastId (0: the newest). */
	private String history(Store.Channel c, Store.User me, Map<String, String> p) {
		List<Store.Message> all = new ArrayList<>();
		for (Store.Message m : store.messages) {
			if (c != null && m.channelId == c.id) {
				all.add(m);
			}
		}
		all.sort(Comparator.comparingLong((Store.Message m) -> m.timestamp).thenComparingInt(m -> m.id).reversed());
		int lastId = num(p, "lastId"), count = num(p, "count") > 0 ? num(p, "count") : 10;
		boolean older = lastId == 0;
		List<Map<String, Object>> page = new ArrayList<>();
		for (Store.Message m : all) {
			if (older && page.size() < count) {
				Map<String, Object> r = record(m, c);
				r.put("ownerFlag", m.fromUserId == me.id ? "Y" : "N");
				r.put("unreadFlag", m.unreadBy.contains(me.id) ? "Y" : "N");
				r.put("createdTimestamp", "" + m.timestamp);
				r.put("displayTimestamp", m.timestamp);
				if (m.attachments != null && !m.attachments.isEmpty()) {
					r.put("attachmentFile", m.attachments);
				}
				page.add(r);
			}
			older |= m.id == lastId;
		}
		return gson.toJson(page);
	}

	/** A message's fields as XmppMessageManager and ChatRecordModel name them. */
	private Map<String, Object> record(Store.Message m, Store.Channel c) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("messageId", m.id);
		r.put("channelId", c.id);
		r.put("channelTypeId", c.type);
		r.put("channelName", c.type == 1 ? store.userName(m.fromUserId) : c.name);
		r.put("fromUserId", m.fromUserId);
		r.put("fromUserName", store.userName(m.fromUserId));
		r.put("msgText", m.msgText);
		r.put("privateFlag", m.privateFlag);
		if (m.referenceNumber != null) {
			r.put("referenceTypeId", m.referenceTypeId);
			r.put("referenceId", m.referenceId);
			r.put("referenceNumber", m.referenceNumber);
		}
		return r;
	}

	/** A stored message as XmppMessageManager reads it (sendTimestamp a Long, attachments as JSON text). */
	private Map<String, Object> pushed(Store.Message m) {
		Store.Channel c = null;
		for (Store.Channel x : store.channels) {
			c = x.id == m.channelId ? x : c;
		}
		Map<String, Object> r = record(m, c);
		r.put("sendTimestamp", m.timestamp);
		if (m.attachments != null && !m.attachments.isEmpty()) {
			r.put("attachmentFile", gson.toJson(m.attachments));
		}
		return r;
	}

	/** Tells the members of a group made, renamed or given new members (a channel packet). */
	private void changed(Store.Channel c, Store.User by, Collection<Integer> to) {
		Map<String, Object> r = channel(c);
		r.remove("createUserId");
		r.remove("createUsername");
		r.put("fromUserId", by.id);
		r.put("fromUserName", by.username);
		pusher.push(new ArrayList<>(to), () -> r);
	}

	/** Stops pushing (AppServer.stop). */
	public void close() {
		pusher.close();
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

	/**
	 * Stores a message from a user in a channel, unread for the other members, and returns it. The
	 * push to them is made once the current call is done (under the store's lock), so fields the
	 * caller sets on the message (reference, attachments) go with it.
	 */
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
		pusher.push(new ArrayList<>(m.unreadBy), () -> {
			synchronized (store) {
				return pushed(m);
			}
		});
		return m;
	}
}
