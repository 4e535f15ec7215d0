package com.cyterex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyterex.app.activity.LoginActivity;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.stub.AppServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): runs the app's launcher activity under Robolectric with the stand-in server
 * on the app's default settings, prints the texts on screen and writes them as a PNG.
 * -Duser=alice -Dpassword=alice1 signs in first; -Dtab=Message then opens that tab; -Dpng=path;
 * -Dport=N runs the stand-in on another port than the default settings' 18080.
 * Run by mvn -q test -Pstart; not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	private static final PrintStream err = System.err;

	/** Keeps library chatter (Smack's missing smackx startup classes) off the console. */
	@BeforeClass
	public static void quiet() {
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
	}

	@Test
	public void start() throws Exception {
		LiveMessageTest.startProsody();
		AppServer server = AppServer.start(Integer.getInteger("port", AppServer.DEFAULT_PORT));
		HttpServiceHandler.serverUrl = server.serverUrl();
		HttpServiceHandler.ccmIpUrl = server.ccmUrl();
		try {
			Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
			String user = System.getProperty("user");
			if (user != null) {
				screen = AppRun.signIn(user, System.getProperty("password", ""));
				for (int tab : new int[] {R.id.id_tab_home, R.id.id_tab_dashboard, R.id.id_tab_approve, R.id.id_tab_message, R.id.id_tab_setup}) {
					if (AppRun.find(screen.findViewById(tab), System.getProperty("tab", "")) != null) {
						screen.findViewById(tab).performClick();
					}
				}
			}
			AppRun.waitUntil(() -> false, 1500);
			Intent next = AppRun.nextStarted(10);
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				AppRun.waitUntil(() -> false, 1500);
			}
			View root = screen.getWindow().getDecorView();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			for (String text : AppRun.texts(root)) {
				System.out.println("  " + text);
			}
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			String png = System.getProperty("png", "target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("PNG: " + png);
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
		} finally {
			System.setErr(err);
			server.stop();
			LiveMessageTest.stopProsody();
		}
	}
}
