/*
 * Drives the report screens end to end under Robolectric, against the server AppHost starts before
 * and stops after every test. Guardian tests log in, switch to the second tab and open cells of
 * the baby page's daily or weekly row. Teacher tests set the teacher edition first, then reach a
 * student page or the class selection list, and write or pick reports. Outcomes are checked three
 * ways: a screen's visible text, the drawables of its row marks, and the rows the server stored
 * for a student and date. guardianAfter restarts the host but carries one table across, so a
 * guardian can read what a teacher wrote.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.ui.activity.BabyActivity;
import com.oblavo.babyshow.ui.activity.BabyDetailGuardianActivity;
import com.oblavo.babyshow.ui.activity.BabyDetailTeacherActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Daily and weekly reports: guardians read them on the baby page, teachers write and browse them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportsJobTest {

	/**
	 * Both are computed once, when the class loads, in the yyyy-MM-dd form the stored rows keep in
	 * infoDate, so stored() can match them by plain string equality. MONDAY is the date new weekly
	 * reports are filed under, and the weekly tests look them up there.
	 */
	private static final String TODAY = Utils.getCurrentDate("yyyy-MM-dd"), MONDAY = Utils.getCurrentWeekDate("yyyy-MM-dd");

	/**
	 * The tab host from the latest login. The helpers read the current screen through
	 * AppHost.shown(tabs), so each login replaces what the next lookups see.
	 */
	private Activity tabs;

	/**
	 * Pairs with server(), so every test gets its own AppHost start and finish.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	/**
	 * guardianAfter calls this again in the middle of a test to start afresh, then puts one saved
	 * table back.
	 */
	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	/** Login, tab 1: a guardian's baby page, loaded. */
	private Activity guardianPage(String phone) throws Exception {
		// Every account shares the password, so the phone alone picks the guardian and with it the
		// baby whose page loads.
		tabs = AppHost.login(phone, "123456");
		((TabActivity) tabs).getTabHost().setCurrentTab(1);
		// The page counts as loaded only once the baby's name has text. Checking the screen's
		// class alone could let the assertions read an empty header.
		AppHost.waitFor(() -> AppHost.shown(tabs) instanceof BabyDetailGuardianActivity
				&& ((TextView) AppHost.shown(tabs).findViewById(R.id.baby_top_text_name)).length() > 0);
		// Gives the rest of the page time to settle before its text or cells are read.
		AppHost.settle(500);
		return AppHost.shown(tabs);
	}

	/** What the teacher wrote (the server's table kept), seen by a guardian in a new start of the app. */
	private Activity guardianAfter(String table, String phone) throws Exception {
		// The table is taken before the restart and put back after it, so only this table carries
		// over while everything else starts fresh.
		Object written = AppHost.server.data.get(table);
		server();
		AppHost.server.data.put(table, written);
		return guardianPage(phone);
	}

	/** Teacher edition, login, tab 1: the class. */
	private void teacherClass() throws Exception {
		// The edition is a static flag, so it must be set before login for the teacher screens to
		// be built.
		Constants.VERSION_TYPE = Constants.VersionType.Teacher;
		tabs = AppHost.login("13800000001", "123456");
		((TabActivity) tabs).getTabHost().setCurrentTab(1);
		// Waits for the class screen in tab 1 before the grid or the header button is touched.
		AppHost.waitFor(() -> AppHost.shown(tabs) instanceof BabyActivity);
		AppHost.settle(500);
	}

	/** The class, then a tap on a student: its page in the group, its daily row showing that many cells. */
	private Activity teacherStudentPage(int position, int dailyCells) throws Exception {
		teacherClass();
		// The grid sits inside a pull-to-refresh wrapper, so the click goes to the inner GridView.
		// The child at position must already be laid out.
		GridView grid = ((PullToRefreshGridView) AppHost.shown(tabs).findViewById(R.id.b_grid_baby)).getRefreshableView();
		grid.performItemClick(grid.getChildAt(position), position, position);
		// dailyCells makes the wait cover the student's data, not just the screen. For example,
		// (0, 3) waits for two daily reports plus the 添加 cell, and (1, 1) waits for a student
		// whose row holds only 添加.
		AppHost.waitFor(() -> AppHost.shown(tabs) instanceof BabyDetailTeacherActivity
				&& ((ViewGroup) AppHost.shown(tabs).findViewById(R.id.detail_layout_daily)).getChildCount() == dailyCells);
		AppHost.settle(500);
		return AppHost.shown(tabs);
	}

	/** The class, then 管理 → 写日报 or 写周报: the class list with each one's state. */
	private Activity selectBaby(int button) throws Exception {
		teacherClass();
		// h_button_right opens the 管理 popup. button is the id of its 写日报 or 写周报 entry, looked up
		// in the latest popup window.
		AppHost.shown(tabs).findViewById(R.id.h_button_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// Android hands the started screen a copy of the class list (parcelled extras); Robolectric the list itself
		Parcel parcel = Parcel.obtain();
		AppHost.nextStarted().writeToParcel(parcel, 0);
		// The read position must be rewound to 0 after writing, or createFromParcel would start
		// reading at the end of the data.
		parcel.setDataPosition(0);
		Activity select = AppHost.launch(Intent.CREATOR.createFromParcel(parcel));
		// 完成 appears in both 已完成 and 未完成, so this waits for any row to show its state, not for a
		// finished one.
		AppHost.waitFor(() -> text(select).contains("完成"));
		return select;
	}

	/** Taps a child of the list; the report screen it starts. */
	private static Activity pick(Activity select, int position) throws Exception {
		// position is a visible child index, so that row must be on screen. The report screen is
		// then launched from the intent the click started.
		ListView list = (ListView) select.findViewById(R.id.baby_select_lv);
		list.performItemClick(list.getChildAt(position), position, position);
		return AppHost.launch(AppHost.nextStarted());
	}

	/** Taps a cell of a report row (the last: 添加); the screen it starts. */
	private static Activity open(Activity page, int row, int cell) throws Exception {
		ViewGroup cells = (ViewGroup) page.findViewById(row);
		// A negative cell picks the last child, which in these rows is 添加. For example, open(page,
		// R.id.detail_layout_daily, -1) on a one-cell row taps 添加.
		cells.getChildAt(cell < 0 ? cells.getChildCount() - 1 : cell).performClick();
		return AppHost.launch(AppHost.nextStarted());
	}

	/** Fills the new report's rows (null taps the row's mark instead), then 确定; waits until the screen closes. */
	private static void write(Activity report, int layout, String... details) throws Exception {
		// details[i] goes to the i-th template row, and rows past details.length keep what the
		// screen gave them. For example, (null, "午睡很短") marks row 0 and types into row 1. The
		// stored content then shows row 0 with its detail untouched and status true, row 1 with
		// the new text and status false, and row 2 empty.
		ViewGroup rows = (ViewGroup) report.findViewById(layout);
		for (int i = 0; i < details.length; i++) {
			if (details[i] == null) rows.getChildAt(i).findViewById(R.id.daily_item_mark).performClick();
			else ((EditText) rows.getChildAt(i).findViewById(R.id.daily_item_content)).setText(details[i]);
		}
		report.findViewById(R.id.h_button_right).performClick();
		// The screen finishes whether the server accepted the report, refused it or was never
		// asked, as the refusal and no-template tests show. Callers therefore judge the outcome by
		// the toast or the stored rows.
		AppHost.waitFor(report::isFinishing);
	}

	/** Taps 所有日报 / 所有周报, then a cell of the grid; hands the pick back to the report screen as Android does. */
	private static void pickFromAll(Activity report, int grid, int position, String name) throws Exception {
		// Robolectric does not pass results between activities by itself. The result the grid
		// screen set when it finished is therefore fed back to report through receiveResult, using
		// the very intent it was started with.
		report.findViewById(R.id.h_button_right).performClick();
		Intent asked = AppHost.nextStarted();
		Activity all = AppHost.launch(asked);
		// Waits until the grid has more children than position, so the cell to tap exists.
		AppHost.waitFor(() -> ((GridView) all.findViewById(grid)).getChildCount() > position);
		AppHost.settle(200);
		AppHost.show(all, name);
		GridView cells = (GridView) all.findViewById(grid);
		cells.performItemClick(cells.getChildAt(position), position, position);
		// A tap on a cell must finish the grid screen at once; only then are its result code and
		// intent read.
		assertTrue(all.isFinishing());
		shadowOf(report).receiveResult(asked, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		AppHost.settle(200);
	}

	/**
	 * The assertions expect every piece of shown text to be followed by a line break.
	 */
	private static String text(Activity activity) {
		return AppHost.visibleText(activity.getWindow().getDecorView());
	}

	/** Which drawable each row's mark shows: 1 mark_sel, 0 mark. */
	private static String marks(Activity report, int layout) {
		// Builds one character per row, in layout order. For example, "11" means two rows, both
		// marked, and "100" means three rows with only the first marked.
		ViewGroup rows = (ViewGroup) report.findViewById(layout);
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ImageView mark = (ImageView) rows.getChildAt(i).findViewById(R.id.daily_item_mark);
			marks.append(shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.mark_sel ? 1 : 0);
		}
		return marks.toString();
	}

	/** A student's rows of a report table on a date. */
	private static JSONArray stored(String table, String studentId, String date) {
		// Keeps a row only if its infoDate string equals date exactly, so dates must be in the
		// same yyyy-MM-dd form. The result is empty when nothing matches, which the no-template
		// test relies on.
		JSONArray rows = new JSONArray();
		for (Object row : AppHost.server.select(table, "studentId", studentId)) {
			if (date.equals(((JSONObject) row).getString("infoDate"))) rows.add(row);
		}
		return rows;
	}

	/**
	 * Appends to the table's array, so a seeded row comes after the rows already there. content is
	 * parsed by fastjson, which accepts the single quotes and bare keys the tests write.
	 */
	private static void seedReport(String table, String studentId, String date, String content) {
		AppHost.server.data.getJSONArray(table).add(new JSONObject().fluentPut("studentId", studentId).fluentPut("infoDate", date)
				.fluentPut("content", JSONArray.parseArray(content)));
	}

	@Test
	public void guardianReadsDailyReport() throws Exception {
		Activity page = guardianPage("13900000001");
		AppHost.show(tabs, "reports-baby-page");
		// The daily cells run newest first, so cell 0 is 12.15 and cell 1 is 12.14.
		assertTrue(text(page).contains("日常表现\n12.15\n12.14\n"));
		Activity daily = open(page, R.id.detail_layout_daily, 1);
		AppHost.show(daily, "reports-daily-read");
		assertEquals("张小明\n2026.12.14日报\n饮食\n挑食\n", text(daily));
		// The older report has one row, unmarked; the newer one below has two rows, both marked.
		assertEquals("0", marks(daily, R.id.daily_layout));
		daily = open(page, R.id.detail_layout_daily, 0);
		assertEquals("张小明\n2026.12.15日报\n饮食\n吃得很好\n午睡\n睡了两小时\n", text(daily));
		assertEquals("11", marks(daily, R.id.daily_layout));
	}

	@Test
	public void guardianReadsWeeklyReport() throws Exception {
		Activity page = guardianPage("13900000001");
		// The weekly cells are also newest first, each labelled with its week's first and last
		// day.
		assertTrue(text(page).contains("一周表现\n12.07-12.13\n11.30-12.06\n"));
		Activity weekly = open(page, R.id.detail_layout_weekly, 0);
		AppHost.show(weekly, "reports-weekly-read");
		assertEquals("张小明\n12.07-12.13 周报\n本周表现\n积极参加活动\n老师寄语\n继续加油\n", text(weekly));
	}

	@Test
	public void teacherBrowsesAllDailyAndWeeklyReportsAndOpensOne() throws Exception {
		// Student 0 has the two daily reports, so its daily row holds three cells including 添加.
		Activity page = teacherStudentPage(0, 3);
		Activity daily = open(page, R.id.detail_layout_daily, 0);
		// Picking cell 1 of all dailies swaps the open report for the older one, now shown with a
		// dashed date and the 所有日报 button.
		pickFromAll(daily, R.id.b_grid_daily, 1, "reports-daily-all");
		AppHost.show(daily, "reports-daily-picked");
		assertEquals("张小明\n2026-12-14\n所有日报\n饮食\n挑食\n", text(daily));
		Activity weekly = open(page, R.id.detail_layout_weekly, 0);
		pickFromAll(weekly, R.id.b_grid_weekly, 1, "reports-weekly-all");
		AppHost.show(weekly, "reports-weekly-picked");
		assertEquals("张小明\n11.30-12.06\n所有周报\n本周表现\n乐于助人\n", text(weekly));
	}

	@Test
	public void aWeeklyReportDatedOnASundayNamesItsOwnWeek() throws Exception {
		// 2026-11-29 is a Sunday, the last day of the week from 11.23
		seedReport("weekReports", "201", "2026-11-29", "[{title:'本周表现',detail:'周日写的'}]");
		Activity page = teacherStudentPage(0, 3);
		// The seeded week lands third, as 11.23-11.29, so the Sunday date counts toward the week
		// ending that day and not toward the next. The same label shows in the all-weeklies grid
		// and to the guardian.
		assertTrue(text(page).contains("一周表现\n12.07-12.13\n11.30-12.06\n11.23-11.29\n添加\n"));
		Activity weekly = open(page, R.id.detail_layout_weekly, 2);
		assertTrue(text(weekly).startsWith("张小明\n11.23-11.29 周报\n"));
		weekly.findViewById(R.id.h_button_right).performClick();
		Activity all = AppHost.launch(AppHost.nextStarted());
		// Three cells: the seeded week adds one to the two weeks already stored.
		AppHost.waitFor(() -> ((GridView) all.findViewById(R.id.b_grid_weekly)).getChildCount() == 3);
		assertTrue(text(all).contains("12.07-12.13\n11.30-12.06\n11.23-11.29\n"));
		assertTrue(text(guardianAfter("weekReports", "13900000001")).contains("一周表现\n12.07-12.13\n11.30-12.06\n11.23-11.29\n"));
	}

	@Test
	public void teacherWritesDailyReportAndGuardianReadsIt() throws Exception {
		// Yesterday's report for the same child must not count as today's, so the list still shows
		// 未完成.
		seedReport("dailyReports", "202", LocalDate.parse(TODAY).minusDays(1).toString(), "[{title:'饮食',detail:'昨天',status:'true'}]");
		Activity select = selectBaby(R.id.baby_ribao);
		AppHost.show(select, "reports-select-daily");
		assertTrue(text(select).contains("李小红\n未完成\n"));
		Activity daily = pick(select, 1);
		AppHost.show(daily, "reports-daily-add");
		write(daily, R.id.daily_layout, null, "午睡很短");
		AppHost.show(daily, "reports-daily-sent");
		assertEquals("添加日报成功", ShadowToast.getTextOfLatestToast());
		// Row 0 was only marked and keeps the detail the screen gave it. Row 1 carries the typed
		// text, and row 2 was left empty; only the marked row has status true.
		assertEquals("[{\"detail\":\"正常\",\"title\":\"饮食\",\"status\":\"true\"},{\"detail\":\"午睡很短\",\"title\":\"午睡\",\"status\":\"false\"},"
				+ "{\"detail\":\"\",\"title\":\"情绪\",\"status\":\"false\"}]", stored("dailyReports", "202", TODAY).getJSONObject(0).getString("content"));
		// back on the list: it asks again, the child is done and opens today's report
		((Instrumentation) ReflectionHelpers.getField(select, "mInstrumentation")).callActivityOnResume(select);
		// 已完成 appears only once the request made on resume has come back.
		AppHost.waitFor(() -> text(select).contains("李小红\n已完成\n"));
		// Tapping the finished child opens today's stored report with its text, not a blank new
		// one.
		assertTrue(text(pick(select, 1)).contains("饮食\n正常\n午睡\n午睡很短\n情绪\n"));

		Activity page = guardianAfter("dailyReports", "13900000002");
		Activity read = open(page, R.id.detail_layout_daily, 0);
		AppHost.show(read, "reports-daily-written-read");
		assertEquals("李小红\n" + TODAY.replace("-", ".") + "日报\n饮食\n正常\n午睡\n午睡很短\n情绪\n", text(read));
		// Three rows, with only the first marked, as written.
		assertEquals("100", marks(read, R.id.daily_layout));
	}

	@Test
	public void teacherWritesWeeklyReportAndGuardianReadsIt() throws Exception {
		// Student 1 starts with only the 添加 cell, so -1 taps it.
		Activity weekly = open(teacherStudentPage(1, 1), R.id.detail_layout_weekly, -1);
		AppHost.show(weekly, "reports-weekly-add");
		write(weekly, R.id.weekly_layout, "进步很大", "多喝水");
		assertEquals("添加周报成功", ShadowToast.getTextOfLatestToast());
		// The weekly report is filed under this week's Monday, whatever day it is written.
		assertEquals(1, stored("weekReports", "202", MONDAY).size());
		Activity read = open(guardianAfter("weekReports", "13900000002"), R.id.detail_layout_weekly, 0);
		AppHost.show(read, "reports-weekly-written-read");
		assertTrue(text(read).endsWith(" 周报\n本周表现\n进步很大\n老师寄语\n多喝水\n"));
	}

	@Test
	public void aSecondReportForTheDayOrWeekIsRefused() throws Exception {
		seedReport("dailyReports", "202", TODAY, "[{title:'饮食',detail:'先写的',status:'false'}]");
		seedReport("weekReports", "202", MONDAY, "[{title:'本周表现',detail:'先写的'}]");
		Activity page = teacherStudentPage(1, 1);
		// Clears toasts from login and the page, so the checks see only what the two sends showed.
		ShadowToast.reset();
		write(open(page, R.id.detail_layout_daily, -1), R.id.daily_layout, "又写一次");
		write(open(page, R.id.detail_layout_weekly, -1), R.id.weekly_layout, "又写一次");
		// The latest toast is the weekly send's. The daily refusal is shown below by the stored
		// rows: still one, still holding the first text.
		assertNotEquals("添加日报成功", ShadowToast.getTextOfLatestToast());
		assertNotEquals("添加周报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(stored("dailyReports", "202", TODAY).toString().contains("先写的"));
		assertEquals(1, stored("dailyReports", "202", TODAY).size());
		assertEquals(1, stored("weekReports", "202", MONDAY).size());
	}

	@Test
	public void withNoTemplateNothingIsSent() throws Exception {
		// Empty templates give the report screens no rows, so write fills nothing and 确定 has
		// nothing to send.
		AppHost.server.data.put("dailyTemplate", new JSONArray());
		AppHost.server.data.put("weekTemplate", new JSONArray());
		Activity page = teacherStudentPage(1, 1);
		write(open(page, R.id.detail_layout_daily, -1), R.id.daily_layout);
		write(open(page, R.id.detail_layout_weekly, -1), R.id.weekly_layout);
		assertEquals(0, stored("dailyReports", "202", TODAY).size());
		assertEquals(0, stored("weekReports", "202", MONDAY).size());
	}
}
