/*
 * Drives the messages tab end to end under Robolectric: each test logs in against the server
 * AppHost starts, acts on tab 3 or on the publish menu, then checks both the screens and the JSON
 * data the server holds. Robolectric only records the intents an activity starts, so the helpers
 * launch them and make the pause, resume and new-intent calls themselves, in the order a device
 * would. The helpers chain: login then messages shows the list, open taps a row and pauses the
 * host before launching the notice screen, and back resumes the host and reloads. publish and sent
 * cover a teacher's compose-and-send path.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.NoticeInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.MessageActivity;
import com.oblavo.babyshow.ui.activity.ReplyItemActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The messages tab: notices and surveys, read and answered by guardians, counted, deleted and sent by teachers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesJobTest {

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Before
	public void server() throws Exception {
		// Runs before every test, so each test starts from the data AppHost.start sets up; tests
		// then edit AppHost.server.data directly to shape what the app will receive.
		AppHost.start();
	}

	/** Logs in (a 138… phone in the teacher edition) and settles on the first tab. */
	private static Activity login(String phone) throws Exception {
		// The edition is a static field, so it has to be set before logging in. The tests use the
		// 138 account as the teacher and the 139 account as the guardian.
		if (phone.startsWith("138")) Constants.VERSION_TYPE = Constants.VersionType.Teacher;
		Activity tabs = AppHost.login(phone, "123456");
		AppHost.settle(300);
		return tabs;
	}

	/** Opens the messages tab and waits for its list to load. */
	private static Activity messages(Activity tabs) throws Exception {
		((TabActivity) tabs).getTabHost().setCurrentTab(3);
		// Tab index 3 is the messages tab, the same index sent() checks. The list counts as loaded
		// once the shown tab's refresh spinner is no longer visible, and this also covers the
		// reload after back().
		AppHost.waitFor(() -> !AppHost.shown(tabs).findViewById(R.id.h_progressbar_refuesh).isShown());
		return tabs;
	}

	/** Android's side of the activity: pauses, resumes and new intents go through it. */
	private static Instrumentation system(Activity activity) {
		// mInstrumentation is the private field Activity keeps. Reading it by reflection lets the
		// tests make the lifecycle calls Android would make.
		return ReflectionHelpers.getField(activity, "mInstrumentation");
	}

	private static ListView list(Activity tabs) {
		// The pull-to-refresh view wraps a real ListView, and items are counted and clicked on
		// that inner list, whose positions include header rows.
		return ((PullToRefreshListView) AppHost.shown(tabs).findViewById(R.id.message_listview)).getRefreshableView();
	}

	/** Ids of the notices the list shows, in order. */
	private static List<String> ids(Activity tabs) {
		List<String> ids = new ArrayList<String>();
		ListView list = list(tabs);
		for (int i = 0; i < list.getCount(); i++) {
			// Adapter items of other types are skipped, so an index in the result is a notice
			// index and not a list position.
			if (list.getAdapter().getItem(i) instanceof NoticeInfo) ids.add(((NoticeInfo) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	private static String text(Activity activity) {
		return AppHost.visibleText(activity.getWindow().getDecorView());
	}

	/** Taps the row of a notice; the tab host pauses under the notice screen it starts. */
	private static Activity open(Activity tabs, String id) throws Exception {
		ListView list = list(tabs);
		// Converts a notice index into a list position by adding the header rows. For example,
		// with one header the third notice (index 2) is at position 3.
		int row = ids(tabs).indexOf(id) + list.getHeaderViewsCount();
		// getChildAt takes an index among the rows currently laid out, so the first visible
		// position is subtracted; the row must be on screen.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		// A device would pause the tab host when the notice screen starts. Doing it here keeps the
		// resume in back() balanced.
		system(tabs).callActivityOnPause(tabs);
		return shows(AppHost.nextStarted());
	}

	/** Starts a notice screen and waits until the server's copy of the notice fills it. */
	private static Activity shows(Intent intent) throws Exception {
		Activity notice = AppHost.launch(intent);
		// A non-null adapter on the screen's list is the sign that the data has arrived; settle
		// then lets the rows lay out before the tests read them.
		AppHost.waitFor(() -> ((ListView) notice.findViewById(R.id.message_listview)).getAdapter() != null);
		AppHost.settle(200);
		return notice;
	}

	/** The notice screen closed: the tab host comes back and its list reloads. */
	private static void back(Activity tabs, Activity notice) throws Exception {
		// The notice screen must have finished itself (by its left button, a delete or an answer)
		// before the host resumes, and resuming starts the reload that messages() waits for.
		assertTrue(notice.isFinishing());
		system(tabs).callActivityOnResume(tabs);
		messages(tabs);
	}

	private static void tapRow(Activity activity, int position) {
		ListView options = (ListView) activity.findViewById(R.id.message_listview);
		// The same number is used as a child index and as an adapter position, so this assumes no
		// header rows and a list scrolled to the top.
		options.performItemClick(options.getChildAt(position), position, position);
	}

	/** The options the confirm dialog lists; then its 确定. */
	private static List<String> confirmAndSend() {
		// The latest dialog is the confirm dialog that the send button opened; its list holds the
		// chosen options' labels as Strings.
		ListView chosen = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		List<String> options = new ArrayList<String>();
		for (int i = 0; i < chosen.getAdapter().getCount(); i++) options.add((String) chosen.getAdapter().getItem(i));
		// The labels are read first, then the confirm button is clicked, which sends the answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		return options;
	}

	private static void toast(String text) throws Exception {
		// Polls, because the toast only appears once the server has answered, not at the click.
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Publish button → 通知 → 公告 or 调查, as a teacher taps them. */
	private static Activity publish(Activity tabs, int item) throws Exception {
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(2).performClick();
		// The publish tab (index 2) opens a popup instead of switching tabs, and its text entry
		// must read 通知 before it is tapped.
		TextView text = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuTextBtn);
		assertEquals("通知", text.getText().toString());
		text.performClick();
		// The popup is fetched again because tapping 通知 shows a new one holding the entry that was
		// asked for.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return AppHost.launch(AppHost.nextStarted());
	}

	/** After a send the tab host is brought back (singleTask) showing the messages tab. */
	private static void sent(Activity tabs) throws Exception {
		// The success toast comes first; only after it has the app started MainTabActivity again.
		toast("成功");
		Intent next = AppHost.nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// With singleTask the intent reaches the existing host through onNewIntent instead of a
		// new instance, and the host must then switch to tab 3 on its own.
		system(tabs).callActivityOnNewIntent(tabs, next);
		assertEquals(3, ((TabActivity) tabs).getTabHost().getCurrentTab());
		messages(tabs);
		// Four notices: the three the teacher's list starts with, plus the one just sent.
		assertEquals(4, ids(tabs).size());
	}

	@Test
	public void guardianBrowsesNoticesCachedFirstAndPages() throws Exception {
		// Adds notices 7010 to 7029 (id "70" + (10 + i)), with later issue times for higher ids,
		// so that newest-first order puts them after the three seeded notices as 7029 down to
		// 7010.
		JSONArray notices = AppHost.server.data.getJSONArray("notices");
		for (int i = 0; i < 20; i++) {
			notices.add(new JSONObject().fluentPut("id", "70" + (10 + i)).fluentPut("type", "1").fluentPut("title", "旧通知" + i)
					.fluentPut("content", "").fluentPut("issuerId", "101").fluentPut("issueTime", "2026-11-" + (10 + i) + " 08:00:00")
					.fluentPut("choose", "").fluentPut("options", new JSONArray()));
		}
		Activity tabs = login("13900000001");
		AppHost.settle(1000); // the tab host's own unread count has come
		// Sets the host's unread count directly, then setMessageNotify puts it on the tab-3 badge.
		// Opening the tab must clear it, both on the badge and in the session.
		MainTabActivity.context.messageNotifyCount = 2;
		MainTabActivity.context.setMessageNotify();
		View badge = ((TabActivity) tabs).getTabWidget().getChildTabViewAt(3).findViewById(R.id.itemCount);
		assertEquals(View.VISIBLE, badge.getVisibility());
		messages(tabs);
		AppHost.show(tabs, "messages-list");
		assertTrue(AppHost.shown(tabs) instanceof MessageActivity);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("0", UserSessionInfo.getInstance().getMessageNotifyCount());
		List<String> ids = ids(tabs);
		// The first page holds 20 of the 23 notices: 603, 602, 601 and then 7029 down to 7013.
		assertEquals(20, ids.size());
		assertEquals(List.of("603", "602", "601", "7029"), ids.subList(0, 4));
		// The guardian sees survey 603 as not yet answered, and no row reads answered.
		assertTrue(text(tabs).contains("亲子活动时间调查\n未回应\n12-12 09:00    王老师"));
		assertFalse(text(tabs).contains("已回应"));

		MessageActivity shown = (MessageActivity) AppHost.shown(tabs);
		// The pull-up handler is called directly with a null view, and the next page appends 7012,
		// 7011 and 7010.
		shown.onPullUpToRefresh(null);
		AppHost.waitFor(() -> ids(tabs).size() == 23);
		assertEquals("7010", ids(tabs).get(22));
		// A second pull-up finds nothing more, so the list stays at 23 rows.
		shown.onPullUpToRefresh(null);
		AppHost.settle(500);
		assertEquals(23, ids(tabs).size());
		// with no more pages, a pull from the end closes at once
		PullToRefreshListView pulled = (PullToRefreshListView) shown.findViewById(R.id.message_listview);
		// Scrolls past the last row so that the drag below starts from the end of the list; pass
		// lets the scroll finish first.
		list(tabs).setSelection(ids(tabs).size());
		AppHost.pass(600);
		BabyJobTest.drag(pulled, 0, -600);
		assertFalse(pulled.isRefreshing());

		// 7100 is now the newest notice. A pull-down reloads only the first page, so the list goes
		// back to 20 rows with 7100 on top, rather than 24.
		notices.add(new JSONObject().fluentPut("id", "7100").fluentPut("type", "1").fluentPut("title", "新通知").fluentPut("content", "")
				.fluentPut("issuerId", "102").fluentPut("issueTime", "2026-12-15 08:00:00").fluentPut("choose", "").fluentPut("options", new JSONArray()));
		shown.onPullDownToRefresh(null);
		AppHost.waitFor(() -> ids(tabs).get(0).equals("7100"));
		assertEquals(20, ids(tabs).size());

		// the next start of the tab shows the stored list before the server answers
		UserSessionInfo.getInstance().initNoticeInfoList();
		// The notice is removed from the server after the list was stored. Seeing 7100 first
		// therefore proves the stored list is shown, and it then gives way to the server's list
		// headed by 603.
		notices.remove(AppHost.server.find("notices", "id", "7100"));
		// A new MainTabActivity instance, not the one logged in above.
		Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		((TabActivity) again).getTabHost().setCurrentTab(3);
		assertEquals("7100", ids(again).get(0));
		AppHost.waitFor(() -> ids(again).get(0).equals("603"));
	}

	@Test
	public void guardianReadsNotice() throws Exception {
		Activity notice = open(messages(login("13900000001")), "601");
		AppHost.show(notice, "messages-notice");
		// A plain notice shows its title, time, author and body, and offers no 提交 (submit) button.
		assertTrue(text(notice).contains("元旦放假通知\n12-10 09:00   王老师\n1月1日至1月3日放假，1月4日正常入园。"));
		assertFalse(text(notice).contains("提交"));
	}

	@Test
	public void guardianAnswersSingleChoiceSurveyOnce() throws Exception {
		Activity tabs = messages(login("13900000001"));
		Activity survey = open(tabs, "602");
		// A copy of the intent that opened the survey, kept so the same unanswered screen can be
		// opened again later.
		Intent stale = new Intent(survey.getIntent());
		// Sending with nothing chosen is refused with a toast, and nothing reaches the server.
		survey.findViewById(R.id.h_button_right).performClick();
		toast("您还未选择");
		// Picks the second option; the confirm dialog then lists that option alone.
		tapRow(survey, 1);
		AppHost.show(survey, "messages-survey-picked");
		survey.findViewById(R.id.h_button_right).performClick();
		assertEquals(List.of("周日下午"), confirmAndSend());
		toast("回应成功");
		// The server stored the reply issued by 301 with the second option's id, 6022.
		assertEquals("6022", AppHost.server.find("noticeReplies", "issuerId", "301").getString("optionId"));
		back(tabs, survey);
		assertTrue(text(tabs).contains("亲子活动时间调查\n已回应"));

		// a list shown before the answer still offers it: the server says already answered (10)
		Activity again = shows(stale);
		// Reopened from the stale intent, the screen still offers the choice, so the refusal has
		// to come from the server.
		tapRow(again, 0);
		again.findViewById(R.id.h_button_right).performClick();
		confirmAndSend();
		toast("已回应");
		// On that refusal the screen stays open, and there is still only one reply.
		assertFalse(again.isFinishing());
		assertEquals(1, AppHost.server.select("noticeReplies", "issuerId", "301").size());
	}

	@Test
	public void multipleChoiceSendsWhatIsTickedAndShowsItReadOnly() throws Exception {
		Activity tabs = messages(login("13900000001"));
		Activity survey = open(tabs, "603");
		// Ticks option 1, ticks option 3, then unticks option 1, so a second tap toggles an option
		// off. Only the third option (id 6033) is sent.
		tapRow(survey, 0);
		tapRow(survey, 2);
		tapRow(survey, 0);
		survey.findViewById(R.id.h_button_right).performClick();
		assertEquals(List.of("鱼"), confirmAndSend());
		toast("回应成功");
		JSONArray mine = AppHost.server.select("noticeReplies", "issuerId", "301");
		assertEquals(1, mine.size());
		assertEquals("6033", mine.getJSONObject(0).getString("optionId"));
		back(tabs, survey);

		Activity answered = open(tabs, "603");
		AppHost.show(answered, "messages-survey-answered");
		// Once answered, the survey hides its submit button and marks only the chosen row.
		assertFalse(answered.findViewById(R.id.h_button_right).isShown());
		ListView options = (ListView) answered.findViewById(R.id.message_listview);
		assertFalse(options.getChildAt(0).findViewById(R.id.message_isshow).isShown());
		assertTrue(options.getChildAt(2).findViewById(R.id.message_isshow).isShown());
	}

	@Test
	public void teacherSeesWhoChoseEachOption() throws Exception {
		Activity survey = open(messages(login("13800000001")), "602");
		// The teacher's view lists each option with its count: one reply for the first option and
		// none for the second.
		assertTrue(text(survey).contains("1、\n周六上午\n1\n2、\n周日下午\n0\n"));
		// Tapping an option that has replies starts ReplyItemActivity, listing who chose it.
		tapRow(survey, 0);
		Activity who = AppHost.launch(AppHost.nextStarted());
		AppHost.show(who, "messages-who-chose");
		assertTrue(who instanceof ReplyItemActivity);
		assertTrue(text(who).startsWith("返回\n选择\"周六上午\"的家长\n1\n李强\n"));
		// An option with no replies only shows a toast and starts nothing.
		tapRow(survey, 1);
		toast("没有选择此项的家长");
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void teacherDeletesOwnNoticeOnly() throws Exception {
		Activity tabs = messages(login("13800000001"));
		// 603 was issued by someone else, so no 删除 (delete) button is shown. The left button
		// closes the screen.
		Activity other = open(tabs, "603");
		assertFalse(text(other).contains("删除"));
		other.findViewById(R.id.h_button_left).performClick();
		back(tabs, other);
		Activity own = open(tabs, "602");
		// On the teacher's own notice, the right button asks for confirmation through an alert;
		// its positive button deletes.
		own.findViewById(R.id.h_button_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertNull(AppHost.server.find("notices", "id", "602"));
		// The deleted notice's replies are gone from the server as well.
		assertTrue(AppHost.server.select("noticeReplies", "noticeId", "602").isEmpty());
		back(tabs, own);
		assertEquals(List.of("603", "601"), ids(tabs));
	}

	@Test
	public void teacherSendsAnnouncement() throws Exception {
		Activity tabs = login("13800000001");
		Activity compose = publish(tabs, R.id.gonggao);
		// Validation order: an empty title is reported first, then an empty content.
		compose.findViewById(R.id.h_button_right).performClick();
		toast("标题不能为空");
		type(compose, R.id.gonggao_title, "开放日");
		compose.findViewById(R.id.h_button_right).performClick();
		toast("通知内容不能为空");
		type(compose, R.id.gonggao_content, "周五上午欢迎家长来园参观。");
		AppHost.show(compose, "messages-send-announcement");
		compose.findViewById(R.id.h_button_right).performClick();
		sent(tabs);
		AppHost.show(tabs, "messages-announcement-sent");
		JSONObject notice = AppHost.server.find("notices", "title", "开放日");
		assertEquals(notice.getString("id"), ids(tabs).get(0));
		// The notice goes to a single recipient, id 1 of type 2, without the teacher choosing
		// anyone.
		assertEquals("[{\"id\":\"1\",\"type\":\"2\"}]", notice.getJSONArray("recivers").toJSONString());
	}

	@Test
	public void aRefusedAnnouncementCanBeSentAgain() throws Exception {
		Activity tabs = login("13800000001");
		Activity compose = publish(tabs, R.id.gonggao);
		type(compose, R.id.gonggao_title, "开放日");
		type(compose, R.id.gonggao_content, "周五上午欢迎家长来园参观。");
		// the server refuses the notice while the teacher has no class
		JSONObject teacher = AppHost.server.find("teachers", "id", "101");
		Object classId = teacher.remove("classId");
		View send = compose.findViewById(R.id.h_button_right);
		send.performClick();
		AppHost.settle(800);
		// After the refusal the send button must be clickable again, or a second attempt would be
		// impossible.
		assertTrue(send.isClickable());
		// With the class field restored, the same screen's second send goes through.
		teacher.put("classId", classId);
		send.performClick();
		sent(tabs);
	}

	@Test
	public void teacherCreatesMultipleChoiceSurvey() throws Exception {
		Activity tabs = login("13800000001");
		Activity setup = publish(tabs, R.id.diaocha);
		setup.findViewById(R.id.rela02).performClick();
		View wheel = setup.findViewById(R.id.xuangxiangnum);
		long t = SystemClock.uptimeMillis();
		int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
		// A synthetic drag on the wheel: press at its centre, ten moves of 9 px upward at 50 ms
		// steps, a pause, then release 90 px above. The test later expects three option fields
		// rather than the default two; pass lets the wheel settle.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 9, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y - 90, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 90, 0));
		AppHost.pass(500);
		AppHost.show(setup, "messages-survey-setup");
		// The next button starts the content screen, which is launched from its recorded intent.
		setup.findViewById(R.id.diaocha_next).performClick();
		Activity content = AppHost.launch(AppHost.nextStarted());
		type(content, R.id.diaocha_title, "春游地点");
		content.findViewById(R.id.diaocha_preview).performClick();
		// A preview with a title but no content is refused with a toast.
		toast("内容不能为空");
		type(content, R.id.diaocha_content, "选择想去的地方，可多选。");
		ArrayList<EditText> fields = new ArrayList<EditText>();
		AppHost.editTexts(content.findViewById(R.id.diaocha_xuanxiang), fields);
		// The option container holds one EditText per option: three here.
		assertEquals(3, fields.size());
		fields.get(0).setText("植物园");
		fields.get(1).setText("动物园");
		content.findViewById(R.id.diaocha_preview).performClick();
		// The third option is still empty, and the toast names it by number.
		toast("选项3不能为空");
		fields.get(2).setText("科技馆");
		// Android parcels an intent as it starts, before the screen clears the option list it put in
		Intent[] parcelled = new Intent[1];
		// The monitor sees the intent at startActivity and copies it through a Parcel, which keeps
		// the option list as it was at that moment. Returning null lets the start go on as usual.
		system(content).addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				Parcel parcel = Parcel.obtain();
				intent.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				parcelled[0] = Intent.CREATOR.createFromParcel(parcel);
				return null;
			}
		});
		content.findViewById(R.id.diaocha_preview).performClick();
		// The parcelled copy and the recorded intent name the same screen, but the preview is
		// launched from the copy because the recorded intent has since been cleared.
		assertEquals(parcelled[0].getComponent(), AppHost.nextStarted().getComponent());
		Activity preview = AppHost.launch(parcelled[0]);
		AppHost.show(preview, "messages-survey-preview");
		assertTrue(text(preview).contains("春游地点"));
		assertTrue(text(preview).contains("选   项 3\n科技馆"));
		preview.findViewById(R.id.h_button_right).performClick();
		sent(tabs);
		JSONObject survey = AppHost.server.find("notices", "title", "春游地点");
		assertEquals(survey.getString("id"), ids(tabs).get(0));
		// The choose field is "2" here and "1" in the single-choice test below; it is what sets
		// the two survey kinds apart.
		assertEquals("2", survey.getString("choose"));
		assertEquals(3, survey.getJSONArray("options").size());
	}

	@Test
	public void teacherSendsSingleChoiceSurveyStraightFromItsContent() throws Exception {
		Activity tabs = login("13800000001");
		Activity setup = publish(tabs, R.id.diaocha);
		// The setup screen is left unchanged, so the content screen offers two option fields.
		setup.findViewById(R.id.diaocha_next).performClick();
		Activity content = AppHost.launch(AppHost.nextStarted());
		// The content screen's right button sends directly, without a preview, after the same
		// checks.
		content.findViewById(R.id.h_button_right).performClick();
		toast("标题不能为空");
		type(content, R.id.diaocha_title, "接送方式");
		type(content, R.id.diaocha_content, "放学谁来接？");
		ArrayList<EditText> fields = new ArrayList<EditText>();
		AppHost.editTexts(content.findViewById(R.id.diaocha_xuanxiang), fields);
		assertEquals(2, fields.size());
		fields.get(0).setText("家长");
		fields.get(1).setText("校车");
		content.findViewById(R.id.h_button_right).performClick();
		sent(tabs);
		JSONObject survey = AppHost.server.find("notices", "title", "接送方式");
		assertEquals(survey.getString("id"), ids(tabs).get(0));
		assertEquals("1", survey.getString("choose"));
		// The options are stored in the order they were typed.
		assertEquals(List.of("家长", "校车"), survey.getJSONArray("options").stream().map(o -> ((JSONObject) o).getString("option")).toList());
	}
}
