/*
 * Stand-in for the app's server (see AppServer): the approve/* calls.
 */
package com.cyterex.stub;

import java.util.Map;

public class ApproveModule implements AppServer.Module {
	private final Store store;
	private final MessageModule messages;

	public ApproveModule(Store store, MessageModule messages) {
		this.store = store;
		this.messages = messages;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		return null;
	}
}
