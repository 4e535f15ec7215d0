package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.stub.AppServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ParentActivity's handler reports a crash to the server, then ends the process. */
public class CrashReportTest {

	@Test
	public void anUncaughtExceptionOnAWorkerThreadIsReportedToTheServer() throws Exception {
		AppServer server = AppServer.start(0);
		try {
			run(server, "", "target/crash-report-app.log");
			assertEquals("see target/crash-report-app.log", 1, server.store.appErrors.size());
			String report = server.store.appErrors.get(0);
			assertTrue(report, report.startsWith("Version code is 35\n")
					&& report.contains("java.lang.IllegalStateException: boom\n\tat " + CrashingApp.class.getName()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void whenTheReportFailsTheProcessEndsThoughTheMainThreadRunsNoMore() throws Exception {
		AppServer server = AppServer.start(0);
		try {
			assertEquals(0, run(server, AppRun.unreachableUrl(), "target/crash-report-failed-app.log"));
		} finally {
			server.stop();
		}
	}

	/** Runs CrashingApp in a JVM of its own (the handler calls System.exit); returns its exit code. */
	private static int run(AppServer server, String reportTo, String logFile) throws Exception {
		File log = new File(logFile);
		Process app = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
				"-DserverUrl=" + server.serverUrl(), "-DreportTo=" + reportTo, "org.junit.runner.JUnitCore", CrashingApp.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		assertTrue("see " + log, app.waitFor(3, TimeUnit.MINUTES));
		return app.exitValue();
	}

	/** Run by the tests above, in a JVM of its own. */
	@RunWith(RobolectricTestRunner.class)
	public static class CrashingApp {
		@Test
		public void crash() throws Exception {
			HttpServiceHandler.serverUrl = System.getProperty("serverUrl");
			AppRun.signIn("bob", "bob1");
			String reportTo = System.getProperty("reportTo");
			if (!reportTo.isEmpty()) {
				HttpServiceHandler.serverUrl = reportTo;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("boom");
				}
			}).start();
			if (!reportTo.isEmpty()) {
				// the main thread runs nothing more, as after a crash of its own
				Thread.sleep(60000);
				fail("the process is still running");
			}
			AppRun.waitUntil(() -> false, 60000);
		}
	}
}
