package com.cyterex.app;

import com.cyterex.stub.AppServer;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that run the app against the stand-in: a fresh stand-in for each test. */
public abstract class WithStandIn {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppRun.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
