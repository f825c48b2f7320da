/*
 * Drives the home tab under Robolectric against the AppHost test server: each test seeds or edits
 * the server's JSON data, logs in through openHome, then works the timeline list, its rows,
 * popups, broadcasts and the monitor service, and checks what the list shows and what the server
 * and the stored MICROBLOG_LIST config hold afterwards. The in-memory feed from UserSessionInfo is
 * the shared state: posts() reads it, at() finds a post's index in it, and row() builds that
 * post's row one adapter position further on. AppHost.start runs before every test and
 * AppHost.finish after it, so each test begins with a fresh server.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.dto.IssueInfo;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.MicroBlogListAction;
import com.oblavo.babyshow.dto.Pictures;
import com.oblavo.babyshow.dto.ReplyInfo;
import com.oblavo.babyshow.dto.UploadVideoAction;
import com.oblavo.babyshow.dto.UploadVideoReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.BabyShowMonitorService;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.service.HttpAsyncTaskServicesSendWeibo;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.AllMomentActivity;
import com.oblavo.babyshow.ui.activity.CameraTestActivity;
import com.oblavo.babyshow.ui.activity.DialogActivity2;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.NotifyActivity;
import com.oblavo.babyshow.ui.activity.SplashScreenActivity;
import com.oblavo.babyshow.ui.activity.WeiboDetailActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobTest {

	/**
	 * The tab host activity returned by the login, used for screenshots and as the parent of the
	 * home screen.
	 */
	Activity tabs;
	/**
	 * The activity the tab host shows first after login.
	 */
	MainActivity home;
	/**
	 * The timeline; its adapter positions are the feed's indexes plus one.
	 */
	ListView list;
	/** The posts the home tab showed before the server answered. */
	String cached;

	/**
	 * Paired with server(): finish undoes what start set up.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	/** Logs in as 张伟 (guardian 301, class 1) and waits for the home tab's first page. */
	void openHome() throws Exception {
		// Logs in with a guardian account that the server data already holds.
		tabs = AppHost.login("13900000001", "123456");
		home = (MainActivity) AppHost.shown(tabs);
		list = (ListView) home.findViewById(R.id.m_listview_weibo);
		// Read before any settle or pass, so it holds the rows built from the stored list rather
		// than the server's first answer.
		cached = text(list);
		// requests already under way (a short cached list asks for the next page) answer within the 800 ms a device waits
		AppHost.settle(500);
		AppHost.pass(900);
		// The refresh icon showing again after the feed is non-empty is taken as the end of the
		// first load.
		AppHost.waitFor(() -> posts().size() > 0 && home.findViewById(R.id.h_imageview_refuesh).getVisibility() == View.VISIBLE);
	}

	static Vector<MicroBlogInfo> posts() {
		return UserSessionInfo.getInstance().getMicroBlogListFromMem();
	}

	static int at(String postId) {
		// Linear search over the live feed; -1 means the post is gone, which tests assert after
		// removals.
		for (int i = 0; i < posts().size(); i++) if (posts().get(i).getId().equals(postId)) return i;
		return -1;
	}

	/** The row the list shows for a post, as its adapter builds it. */
	View row(String postId) {
		// Adds one to the feed index to skip the adapter's first position; a missing id gives
		// position 0 rather than an error. A fresh view is built on every call, so it reflects the
		// current adapter data.
		return list.getAdapter().getView(at(postId) + 1, null, list);
	}

	/** Every text below a view that is not hidden (shown on screen or not). */
	static String text(View view) {
		// Only the view's own flag is checked, so rows scrolled off screen still count, while an
		// INVISIBLE or GONE view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return "";
		// The newline after each TextView keeps a phrase split across two views from matching.
		String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			text += text(((android.view.ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	/**
	 * A like is a reply with emotion "1" (likerOf relies on this); a comment passes its text as
	 * content with an empty emotion.
	 */
	static JSONObject reply(String id, String post, String content, String emotion, String issuer) {
		return new JSONObject().fluentPut("replyId", id).fluentPut("weiboId", post).fluentPut("content", content)
				.fluentPut("emotion", emotion).fluentPut("issuerId", issuer).fluentPut("issueTime", "2026-12-15 21:00:00");
	}

	@Test
	public void timelineLoadsPagesWithoutDoublesAndReloads() throws Exception {
		// Adds 22 older posts, ids 700 to 721, whose issue day falls as i rises, so 721 is the
		// oldest. With the four posts the server already holds that makes 26.
		for (int i = 0; i < 22; i++) {
			AppHost.server.data.getJSONArray("posts").add(new JSONObject().fluentPut("id", String.valueOf(700 + i)).fluentPut("type", "1")
					.fluentPut("content", "旧动态" + i).fluentPut("issuerId", "102").fluentPut("issueTime", String.format("2026-11-%02d 09:00:00", 28 - i)));
		}
		// Stores a cached list with one post, id 9, that the server never returns, so the list can
		// be seen before and after the server's answer.
		new UserConfigDao(RuntimeEnvironment.getApplication()).setStringConfig("MICROBLOG_LIST", "[{\"id\":\"9\",\"type\":\"1\",\"title\":\"\","
				+ "\"content\":\"上次看到的动态\",\"videoId\":\"\",\"replyList\":[],\"issueInfo\":{\"issuerName\":\"李老师\",\"issueTime\":\"2026-12-01 08:00:00\"}}]");
		openHome();
		assertTrue(cached.contains("上次看到的动态"));
		// The first page replaces the cache instead of merging with it: post 9 goes and exactly 20
		// posts remain.
		AppHost.waitFor(() -> at("9") == -1 && posts().size() == 20);
		assertEquals(20, posts().size());
		assertEquals("403", posts().get(0).getId());
		AppHost.show(tabs, "home-timeline");
		// Selecting the last row is what makes the list ask for the next page.
		list.setSelection(list.getCount() - 1);
		AppHost.waitFor(() -> posts().size() > 20);
		AppHost.settle(300);
		// 20 + the remaining 6 = 26, and the last is the oldest post, 721, so the second page
		// added no duplicates.
		assertEquals(26, posts().size());
		assertEquals("721", posts().get(25).getId());
		// The stored list follows the feed after paging.
		assertEquals(26, JSONArray.parseArray(new UserConfigDao(home).getStringConfig("MICROBLOG_LIST")).size());
		list.setSelection(0);
		AppHost.settle(300);
		// A pull-down gesture: down at y 400, moves in 40 px steps to 700 over 700 ms, and up at
		// 800 ms, starting from the top row so the list can pull.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 420; y <= 700; y += 40) list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		// A reload resets the feed to the first page of 20.
		AppHost.waitFor(() -> posts().size() == 20);
	}

	/** The window on top (a popup or dialog over the screen). */
	static View top() {
		// The last window added is the newest popup or dialog.
		java.util.ArrayList<View> views = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}

	/** Taps the view below root that shows exactly this text. */
	static boolean tap(View root, String label) {
		// Matches the whole text exactly and only where isShown is true for the view and its
		// ancestors; the search is depth-first and stops at the first match.
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString()) && root.isShown()) return root.performClick();
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			if (tap(((android.view.ViewGroup) root).getChildAt(i), label)) return true;
		}
		return false;
	}

	/**
	 * Opens the scope popup from the title, taps the label in it, and waits for the refresh icon
	 * to return as the sign the filtered load is done.
	 */
	void scope(String label) throws Exception {
		home.findViewById(R.id.h_text_title).performClick();
		AppHost.settle(100);
		assertTrue(tap(top(), label));
		AppHost.settle(300);
		AppHost.waitFor(() -> home.findViewById(R.id.h_imageview_refuesh).getVisibility() == View.VISIBLE);
	}

	@Test
	public void scopeFromTitlePopupFiltersTheList() throws Exception {
		openHome();
		// Four posts in all, three once the scope is the class (404 drops out), and one for the
		// user's own posts.
		assertEquals(4, posts().size());
		scope("本班");
		assertEquals(3, posts().size());
		assertEquals(-1, at("404"));
		scope("我的");
		assertEquals(1, posts().size());
		AppHost.show(tabs, "home-scope-mine");
		assertTrue(text(list).contains("小明今天学会了系鞋带"));
		assertFalse(text(list).contains("明天请给孩子带一件外套"));
		scope("全部");
		assertEquals(4, posts().size());
	}

	@Test
	public void headerCountsMyPostsCommentsAndLikes() throws Exception {
		// A second like on post 403 from issuer 101, so the header's like count becomes 2.
		AppHost.server.data.getJSONArray("replies").add(reply("601", "403", "", "1", "101"));
		openHome();
		// The counts arrive after the page, so this waits for the like total before reading the
		// three counters.
		AppHost.waitFor(() -> text(MainActivity.mWeiboItemHead).contains("2"));
		assertEquals("1", ((TextView) home.findViewById(R.id.weibo_count)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.pinglun_count)).getText().toString());
		assertEquals("2", ((TextView) home.findViewById(R.id.zan_count)).getText().toString());
	}

	@Test
	public void likeAndUnlikeFromTheRow() throws Exception {
		openHome();
		AppHost.show(tabs, "home-before-like");
		// The emotion view shows the post's like count, and tapping it toggles the user's like.
		assertEquals("0", ((TextView) row("402").findViewById(R.id.weibo_emotion)).getText().toString());
		row("402").findViewById(R.id.weibo_emotion).performClick();
		AppHost.waitFor(() -> "1".equals(((TextView) row("402").findViewById(R.id.weibo_emotion)).getText().toString()));
		// The like is stored on the server under this guardian's id, 301.
		assertEquals("301", likerOf("402"));
		AppHost.show(tabs, "home-liked");
		row("402").findViewById(R.id.weibo_emotion).performClick();
		AppHost.waitFor(() -> "0".equals(((TextView) row("402").findViewById(R.id.weibo_emotion)).getText().toString()));
		// Unliking removes the server's like record instead of clearing its emotion.
		assertNull(likerOf("402"));
	}

	static String likerOf(String post) {
		// First reply on the post with emotion "1" gives its issuer; null when the post has none.
		for (Object one : AppHost.server.select("replies", "weiboId", post)) {
			if ("1".equals(((JSONObject) one).getString("emotion"))) return ((JSONObject) one).getString("issuerId");
		}
		return null;
	}

	/** The comment view in a row that shows this text. */
	View comment(View row, String content) {
		// Each child of this layout is one comment under the post.
		android.widget.LinearLayout comments = (android.widget.LinearLayout) row.findViewById(R.id.linearlayout_weibo_comment);
		for (int i = 0; i < comments.getChildCount(); i++) {
			if (text(comments.getChildAt(i)).contains(content)) return comments.getChildAt(i);
		}
		return null;
	}

	@Test
	public void replyToACommentAndDeleteMine() throws Exception {
		openHome();
		// Tapping someone else's comment opens a reply popup whose hint names the comment's
		// author.
		comment(row("403"), "小明真棒").performClick();
		AppHost.settle(100);
		EditText field = (EditText) top().findViewById(R.id.weibo_comment);
		assertEquals("回复王老师:", field.getHint().toString());
		field.setText("谢谢老师");
		AppHost.show(tabs, "home-reply-popup");
		top().findViewById(R.id.weibo_send_comment_button).performClick();
		AppHost.waitFor(() -> text(row("403")).contains("回复王老师:谢谢老师"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = AppHost.server.find("replies", "content", "回复王老师:谢谢老师");
		// The stored reply points at the comment it answers, 503.
		assertEquals("503", stored.getString("replyTo"));
		AppHost.show(tabs, "home-replied");

		// Tapping one's own comment opens a delete dialog instead of the reply popup.
		comment(row("401"), "谢谢老师！").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除评论", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppHost.server.find("replies", "replyId", "501"));
		assertFalse(text(row("401")).contains("谢谢老师！"));
		// Deleting a comment also lowers the post's reply count, here to "0".
		assertEquals("0", posts().get(at("401")).getReplyCount());
		String stored2 = new UserConfigDao(home).getStringConfig("MICROBLOG_LIST");
		// The stored list is rewritten, so the deleted comment does not return on the next start.
		assertFalse(stored2.contains("谢谢老师！"));
	}

	@Test
	public void replyNoticeRowOpensTheRepliesAndThePost() throws Exception {
		openHome();
		// One unread reply is waiting, so the notice row shows a count of 1.
		assertEquals("您有1条微博回复", ((TextView) home.findViewById(R.id.user_notify_textview)).getText().toString());
		home.findViewById(R.id.user_notify_rl).performClick();
		// Tapping the notice hides it at once and starts the replies screen.
		assertEquals(View.GONE, home.findViewById(R.id.user_notify_rl).getVisibility());
		Intent next = AppHost.nextStarted();
		assertEquals(NotifyActivity.class.getName(), next.getComponent().getClassName());
		Activity notify = AppHost.launch(next);
		ListView replies = (ListView) notify.findViewById(R.id.notify_listview);
		// The replies load after launch; the wait ends when the one reply is in the adapter.
		AppHost.waitFor(() -> replies.getAdapter().getCount() == 1);
		AppHost.settle(200);
		AppHost.show(notify, "notify-list");
		assertTrue(text(replies).contains("小明真棒！"));
		assertTrue(text(replies).contains("小明今天学会了系鞋带！"));
		// Opening the list records the newest reply id, 503, as read on the guardian's server
		// record.
		assertEquals("503", AppHost.server.find("guardians", "id", "301").getString("replyReadId"));
		replies.performItemClick(replies.getChildAt(0), 0, 0);
		next = AppHost.nextStarted();
		assertEquals(WeiboDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("403", next.getStringExtra("id"));
		AppHost.show(AppHost.launch(next), "notify-post");
		// Asking again for unread counts after everything was read brings the home tab badge to
		// "0".
		MainTabActivity.context.getUnRead();
		AppHost.waitFor(() -> "0".equals(badge(0)));
		assertEquals(View.GONE, home.findViewById(R.id.user_notify_rl).getVisibility());
	}
	static String badge(int tab) {
		// A tab's badge is the itemCount TextView inside that tab's indicator.
		return ((TextView) MainTabActivity.context.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.itemCount)).getText().toString();
	}

	/** Sets the running tasks: each entry is the package of one task, the front one first. */
	static void tasks(String... packages) {
		// Each task gets the same base and top activity, so the package alone decides which app
		// counts as in front; no arguments means no tasks.
		java.util.ArrayList<ActivityManager.RunningTaskInfo> tasks = new java.util.ArrayList<ActivityManager.RunningTaskInfo>();
		for (String pkg : packages) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = task.topActivity = new ComponentName(pkg, pkg + ".Main");
			tasks.add(task);
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/**
	 * The app's own package and a package of some other app, for the task list.
	 */
	static final String APP = "com.oblavo.babyshow.ui.activity.parent", OTHER = "com.example.other";

	static void push(String action, String pushType) {
		// The extras hold a JSON object with pushType; idling the main looper delivers the
		// broadcast to its receivers before the caller checks.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushType\":\"" + pushType + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unreadBadgesFromStartForegroundReturnAndPush() throws Exception {
		openHome();
		// Tab 0 badges unread replies, 1 here, and tab 3 shows 3 at start.
		assertEquals("1", badge(0));
		assertEquals("3", badge(3));
		JSONArray replies = AppHost.server.data.getJSONArray("replies");
		replies.add(reply("602", "403", "好", "", "102"));
		tasks(APP);
		// With the app in front, the service picks up the new reply and tab 0 goes to 2.
		ServiceController<BabyShowMonitorService> service = Robolectric.buildService(BabyShowMonitorService.class).create();
		AppHost.waitFor(() -> "2".equals(badge(0)));
		replies.add(reply("603", "403", "好", "", "102"));
		tasks(OTHER, APP);
		// With another app in front nothing is polled: after 2.5 s the badge is still 2.
		AppHost.settle(2500);
		assertEquals("2", badge(0));
		tasks(APP);
		// Back in front, the pending reply 603 is counted and the badge becomes 3.
		AppHost.waitFor(() -> "3".equals(badge(0)));
		service.destroy();
		replies.add(reply("604", "403", "好", "", "102"));
		// With the service destroyed, a received reply push alone brings the badge to 4.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "messageReply");
		AppHost.waitFor(() -> "4".equals(badge(0)));
		AppHost.settle(300);
		assertEquals("您有4条微博回复", ((TextView) home.findViewById(R.id.user_notify_textview)).getText().toString());
		AppHost.show(tabs, "home-badges");
	}

	@Test
	public void openedPushGoesWhereItsTypeSays() throws Exception {
		openHome();
		// A survey push opens the tab host with isshowmessage set, which selects tab 3.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "survey");
		Intent next = AppHost.nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isshowmessage", false));
		Activity messages = AppHost.launch(next);
		assertEquals(3, ((TabActivity) messages).getTabHost().getCurrentTab());
		AppHost.settle(500);
		AppHost.show(messages, "push-messages");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "messageReply");
		next = AppHost.nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// A reply push opens the tab host without that extra.
		assertFalse(next.hasExtra("isshowmessage"));
		tasks(OTHER, APP);
		// With no push type the target depends on the task list: app behind another app restarts
		// the tab host, app in front starts nothing, no tasks at all starts the splash screen.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "");
		assertEquals(MainTabActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		tasks(APP);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "");
		assertNull(AppHost.nextStarted());
		tasks();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "");
		assertEquals(SplashScreenActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// a notification with no extras at all is one of another type
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashScreenActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	/** Posts whose picture lists the server sends string-wrapped each keep their own pictures. */
	@Test
	public void stringWrappedPictureListsStayWithTheirPosts() throws Exception {
		MicroBlogListAction feed = new MicroBlogListAction();
		feed.setResponseObject("{\"resultCode\":\"1\",\"list\":[{\"id\":\"1\",\"pictureIds\":\"[{\"pictureId\":\"801\"}]\"},"
				+ "{\"id\":\"2\",\"pictureIds\":\"[{\"pictureId\":\"802\"}]\"}]}");
		// The second post keeps picture 802 and does not get the first post's 801.
		assertEquals("802", feed.getResp().getList().get(1).getPictureIds().get(0).getPictureId());
	}

	/** Whether the server has stored a whole uploaded video under this id. */
	static boolean stored(String videoId) {
		// The server's media map is private, so it is read by reflection; a whole video is stored
		// under its videos path.
		return ((java.util.Map<?, ?>) ReflectionHelpers.getField(AppHost.server, "media")).containsKey("/Pictures/resources/videos/" + videoId);
	}

	/** A three-piece video upload runs with its dialog off in either executor; the dialog's cancel, tapped after the first piece, sends no more. */
	@Test
	public void videoUploadWithoutItsDialogAndCancelledFromIt() throws Exception {
		openHome();
		File file = new File(home.getCacheDir(), "clip.mp4");
		java.nio.file.Files.write(file.toPath(), DetailJobTest.video(700000));
		boolean[] done = new boolean[2];
		// Pass 0 runs the upload through HttpAsyncTaskServices and pass 1 through
		// HttpAsyncTaskServicesSendWeibo, both with the dialog flag false and no dialog text.
		for (int i = 0; i < 2; i++) {
			UploadVideoAction upload = new UploadVideoAction();
			upload.setReq(new UploadVideoReq(file.getPath()));
			// A copy of the loop index, since the lambda needs an effectively final value.
			int which = i;
			AsyncCallBack callBack = action -> done[which] = true;
			(i == 0 ? new HttpAsyncTaskServices(tabs, upload, null, callBack, false, "", 0, null)
					: new HttpAsyncTaskServicesSendWeibo(tabs, upload, null, callBack, false, "", 0, null)).execute();
			AppHost.waitFor(() -> done[which]);
			assertTrue(stored(upload.getResp().getVideoId()));
		}
		CountDownLatch tapped = new CountDownLatch(1);
		boolean[] sent = new boolean[1];
		// After each piece this blocks the worker on the latch, so the cancel is tapped while only
		// the first piece has gone; an interrupt also ends the wait.
		UploadVideoAction upload = new UploadVideoAction() {
			@Override
			public void afterCirculate(Object... param) throws Exception {
				super.afterCirculate(param);
				sent[0] = true;
				try {
					tapped.await();
				} catch (InterruptedException cancelled) {
				}
			}
		};
		upload.setReq(new UploadVideoReq(file.getPath()));
		// Here the dialog flag is true, so the cancel button exists to tap.
		new HttpAsyncTaskServices(tabs, upload, null, null, true, "视频上传中，请稍候。", 0, null).execute();
		AppHost.waitFor(() -> sent[0]);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		// Releases the blocked worker only after the cancel, so it must see the cancel before
		// sending a second piece.
		tapped.countDown();
		AppHost.settle(1000);
		// Settling a full second shows no later piece finished the video.
		assertFalse(stored(upload.getResp().getVideoId()));
	}

	/** The next start that asks for a result. */
	static ShadowActivity.IntentForResult forResult(ShadowActivity group) {
		ShadowActivity.IntentForResult next = group.getNextStartedActivityForResult();
		// Skips plain starts, which carry a negative request code, until a start that asks for a
		// result.
		return next.requestCode >= 0 ? next : forResult(group);
	}

	@Test
	public void headerPictureFromCameraIsKeptAndRestored() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openHome();
		home.findViewById(R.id.weibo_header_bg).performClick();
		// Item 0 takes a picture with the camera; item 2 later removes the picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity group = shadowOf(home.getParent());
		ShadowActivity.IntentForResult camera = forResult(group);
		assertEquals(CameraTestActivity.class.getName(), camera.intent.getComponent().getClassName());
		File photo = new File(home.getCacheDir(), "photo.jpg");
		AppHost.writePicture(photo.getPath(), 40, 30, Color.RED);
		// Answers the camera start as the camera screen would: type takePic and the picture's
		// path.
		group.callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent().putExtra("type", "takePic").putExtra("imageUrl", photo.getPath()));
		ShadowActivity.IntentForResult crop = forResult(group);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		String cropped = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// Puts a file at the crop output path, as a cropper would, before the crop result arrives.
		java.nio.file.Files.copy(photo.toPath(), new File(cropped).toPath());
		group.callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
		SharedPreferences kept = home.getSharedPreferences("main_header_bg", Context.MODE_PRIVATE);
		// The cropped path is kept in the main_header_bg preferences so the header can be
		// restored.
		assertEquals(cropped, kept.getString("main_header_path", null));
		AppHost.settle(500);
		AppHost.show(tabs, "home-header-picture");
		home.findViewById(R.id.weibo_header_bg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(kept.getString("main_header_path", null));
	}

	@Test
	public void photoWallPostAndAvatarOpenTheirScreens() throws Exception {
		// Gives teacher 101 a photo, so that author's avatar opens the picture viewer while an
		// author without one opens nothing.
		AppHost.server.find("teachers", "id", "101").put("photo", "t101.jpg");
		openHome();
		home.findViewById(R.id.zhaopianqiang).performClick();
		assertEquals(AllMomentActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// Item clicks use adapter positions, so the feed index is shifted by one.
		list.performItemClick(row("402"), at("402") + 1, 0);
		Intent next = AppHost.nextStarted();
		assertEquals(WeiboDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("402", next.getStringExtra("id"));
		row("401").findViewById(R.id.imageview_user_avatar).performClick();
		next = AppHost.nextStarted();
		assertEquals(DialogActivity2.class.getName(), next.getComponent().getClassName());
		// The viewer is given the full photo address built from the teacher's photo name.
		assertEquals("http://media.example:8181/Pictures/resources/headicon/6060_t101.jpg", next.getStringExtra("small_url"));
		row("402").findViewById(R.id.imageview_user_avatar).performClick();
		assertNull(AppHost.nextStarted());
	}

	/** A post as SendWeiboActivity puts it into the feed while it is being sent. */
	static MicroBlogInfo sending(String content) {
		// The random UUID id lets the success broadcast name this post; isloadLoacl true marks it
		// as still being sent.
		MicroBlogInfo post = new MicroBlogInfo();
		post.setId(java.util.UUID.randomUUID().toString());
		post.setType("1");
		post.setTitle("");
		post.setContent(content);
		post.setIssueInfo(new IssueInfo("张伟", "301", "", "2026-12-16 08:00:00", ""));
		post.setVideoId("");
		post.setPictureIds(new java.util.ArrayList<Pictures>());
		post.setReplyList(new java.util.ArrayList<ReplyInfo>());
		post.setReplyCount("");
		post.setIsloadLoacl(true);
		UserSessionInfo.getInstance().insertMicroBlogList(post);
		return post;
	}

	@Test
	public void sendResultTurnsTheSendingRowSentOrFailed() throws Exception {
		openHome();
		MicroBlogInfo failed = sending("发不出去的动态");
		// The failure broadcast turns the sending row into a failed one: resend shown, sending
		// hidden.
		home.sendBroadcast(new Intent("com.oblavo.babyshow.sendweiboerror"));
		shadowOf(Looper.getMainLooper()).idle();
		View row = row(failed.getId());
		assertEquals(View.VISIBLE, row.findViewById(R.id.textview_weibo_resend).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.textview_weibo_sending).getVisibility());
		AppHost.show(tabs, "home-send-failed");
		// Deleting a failed post removes it from the feed and from the stored list.
		row.findViewById(R.id.textview_weibo_del).performClick();
		assertEquals(-1, at(failed.getId()));
		assertFalse(new UserConfigDao(home).getStringConfig("MICROBLOG_LIST").contains(failed.getId()));

		MicroBlogInfo sent = sending("发出去的动态");
		assertEquals(View.VISIBLE, row(sent.getId()).findViewById(R.id.textview_weibo_sending).getVisibility());
		// The success broadcast names the post by its uuid and clears its local flag.
		home.sendBroadcast(new Intent("com.oblavo.babyshow.sendweibook").putExtra("uuid", sent.getId()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(posts().get(at(sent.getId())).isIsloadLoacl());
		AppHost.pass(600);
		// After the 600 ms pass a reload replaces the local copy with the server's, so the uuid id
		// disappears and 403 is back on top.
		AppHost.waitFor(() -> at(sent.getId()) == -1);
		assertEquals("403", posts().get(0).getId());

		resendFailed(sending("重发的动态"), "again.jpg");
		assertEquals("重发的动态", posts().get(0).getContent());
		assertEquals(1, posts().get(0).getPictureIds().size());
		assertFalse(posts().get(0).isIsloadLoacl());
		// each resend starts from no picture ids: text only goes without the earlier picture, and another picture post goes out
		resendFailed(sending("只有文字的动态"), null);
		assertEquals(0, posts().get(0).getPictureIds().size());
		resendFailed(sending("又一张照片"), "more.jpg");
		assertEquals(1, posts().get(0).getPictureIds().size());
	}

	/** Marks a local post failed (with a picture file when named), taps 重发 and waits for the server's copy on top. */
	void resendFailed(MicroBlogInfo post, String picture) throws Exception {
		// The picture file is written to the cache directory and its path is used as the picture
		// id, as a picture taken for a local post would be.
		if (picture != null) {
			Pictures taken = new Pictures();
			taken.setPictureId(new File(home.getCacheDir(), picture).getPath());
			PostingJobTest.jpeg(taken.getPictureId(), 0xff0000ff);
			post.getPictureIds().add(taken);
		}
		// Every local post still sending gets marked failed, including this one.
		home.sendBroadcast(new Intent("com.oblavo.babyshow.sendweiboerror"));
		shadowOf(Looper.getMainLooper()).idle();
		row(post.getId()).findViewById(R.id.textview_weibo_resend).performClick();
		// The resend clears the local flag first; the server's copy takes its place after the 600
		// ms pass.
		AppHost.waitFor(() -> !posts().get(at(post.getId())).isIsloadLoacl());
		AppHost.pass(600);
		AppHost.waitFor(() -> at(post.getId()) == -1);
		assertEquals(post.getContent(), posts().get(0).getContent());
	}
}
