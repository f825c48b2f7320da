/*
 * Robolectric tests that drive the teacher edition through its screens against the fake server
 * kept by AppHost, and check both what the UI shows and what ends up in the server's JSON
 * collections. The setup starts the host, sets the static edition flag, logs in, switches to the
 * second tab and waits for the class grid's baseline before any test runs; teardown finishes the
 * host. The helpers read the grid through its adapter's data, tap badges and always act on the
 * most recent AlertDialog, and simulate a pull-to-refresh gesture with raw touch events. Tests
 * often change AppHost.server.data directly, then refresh, then compare the screen text with the
 * new data.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.BabyActivity;
import com.oblavo.babyshow.ui.activity.BabyDetailTeacherActivity;
import com.oblavo.babyshow.ui.activity.CheckManageActivity;
import com.oblavo.babyshow.ui.activity.ManagerStudentCondition;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.BabyActivityAdapters;
import com.oblavo.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher edition's jobs (issue 16), run as a teacher runs them against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeacherJobTest {

	/**
	 * The activity returned by login; it is cast to TabActivity to switch tabs, and its decor view
	 * is the root for reading on-screen text.
	 */
	private Activity tabs;
	/**
	 * The activity shown on tab 1; it holds the class grid and the manage button, and it serves as
	 * the Context for intents and UserConfigDao.
	 */
	private BabyActivity babies;
	private PullToRefreshGridView grid;

	@After
	public void finish() throws Exception {
		// Pairs with AppHost.start in teacher(), so each test gets its own host run.
		AppHost.finish();
	}

	@Before
	public void teacher() throws Exception {
		AppHost.start();
		// The edition is a static field set before login; nothing here resets it, so it stays set
		// for every later test in the same process.
		Constants.VERSION_TYPE = Constants.VersionType.Teacher;
		tabs = AppHost.login("13800000001", "123456");
		((TabActivity) tabs).getTabHost().setCurrentTab(1);
		// Tab index 1 is expected to hold the class grid, so the cast fails fast if another
		// activity is shown.
		babies = (BabyActivity) AppHost.shown(tabs);
		grid = (PullToRefreshGridView) babies.findViewById(R.id.b_grid_baby);
		// The baseline every test starts from: three students with marks 1, 2 and 5, then the add
		// tile, which has no mark.
		expect("张小明1 李小红2 赵小刚5 添加");
	}

	/** The names the grid shows, in order, and each with its state ("添加" has none). */
	private String shown() {
		StringBuilder text = new StringBuilder();
		// Reads the adapter's data list rather than the child views, so entries that are not laid
		// out still count; the add tile is one of those entries.
		for (StudentInfo one : ((BabyActivityAdapters) grid.getRefreshableView().getAdapter()).getData()) {
			// A null mark appends nothing, so the add tile contributes only its name; a student
			// with mark 1 becomes its name followed by 1. Each entry ends with a space, which the
			// trim below removes from the last one.
			text.append(one.getStudentName()).append(one.getAccessNursery() == null ? "" : one.getAccessNursery()).append(' ');
		}
		return text.toString().trim();
	}

	private JSONObject student(String id) {
		// Tests change the returned object in place and expect the next refresh to show the
		// change, so they rely on find returning the stored record itself.
		return AppHost.server.find("students", "id", id);
	}

	private static AlertDialog dialog() {
		// Re-read on every call, so once a click opens a new dialog, the next call already refers
		// to that one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a student's badge, picks a row of the choice dialog, confirms, and waits for the grid to show the result. */
	private void choose(int student, int row, String result) throws Exception {
		// Lets a frame pass so the grid has child views before getChildAt is used.
		AppHost.pass(100);
		// student is a visible child index, which matches the data position only while every cell
		// fits on screen.
		grid.getRefreshableView().getChildAt(student).findViewById(R.id.baby_item_condition).performClick();
		// The view argument is null; row is the list position, which picks the choice by its order
		// in the dialog.
		dialog().getListView().performItemClick(null, row, row);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> shown().equals(result));
	}

	/** Waits for the grid to show the expected students. */
	private void expect(String result) throws Exception {
		AppHost.waitFor(() -> shown().equals(result));
	}

	/** Pulls the grid down with a finger and lets go. */
	private void pull() throws Exception {
		AppHost.pass(100); // a frame: the grid is laid out before a finger can pull it
		// The event times start from the uptime clock, so the gesture's timestamps agree with the
		// clock the view uses.
		long now = android.os.SystemClock.uptimeMillis();
		// One DOWN at y 100, then MOVEs at 200 through 700 at a fixed x of 200, each 100 ms later
		// than the last: a 600 px drag downward.
		for (int y = 100; y <= 700; y += 100) {
			int action = y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now + y, action, 200, y, 0));
		}
		// The finger lifts at the last position, 800 ms after the start, which releases the pull.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 200, 700, 0));
		// Gives the refresh request and its answer time to finish before the caller reads the
		// grid.
		AppHost.settle(1000);
		AppHost.pass(1000);
	}

	private void addStudent(String name) throws Exception {
		GridView cells = grid.getRefreshableView();
		// The add tile is always the last cell; with three students there are four cells, so
		// position 3 is clicked.
		cells.performItemClick(null, cells.getCount() - 1, cells.getCount() - 1);
		((EditText) dialog().findViewById(R.id.dialog_editText)).setText(name);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void gridShowsServerListAndRefreshes() throws Exception {
		AppHost.show(tabs, "t1-grid");
		// Added straight to the server's data with mark 3, and the rename below changes a stored
		// record; neither shows until the pull fetches the list again.
		AppHost.server.data.getJSONArray("students").add(new JSONObject().fluentPut("id", "204").fluentPut("studentName", "孙小美")
				.fluentPut("classId", "1").fluentPut("headIcon", "").fluentPut("accessNursery", "3"));
		student("201").put("studentName", "张明");
		pull();
		// The new student appears in server order after the existing ones, and the renamed first
		// student keeps its mark.
		expect("张明1 李小红2 赵小刚5 孙小美3 添加");
	}

	@Test
	public void addStudentFromPlusTile() throws Exception {
		addStudent("周小兰");
		// Right after the add, the new student shows with no mark, just before the tile.
		expect("张小明1 李小红2 赵小刚5 周小兰 添加");
		AppHost.show(tabs, "t2-added");
		// The server appended the record after the three existing students, at index 3.
		assertEquals("周小兰", AppHost.server.data.getJSONArray("students").getJSONObject(3).getString("studentName"));
		// the session keeps the server's order, and a refresh shows the new student once
		assertEquals("周小兰", UserSessionInfo.getInstance().getStudentList().get(3).getStudentName());
		pull();
		// After the refresh the new student carries mark 5 from the server and appears only once.
		expect("张小明1 李小红2 赵小刚5 周小兰5 添加");
		// an empty name is refused by the server and adds nothing
		addStudent(" ");
		// Lets the refused request finish before checking that the grid did not change.
		AppHost.settle(800);
		assertEquals("张小明1 李小红2 赵小刚5 周小兰5 添加", shown());
		// Three seeded students plus the one added in this test.
		assertEquals(4, AppHost.server.select("students", "classId", "1").size());
	}

	@Test
	public void badgeChangesAttendance() throws Exception {
		AppHost.pass(100);
		grid.getRefreshableView().getChildAt(0).findViewById(R.id.baby_item_condition).performClick();
		AppHost.show(tabs, "t3-badge");
		// From mark 1 the dialog offers three choices; the negative button below closes it and
		// changes nothing.
		assertEquals(3, dialog().getListView().getCount());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// From mark 1, row 1 gives mark 3; the server stores it as the string "3".
		choose(0, 1, "张小明3 李小红2 赵小刚5 添加");
		assertEquals("3", student("201").getString("accessNursery"));
		// on leave the only choice is 入园; from 出园 or 未打卡 it is 入园 事假 病假; from 在园 出园 事假 病假
		choose(0, 0, "张小明1 李小红2 赵小刚5 添加");
		choose(2, 2, "张小明1 李小红2 赵小刚4 添加");
		choose(1, 0, "张小明1 李小红1 赵小刚4 添加");
		choose(0, 0, "张小明2 李小红1 赵小刚4 添加");
		assertEquals("2 1 4", student("201").getString("accessNursery") + " " + student("202").getString("accessNursery") + " "
				+ student("203").getString("accessNursery"));
		// One attendance record per confirmed choice: five choose calls, and the cancelled dialog
		// adds none.
		assertEquals(5, AppHost.server.data.getJSONArray("attendance").size());
	}

	@Test
	public void badgeShowsEachStudentsOwnMarkAndChoice() throws Exception {
		// 事假 for 赵小刚; while the server answers, 李小红's dialog opens; 病假 is picked there after the answer
		AppHost.pass(100);
		grid.getRefreshableView().getChildAt(2).findViewById(R.id.baby_item_condition).performClick();
		// Row 1 on the third student, whose mark is 5, gives mark 3, as the expectation below
		// shows.
		dialog().getListView().performItemClick(null, 1, 1);
		AlertDialog first = dialog();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		while (first.isShowing()) org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		grid.getRefreshableView().getChildAt(1).findViewById(R.id.baby_item_condition).performClick();
		expect("张小明1 李小红2 赵小刚3 添加");
		// Row 2 here gives the second student mark 4 from its own mark 2, which shows that this
		// dialog's choices and target belong to its own student.
		dialog().getListView().performItemClick(null, 2, 2);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expect("张小明1 李小红4 赵小刚3 添加");
		// a student with no mark today shows no badge, though its cell showed one
		student("201").remove("accessNursery");
		pull();
		expect("张小明 李小红4 赵小刚3 添加");
		// With no mark, the badge view is GONE rather than showing the old value.
		assertEquals(View.GONE, grid.getRefreshableView().getChildAt(0).findViewById(R.id.baby_item_condition).getVisibility());
	}

	/** Taps 管理 and a button of the popup it opens; returns the start that follows, its extras copied as Android's start does. */
	private Intent fromManagePopup(int button) {
		// The right header button opens the manage popup; the popup is found through the
		// application shadow's latest PopupWindow.
		babies.findViewById(R.id.h_button_right).performClick();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		Parcel parcel = Parcel.obtain();
		AppHost.nextStarted().writeToParcel(parcel, 0);
		// Rewinding to position 0 is needed before reading; otherwise createFromParcel would start
		// reading at the end of what was written.
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void managerMovesStudentsAsServerAnswers() throws Exception {
		Intent intent = fromManagePopup(R.id.baby_manager);
		assertEquals(ManagerStudentCondition.class.getName(), intent.getComponent().getClassName());
		Activity manager = AppHost.launch(intent);
		AppHost.pass(1000);
		AppHost.show(manager, "t4-manager");
		TextView tab = (TextView) manager.findViewById(R.id.liyuan);
		// Black text marks the selected tab, so the first tab is selected on open.
		assertEquals(manager.getResources().getColor(R.color.black), tab.getCurrentTextColor());
		ViewPager pager = (ViewPager) manager.findViewById(R.id.manager_pager);
		GridView notIn = (GridView) pager.getChildAt(0).findViewById(R.id.grid_view);
		// The first page of the pager lists two students at first.
		assertEquals(2, notIn.getCount());
		// a tick that a switch of tabs clears from the grid is not sent
		notIn.performItemClick(null, 1, 1);
		manager.findViewById(R.id.zaiyuan).performClick();
		AppHost.pass(1000);
		manager.findViewById(R.id.liyuan).performClick();
		AppHost.pass(1000);
		notIn.performItemClick(null, 0, 0);
		pager.getChildAt(0).findViewById(R.id.shijia_but).performClick();
		AppHost.settle(800);
		// Only one student left the list, so the tick made before the tab switch was not sent.
		assertEquals(1, notIn.getCount());
		assertEquals("5", student("203").getString("accessNursery"));
		// the next upload sends only the child ticked since the last one
		notIn.performItemClick(null, 0, 0);
		pager.getChildAt(0).findViewById(R.id.ruyuan_but).performClick();
		AppHost.settle(800);
		// After the second upload the list is empty, and the server holds the marks asserted
		// below.
		assertEquals(0, notIn.getCount());
		assertEquals("3", student("202").getString("accessNursery"));
		assertEquals("1", student("203").getString("accessNursery"));
		manager.findViewById(R.id.zaiyuan).performClick();
		AppHost.pass(1000);
		AppHost.show(manager, "t4-manager-in");
	}

	@Test
	public void rollCallUploadsAndKeepsDraft() throws Exception {
		// nothing in the app starts it; started, it lists the class with a mark per row
		Activity roll = AppHost.launch(new Intent(babies, CheckManageActivity.class));
		// After the leave header is tapped, the first row is marked as come, and the back button
		// leaves the screen.
		roll.findViewById(R.id.text_leave).performClick();
		ListView rows = (ListView) roll.findViewById(R.id.manage_listview_content);
		rows.getChildAt(0).findViewById(R.id.radio_come).performClick();
		roll.findViewById(R.id.h_button_left).performClick();
		// Back saves the draft locally as JSON: code "0" for the row marked come and "1" for the
		// others, one entry per student id.
		assertEquals("[{\"code\":\"0\",\"id\":\"201\"},{\"code\":\"1\",\"id\":\"202\"},{\"code\":\"1\",\"id\":\"203\"}]",
				new UserConfigDao(babies).getStringConfig("ATTENDANCE_LIST"));
		// Nothing was uploaded yet, so the second student's server mark is still 2.
		assertEquals("2", student("202").getString("accessNursery"));
		// the draft comes back, and 上传考勤 sends it
		roll = AppHost.launch(new Intent(babies, CheckManageActivity.class));
		AppHost.show(roll, "t9-rollcall-draft");
		roll.findViewById(R.id.h_button_right).performClick();
		AppHost.settle(800);
		// Uploading the restored draft maps code 0 to mark 1 and code 1 to mark 3, giving "1 3 3".
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1 3 3", student("201").getString("accessNursery") + " " + student("202").getString("accessNursery") + " "
				+ student("203").getString("accessNursery"));
	}

	/** The last cell of a section of the student's page (its add cell). */
	private static View lastCell(View view) {
		// A view counts as a cell when its tag is an Integer. The search is depth-first, and later
		// matches replace earlier ones, so the result is the last tagged view in layout order;
		// with no match it returns null and the caller's click would throw.
		View last = view.getTag() instanceof Integer ? view : null;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = lastCell(((ViewGroup) view).getChildAt(i));
				if (found != null) last = found;
			}
		}
		return last;
	}

	/** The class grid's first student: 张小明's page, once loaded. */
	private Activity studentPage() throws Exception {
		grid.getRefreshableView().performItemClick(null, 0, 0);
		// The page counts as loaded once the teacher-remark section shows its text; the settle
		// below lets the other sections finish too.
		AppHost.waitFor(() -> screen().contains("教师点评\n小明很有礼貌"));
		AppHost.settle(500);
		return AppHost.shown(tabs);
	}

	private String screen() {
		// The expected strings below show that each piece of visible text comes on its own line.
		return AppHost.visibleText(tabs.getWindow().getDecorView());
	}

	@Test
	public void studentPageShowsWritesRemarkAddsGuardianAndCalls() throws Exception {
		Activity page = studentPage();
		assertEquals("BabyDetailTeacherActivity", page.getClass().getSimpleName());
		AppHost.show(tabs, "t5-page");
		// The age is computed with the same Utils.getAge call, so the assertion does not depend on
		// today's date; the first argument prints the actual screen when the check fails.
		assertTrue(screen(), screen().contains("张小明\n(" + Utils.getAge("2022-03-01") + ")\n明明\n紧急电话\n家庭成员\n张伟\n刘芳\n添加\n美好瞬间\n"
				+ "日常表现\n12.15\n12.14\n添加\n一周表现\n12.07-12.13\n11.30-12.06\n添加\n家长点评\n教师点评\n小明很有礼貌"));
		// The moments section has three child views.
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.detail_layout_happy)).getChildCount());
		// the remark: an empty one keeps the dialog open, a written one is saved and shows
		page.findViewById(R.id.tremark_edit_content).performClick();
		((EditText) dialog().findViewById(R.id.dialog_editText)).setText("");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming an empty remark leaves the same dialog showing.
		assertTrue(dialog().isShowing());
		((EditText) dialog().findViewById(R.id.dialog_editText)).setText("今天午睡很好");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BabyJobTest.toast("保存成功");
		// The saved remark is stored on the student's record on the server and replaces the shown
		// one.
		assertEquals("今天午睡很好", student("201").getString("teacherReview"));
		assertTrue(screen().contains("教师点评\n今天午睡很好"));

		View family = page.findViewById(R.id.detail_layout_family);
		// The family section's last tagged cell is its add cell.
		lastCell(family).performClick();
		((EditText) dialog().findViewById(R.id.dialog_editText)).setText("王奶奶");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> AppHost.visibleText(family).contains("王奶奶"));
		AppHost.show(tabs, "t5-guardian");
		JSONObject added = AppHost.server.find("guardians", "name", "王奶奶");
		// The new guardian is linked to the student whose page is open.
		assertEquals("201", added.getString("studentId"));

		page.findViewById(R.id.baby_top_layout_phone).performClick();
		Intent call = AppHost.nextStarted();
		// The phone button starts ACTION_CALL with a tel: URI for the stored phone number.
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());
	}

	@Test
	public void studentPageEditsStudentAndPhoto() throws Exception {
		Activity page = studentPage();
		page.findViewById(R.id.h_button_right).performClick();
		AppHost.settle(300);
		Activity info = AppHost.shown(tabs);
		assertEquals("BabyInfoActivity", info.getClass().getSimpleName());
		info.findViewById(R.id.layout_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 8 is September, which the check below expects
		// as "-09-15".
		picker.updateDate(2025, 8, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BabyJobTest.toast("保存成功");
		info.findViewById(R.id.layout_class).performClick();
		// List item 1 of the class dialog stores classId "2".
		org.robolectric.Shadows.shadowOf(dialog()).clickOnItem(1);
		BabyJobTest.toast("保存成功");
		assertEquals("2025-09-15 2", student("201").getString("admission") + " " + student("201").getString("classId"));
		// back on the page, which reloads the student: editing again shows what the server keeps
		info.findViewById(R.id.h_button_left).performClick();
		AppHost.settle(500);
		// Back from the info screen returns to the same page instance, which then reloads the
		// student.
		assertEquals(page, AppHost.shown(tabs));
		page.findViewById(R.id.h_button_right).performClick();
		AppHost.settle(300);
		AppHost.show(tabs, "t5-info");
		// The info screen shows the date and class that the server kept, not only values cached on
		// the screen.
		assertTrue(screen(), screen().contains("入园日期\n2025-09-15\n班级\n大二班\n"));
		AppHost.shown(tabs).findViewById(R.id.h_button_left).performClick();
		AppHost.settle(500);

		byte[] picture = BabyJobTest.pickAndCrop(tabs, page.findViewById(R.id.baby_top_image_photo));
		BabyJobTest.toast("上传成功");
		// The cropped bytes match the file the server serves under the new headIcon name saved on
		// the record.
		assertTrue(java.util.Arrays.equals(picture, PostingJobTest.served("headicon/6060_" + student("201").getString("headIcon"))));
		AppHost.pass(1000);
		AppHost.show(tabs, "t5-photo");
		// the page shows the cropped picture (300 px wide here) in place of the placeholder
		assertEquals(300, ((android.graphics.drawable.BitmapDrawable) ((ImageView) page.findViewById(R.id.baby_top_image_photo)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void photoWallShowsClassMoments() throws Exception {
		// another class's picture stays off this class's wall (the app asks for the class's first teacher's wall)
		AppHost.server.data.getJSONArray("posts").add(JSONObject.parseObject("{\"id\":\"405\",\"type\":\"1\",\"content\":\"大二班\",\"issuerId\":\"103\","
				+ "\"issueTime\":\"2026-12-16 09:00:00\",\"pictureIds\":[\"901\"]}"));
		((TabActivity) tabs).getTabHost().setCurrentTab(0);
		AppHost.shown(tabs).findViewById(R.id.zhaopianqiang).performClick();
		// The wall starts through an intent, so it is launched from the next started intent.
		Activity wall = AppHost.launch(AppHost.nextStarted());
		GridView cells = ((PullToRefreshGridView) wall.findViewById(R.id.grid_view_all_moment)).getRefreshableView();
		AppHost.waitFor(() -> cells.getAdapter() != null);
		AppHost.settle(500);
		AppHost.show(wall, "t8-wall");
		StringBuilder ids = new StringBuilder();
		// Ids come from the adapter's MemoryId items in adapter order, each followed by a space,
		// which explains the trailing space in the expected string.
		for (int i = 0; i < cells.getAdapter().getCount(); i++) ids.append(((MemoryId) cells.getAdapter().getItem(i)).getId()).append(' ');
		assertEquals("803 801 802 ", ids.toString());
	}

	@Test
	public void reportPickerListsClass() throws Exception {
		Activity picker = AppHost.launch(fromManagePopup(R.id.baby_ribao));
		AppHost.settle(800);
		AppHost.show(picker, "t6-picker");
		String text = AppHost.visibleText(picker.getWindow().getDecorView());
		// The header text comes first, then the first student; the add tile is not listed.
		assertTrue(text, text.startsWith("返回\n写日报\n张小明\n") && text.contains("李小红") && text.contains("赵小刚") && !text.contains("添加"));
		// back from a child's daily report, a student's page opened from the grid loads all its sections
		ListView list = (ListView) picker.findViewById(R.id.baby_select_lv);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The child's daily-report screen is opened and left at once with its back button.
		AppHost.launch(AppHost.nextStarted()).findViewById(R.id.h_button_left).performClick();
		assertTrue(studentPage() instanceof BabyDetailTeacherActivity);
	}

	/** Types into a profile field's edit dialog and saves. */
	private static void edit(Activity detail, int field, String value) {
		detail.findViewById(field).performClick();
		((EditText) dialog().findViewById(R.id.dialog_editText)).setText(value);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets queued main-looper work run before the caller checks the result.
		AppHost.pass(0);
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void ownProfileEditsTypeAndIntroduction() throws Exception {
		((TabActivity) tabs).getTabHost().setCurrentTab(0);
		AppHost.shown(tabs).findViewById(R.id.user_avatar).performClick();
		Activity detail = AppHost.shown(tabs);
		// The profile counts as loaded once the type field shows the server's value.
		AppHost.waitFor(() -> "班主任".equals(text(detail, R.id.teacher_type)));
		assertEquals("大一班班主任", text(detail, R.id.teacher_instruction));
		edit(detail, R.id.teacher_phone, "abc");
		// An invalid work phone is refused with a toast; the dialog stays open and is closed with
		// its negative button.
		assertTrue(ShadowToast.showedToast("工作电话格式错误，请重新填写！"));
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.pass(0);
		edit(detail, R.id.teacher_type, "主班老师");
		AppHost.waitFor(() -> "主班老师".equals(text(detail, R.id.teacher_type)));
		edit(detail, R.id.teacher_instruction, "喜欢带孩子们做手工");
		AppHost.waitFor(() -> "喜欢带孩子们做手工".equals(text(detail, R.id.teacher_instruction)));
		// Both edits end up on the logged-in teacher's server record, id 101.
		JSONObject teacher = AppHost.server.find("teachers", "id", "101");
		assertEquals("主班老师", teacher.getString("type"));
		assertEquals("喜欢带孩子们做手工", teacher.getString("introduction"));
		AppHost.show(tabs, "t7-own-profile");
	}

	@Test
	public void anotherProfileFromAPostsAvatarDialsAndMails() throws Exception {
		((TabActivity) tabs).getTabHost().setCurrentTab(0);
		AppHost.pass(900);
		ListView list = (ListView) AppHost.shown(tabs).findViewById(R.id.m_listview_weibo);
		AppHost.waitFor(() -> list.getAdapter().getCount() > 1);
		// the newest post is 张伟's (403)
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageview_user_avatar).performClick();
		Activity detail = AppHost.shown(tabs);
		AppHost.waitFor(() -> "13900000001".equals(text(detail, R.id.guardian_mobile)));
		org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) detail.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		detail.findViewById(R.id.guardian_mobile_btn).performClick();
		Intent call = AppHost.nextStarted();
		assertEquals("tel:13900000001", call.getDataString());
		detail.findViewById(R.id.guardian_email_btn).performClick();
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does; the
		// guardian's address is the first entry of EXTRA_EMAIL.
		Intent mail = ((Intent) AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("zhangwei@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		AppHost.show(tabs, "t7-other-profile");
	}
}
