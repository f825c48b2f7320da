/*
 * Drives the post detail screen and the screens it opens (picture browser, video player, avatar
 * dialog, message detail) through Robolectric against the stub HTTP server that AppHost starts
 * before and stops after every test. Most tests log in, tap a row on the home timeline, launch the
 * intent that tap produced, and wait with loaded until the refresh icon returns before checking
 * visible text or the server's JSON data. The stub server answers one request at a time, so
 * holdServer can delay the app's requests and video keeps payloads small. Tests that stop the
 * server also null HttpClientHelper's static httpClient so later tests start on a fresh client.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.service.HttpAsyncTaskDownloadFileServices;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.DialogActivity;
import com.oblavo.babyshow.ui.activity.ImageBrowsingShoucangActivity;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MessageDetailActivity;
import com.oblavo.babyshow.ui.activity.VideoPlayActivity;
import com.oblavo.babyshow.ui.activity.WeiboDetailActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Post detail (issue 12): reading, comments, likes, deletes, pictures, video, avatar, messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailJobTest {

	/**
	 * Set by login: tabs is the tab host it returns and home the screen it shows; tabs staying
	 * null is how tap knows it must log in first.
	 */
	Activity tabs;
	MainActivity home;

	/**
	 * Runs after every test so the stub server and app state from one test do not carry into the
	 * next.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	/**
	 * Starts the stub server and reports external storage as mounted, which the picture, avatar
	 * and video saves below need because they write there.
	 */
	@Before
	public void server() throws Exception {
		AppHost.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in as 张伟 (guardian 301) and waits for the home timeline. */
	void login() throws Exception {
		tabs = AppHost.login("13900000001", "123456");
		home = (MainActivity) AppHost.shown(tabs);
		// The pause lets the home screen's own timers run; the wait ends only once post 402 has a
		// row, so callers can look any post up by position.
		AppHost.pass(900);
		AppHost.waitFor(() -> HomeJobTest.at("402") >= 0);
	}

	/** Taps the post's row on the home timeline (logging in first). */
	WeiboDetailActivity open(String postId) throws Exception {
		return (WeiboDetailActivity) AppHost.launch(tap(postId));
	}

	/** The start the post's row on the home timeline asks for (logging in first). */
	Intent tap(String postId) throws Exception {
		// Lets a test call tap or open directly on a fresh start, or again after an earlier login
		// in the same test.
		if (tabs == null) login();
		ListView list = (ListView) home.findViewById(R.id.m_listview_weibo);
		// List positions run one ahead of HomeJobTest.at, so the first position is not a post; a
		// post at index 2 is clicked at position 3.
		int at = HomeJobTest.at(postId) + 1;
		// The row view is built fresh from the adapter and handed to the click listener;
		// nextStarted only returns the intent it started, so a test can change the server's data
		// before launching it.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
		return AppHost.nextStarted();
	}

	/** Waits until the screen's request has answered (the refresh icon is back). */
	static <T extends Activity> T loaded(T detail) throws Exception {
		// The icon hides while a request runs and shows again once it answers, whether it
		// succeeded or failed; the same activity is returned so calls can be chained.
		AppHost.waitFor(() -> detail.findViewById(R.id.h_imageview_refuesh).getVisibility() == View.VISIBLE);
		return detail;
	}

	static String text(Activity activity) {
		// Gathers the text of every visible view under the window, so assertions can look for a
		// string anywhere on screen.
		return AppHost.visibleText(activity.getWindow().getDecorView());
	}

	static String likes(Activity detail) {
		// The like button's own label carries the count, e.g. "0" before a like and "1" after it.
		return ((TextView) detail.findViewById(R.id.weibo_detail_emotion_button)).getText().toString();
	}

	/** The comment row that shows this text. */
	static View comment(Activity detail, String content) {
		// Rows are the direct children of the comment container; the first whose text contains the
		// given string wins.
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.linearlayout_weibo_comment);
		for (int i = 0; i < comments.getChildCount(); i++) {
			if (HomeJobTest.text(comments.getChildAt(i)).contains(content)) return comments.getChildAt(i);
		}
		// Null when no row matches, which tests use to wait for a comment to appear or to
		// disappear after a delete.
		return null;
	}

	static void confirm(String title) {
		// Only the most recent dialog is checked, so the click that opens it must come just before
		// this call.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posts to the main thread before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] png(int color) {
		// A solid 90 by 90 picture; tests publish it on the server and later compare saved files
		// with these exact bytes.
		return AppHost.picture(90, 90, color, Bitmap.CompressFormat.PNG);
	}

	/** Random bytes; small, as the app leaves its size-probe connection unread and the stub server answers one request at a time. */
	static byte[] video(int size) {
		byte[] bytes = new byte[size];
		// Seeding with the size makes the bytes repeatable: two calls with 60000 give the same
		// content.
		new Random(size).nextBytes(bytes);
		return bytes;
	}

	/** Keeps the stub server, which answers one request at a time, busy until the socket closes: the app's requests wait, as on a slow network. */
	static Socket holdServer() throws Exception {
		Socket hold = new Socket("127.0.0.1", 8181);
		// The header promises a one-byte body that never comes, so the server blocks reading this
		// request until the socket closes.
		hold.getOutputStream().write("POST /hold HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 1\r\n\r\n".getBytes());
		// Gives the server time to accept this connection before the app's requests queue behind
		// it.
		Thread.sleep(200);
		return hold;
	}

	/** Whether the app sent MEDIA_MOUNTED, which Android keeps for the system: an app's send throws SecurityException there (Robolectric lets it through). */
	static boolean sentSystemBroadcast() {
		// Robolectric records every broadcast the application sends, so this scans them all.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction()));
	}

	@Test
	public void readPostCachedCopyFirstAndRefresh() throws Exception {
		WeiboDetailActivity detail = loaded(open("401"));
		// Waits a little longer after the refresh icon returns so the rest of the page, such as
		// the picture grid and like list, has been filled in.
		AppHost.settle(300);
		AppHost.show(detail, "detail-post");
		assertTrue(text(detail).contains("今天我们去公园看花了，孩子们都很开心。"));
		assertTrue(text(detail).contains("王老师"));
		assertTrue(text(detail).contains("谢谢老师！"));
		assertEquals(2, ((GridView) detail.findViewById(R.id.imageview_weibo_image)).getAdapter().getCount());
		assertEquals("1", likes(detail));
		// One child per person who liked the post, matching the count of 1 above.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.weibo_detail_zan_layout)).getChildCount());
		detail.finish();
		// the server no longer answers for the post: the copy kept from the last visit shows
		JSONObject post = AppHost.server.find("posts", "id", "401");
		// With the post gone the screen's request cannot bring it, so only the copy kept from the
		// visit above can show the reply.
		AppHost.server.data.getJSONArray("posts").remove(post);
		WeiboDetailActivity again = loaded(open("401"));
		assertTrue(text(again).contains("谢谢老师！"));
		// The post goes back and a new reply is added before the header's right button is tapped
		// to ask again.
		AppHost.server.data.getJSONArray("posts").add(post);
		AppHost.server.data.getJSONArray("replies").add(HomeJobTest.reply("605", "401", "花真好看", "", "102"));
		again.findViewById(R.id.h_button_right).performClick();
		AppHost.waitFor(() -> text(again).contains("花真好看"));
		// The kept copy is rewritten from the fresh answer: the new reply is the third entry,
		// after those the post already had.
		assertEquals("花真好看", JSONObject.parseObject(new com.oblavo.babyshow.sqllite.UserConfigDao(again).getStringConfig("MICROBLOG_DETAIL401"))
				.getJSONArray("replyList").getJSONObject(2).getString("content"));
	}

	@Test
	public void commentAndReplyToACommentButEmptySendsNothing() throws Exception {
		WeiboDetailActivity detail = loaded(open("403"));
		EditText field = (EditText) detail.findViewById(R.id.weibo_deatil_comment);
		int replies = AppHost.server.data.getJSONArray("replies").size();
		// A comment of spaces only must start no request: the server's reply count stays the same
		// and the refresh icon never hides.
		field.setText("   ");
		detail.findViewById(R.id.weibo_detail_send_comment_button).performClick();
		AppHost.settle(300);
		assertEquals(replies, AppHost.server.data.getJSONArray("replies").size());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.h_imageview_refuesh).getVisibility());
		field.setText("谢谢大家");
		detail.findViewById(R.id.weibo_detail_send_comment_button).performClick();
		AppHost.waitFor(() -> comment(detail, "谢谢大家") != null);
		// A comment written straight to the post carries an empty replyTo.
		assertEquals("", AppHost.server.find("replies", "content", "谢谢大家").getString("replyTo"));
		// Tapping someone else's comment asks whether to reply and then turns the field's hint
		// into a prefix naming that comment's author.
		comment(detail, "小明真棒！").performClick();
		confirm("回复评论?");
		assertEquals("回复王老师:", field.getHint().toString());
		field.setText("老师辛苦了");
		AppHost.show(detail, "detail-reply");
		detail.findViewById(R.id.weibo_detail_send_comment_button).performClick();
		AppHost.waitFor(() -> comment(detail, "回复王老师:老师辛苦了") != null);
		// The sent text has the prefix put in front, and replyTo holds the id of the tapped
		// comment.
		assertEquals("503", AppHost.server.find("replies", "content", "回复王老师:老师辛苦了").getString("replyTo"));
		// After sending, the field goes back to its plain hint and is emptied, so the next comment
		// goes to the post again.
		assertEquals("评论", field.getHint().toString());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void commentBeforeThePostLoadsAndPostsKeptWithoutATitle() throws Exception {
		UserConfigDao dao = new UserConfigDao(RuntimeEnvironment.getApplication());
		// Stores a kept home list before login whose only post has no title field.
		dao.setStringConfig("MICROBLOG_LIST", "[{\"id\":\"9\",\"type\":\"日常生活\",\"content\":\"上次看到的动态\",\"videoId\":\"\",\"replyList\":[],"
				+ "\"issueInfo\":{\"issuerName\":\"李老师\",\"issueTime\":\"2026-12-01 08:00:00\"}}]");
		// The intent is taken before launch so the post can be removed from the server first.
		Intent toPost = tap("402");
		// no copy kept and no answer yet: a comment still goes to the post
		JSONObject post = AppHost.server.find("posts", "id", "402");
		AppHost.server.data.getJSONArray("posts").remove(post);
		// The screen loads with no kept copy of post 402 and no answer from the server; the post
		// is put back only after that.
		WeiboDetailActivity detail = loaded((WeiboDetailActivity) AppHost.launch(toPost));
		AppHost.server.data.getJSONArray("posts").add(post);
		((EditText) detail.findViewById(R.id.weibo_deatil_comment)).setText("收到");
		detail.findViewById(R.id.weibo_detail_send_comment_button).performClick();
		AppHost.waitFor(() -> comment(detail, "收到") != null);
		// The comment still names post 402, taken from what the tap passed on rather than from
		// loaded post data.
		assertEquals("402", AppHost.server.find("replies", "content", "收到").getString("weiboId"));
		detail.finish();
		// a kept copy without a title shows its kind alone
		JSONObject kept = JSONObject.parseObject(dao.getStringConfig("MICROBLOG_DETAIL402"));
		kept.remove("title");
		dao.setStringConfig("MICROBLOG_DETAIL402", kept.toJSONString());
		assertEquals("日常生活", ((TextView) AppHost.launch(toPost).findViewById(R.id.textview_weibo_title_type)).getText().toString());
	}

	@Test
	public void likeAndUnlike() throws Exception {
		WeiboDetailActivity detail = loaded(open("402"));
		assertEquals("0", likes(detail));
		detail.findViewById(R.id.weibo_detail_emotion_button).performClick();
		AppHost.waitFor(() -> "1".equals(likes(detail)));
		// HomeJobTest.likerOf gives the id of the post's liker, 301 being the user logged in here,
		// and null once the like is taken back.
		assertEquals("301", HomeJobTest.likerOf("402"));
		AppHost.show(detail, "detail-liked");
		// Lets time pass before the second tap on the same button.
		AppHost.pass(600);
		detail.findViewById(R.id.weibo_detail_emotion_button).performClick();
		AppHost.waitFor(() -> "0".equals(likes(detail)));
		assertNull(HomeJobTest.likerOf("402"));
		// the server can't be reached: the button comes back for another try
		AppHost.server.stop();
		try {
			AppHost.pass(600);
			View like = detail.findViewById(R.id.weibo_detail_emotion_button);
			like.performClick();
			// The button stays disabled while its request is out and turns on again once the
			// request has failed.
			assertFalse(like.isEnabled());
			AppHost.waitFor(like::isEnabled);
		} finally {
			// A new stub server replaces the stopped one, and the shared client is cleared so no
			// later test reuses connections to the old server.
			AppHost.server = StubServer.start();
			ReflectionHelpers.setStaticField(HttpClientHelper.class, "httpClient", null);
		}
	}

	/** The post's answer comes while the screen is paused: its video progress timer waits for the screen to show again. */
	@Test
	public void videoPostAnsweredWhilePausedStartsItsTimerOnResume() throws Exception {
		Intent toPost = tap("403");
		// With the server held, the screen's request waits, so the screen can be paused before any
		// answer arrives.
		Socket hold = holdServer();
		ActivityController<WeiboDetailActivity> controller = Robolectric.buildActivity(WeiboDetailActivity.class, toPost).setup().pause();
		// Closing the held socket lets the request through while the screen is still paused.
		hold.close();
		loaded(controller.get());
		assertNull(ReflectionHelpers.getField(controller.get(), "timer"));
		controller.resume();
		assertNotNull(ReflectionHelpers.getField(controller.get(), "timer"));
		controller.pause();
	}

	@Test
	public void deleteMyCommentAndMyOwnPost() throws Exception {
		WeiboDetailActivity other = loaded(open("401"));
		// The delete button is hidden on someone else's post, and the reply button is hidden on
		// the user's own comment.
		assertEquals(View.GONE, other.findViewById(R.id.weibo_delete).getVisibility());
		assertEquals(View.GONE, comment(other, "谢谢老师！").findViewById(R.id.weibo_reply_btn).getVisibility());
		// Tapping the user's own comment offers deletion instead of a reply, and reply 501 then
		// goes from the server.
		comment(other, "谢谢老师！").performClick();
		confirm("删除评论?");
		AppHost.waitFor(() -> comment(other, "谢谢老师！") == null);
		assertNull(AppHost.server.find("replies", "replyId", "501"));
		other.finish();

		WeiboDetailActivity mine = loaded(open("403"));
		AppHost.show(mine, "detail-own-post");
		mine.findViewById(R.id.weibo_delete).performClick();
		confirm("确定删除此条微博？");
		// Deleting the user's own post closes the screen, and the server drops the post and every
		// reply on it.
		AppHost.waitFor(mine::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.server.find("posts", "id", "403"));
		assertTrue(AppHost.server.select("replies", "weiboId", "403").isEmpty());
		// back on the home tab: the tab host pauses and resumes as the detail covers it and goes
		android.app.Instrumentation host = ReflectionHelpers.getField(tabs, "mInstrumentation");
		host.callActivityOnPause(tabs);
		host.callActivityOnResume(tabs);
		AppHost.settle(200);
		// Minus one means the deleted post has no row on the timeline any more.
		assertEquals(-1, HomeJobTest.at("403"));
		assertFalse(text(tabs).contains("小明今天学会了系鞋带！"));
	}

	@Test
	public void picturesFullScreenSaveToMemoriesAndAlbum() throws Exception {
		byte[] first = png(Color.RED);
		// Each picture is published at both its small and its full-size path, so the grid and the
		// full-screen view both find it.
		AppHost.server.publish(first, "weiboimage/small/801", "weiboimage/inital/801");
		AppHost.server.publish(png(Color.BLUE), "weiboimage/small/802", "weiboimage/inital/802");
		WeiboDetailActivity detail = loaded(open("401"));
		GridView grid = (GridView) detail.findViewById(R.id.imageview_weibo_image);
		// Position 1 is the second of the post's two pictures.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		// the post's picture list goes through a parcel, as between activities on a device
		Parcel parcel = Parcel.obtain();
		AppHost.nextStarted().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Launching from the rebuilt intent shows that every extra survives being written to a
		// parcel.
		Activity pictures = AppHost.launch(Intent.CREATOR.createFromParcel(parcel));
		assertTrue(pictures instanceof ImageBrowsingShoucangActivity);
		// On the second of two pictures both counters read 2; after paging to the first,
		// curr_total reads 1.
		assertEquals("2", ((TextView) pictures.findViewById(R.id.curr_total)).getText().toString());
		assertEquals("2", ((TextView) pictures.findViewById(R.id.curr_pos)).getText().toString());
		pictures.findViewById(R.id.h_button_right).performClick();
		// The header's right button opens a menu screen, and HomeJobTest.top gives the newest
		// screen so its buttons can be tapped.
		HomeJobTest.top().findViewById(R.id.save_to_babyshow).performClick();
		AppHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = AppHost.server.data.getJSONArray("memories").getJSONObject(0);
		// The saved memory records picture 802 and student 201.
		assertEquals("802", saved.getString("id"));
		assertEquals("201", saved.getString("studentId"));

		((ViewPager) pictures.findViewById(R.id.pager)).setCurrentItem(0);
		AppHost.settle(300);
		assertEquals("1", ((TextView) pictures.findViewById(R.id.curr_total)).getText().toString());
		AppHost.show(pictures, "detail-pictures");
		pictures.findViewById(R.id.h_button_right).performClick();
		HomeJobTest.top().findViewById(R.id.save_to_photo).performClick();
		AppHost.waitFor(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Saving to the album writes the full-size bytes of picture 801, unchanged, under the
		// external storage folder.
		assertArrayEquals(first, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "hfdatabase/babyshow/img/801").toPath()));
		assertFalse(sentSystemBroadcast());
	}

	@Test
	public void watchAPostsVideo() throws Exception {
		byte[] bytes = video(60000);
		AppHost.server.publish(bytes, "videos/803");
		WeiboDetailActivity detail = loaded(open("403"));
		detail.findViewById(R.id.imageview_weibo_image_tip).performClick();
		Intent next = AppHost.nextStarted();
		// The detail passes the video's address on to the player.
		assertEquals("http://media.example:8181/Pictures/resources/videos/803", next.getStringExtra("pathUrl"));
		// created only: the download's progress messages wait on the main looper until the screen shows
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, next).create();
		VideoPlayActivity player = controller.get();
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		// Robolectric's VideoView has no length of its own; 60000 ms is what later shows as 01:00.
		shadowOf(view).setDuration(60000);
		// The progress bar shows while the video is still downloading.
		assertEquals(View.VISIBLE, player.findViewById(R.id.progress_bar).getVisibility());
		// The remaining lifecycle steps let the queued download messages run.
		controller.start().postCreate(null).resume().visible();
		AppHost.waitFor(() -> view.getVisibility() == View.VISIBLE);
		// A downloaded video is stored as the video folder's path followed by its id.
		String local = Utils.videoLocalPath() + "803";
		assertArrayEquals(bytes, Files.readAllBytes(new File(local).toPath()));
		assertEquals(local, shadowOf(view).getVideoPath());
		assertTrue(view.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());
		AppHost.waitFor(() -> text(player).contains("01:00"));
		AppHost.show(player, "detail-video");
		// the downloaded file won't play: it is deleted and fetched again
		player.onError(null, 1, 0);
		// the first chunk lands a moment before the download's .temp marker: wait for the whole file
		AppHost.waitFor(() -> Utils.isVideoDownloaded(local) && new File(local).length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(new File(local).toPath()));
	}

	/** Left while downloading, the player shows the video on return; a video of the user's own that won't play is kept. */
	@Test
	public void playerShowsTheVideoDownloadedWhileAwayAndKeepsTheUsersOwn() throws Exception {
		byte[] bytes = video(60000);
		AppHost.server.publish(bytes, "videos/805");
		String url = "http://media.example:8181/Pictures/resources/videos/805";
		// Holding the server keeps the player's download waiting until the player has been paused.
		Socket hold = holdServer();
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("pathUrl", url)).setup();
		VideoView view = (VideoView) controller.get().findViewById(R.id.video_view);
		shadowOf(view).setDuration(60000);
		controller.pause();
		hold.close();
		DownloadFile file = BabyShowApplication.getInstance().getDownLoadFile(url);
		// The download ends while the player is paused, so only resume can show the finished
		// video.
		AppHost.waitFor(() -> file.getIsFinish());
		controller.resume();
		AppHost.waitFor(() -> view.getVisibility() == View.VISIBLE);
		assertTrue(view.isPlaying());

		File own = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.mp4");
		Files.write(own.toPath(), bytes);
		// isLocalVideo marks the path as a file already on the phone rather than a server address.
		VideoPlayActivity local = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("pathUrl", own.getPath()).putExtra("isLocalVideo", true)).setup().get();
		local.onError(null, 1, 0);
		// After an error the user's own file is left in place with every byte intact.
		assertArrayEquals(bytes, Files.readAllBytes(own.toPath()));
	}

	/** Two cut downloads, each restarted as the reconnect timer does, end byte-identical to the server's file. */
	@Test
	public void resumedDownloadComesOutByteIdentical() throws Exception {
		byte[] bytes = video(60000);
		AppHost.server.publish(bytes, "videos/900");
		DownloadFile file = new DownloadFile();
		file.setUrlString("http://media.example:8181/Pictures/resources/videos/900");
		file.setLocalPathString(Utils.videoLocalPath());
		file.setFileNameString("900");
		file.setIsFinish(false);
		HttpAsyncTaskDownloadFileServices download = new HttpAsyncTaskDownloadFileServices(file, RuntimeEnvironment.getApplication());
		// Three passes: the first two wait for at least one new chunk and then stop the download,
		// and the third runs to the end from the offset saved so far.
		for (int cut = 0; cut < 3; cut++) {
			int from = file.getDownLoadFileSize();
			download.prepareDownload();
			download.startDownload();
			while (cut < 2 && file.getDownLoadFileSize() <= from) Thread.yield();
			if (cut < 2) download.stopDownload();
			((Thread) ReflectionHelpers.getField(download, "thread")).join();
			// Only the third pass finishes; e.g. a pass that stopped after 20000 of 60000 bytes
			// leaves the flag false.
			assertEquals(cut == 2, file.getIsFinish());
		}
		assertEquals(bytes.length, file.getFileSize());
		assertArrayEquals(bytes, Files.readAllBytes(new File(Utils.videoLocalPath() + "900").toPath()));
	}

	/** The server drops mid-way while the phone keeps its network; once it is back, one download resumes from the saved offset and plays. */
	@Test
	public void videoResumesAfterTheServerDropsMidWay() throws Exception {
		byte[] bytes = video(60000);
		// The stub server gives up port 8181 so a socket that cuts its answers short can take it.
		AppHost.server.stop();
		ServerSocket dropping = new ServerSocket();
		// Address reuse lets the port be bound again right after the stub server has closed it.
		dropping.setReuseAddress(true);
		dropping.bind(new InetSocketAddress("127.0.0.1", 8181));
		List<Socket> open = new CopyOnWriteArrayList<Socket>();
		new Thread(() -> {
			// each request gets the whole file's length but only its first 20000 bytes
			try {
				while (true) {
					Socket socket = dropping.accept();
					open.add(socket);
					// Reads the request once and ignores it; the socket is kept open after the
					// partial body, so the app keeps waiting for more bytes.
					socket.getInputStream().read(new byte[4096]);
					socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes());
					socket.getOutputStream().write(bytes, 0, 20000);
				}
			} catch (Exception closed) {
			}
		}).start();
		String url = "http://media.example:8181/Pictures/resources/videos/901";
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("pathUrl", url)).setup().get();
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		shadowOf(view).setDuration(60000);
		DownloadFile file = BabyShowApplication.getInstance().getDownLoadFile(url);
		// The download has everything the cut-off answer sent: 20000 of 60000 bytes.
		AppHost.waitFor(() -> file.getDownLoadFileSize() == 20000);
		for (Socket socket : open) {
			// A zero linger makes close reset each connection at once, so the app's read fails
			// mid-file instead of waiting.
			socket.setSoLinger(true, 0);
			socket.close();
		}
		dropping.close();
		// Gives the app time to notice the failure before the real server comes back.
		AppHost.settle(500);
		AppHost.server = StubServer.start();
		AppHost.server.publish(bytes, "videos/901");
		// Once the server is back, the download goes on from byte 20000, and the video shows after
		// the remaining 40000 bytes arrive.
		AppHost.waitFor(() -> view.getVisibility() == View.VISIBLE);
		AppHost.settle(300);
		assertArrayEquals(bytes, Files.readAllBytes(new File(Utils.videoLocalPath() + "901").toPath()));
		assertEquals(bytes.length, file.getDownLoadFileSize());
		assertTrue(view.isPlaying());
		// the app's shared client still holds connections to the stopped server; the next test starts with a fresh one
		ReflectionHelpers.setStaticField(HttpClientHelper.class, "httpClient", null);
	}

	@Test
	public void authorsAvatarZoomsAndLongPressSavesIt() throws Exception {
		// Gives the post's author a photo; the small and large sizes are published under the
		// prefixes the app requests.
		AppHost.server.find("teachers", "id", "101").put("photo", "t101.jpg");
		AppHost.server.publish(png(Color.MAGENTA), "headicon/6060_t101.jpg", "headicon/200200_t101.jpg");
		WeiboDetailActivity detail = loaded(open("401"));
		detail.findViewById(R.id.imageview_user_avatar).performClick();
		Intent next = AppHost.nextStarted();
		assertEquals("http://media.example:8181/Pictures/resources/headicon/200200_t101.jpg", next.getStringExtra("big_url"));
		Activity avatar = AppHost.launch(next);
		assertTrue(avatar instanceof DialogActivity);
		ImageView picture = (ImageView) avatar.findViewById(R.id.imageView_detail);
		// The progress indicator hides once the large picture has loaded.
		AppHost.waitFor(() -> avatar.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		AppHost.show(avatar, "detail-avatar");
		long now = SystemClock.uptimeMillis();
		// A press held longer than the long-press timeout opens the dialog, whose first item saves
		// the picture.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
		AppHost.pass(1000);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file's folder and name are read from the dialog activity's own fields.
		File dir = ReflectionHelpers.getStaticField(DialogActivity.class, "photo_dir");
		File saved = new File(dir, (String) ReflectionHelpers.getField(avatar, "mFileName"));
		assertTrue(saved.length() > 0);
		// the camera folder can't be written (a file stands in its place): the save says it failed
		assertTrue(dir.renameTo(new File(dir.getPath() + ".kept")));
		Files.write(dir.toPath(), new byte[0]);
		long again = SystemClock.uptimeMillis();
		// Ends the first gesture before a new press, so the new press starts a long press of its
		// own.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, again, MotionEvent.ACTION_UP, 300, 300, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(again, again, MotionEvent.ACTION_DOWN, 300, 300, 0));
		AppHost.pass(1000);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.waitFor(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Removes the plain file; the moved folder stays under its new name.
		dir.delete();
		// an empty list of the phone's pictures: the server's picture shows
		Activity none = AppHost.launch(new Intent(next).putExtra("local_url", new ArrayList<String>()));
		AppHost.waitFor(() -> none.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
	}

	@Test
	public void messageFromItsReplyNoticeIsReadCommentedAndDeleted() throws Exception {
		// A post by the user himself (301), with a reply from someone else, so it shows up among
		// his reply notices.
		AppHost.server.data.getJSONArray("posts").add(new JSONObject().fluentPut("id", "450").fluentPut("type", "2").fluentPut("contentType", "9")
				.fluentPut("title", "").fluentPut("content", "明天下午家长会，请准时参加。").fluentPut("issuerId", "301").fluentPut("issueTime", "2026-12-15 21:00:00"));
		AppHost.server.data.getJSONArray("replies").add(HomeJobTest.reply("606", "450", "收到，谢谢", "", "101"));
		login();
		// The notice counts two replies to the user's posts: this new one and one already in the
		// server's data.
		assertEquals("您有2条微博回复", ((TextView) home.findViewById(R.id.user_notify_textview)).getText().toString());
		home.findViewById(R.id.user_notify_rl).performClick();
		Activity notify = AppHost.launch(AppHost.nextStarted());
		ListView notices = (ListView) notify.findViewById(R.id.notify_listview);
		AppHost.waitFor(() -> notices.getAdapter().getCount() == 2);
		notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
		Intent next = AppHost.nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
		// The notice opens the message detail screen rather than the post detail, passing the
		// post's type "2".
		assertEquals("2", next.getStringExtra("type"));
		Activity message = loaded(AppHost.launch(next));
		assertTrue(text(message).contains("明天下午家长会，请准时参加。"));
		assertTrue(text(message).contains("收到，谢谢"));
		((EditText) message.findViewById(R.id.message_deatil_comment)).setText("好的");
		message.findViewById(R.id.message_detail_send_comment_button).performClick();
		AppHost.waitFor(() -> comment(message, "好的") != null);
		// A comment sent from the message detail goes to post 450 like any comment on a post.
		assertEquals("450", AppHost.server.find("replies", "content", "好的").getString("weiboId"));
		AppHost.show(message, "detail-message");
		message.findViewById(R.id.weibo_delete).performClick();
		// Confirming the delete closes the screen and removes the message from the server.
		confirm("确定删除此条消息？");
		AppHost.waitFor(message::isFinishing);
		assertNull(AppHost.server.find("posts", "id", "450"));
	}
}
