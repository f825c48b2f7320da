/*
 * Robolectric tests that drive the start, login, profile, password, logout and settings screens
 * end to end against the server that AppHost runs, started before each test and finished after it.
 * Tests change fixture records in AppHost.server to stand for changes made on the server side.
 * They then check both what the screens show and what the server has stored. The shared helpers
 * log in, open the profile from the home header, tap buttons on the latest alert and fill its edit
 * dialog, and read a URL's bytes for comparison with uploads.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.dto.WeiboCountAndReplyCountAction;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.AboutActivity;
import com.oblavo.babyshow.ui.activity.AccountManageActivity;
import com.oblavo.babyshow.ui.activity.CameraTestActivity;
import com.oblavo.babyshow.ui.activity.LoginActivity;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MainGroupTab;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.RePassActivity;
import com.oblavo.babyshow.ui.activity.SplashScreenActivity;
import com.oblavo.babyshow.ui.activity.UserDetailActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: the start, login and account jobs of a guardian. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	/**
	 * Runs before each test; finish() runs after it, so each test starts AppHost afresh.
	 */
	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the latest alert; the dialog handles it on the main looper. */
	private static void tap(int which) {
		alert().getButton(which).performClick();
		AppHost.pass(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JSONObject zhangWei() {
		// The guardians record with id 301, which every test logs in as; editing it imitates a
		// change on the server, and reading it shows what the app sent.
		return AppHost.server.find("guardians", "id", "301");
	}

	/** Logs in as 张伟 and opens his profile from the home header's avatar. */
	private static Activity[] profile() throws Exception {
		// The mobile and password match that record.
		Activity tabs = AppHost.login("13900000001", "123456");
		AppHost.shown(tabs).findViewById(R.id.user_avatar).performClick();
		Activity detail = AppHost.shown(tabs);
		// The name arrives after the profile loads, so the test waits for it instead of reading it
		// at once.
		AppHost.waitFor(() -> "张伟".equals(text(detail, R.id.guardian_name)));
		return new Activity[] { tabs, detail };
	}

	/** Types into the profile's edit dialog and saves. */
	private static void editField(Activity detail, int field, String value) {
		detail.findViewById(field).performClick();
		((EditText) alert().findViewById(R.id.dialog_editText)).setText(value);
		tap(DialogInterface.BUTTON_POSITIVE);
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole body, so downloaded or uploaded bytes can be compared exactly.
		try (java.io.InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void newerVersionAtStartIsDownloadedAndHandedToTheInstaller() throws Exception {
		// A server versionCode of 5 makes the splash offer an update.
		AppHost.server.data.getJSONObject("appVersion").put("versionCode", "5");
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.waitFor(AppHost::dialogShowing);
		tap(DialogInterface.BUTTON_POSITIVE);
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null);
		assertEquals("application/vnd.android.package-archive", next[0].getType());
		// The file saved as babyshow.apk in external storage must hold exactly what the server
		// served.
		assertEquals("stand-in APK, version 4", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "babyshow.apk").toPath()), "UTF-8"));
		// Letting 4.6 s pass proves the splash timer opens no login screen while the update is
		// under way.
		AppHost.pass(4600);
		assertNull("no login while updating", AppHost.nextStarted());
	}

	@Test
	public void updateTheServerNoLongerHasIsReportedNotInstalled() throws Exception {
		AppHost.server.data.getJSONObject("appVersion").put("versionCode", "5");
		((java.util.Map<?, ?>) ReflectionHelpers.getField(AppHost.server, "media")).remove("/apk/babyshow.apk");
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.waitFor(AppHost::dialogShowing);
		tap(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(() -> "网络错误，客户端版本下载失败。".equals(AppHost.alertMessage()));
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void updateCheckBranches() throws Exception {
		// the same version: straight on to login
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.settle(500);
		assertFalse(AppHost.dialogShowing());
		// With no newer version, no dialog appears and the timer opens login after the wait.
		AppHost.pass(4600);
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// a newer version put off: login as before
		AppHost.server.data.getJSONObject("appVersion").put("versionCode", "5");
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.waitFor(AppHost::dialogShowing);
		// A prompt that is not forced offers the put-off button.
		assertEquals("暂不更新", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		tap(DialogInterface.BUTTON_NEGATIVE);
		AppHost.pass(600);
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		AppHost.pass(4000);
		// Putting off the update opens login at once, and the later timer must not open a second
		// one.
		assertNull("the 4 s timer opens no second login screen", AppHost.nextStarted());
		// forced: no way around it
		AppHost.server.data.getJSONObject("appVersion").put("forceUpdateFlag", "1");
		// Reset so that alert() returns the forced prompt and not the earlier dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.waitFor(AppHost::dialogShowing);
		// With forceUpdateFlag 1, the put-off button is not shown.
		assertFalse(alert().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void rememberedPasswordAndAutoLoginAtTheNextStart() throws Exception {
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		((CheckBox) first.get().findViewById(R.id.AutoLoginCheckBox)).setChecked(true);
		assertTrue("auto login also remembers", ((CheckBox) first.get().findViewById(R.id.RememberPwdCheckBox)).isChecked());
		ArrayList<EditText> fields = new ArrayList<EditText>();
		// The edit texts are collected in order from the login table: index 0 is the mobile and
		// index 1 the password.
		AppHost.editTexts(first.get().findViewById(R.id.LoginTableView), fields);
		fields.get(0).setText("13900000001");
		fields.get(1).setText("123456");
		first.get().findViewById(R.id.LoginButton).performClick();
		AppHost.waitFor(() -> AppHost.nextStarted() != null);
		// The first screen is paused and stopped before a second one is built, and the second must
		// show the stored password.
		first.pause().stop();
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fields.clear();
		AppHost.editTexts(second.findViewById(R.id.LoginTableView), fields);
		assertEquals("123456", fields.get(1).getText().toString());
		// no cached login: the splash logs in with the stored phone and password
		new UserConfigDao(second).setStringConfig("LOGIN_RESP", "");
		UserSessionInfo.getInstance().setBaseUserInfo(null);
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		AppHost.pass(4600);
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null);
		// The intent after auto login carries skipFlag true, and the session holds the name the
		// server returned.
		assertTrue(next[0].getBooleanExtra("skipFlag", false));
		assertEquals("张伟", UserSessionInfo.getInstance().getName());
	}

	@Test
	public void stoppedAccountsShowTheirDialogAndGoToLogin() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		// Each pair is an accountState value and the dialog message the app must show for it.
		String[][] codes = { { "2", "您的账号已停用" }, { "3", "您的账号还未激活" }, { "5", "您的账号过期已过期" } };
		for (String[] code : codes) {
			zhangWei().put("accountState", code[0]);
			boolean[] failed = new boolean[1];
			// Any request will do; the failure callback shows that the answer was refused because
			// of the account state.
			new HttpAsyncTaskServices(tabs, new WeiboCountAndReplyCountAction(), null, null, false, "", 0, new com.oblavo.babyshow.service.AsyncFailCallBack() {
				public void onFailCallBack(BaseAction action) {
					failed[0] = true;
				}
			}).execute();
			AppHost.waitFor(() -> failed[0]);
			assertEquals(code[1], AppHost.alertMessage());
			// Confirming must open login every time, and the tabs screen must end up finishing.
			tap(DialogInterface.BUTTON_POSITIVE);
			assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		}
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void ownProfileFromTheHomeHeaderCachedThenFromTheServer() throws Exception {
		Activity[] shown = profile();
		AppHost.show(shown[0], "account-profile");
		assertEquals("zhangwei@example.com", text(shown[1], R.id.guardian_email));
		assertEquals("张小明的父亲", text(shown[1], R.id.guardian_identity_name));
		zhangWei().put("email", "new@example.com");
		// The left header button of the current group activity leaves the profile, and the avatar
		// opens it again.
		MainGroupTab.group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.h_button_left).performClick();
		AppHost.shown(shown[0]).findViewById(R.id.user_avatar).performClick();
		Activity again = AppHost.shown(shown[0]);
		// The reopened profile shows the cached email first, and the server's new value replaces
		// it afterwards.
		assertEquals("cached first", "zhangwei@example.com", text(again, R.id.guardian_email));
		AppHost.waitFor(() -> "new@example.com".equals(text(again, R.id.guardian_email)));
		// the header's refresh button loads it again, as a pull does, and ends the refreshing state
		zhangWei().put("email", "again@example.com");
		again.findViewById(R.id.h_button_right).performClick();
		AppHost.waitFor(() -> "again@example.com".equals(text(again, R.id.guardian_email)));
		assertFalse(((PullToRefreshScrollView) again.findViewById(R.id.pull_refresh_scrollview_guardian)).isRefreshing());
	}

	@Test
	public void editOwnProfileFieldsWithTheirChecks() throws Exception {
		Activity detail = profile()[1];
		// An invalid email brings a toast and keeps the dialog open, so the same dialog takes the
		// valid address next.
		editField(detail, R.id.guardian_email, "not-an-email");
		assertTrue(ShadowToast.showedToast("邮箱格式错误，请重新填写！"));
		assertTrue("the dialog stays for another try", AppHost.dialogShowing());
		((EditText) alert().findViewById(R.id.dialog_editText)).setText("wei@example.com");
		tap(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(() -> "wei@example.com".equals(text(detail, R.id.guardian_email)));
		assertEquals("wei@example.com", zhangWei().getString("email"));
		editField(detail, R.id.guardian_address, "上海市");
		AppHost.waitFor(() -> "上海市".equals(text(detail, R.id.guardian_address)));
		// sex and relation come from their lists
		detail.findViewById(R.id.guardian_sex).performClick();
		// Item 1 of the sex list and item 5 of the relation list; the relation's stored code is 6.
		shadowOf(alert()).clickOnItem(1);
		AppHost.waitFor(() -> "女".equals(text(detail, R.id.guardian_sex)));
		detail.findViewById(R.id.guardian_identity).performClick();
		shadowOf(alert()).clickOnItem(5);
		AppHost.waitFor(() -> "姥爷".equals(text(detail, R.id.guardian_identity)));
		assertEquals("6", zhangWei().getString("identity"));
		// another guardian's mobile is refused by the server
		editField(detail, R.id.guardian_mobile, "13900000011");
		AppHost.waitFor(() -> ShadowToast.showedToast("手机号码重复"));
		assertEquals("13900000001", zhangWei().getString("mobile"));
		AppHost.show(MainTabActivity.context, "account-profile-edited");
	}

	@Test
	public void changeOwnPhotoThroughTheCameraAndCrop() throws Exception {
		Activity detail = profile()[1];
		detail.findViewById(R.id.guardian_photo).performClick();
		shadowOf(alert()).clickOnItem(0);
		// The photo dialog's first item asks the tab group activity to start the camera for a
		// result.
		Intent cameraIntent = shadowOf((Activity) MainGroupTab.group).getNextStartedActivityForResult().intent;
		Activity camera = Robolectric.buildActivity(CameraTestActivity.class, cameraIntent).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		// A 20x20 picture is written where the camera was told to save, and the results are handed
		// back in order: capture to the camera screen, then the camera screen's result to the
		// group.
		AppHost.writePicture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 20, 20, 0xFF3366CC);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf((Activity) MainGroupTab.group).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		Intent crop = shadowOf((Activity) MainGroupTab.group).getNextStartedActivityForResult().intent;
		// After the photo, the group must start the system crop action.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped bytes are kept to compare with what the server stores.
		byte[] cropped = AppHost.writePicture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 20, 20, 0xFFCC3333);
		shadowOf((Activity) MainGroupTab.group).receiveResult(crop, Activity.RESULT_OK, new Intent());
		AppHost.waitFor(() -> ShadowToast.showedToast("修改头像成功") && !"".equals(UserSessionInfo.getInstance().getPhoto()));
		// The URL for the middle head-icon size must serve exactly the cropped bytes.
		assertArrayEquals(cropped, get(UserSessionInfo.getInstance().getPhotoToUse(com.oblavo.babyshow.constant.Constants.HeadIconSize.Middle)));
		AppHost.settle(1000);
		AppHost.show(MainTabActivity.context, "account-photo");
	}

	@Test
	public void changePasswordAndItsChecks() throws Exception {
		Activity[] shown = profile();
		shown[1].findViewById(R.id.layout_updata_password).performClick();
		RePassActivity pass = (RePassActivity) AppHost.shown(shown[0]);
		// Each row holds old, new and confirmation values, with its message at the same index. The
		// empty case shows a toast; the others show alerts.
		String[][] cases = { { "", "", "" }, { "111111", "654321", "654321" }, { "123456", "123456", "123456" }, { "123456", "654321", "654322" } };
		String[] messages = { "请输入原密码", "原密码输入错误，请重新输入！", "新旧密码不能相同，请重新输入！", "两次新密码输入不一致，请重新输入！" };
		for (int i = 0; i < cases.length; i++) {
			// Reset so that alertMessage reads this submission's dialog.
			ShadowAlertDialog.reset();
			((EditText) pass.findViewById(R.id.edit_old_pass)).setText(cases[i][0]);
			((EditText) pass.findViewById(R.id.edit_new_pass)).setText(cases[i][1]);
			((EditText) pass.findViewById(R.id.edit_conf_new_pass)).setText(cases[i][2]);
			pass.findViewById(R.id.submit).performClick();
			assertEquals(messages[i], i == 0 ? ShadowToast.getTextOfLatestToast() : AppHost.alertMessage());
		}
		// None of the refused cases reached the server's password.
		assertEquals("123456", zhangWei().getString("pwd"));
		// changed elsewhere: the server answers 8
		zhangWei().put("pwd", "000000");
		((EditText) pass.findViewById(R.id.edit_conf_new_pass)).setText("654321");
		pass.findViewById(R.id.submit).performClick();
		AppHost.waitFor(() -> ShadowToast.showedToast("您的旧密码输入不正确"));
		zhangWei().put("pwd", "123456");
		ShadowAlertDialog.reset();
		// With the server's password restored, the same submission succeeds and the new password
		// is stored, and logging in with it must work.
		pass.findViewById(R.id.submit).performClick();
		AppHost.waitFor(() -> "修改密码成功".equals(AppHost.alertMessage()));
		assertEquals("654321", zhangWei().getString("pwd"));
		AppHost.login("13900000001", "654321");
	}

	@Test
	public void logOutFromTheAccountPage() throws Exception {
		Activity[] shown = profile();
		// The session id is kept to prove afterwards that the server dropped it.
		String session = UserSessionInfo.getInstance().getBaseUserInfo().getSessionId();
		shown[1].findViewById(R.id.detail_guardian).performClick();
		Activity account = AppHost.shown(shown[0]);
		assertTrue(account instanceof AccountManageActivity);
		assertEquals("账号管理", text(account, R.id.h_text_title));
		account.findViewById(R.id.layout_out).performClick();
		AppHost.waitFor(() -> account.isFinishing());
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// A direct post with the old session to the count endpoint must answer with state 4.
		java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL("http://server.example:8181/mobile/weiboAndReply/count").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("sessionId=" + session).getBytes("UTF-8"));
		assertTrue("the server forgot the session", new String(post.getInputStream().readAllBytes(), "UTF-8").contains("\"4\""));
	}

	@Test
	public void settingsTabOpensTheServersPageAndRunsItsCommands() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		((MainTabActivity) tabs).getTabHost().setCurrentTab(4);
		AboutActivity about = (AboutActivity) AppHost.shown(tabs);
		WebView web = (WebView) about.findViewById(R.id.about_web);
		String url = shadowOf(web).getLastLoadedUrl();
		String page = new String(get(url), "UTF-8");
		// The page at the loaded URL must contain the guardian's name and the class name.
		assertTrue(page, page.contains("张伟") && page.contains("大一班"));
		// an ordinary link loads in the page; a phone link goes to the phone's dialer
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.kidsapp.example:8181/mobile/help"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13900000001"));
		Intent dial = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW + " tel:13900000001", dial.getAction() + " " + dial.getData());
		// Pulls the editphoto command link out of the page; (?s) lets .* run across line breaks.
		String link = page.replaceAll("(?s).*href=\"(classzone:command:editphoto:parent:[^\"]*)\".*", "$1");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		shadowOf(alert()).clickOnItem(0);
		Intent cameraIntent = shadowOf(tabs).getNextStartedActivityForResult().intent;
		Activity camera = Robolectric.buildActivity(CameraTestActivity.class, cameraIntent).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		byte[] picture = AppHost.writePicture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 20, 20, 0xFF33AA33);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		// The about screen receives the camera result directly, with its own camera request code.
		about.onActivityResult(AboutActivity.REQUEST_CODE_CAMERA, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		// A successful upload is reported to the page through a javascript call carrying the
		// guardian id.
		AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onUpdateIconSuccess('301')"));
		// The photo name now stored in the record must serve exactly the captured picture.
		assertArrayEquals(picture, get("http://photos.example:8181/Pictures/resources/headicon/120120_" + zhangWei().getString("photo")));
		// an expired session: the page asks for a new login, and the page reloads with the new session
		UserSessionInfo.getInstance().setBaseUserInfo(new com.oblavo.babyshow.dto.BaseUserInfo("gone"));
		assertTrue(new String(get(url.replaceAll("session=[^&]*", "session=gone")), "UTF-8").contains("classzone:command:sessionexpired"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "classzone:command:sessionexpired");
		// Handling that command logs in again and reloads the page with the new session id.
		AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("session=" + UserSessionInfo.getInstance().getBaseUserInfo().getSessionId()));
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("session=gone"));
	}

	@Test
	public void updatePromptAfterLogin() throws Exception {
		AppHost.server.data.getJSONObject("appVersion").put("versionCode", "5");
		Activity tabs = AppHost.login("13900000001", "123456");
		// After 900 ms the update prompt must have appeared over the home screen.
		AppHost.pass(900);
		assertEquals("新版本已发布，建议更新。", AppHost.alertMessage());
		assertEquals("暂不更新", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		tap(DialogInterface.BUTTON_POSITIVE);
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null && "application/vnd.android.package-archive".equals(next[0].getType()));
		// Accepting starts the installer intent, and the tabs keep showing MainActivity.
		assertTrue(AppHost.shown(tabs) instanceof MainActivity);
	}

	@Test
	public void exitPromptOnTheLoginScreenAndPushAliasAtLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.settle(100);
		// Opening the login screen must write a log under the JPush alias tag.
		assertFalse(ShadowLog.getLogsForTag("JPush_别名").isEmpty());
		// A back key press and release brings the exit prompt; the negative button keeps the
		// screen, and confirming a second prompt finishes it.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("您确认退出程序吗？", AppHost.alertMessage());
		tap(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());
		login.onBackPressed();
		tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}
}
