/*
 * Drives the guardian's baby screens end to end against the stub server, as a person would tap and
 * type. Each test logs in, opens the baby tab through babyPage(), acts on views, and then checks
 * both the rows the server stored and the text on screen. @Before resets the server to its seed
 * and the app's statics, and @After lets leftover requests finish so their answers do not reach
 * the next test. Screens started for a result from inside the tab host are answered through
 * answer(), which hands the result to the tab host as Android would.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.oblavo.babyshow.ui.activity.BabyDetailGuardianActivity;
import com.oblavo.babyshow.ui.activity.BabyFamilyActivity;
import com.oblavo.babyshow.ui.activity.BabyInfoActivity;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.MediaChooseActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BabyJobTest {

	/**
	 * Set by babyPage(); screen() and answer() need it, so every test calls babyPage() first.
	 */
	private Activity tabs;

	/**
	 * Without this drain, an answer arriving late would run on the next test's looper before that
	 * test's app exists.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	/**
	 * Returns the server's live row, so a put() on it changes what the server serves next, as the
	 * refresh test relies on.
	 */
	private JSONObject row(String table, String id) {
		return AppHost.server.find(table, "id", id);
	}

	/** Start, login, the baby tab: my baby's page. */
	private BabyDetailGuardianActivity babyPage() throws Exception {
		tabs = AppHost.login("13900000001", "123456");
		((TabActivity) tabs).getTabHost().setCurrentTab(1);
		AppHost.waitFor(() -> AppHost.shown(tabs) instanceof BabyDetailGuardianActivity
				&& ((TextView) AppHost.shown(tabs).findViewById(R.id.baby_top_text_name)).length() > 0);
		// Extra real time lets the page's other requests answer before the test reads the screen.
		AppHost.settle(500);
		return (BabyDetailGuardianActivity) AppHost.shown(tabs);
	}

	private String screen() {
		// The tab host's window holds the current tab's child views too, so this text covers the
		// whole screen.
		return AppHost.visibleText(tabs.getWindow().getDecorView());
	}

	/** Types into the open input dialog and taps 保存. */
	private static AlertDialog type(String text) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_editText)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Returns the dialog so the caller can check whether the input was refused and the dialog
		// stayed open.
		AppHost.settle(100);
		return dialog;
	}

	/** Waits for the toast that ends a request (the screen takes no other edit before it). */
	static void toast(String text) throws Exception {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast keeps a later wait for the same text, such as a second save, from
		// matching this one.
		ShadowToast.reset();
	}

	/** A person's finger moving by (dx, dy) across the middle of a view. */
	static void drag(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// The drag is centred on the view: with height 1000 and dy 600, it starts at y 200 and
		// ends at y 800.
		float x = view.getWidth() / 2f - dx / 2, y = view.getHeight() / 2f - dy / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 20 ms apart spread the distance evenly, so the gesture reads as a drag and not
		// a tap.
		for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Moving the simulated clock lets the scroll or refresh animation finish.
		AppHost.pass(1000);
	}

	/**
	 * Answers the screen the app started for a result. Android hands the result to the tab that
	 * asked (its id in the tab host); Robolectric keeps no such id for a start from a child, and
	 * its own delivery misses the tab host's (ActivityGroup's) routing on this SDK.
	 */
	static Intent answer(Activity tabs, Intent data) {
		Intent started = AppHost.nextStarted();
		IntentForResult request;
		// Skips result-requests until one matches the started intent by filterEquals; the app must
		// have started that intent for a result, or the loop runs out of requests.
		do request = shadowOf(tabs).getNextStartedActivityForResult(); while (!request.intent.filterEquals(started));
		// Calls the tab host's own result dispatch with the asking tab's id, as Android's activity
		// thread would, so the group routes it to that child.
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult", ClassParameter.from(String.class, "BabyGroupTab"),
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		return started;
	}

	/** A picture in the phone, as the album gives it. */
	static File picture() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		// A 300x300 solid JPEG in the app's files directory, where the album screen's path would
		// point.
		AppHost.writePicture(picked.getPath(), 300, 300, 0xff3399cc);
		return picked;
	}

	/** Picks a picture from the album through the photo dialog, then crops it, as those screens answer; returns its bytes. */
	static byte[] pickAndCrop(Activity tabs, View photo) throws Exception {
		photo.performClick();
		// Item 1 of the photo dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picked = picture();
		assertEquals(MediaChooseActivity.class.getName(), answer(tabs, new Intent().putExtra("imageUrl", picked.getPath())).getComponent().getClassName());
		// Peeked, not taken, because answer() takes that same intent from the queue itself.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		// Copying the picked file to the crop's output path does what the crop screen would do, so
		// the app finds a file there.
		Files.copy(picked.toPath(), cropped.toPath());
		answer(tabs, new Intent());
		// The bytes returned are those the app will upload, for comparison with what the server
		// then serves.
		return Files.readAllBytes(cropped.toPath());
	}

	@Test
	public void babyPageShowsProfileFamilyMomentsReportsAndRemarksAndPullRefreshes() throws Exception {
		BabyDetailGuardianActivity page = babyPage();
		AppHost.show(tabs, "baby_page");
		// Age is computed by the app's own Utils.getAge, so the expected text holds on any day.
		assertTrue(screen().contains("张小明\n(" + Utils.getAge("2022-03-01") + ")\n明明\n家庭成员\n张伟\n刘芳\n美好瞬间\n添加\n日常表现\n12.15\n12.14\n一周表现\n12.07-12.13\n11.30-12.06\n"));
		assertTrue(screen().contains("教师点评\n小明很有礼貌，爱帮助小朋友。"));
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.detail_layout_happy)).getChildCount());
		ImageView attendance = (ImageView) page.findViewById(R.id.baby_top_kaoqing);
		assertEquals(View.VISIBLE, attendance.getVisibility());
		assertEquals(R.drawable.baby_zaiyuan_select, shadowOf(attendance.getDrawable()).getCreatedFromResId());

		// Changing the live row and adding a newer daily report gives the pull-to-refresh
		// something new to show.
		row("students", "201").put("accessNursery", "2");
		AppHost.server.data.getJSONArray("dailyReports").add(JSONObject.parseObject("{\"studentId\":\"201\",\"infoDate\":\"2026-12-16\",\"content\":[]}"));
		// A downward drag of 600 on the scroll view triggers its pull-to-refresh.
		drag(page.findViewById(R.id.pull_refresh_scrollview_babydetail), 0, 600);
		AppHost.waitFor(() -> screen().contains("日常表现\n12.16\n12.15\n12.14\n"));
		// The attendance icon swaps resource after refresh, which shows the changed accessNursery
		// value was read again.
		AppHost.waitFor(() -> shadowOf(attendance.getDrawable()).getCreatedFromResId() == R.drawable.baby_chuyuan_select);
	}

	@Test
	public void profileEditsAreCheckedSavedAndComeBack() throws Exception {
		// Tapping the photo on the baby page opens the info screen within the same tab.
		babyPage().findViewById(R.id.baby_top_image_photo).performClick();
		AppHost.settle(300);
		BabyInfoActivity info = (BabyInfoActivity) AppHost.shown(tabs);
		AppHost.show(tabs, "baby_info");
		info.findViewById(R.id.info_edit_sname).performClick();
		type("小明明");
		toast("保存成功");
		assertEquals("小明明", row("students", "201").getString("nickName"));

		info.findViewById(R.id.info_edit_urgent_phone).performClick();
		// A five-digit number fails the phone check: the toast shows, the dialog stays open and
		// nothing is sent.
		AlertDialog dialog = type("12345");
		assertEquals("手机号码格式错误，请重新填写！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		type("13911112222");
		toast("保存成功");
		assertEquals("13911112222", row("students", "201").getString("phone"));

		info.findViewById(R.id.layout_sex).performClick();
		// Item 1 of the sex list is saved as the second choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		toast("保存成功");
		assertEquals("女", row("students", "201").getString("sex"));

		info.findViewById(R.id.layout_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// Months are zero-based, so month 0 is January and the saved birthday is 2023-01-05.
		picker.updateDate(2023, 0, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		toast("保存成功");
		assertEquals("2023-01-05", row("students", "201").getString("birthday"));
		assertEquals("(" + Utils.getAge("2023-01-05") + ")", ((TextView) info.findViewById(R.id.info_edit_name_age)).getText().toString());
		AppHost.show(tabs, "baby_info_edited");

		byte[] picture = pickAndCrop(tabs, info.findViewById(R.id.info_image_photo));
		toast("上传成功");
		String icon = row("students", "201").getString("headIcon");
		// The server serves the upload under a name built from the headIcon it stored, so equal
		// bytes prove the cropped picture arrived whole.
		assertTrue(java.util.Arrays.equals(picture, PostingJobTest.served("headicon/6060_" + icon)));

		// Going back reloads the baby page, which must now show the edited nickname and the age
		// from the new birthday.
		info.findViewById(R.id.h_button_left).performClick();
		AppHost.waitFor(() -> screen().contains("张小明\n(" + Utils.getAge("2023-01-05") + ")\n小明明\n"));
		AppHost.show(tabs, "baby_page_after_edit");
	}

	@Test
	public void guardianRemarkIsSavedAndShows() throws Exception {
		BabyDetailGuardianActivity page = babyPage();
		page.findViewById(R.id.fremark_edit_content).performClick();
		// An empty remark is refused: the dialog stays open and nothing is saved.
		AlertDialog dialog = type("");
		assertTrue(dialog.isShowing());
		type("在家也很乖");
		toast("保存成功");
		assertEquals("在家也很乖", row("students", "201").getString("guardianReview"));
		assertTrue(screen().contains("家长点评\n在家也很乖\n"));
	}

	@Test
	public void familyCardEditsMyRecordAndPhotoDialsAndMails() throws Exception {
		BabyDetailGuardianActivity page = babyPage();
		// Cards carry their position as a tag; tag 1 is another family member, whose record this
		// guardian can only read.
		page.findViewById(R.id.detail_layout_family).findViewWithTag(1).performClick();
		AppHost.settle(500);
		BabyFamilyActivity other = (BabyFamilyActivity) AppHost.shown(tabs);
		AppHost.waitFor(() -> screen().contains("13900000011"));
		AppHost.show(tabs, "family_other");
		// Another member's email field is disabled, so it cannot be edited.
		assertFalse(other.findViewById(R.id.family_email).isEnabled());
		other.findViewById(R.id.h_button_left).performClick();
		AppHost.settle(500);

		((BabyDetailGuardianActivity) AppHost.shown(tabs)).findViewById(R.id.detail_layout_family).findViewWithTag(0).performClick();
		AppHost.settle(500);
		BabyFamilyActivity mine = (BabyFamilyActivity) AppHost.shown(tabs);
		AppHost.waitFor(() -> screen().contains("zhangwei@example.com"));
		AppHost.show(tabs, "family_mine");
		mine.findViewById(R.id.family_email).performClick();
		// A text with no valid mail form is refused with a toast, and the dialog stays open for a
		// second try.
		AlertDialog dialog = type("not-a-mail");
		assertEquals("电子邮箱格式错误，请重新填写！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		type("wei@example.com");
		toast("保存成功");
		assertEquals("wei@example.com", row("guardians", "301").getString("email"));

		mine.findViewById(R.id.baby_image_telphone).performClick();
		Intent dial = AppHost.nextStarted();
		assertEquals(Uri.parse("tel:13900000001"), dial.getData());
		mine.findViewById(R.id.family_email_image).performClick();
		Intent mail = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// The mail intent is wrapped in a chooser, so the address is read from the inner intent.
		assertEquals("wei@example.com", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		byte[] picture = pickAndCrop(tabs, mine.findViewById(R.id.family_image_photo));
		toast("上传成功");
		// The server keeps the guardian's photo under the stored photo name, so equal bytes prove
		// the upload.
		assertTrue(java.util.Arrays.equals(picture, PostingJobTest.served("initalheadicon/" + row("guardians", "301").getString("photo"))));
	}

	@Test
	public void momentsOpenGallerySwipeTakeOutShowAllAndPlay() throws Exception {
		BabyDetailGuardianActivity page = babyPage();
		ViewGroup moments = (ViewGroup) page.findViewById(R.id.detail_layout_happy);
		// Tag 0 is a video moment: the tap starts the player with the video's URL.
		moments.findViewWithTag(0).performClick();
		Intent play = AppHost.nextStarted();
		assertEquals("http://pictures.example:8181/Pictures/resources/videos/803", play.getStringExtra("pathUrl"));
		Activity player = AppHost.launch(play);
		AppHost.waitFor(() -> player.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
		// The player shows its video view only after the file is downloaded locally.
		assertTrue(Utils.isVideoDownloaded(play.getStringExtra("pathUrl")));

		moments.findViewWithTag(1).performClick();
		Activity gallery = AppHost.launch(AppHost.nextStarted());
		AppHost.settle(500);
		AppHost.show(gallery, "gallery_memories");
		// Two label texts joined with a slash; with two memories and the second opened, they read
		// 2/2.
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.curr_total)).getText() + "/" + ((TextView) gallery.findViewById(R.id.curr_pos)).getText());
		View pager = gallery.findViewById(R.id.pager);
		// A rightward drag moves the pager to the previous memory, so the position label reads 1.
		drag(pager, 400, 0);
		assertEquals("1", ((TextView) gallery.findViewById(R.id.curr_total)).getText().toString());
		gallery.findViewById(R.id.h_button_canle_sc).performClick();
		toast("取消收藏成功");
		// Taking a memory out marks its row deleted on the server and restarts the gallery with
		// the shorter list.
		assertEquals("1", row("memories", "803").getString("deleted"));
		Intent shorter = AppHost.nextStarted();
		assertEquals(1, ((java.util.ArrayList<?>) shorter.getSerializableExtra("dataList")).size());

		Activity rest = AppHost.launch(shorter);
		rest.findViewById(R.id.h_button_right).performClick();
		Activity all = AppHost.launch(AppHost.nextStarted());
		AppHost.settle(500);
		AppHost.show(all, "happy_all");
		GridView grid = (GridView) all.findViewById(R.id.grid_view_all_moment);
		assertEquals(1, grid.getAdapter().getCount());
		// With one memory left, tapping the only grid item opens it in the gallery.
		grid.performItemClick(null, 0, 0);
		Activity last = AppHost.launch(AppHost.nextStarted());
		last.findViewById(R.id.h_button_canle_sc).performClick();
		toast("取消收藏成功");
		assertEquals("1", row("memories", "801").getString("deleted"));
		// Taking out the last memory leaves nothing to show, so the gallery finishes itself.
		assertTrue(last.isFinishing());
	}

	@Test
	public void addingAMomentNeedsAPictureOrVideo() throws Exception {
		BabyDetailGuardianActivity page = babyPage();
		ViewGroup moments = (ViewGroup) page.findViewById(R.id.detail_layout_happy);
		// The last child of the moments row is the add button.
		moments.getChildAt(moments.getChildCount() - 1).performClick();
		Intent add = AppHost.nextStarted();
		assertEquals("menuHapply", add.getStringExtra("menuType"));
		assertEquals("201", add.getStringExtra("studentId"));
		Activity send = AppHost.launch(add);
		AppHost.show(send, "add_moment");
		((EditText) send.findViewById(R.id.sendweibo_content)).setText("第一次自己吃饭");
		send.findViewById(R.id.h_button_right).performClick();
		// Text alone is refused with a toast, and the screen stays open.
		assertEquals("请选择相片或视频", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		// Runs posted work due within 600 ms before the next tap.
		AppHost.pass(600);
		send.findViewById(R.id.sendweibo_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		java.util.ArrayList<String> chosen = new java.util.ArrayList<String>();
		chosen.add(picture().getPath());
		// The send screen was launched directly and not inside the tab host, so Robolectric's own
		// result delivery reaches it; request code 1 is the album's.
		shadowOf(send).receiveResult(AppHost.nextStarted(), 1, new Intent().putStringArrayListExtra("imageUrls", chosen));
		send.findViewById(R.id.h_button_right).performClick();
		// the tab host opens on the home tab, which takes the local row (and the flag that tells of it)
		assertTrue(AppHost.launch(AppHost.nextStarted()) instanceof MainTabActivity);
		// The new post reaches the server and the posts table grows to five rows.
		AppHost.waitFor(() -> AppHost.server.data.getJSONArray("posts").size() == 5);
		drag(page.findViewById(R.id.pull_refresh_scrollview_babydetail), 0, 600);
		// After a refresh the moments row holds one child more than the three it started with.
		AppHost.waitFor(() -> moments.getChildCount() == 4);
		AppHost.settle(500);
		AppHost.show(tabs, "baby_page_new_moment");
	}

	@Test
	public void photoWallPagesOpensPicturesAndVideosAndSavesToMemoriesOrAlbum() throws Exception {
		babyPage();
		StringBuilder pictures = new StringBuilder("901");
		// Builds the ids 901 to 955 joined as JSON strings, so one post carries 55 pictures.
		for (int i = 902; i <= 955; i++) pictures.append("\",\"").append(i);
		AppHost.server.data.getJSONArray("posts").add(JSONObject.parseObject("{\"id\":\"405\",\"type\":\"1\",\"content\":\"运动会\",\"issuerId\":\"101\","
				+ "\"issueTime\":\"2026-12-16 09:00:00\",\"pictureIds\":[\"" + pictures + "\"]}"));
		((TabActivity) tabs).getTabHost().setCurrentTab(0);
		AppHost.shown(tabs).findViewById(R.id.zhaopianqiang).performClick();
		Activity wall = AppHost.launch(AppHost.nextStarted());
		GridView grid = ((PullToRefreshGridView) wall.findViewById(R.id.grid_view_all_moment)).getRefreshableView();
		// The first page of the wall holds 50 items.
		AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 50);
		AppHost.settle(500);
		AppHost.show(wall, "photo_wall");
		// The grid must be at its end before an upward drag pulls it from the end to load the next
		// page.
		grid.setSelection(49);
		AppHost.settle(300);
		drag(wall.findViewById(R.id.grid_view_all_moment), 0, -600);
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 58);
		// After the last page loads, the wall only takes pulls from the start, so a further pull
		// up does nothing.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshGridView) wall.findViewById(R.id.grid_view_all_moment)).getMode());

		// Item 55 is a video, opened with the player and its URL; item 57 is a picture, opened in
		// the gallery.
		grid.performItemClick(null, 55, 55);
		assertEquals("http://videos.example:8181/Pictures/resources/videos/803", AppHost.nextStarted().getStringExtra("pathUrl"));
		grid.performItemClick(null, 57, 57);
		Activity gallery = AppHost.launch(AppHost.nextStarted());
		gallery.findViewById(R.id.h_button_right).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.save_to_babyshow).performClick();
		toast("收藏成功");
		// Saving to memories writes the row back with deleted set to 0.
		assertEquals("0", AppHost.server.find("memories", "id", "802").getString("deleted"));
		// Saving to the album writes under external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gallery.findViewById(R.id.h_button_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_to_photo).performClick();
		toast("保存成功!");
		// The album file has the same bytes the server serves for that picture.
		assertTrue(java.util.Arrays.equals(PostingJobTest.served("weiboimage/inital/802"), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "hfdatabase/babyshow/img/802").toPath())));
		assertFalse(DetailJobTest.sentSystemBroadcast());

		// pulled down, the wall starts again from its first page and pages on from there
		grid.setSelection(0);
		AppHost.settle(300);
		drag(wall.findViewById(R.id.grid_view_all_moment), 0, 600);
		// A pull down reloads only the first page, and both pull directions are allowed again.
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 50);
		assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshGridView) wall.findViewById(R.id.grid_view_all_moment)).getMode());
	}

	@Test
	public void anEmptyPhotoWallTakesAPullUp() throws Exception {
		babyPage();
		// With no posts the wall gets an empty first page.
		AppHost.server.data.getJSONArray("posts").clear();
		((TabActivity) tabs).getTabHost().setCurrentTab(0);
		AppHost.shown(tabs).findViewById(R.id.zhaopianqiang).performClick();
		Activity wall = AppHost.launch(AppHost.nextStarted());
		PullToRefreshGridView view = (PullToRefreshGridView) wall.findViewById(R.id.grid_view_all_moment);
		AppHost.waitFor(() -> view.getRefreshableView().getAdapter() != null);
		drag(view, 0, -600);
		// A pull up on an empty wall ends at once and loads nothing.
		assertFalse(view.isRefreshing());
		assertEquals(0, view.getRefreshableView().getAdapter().getCount());
	}
}
