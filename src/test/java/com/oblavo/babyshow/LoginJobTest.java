/*
 * Drives login under Robolectric against the AppHost test server: typeAndTap builds LoginActivity,
 * fills its first two EditTexts with phone and password and taps the login button, after which
 * tests check which activity is started next, what the dialog says, and what UserSessionInfo and
 * UserConfigDao hold. Other tests call the HTTP task classes and the static login directly to
 * check re-login on an expired session and how often a caller's handler hears of a failure. The
 * last two check how SplashScreenActivity's auto-login picks between the form and skipping it,
 * based on stored config.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.BaseUserInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.dto.WeiboCountAndReplyCountAction;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.service.HttpAsyncTaskServicesSendWeibo;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.LoginActivity;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.SplashScreenActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	private static LoginActivity typeAndTap(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ArrayList<EditText> fields = new ArrayList<EditText>();
		// The fields are collected in layout order: the first is the phone, the second the
		// password.
		AppHost.editTexts(login.findViewById(R.id.LoginTableView), fields);
		fields.get(0).setText(phone);
		fields.get(1).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		return login;
	}

	@Test
	public void guardianLogsInToHomeTab() throws Exception {
		typeAndTap("13900000001", "123456");
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it found.
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		Activity tabs = AppHost.launch(next[0]);
		assertTrue(AppHost.shown(tabs) instanceof MainActivity);
		assertEquals("张伟", UserSessionInfo.getInstance().getName());
		UserConfigDao config = new UserConfigDao(tabs);
		assertEquals("13900000001", config.getStringConfig("USER_LOGIN_MOBILE"));
		// The stored login response holds the new session id, which the start's auto-login can
		// later reuse.
		assertTrue(config.getStringConfig("LOGIN_RESP").contains(UserSessionInfo.getInstance().getBaseUserInfo().getSessionId()));
	}

	@Test
	public void emptyPhoneShowsMessageAndSendsNothing() throws Exception {
		typeAndTap("", "123456");
		assertEquals("请输入正确的手机号", AppHost.alertMessage());
		AppHost.settle(500);
		assertNull(AppHost.nextStarted());
		// No session exists, which shows no login request went out.
		assertNull(BabyShowApplication.getInstance().getUserSessionInfo().getBaseUserInfo());
	}

	@Test
	public void wrongPasswordShowsLoginFailedDialog() throws Exception {
		typeAndTap("13900000001", "654321");
		AppHost.waitFor(() -> "请检查用户名密码后重新登录".equals(AppHost.alertMessage()));
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void expiredSessionLogsInAgainAndResends() throws Exception {
		LoginActivity login = typeAndTap("13900000001", "123456");
		AppHost.waitFor(() -> AppHost.nextStarted() != null);
		// A session the server does not know; the request below must log in again with the stored
		// login and resend.
		UserSessionInfo.getInstance().setBaseUserInfo(new BaseUserInfo("expired"));
		WeiboCountAndReplyCountAction count = new WeiboCountAndReplyCountAction();
		boolean[] answered = new boolean[1];
		new HttpAsyncTaskServices(login, count, null, new AsyncCallBack() {
			public void onCallBack(BaseAction action) {
				answered[0] = true;
			}
		}, false, "", 0, null).execute();
		AppHost.waitFor(() -> answered[0]);
		// The count comes back and the session id has changed, so the resend used the new session.
		assertEquals("1", count.getResp().getWeiboCount());
		assertNotEquals("expired", UserSessionInfo.getInstance().getBaseUserInfo().getSessionId());
	}

	/** A refused login and a login whose class lacks a setting each tell the caller's handler once; the start's auto-login then shows the form. */
	@Test
	public void failedLoginsTellTheHandlerOnce() throws Exception {
		ArrayList<Integer> told = new ArrayList<Integer>();
		// Records each message's what code; a failure is told as 0.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> told.add(msg.what));
		HttpAsyncTaskServicesSendWeibo.login(RuntimeEnvironment.getApplication(), handler, "13900000001", "654321", false);
		AppHost.waitFor(() -> !told.isEmpty());
		AppHost.settle(300);
		// Settling before the check shows the refused login told the handler once and not twice.
		assertEquals("[0]", told.toString());
		// Without this class setting a correct password still ends as a failure.
		AppHost.server.find("classes", "id", "1").getJSONObject("settings").remove("openDailyReport");
		HttpAsyncTaskServicesSendWeibo.login(RuntimeEnvironment.getApplication(), handler, "13900000001", "123456", false);
		AppHost.waitFor(() -> told.size() > 1);
		AppHost.settle(300);
		assertEquals("[0, 0]", told.toString());
		UserConfigDao config = new UserConfigDao(BabyShowApplication.getInstance());
		config.setStringConfig("USER_LOGIN_MOBILE", "13900000001");
		config.setStringConfig("USER_LOGIN_PWD", "123456");
		config.setBoolConfig("AUTO_LOGIN_FLAG", true);
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Moves past the splash screen's wait so its auto-login runs.
		AppHost.pass(4600);
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		// The auto-login failed because the class setting is still missing, so the form opens
		// without skipFlag.
		assertFalse(next[0].getBooleanExtra("skipFlag", false));
	}

	@Test
	public void storedLoginSkipsTheFormAtStart() throws Exception {
		typeAndTap("13900000001", "123456");
		AppHost.waitFor(() -> AppHost.nextStarted() != null);
		UserConfigDao config = new UserConfigDao(BabyShowApplication.getInstance());
		// The login above already stored phone and password, so only the auto flag is needed.
		config.setBoolConfig("AUTO_LOGIN_FLAG", true);
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.pass(4600);
		Intent login = AppHost.nextStarted();
		assertTrue(login.getBooleanExtra("skipFlag", false));
		AppHost.launch(login);
		// With skipFlag set, the login screen goes straight to the tab host without showing the
		// form.
		assertEquals(MainTabActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}
}
