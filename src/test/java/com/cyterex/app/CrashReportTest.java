package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.stub.AppServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: ParentActivity's handler reports a crash to the server, then ends the process. */
public class CrashReportTest {

	@Test
	public void anUncaughtExceptionOnAWorkerThreadIsReportedToTheServer() throws Exception {
		AppServer server = AppServer.start(0);
		try {
			// The handler calls System.exit: the app runs in a JVM of its own.
			File log = new File("target/crash-report-app.log");
			Process app = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
					"-DserverUrl=" + server.serverUrl(), "org.junit.runner.JUnitCore", CrashingApp.class.getName())
					.redirectErrorStream(true).redirectOutput(log).start();
			assertTrue("see " + log, app.waitFor(3, TimeUnit.MINUTES));
			assertEquals("see " + log, 1, server.store.appErrors.size());
			String report = server.store.appErrors.get(0);
			assertTrue(report, report.startsWith("Version code is 35\n")
					&& report.contains("java.lang.IllegalStateException: boom\n\tat " + CrashingApp.class.getName()));
		} finally {
			server.stop();
		}
	}

	/** Run by the test above, in a JVM of its own. */
	@RunWith(RobolectricTestRunner.class)
	public static class CrashingApp {
		@Test
		public void crash() {
			HttpServiceHandler.serverUrl = System.getProperty("serverUrl");
			AppRun.signIn("bob", "bob1");
			new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom");
				}
			}).start();
			AppRun.waitUntil(() -> false, 60000);
		}
	}
}
