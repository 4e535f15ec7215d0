/*
 * Stand-in for the app's server (see AppServer): the message/* calls.
 */
package com.cyterex.stub;

import java.util.Map;

public class MessageModule implements AppServer.Module {
	private final Store store;

	public MessageModule(Store store) {
		this.store = store;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		if ("insertAppError".equals(action)) {
			store.appErrors.add(p.get("errorInfo"));
			System.out.println("[stand-in] app error from " + me.username + ":\n" + p.get("errorInfo"));
			return "SUCCESS";
		}
		return null;
	}
}
