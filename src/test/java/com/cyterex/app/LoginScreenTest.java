/*
 * Checks, with no server, that the package's launch intent opens LoginActivity, and that signing
 * in with only the username filled in is refused with a toast.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cyterex.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	@Test
	public void launcherShowsLoginAndRefusesAnEmptyField() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyterex.app");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("alice");
		// The password field is left empty, so Login must stop at the empty-field check.
		AppRun.click(login, "Login");
		assertEquals("Username or password can't be empty!", ShadowToast.getTextOfLatestToast());
	}
}
