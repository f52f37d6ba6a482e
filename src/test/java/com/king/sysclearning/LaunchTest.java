/*
 * Checks where the splash screen sends each kind of user. With no stored user name it ends on the
 * login page, after asking the server for new versions. With a stored user name it reaches the
 * home page even when the server has been stopped.
 */
package com.king.sysclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.king.sysclearning.activity.LaunchActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.utils.Utils;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	@Test
	public void withoutStoredUserTheSplashLeadsToLogin() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof LaunchActivity);
		assertEquals(LoginActivity.class, run(3000).getClass());
		assertTrue(server.requests.contains("/api/ApplicationVersion/GetNewVersions"));
	}

	@Test
	public void withStoredUserAndNoServerTheSplashLeadsToMain() throws Exception {
		Utils.sharePreSave(app, "UserName", "13800000000");
		Utils.sharePreSave(app, "PassWord", ""); // as a login leaves it
		server.stop();
		launch();
		assertEquals(MainActivity.class, run(3000).getClass());
	}
}
