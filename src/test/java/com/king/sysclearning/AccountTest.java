/*
 * Drives the account screens end to end on top of AppTestBase. Each test launches the app, types
 * into and clicks views of the front activity, and runs the looper for a set time so requests and
 * screen changes finish. It then checks which activity is in front, the toasts shown and the
 * stored preferences. With post, it also checks what the server itself now accepts. The ms passed
 * to click is how long the app runs after the click, and the activity returned is whatever is in
 * front then.
 */
package com.king.sysclearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.sysclearning.activity.AgreementActivity;
import com.king.sysclearning.activity.GetbackPswActivity;
import com.king.sysclearning.activity.LoginActivity;
import com.king.sysclearning.activity.MainActivity;
import com.king.sysclearning.activity.RegisterActivity;
import com.king.sysclearning.fragment.AddCourseFragment;
import com.king.sysclearning.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Log in, register (with the terms), get back a password — each from the app's start. */
public class AccountTest extends AppTestBase {

	/**
	 * Focus moves to the field before its text is set, so typing into one field takes focus off
	 * the previous one; the register screen's phone check relies on that.
	 */
	private Activity type(int id, String text) throws Exception {
		Activity a = front().get();
		a.findViewById(id).requestFocus();
		((TextView) a.findViewById(id)).setText(text);
		return a;
	}

	/**
	 * performClick runs the listener at once; run(ms) then lets the resulting work finish.
	 */
	private Activity click(int id, long ms) throws Exception {
		front().get().findViewById(id).performClick();
		return run(ms);
	}

	/** Launch, then the login screen's register link; a new phone typed and left, so the server checks it. */
	private Activity toRegister(String phone) throws Exception {
		launch();
		run(2500);
		click(R.id.tv_register, 200);
		type(R.id.et_username, phone);
		// Focusing the password field leaves the phone field, which starts the check; the password
		// text stays empty.
		type(R.id.et_psw, "");
		// The check's answer can change the screen: a known phone goes back to login.
		return run(2000);
	}

	/** What the server answers to a form post of Data=json on path. */
	private JsonObject post(String path, String json) throws Exception {
		// The JVM proxy setting from AppTestBase sends this connection to the server the test
		// started.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
		c.setDoOutput(true);
		// The body is one form field, Data, holding the URL-encoded JSON; writing output makes
		// this a POST.
		c.getOutputStream().write(("Data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private boolean logsIn(String name, String psw) throws Exception {
		// Asks the server directly, bypassing the app's screens, whether the pair logs in; the
		// values go into the JSON unescaped.
		return post("/api/Account/AppLogin", "{\"UserName\":\"" + name + "\",\"PassWord\":\"" + psw + "\"}").get("Success").getAsBoolean();
	}

	@Test
	public void registerWithCodeAndTermsThenBackAtLogin() throws Exception {
		toRegister("13911112222");
		// A new phone passes the check, which leaves the send-code button enabled.
		assertTrue(front().get().findViewById(R.id.tv_timer).isEnabled());
		click(R.id.tv_timer, 2000);
		type(R.id.et_psw, "abc123");
		type(R.id.et_confirmPsw, "abc123");
		// server.smsCode returns the code the server sent to that phone.
		Activity reg = type(R.id.et_verifyCode, server.smsCode("13911112222"));
		assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
		click(R.id.tv_icon_select, 100); // terms unticked: no registering
		assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
		click(R.id.tv_icon_select, 100);
		// Registering returns to login, and the final check logs in on the server with the new
		// password.
		assertTrue(click(R.id.btn_register, 2500) instanceof LoginActivity);
		assertTrue(ShadowToast.showedToast("注册成功~"));
		assertTrue(logsIn("13911112222", "abc123"));
	}

	@Test
	public void registerRefusesKnownPhoneAndWrongCode() throws Exception {
		// A known phone ends registering at once, with the number kept in the login field.
		Activity login = toRegister("13800000000");
		assertTrue(login instanceof LoginActivity);
		assertTrue(ShadowToast.showedToast("该手机号已注册"));
		assertEquals("13800000000", ((TextView) login.findViewById(R.id.et_username)).getText().toString());

		click(R.id.tv_register, 200);
		type(R.id.et_username, "13933334444");
		type(R.id.et_psw, "abc123");
		run(2000);
		click(R.id.tv_timer, 2000);
		type(R.id.et_confirmPsw, "abc123");
		type(R.id.et_verifyCode, "12345"); // the server's codes have 6 digits
		// A wrong code keeps the register screen open and creates no account.
		assertTrue(click(R.id.btn_register, 2500) instanceof RegisterActivity);
		assertTrue(ShadowToast.showedToast("验证码错误"));
		assertFalse(logsIn("13933334444", "abc123"));
	}

	@Test
	public void logInOpensAddCourseAndStoresUser() throws Exception {
		launch();
		run(2500);
		type(R.id.et_username, "13800000000");
		type(R.id.et_psw, "123456");
		Activity main = click(R.id.btn_login, 2500);
		assertTrue(main instanceof MainActivity);
		assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof AddCourseFragment && f.isVisible()));
		assertEquals("", Utils.sharePreGet(app, "PassWord")); // the login is marked, the password not kept
		// These are the seeded user's values as the server returns them.
		assertEquals("10001", Utils.sharePreGet(app, "UserID"));
		assertEquals("小明", Utils.sharePreGet(app, "NickName"));
		// Logging in also asks the server for the user's usage time.
		assertTrue(server.requests.contains("/api/VedioInfo/GetUserUseTime"));
	}

	@Test
	public void logInRefusesWrongPasswordAndBadName() throws Exception {
		launch();
		// Kept so the button can be checked after the failed attempt.
		Activity login = run(2500);
		type(R.id.et_username, "13800000000");
		type(R.id.et_psw, "654321");
		assertTrue(click(R.id.btn_login, 2500) instanceof LoginActivity);
		assertTrue(ShadowToast.showedToast("密码错误"));
		// A name with a letter disables the login button without any click.
		type(R.id.et_username, "1380000000a");
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void termsLinkOpensAgreement() throws Exception {
		launch();
		run(2500);
		click(R.id.tv_register, 200);
		// The register screen's terms link opens the agreement, which loads a packaged HTML asset.
		Activity terms = click(R.id.tv_declaration, 200);
		assertTrue(terms instanceof AgreementActivity);
		assertEquals("file:///android_asset/agreement.html",
				shadowOf((WebView) terms.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void getBackPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		launch();
		run(2500);
		Utils.sharePreSave(app, "PassWord", "123456"); // an earlier session's password
		type(R.id.et_username, "13800000000");
		assertTrue(click(R.id.tv_getBack_psw, 200) instanceof GetbackPswActivity);
		click(R.id.tv_timer, 3500);
		type(R.id.et_verifyCode, server.smsCode("13800000000"));
		click(R.id.btn_nextStep, 2000);
		type(R.id.et_newPsw, "new456");
		// The confirmation differs by one character, so resetting is refused with a toast.
		type(R.id.et_confirmPsw, "new457");
		click(R.id.btn_resetPsw, 200);
		assertTrue(ShadowToast.showedToast("两次输入的密码不一致"));
		type(R.id.et_confirmPsw, "new456");
		Activity login = click(R.id.btn_resetPsw, 2500);
		assertTrue(login instanceof LoginActivity);
		assertTrue(ShadowToast.showedToast("密码重置成功"));
		// Login comes back with the phone already filled in.
		assertEquals("13800000000", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
		// The earlier stored password is removed, not replaced.
		assertNull(Utils.sharePreGet(app, "PassWord"));
		// The server no longer accepts the old password; the new one then logs in through the
		// screen.
		assertFalse(logsIn("13800000000", "123456"));
		type(R.id.et_psw, "new456");
		assertTrue(click(R.id.btn_login, 2500) instanceof MainActivity);
	}

	@Test
	public void getBackPasswordGoesOnAfterTheScreenTurns() throws Exception {
		launch();
		run(2500);
		type(R.id.et_username, "13800000000");
		click(R.id.tv_getBack_psw, 200);
		// run(0) still makes one pass, because its do-while sleeps 20 ms and idles the looper
		// once.
		click(R.id.tv_timer, 0);
		// Waits until the send request reaches the server, so its answer is still pending when the
		// screen turns.
		until(() -> server.requests.contains("/api/Account/SendShortMessages"));
		ShadowChoreographer.setPaused(false); // frames run, as recreate() wants the new window laid out at once
		run(0);
		front().recreate(); // turned while the code is on its way: the answer finds the old step one gone
		// Paused again, so the app's endless animations don't spin the looper in later runs.
		ShadowChoreographer.setPaused(true);
		run(2500);
		click(R.id.tv_timer, 3500);
		type(R.id.et_verifyCode, server.smsCode("13800000000"));
		// The recreated first step can still send a code, check it and reach the new-password
		// step.
		assertTrue(click(R.id.btn_nextStep, 2000).findViewById(R.id.et_newPsw).isShown());
	}

	@Test
	public void getBackRefusesUnregisteredPhone() throws Exception {
		launch();
		run(2500);
		type(R.id.et_username, "13955556666");
		click(R.id.tv_getBack_psw, 200);
		click(R.id.tv_timer, 2000);
		assertTrue(ShadowToast.showedToast("该手机号尚未注册"));
		// For an unregistered phone the app shows a toast and never sends a code.
		assertFalse(server.requests.contains("/api/Account/SendShortMessages"));
	}
}
