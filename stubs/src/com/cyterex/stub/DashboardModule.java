/*
 * Stand-in for the app's server (see AppServer): the dashboard/* calls, and the CCM web app's
 * pages (showDashboardList.action, login.action).
 */
package com.cyterex.stub;

import java.util.Map;

public class DashboardModule implements AppServer.Module {
	private final Store store;

	public DashboardModule(Store store) {
		this.store = store;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		return null;
	}

	/** A CCM page; me is null without a valid CCM session. */
	public String page(String name, Map<String, String> p, Store.User me) {
		return null;
	}
}
