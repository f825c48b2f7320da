/*
 * Drives the post composer (SendWeiboActivity) and the screens it starts for a result: media
 * choosers, preview, camera, filter and recipient picker. Each test checks what the screens show,
 * what the server's posts list holds and what its media host serves back. Media queries are
 * answered by MediaStoreRows, a content provider under the "media" authority. Its rows come from
 * picture() and clip(), which also write real files under external storage. Robolectric only
 * records startActivityForResult, so child() launches the recorded intent and answer() returns the
 * finished child's result. Every child must be answered in the order it was started.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.app.TabActivity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.dto.AtReciverInfo;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.marczych.androidsectionheaders.SectionListView;
import com.oblavo.babyshow.ui.activity.CameraTestActivity;
import com.oblavo.babyshow.ui.activity.ImageChooseActivity;
import com.oblavo.babyshow.ui.activity.ImageFilterActivity;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.MediaMp4ChooseActivity;
import com.oblavo.babyshow.ui.activity.SendWeiboActivity;
import com.oblavo.babyshow.ui.activity.VideoPlayActivity;
import com.oblavo.babyshow.ui.activity.WeiboAtActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostingJobTest {

	/** The device's media store as the choosers query it: one row per picture or video file. */
	public static class MediaStoreRows extends ContentProvider {
		/**
		 * Static and shared across tests, so server() clears it before each one. Each row maps
		 * column names to values, plus a "kind" key that is matched against the query URI.
		 */
		static final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		/** How long a query takes, as on a phone with a large album. */
		static long answerAfter;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// answerAfter is in milliseconds and is turned into nanoseconds; 300 parks the
			// querying thread for 300,000,000 ns (0.3 s). Zero returns at once.
			LockSupport.parkNanos(answerAfter * 1000000);
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map<String, Object> row : rows) {
				// Rows are chosen by path prefix: a query on the images URI (path
				// /external/images/media) matches rows of kind "/external/images", so pictures and
				// videos stay apart. Selection, arguments and order are ignored.
				if (!uri.getPath().startsWith((String) row.get("kind"))) continue;
				Object[] values = new Object[projection.length];
				// Columns a row lacks come back null, so a picture has no duration and a video has
				// no size.
				for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		/**
		 * Only query is used; the other provider methods answer nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Before
	public void server() throws Exception {
		AppHost.start();
		// Resets the static rows and delay that the previous test may have changed.
		MediaStoreRows.rows.clear();
		MediaStoreRows.answerAfter = 0;
		// Registers the provider under "media", the authority of MediaStore URIs, so the app's
		// media queries reach it.
		Robolectric.setupContentProvider(MediaStoreRows.class, "media");
		// a fresh process: no tap yet for the double-tap guard (the clock starts over with each test)
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", -1L);
	}

	/** A real picture of one colour in the camera folder, registered in the media store. */
	static String picture(String name, int color) throws Exception {
		// A file under DCIM/Camera in external storage; the parent folders are created on the
		// first call.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		file.getParentFile().mkdirs();
		jpeg(file.getPath(), color);
		// The row records the file's real length as _size.
		register("/external/images", file, "_size", file.length());
		return file.getPath();
	}

	/** A clip of the given size in the camera folder, registered with its length in ms. */
	static String clip(String name, int size, long duration) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[size];
		// The bytes vary with position, so the served video can be compared with the file byte for
		// byte; the cast keeps the low 8 bits.
		for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + i / 1000);
		Files.write(file.toPath(), bytes);
		// Duration decides what is offered: postWithVideo registers a 90,000 ms clip that the
		// chooser leaves out, while a 5,000 ms clip of the same 1,000 bytes is offered elsewhere.
		register("/external/video", file, "duration", duration);
		return file.getPath();
	}

	static void jpeg(String path, int color) throws Exception {
		// A 64×48 picture filled with the one colour.
		AppHost.writePicture(path, 64, 48, color);
	}

	static void register(String kind, File file, String column, Object value) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("kind", kind);
		// _id counts from 1 across both kinds, so ids stay unique in the shared list.
		row.put("_id", MediaStoreRows.rows.size() + 1);
		row.put("_data", file.getPath());
		row.put(column, value);
		MediaStoreRows.rows.add(row);
	}

	/** Opens the composer from the tab host's publish button and the menu entry given. */
	static SendWeiboActivity composer(Activity tabs, int menuEntry) throws Exception {
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(2).performClick();
		// The publish tab (index 2) opens a popup, and menuEntry selects its album, camera or text
		// entry.
		popup().findViewById(menuEntry).performClick();
		return (SendWeiboActivity) AppHost.launch(AppHost.nextStarted());
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Starts the screen the activity asked for with a result, as Android would. */
	static Activity child(Activity parent) throws Exception {
		// peek leaves the request queued, so answer() can still take it.
		return AppHost.launch(shadowOf(parent).peekNextStartedActivityForResult().intent);
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void answer(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// getNextStartedActivityForResult removes the oldest pending request; receiveResult then
		// delivers the child's result code and intent to the parent's onActivityResult.
		ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the composer's picture button and the entry of the list it offers. */
	static void attach(SendWeiboActivity send, int entry) {
		send.findViewById(R.id.sendweibo_image).performClick();
		// The items in this list depend on what is already attached, so the same entry number
		// starts different screens from test to test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** Types at the cursor as the keyboard does. */
	static void type(Activity activity, int field, String text) {
		EditText edit = (EditText) activity.findViewById(field);
		// Inserting through the Editable runs the field's input filters, which is how a
		// 150-character text ends at 140 below.
		edit.getText().insert(edit.getSelectionStart(), text);
	}

	static void tapSend(SendWeiboActivity send) {
		// Lets 600 ms pass first, so the send tap is not taken as a double tap of the one before
		// it.
		AppHost.pass(600);
		send.findViewById(R.id.h_button_right).performClick();
	}

	/** Lets a frame pass (layout after the last change), then writes the screen to target/NAME.png. */
	static void look(Activity activity, String name) throws Exception {
		AppHost.pass(50);
		AppHost.show(activity, name);
	}

	/** The cells a grid shows after the next frame. */
	static int laidOut(GridView grid) {
		// A frame pass lays out the grid, so the child count reflects the cells actually shown and
		// not only the adapter.
		AppHost.pass(20);
		return grid.getChildCount();
	}

	/** With the media query answered but the main thread not yet run, the grid and its adapter count alike. */
	static void agreesWhileLoading(GridView grid) throws InterruptedException {
		// Sleeps the test thread for a second, which is long enough for a 300 ms query to finish
		// in the background while the main looper has not yet run. The grid's count must still
		// equal its adapter's at that moment.
		Thread.sleep(1000);
		assertEquals(grid.getCount(), grid.getAdapter().getCount());
	}

	static JSONObject lastPost() {
		JSONArray posts = AppHost.server.data.getJSONArray("posts");
		// The newest post is taken to be the last entry of the server's list.
		return posts.getJSONObject(posts.size() - 1);
	}

	/** A stored picture or video as the app fetches it. */
	static byte[] served(String path) throws Exception {
		// The path names a stored file, such as weiboimage/small/ID or videos/ID, and
		// try-with-resources closes the stream.
		try (InputStream in = new URL("http://media.example:8181/Pictures/resources/" + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The home tab's first row as the list draws it: its text, and whether it shows "sending". */
	static String homeRow(Activity tabs) {
		ListView list = (ListView) AppHost.shown(tabs).findViewById(R.id.m_listview_weibo);
		// getView builds a fresh row for the first post after the headers instead of reading a
		// laid-out child, so it reflects the current data even without a layout pass.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Appends a marker for each status view that is visible, e.g. the text followed by "
		// 发送中..." while the post is sending.
		return ((TextView) row.findViewById(R.id.textview_weibo_desc)).getText().toString().trim()
				+ (row.findViewById(R.id.textview_weibo_sending).getVisibility() == View.VISIBLE ? " 发送中..." : "")
				+ (row.findViewById(R.id.textview_weibo_resend).getVisibility() == View.VISIBLE ? " 重发" : "");
	}

	/** The picture a camera run hands back: the test writes it where the capture intent asks. */
	static Activity takePhoto(SendWeiboActivity send, int color) throws Exception {
		// The composer has started the camera screen; tapping its dialog's first item starts the
		// capture intent.
		Activity camera = child(send);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Writes the picture at the EXTRA_OUTPUT path, as a camera app would, before reporting
		// RESULT_OK.
		jpeg(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), color);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		answer(send, camera);
		// After the camera's result, the composer starts the filter screen, which is what this
		// returns.
		return child(send);
	}

	/** 从相册中选照片: the album's one picture, ticked and handed back to the composer. */
	static void pickOnlyPicture(SendWeiboActivity send) throws Exception {
		attach(send, 1);
		Activity choose = child(send);
		GridView grid = (GridView) choose.findViewById(R.id.media_choose_grid);
		// The album loads asynchronously, so the test waits for its single picture to arrive
		// before ticking it with a null view.
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		choose.findViewById(R.id.image_ok).performClick();
		answer(send, choose);
	}

	@Test
	public void postTextWithPictures() throws Exception {
		String red = picture("red.jpg", 0xffff0000);
		// taken holding the phone upright: the camera marks it turned a quarter
		ExifInterface exif = new ExifInterface(red);
		// The orientation tag is saved into the file itself; a later assertion checks that the
		// file on the device still carries it after posting.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		String green = picture("green.jpg", 0xff00ff00);
		picture("blue.jpg", 0xff0000ff);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		// The delay is set only now, so only the chooser's query waits.
		MediaStoreRows.answerAfter = 300;
		attach(send, 1);
		ImageChooseActivity choose = (ImageChooseActivity) child(send);
		GridView grid = (GridView) choose.findViewById(R.id.media_choose_grid);
		agreesWhileLoading(grid);
		AppHost.waitFor(() -> laidOut(grid) == 3);
		// Ticks all three pictures.
		for (int i = 0; i < 3; i++) grid.performItemClick(null, i, i);
		look(choose, "post-1-chooser");
		choose.findViewById(R.id.image_ok).performClick();
		answer(send, choose);
		attach(send, 0);
		Activity preview = child(send);
		// Deletes the picture the preview shows, which leaves two.
		preview.findViewById(R.id.image_delete).performClick();
		look(preview, "post-2-preview");
		preview.onBackPressed();
		answer(send, preview);
		type(send, R.id.sendweibo_content, "今天去公园了");
		look(send, "post-3-composer");
		// notify_tip counts the attached pictures: 3 chosen minus 1 deleted gives 2.
		assertEquals("2", ((TextView) send.findViewById(R.id.notify_tip)).getText().toString());
		// The composer's button shows the first remaining picture, which must be the green one.
		int shown = ((BitmapDrawable) ((ImageView) send.findViewById(R.id.sendweibo_image)).getDrawable()).getBitmap().getPixel(0, 0);
		assertTrue(Color.green(shown) > 200 && Color.blue(shown) < 50);
		tapSend(send);
		// The home row appears as sending right after the tap, before the upload has finished.
		assertEquals("今天去公园了 发送中...", homeRow(tabs));
		AppHost.waitFor(() -> send.isFinishing());
		JSONObject post = lastPost();
		assertEquals("1", post.getString("type"));
		assertEquals("今天去公园了", post.getString("content"));
		assertEquals("[{\"id\":\"1\",\"type\":\"2\"}]", post.getString("recivers"));
		JSONArray ids = post.getJSONArray("pictureIds");
		assertEquals(2, ids.size());
		ArrayList<String> sent = new ArrayList<String>();
		for (Object id : ids) {
			// The small and inital copies are equal, and both hold the uploaded bytes unchanged.
			assertArrayEquals(served("weiboimage/small/" + id), served("weiboimage/inital/" + id));
			sent.add(Arrays.toString(served("weiboimage/small/" + id)));
		}
		// the first picture was removed in the preview; the others went up (in the order their uploads finished)
		assertTrue(sent.contains(Arrays.toString(Files.readAllBytes(Paths.get(green)))));
		assertTrue(sent.contains(Arrays.toString(Files.readAllBytes(Paths.get(red)))));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(red).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		// Once the server accepts the post, the first post in memory is no longer flagged by
		// isIsloadLoacl.
		assertFalse(UserSessionInfo.getInstance().getMicroBlogListFromMem().get(0).isIsloadLoacl());
		assertEquals("今天去公园了", homeRow(tabs));
		AppHost.pass(600);
		AppHost.settle(1500);
		// After the home list refreshes, the first post carries the server's id and both picture
		// ids.
		MicroBlogInfo first = UserSessionInfo.getInstance().getMicroBlogListFromMem().get(0);
		assertEquals(post.getString("id"), first.getId());
		assertEquals(2, first.getPictureIds().size());
		assertTrue(homeRow(tabs).endsWith("今天去公园了"));
		look(AppHost.shown(tabs), "post-4-home");
	}

	@Test
	public void chooserTakesNineAtMost() throws Exception {
		// Ten distinct colours, i × 0x151515 on an opaque black base.
		for (int i = 0; i < 10; i++) picture("p" + i + ".jpg", 0xff000000 | i * 0x151515);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		attach(send, 1);
		ImageChooseActivity choose = (ImageChooseActivity) child(send);
		GridView grid = (GridView) choose.findViewById(R.id.media_choose_grid);
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 10);
		// The tenth tick is refused with a toast.
		for (int i = 0; i < 10; i++) grid.performItemClick(null, i, i);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		// Previews the chosen pictures and deletes one, leaving eight, so the tenth can now be
		// ticked, making nine.
		choose.findViewById(R.id.image_pre).performClick();
		Activity preview = child(choose);
		preview.findViewById(R.id.image_delete).performClick();
		preview.findViewById(R.id.h_button_left).performClick();
		answer(choose, preview);
		grid.performItemClick(null, 9, 9);
		choose.findViewById(R.id.image_ok).performClick();
		answer(send, choose);
		assertEquals("9", ((TextView) send.findViewById(R.id.notify_tip)).getText().toString());
	}

	@Test
	public void backingOutOfTheChooserLeavesATextPost() throws Exception {
		picture("red.jpg", 0xffff0000);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		attach(send, 1);
		Activity choose = child(send);
		// Backing out of the chooser returns no pictures; the composer stays open for a text-only
		// post.
		choose.onBackPressed();
		answer(send, choose);
		type(send, R.id.sendweibo_content, "只写几个字");
		tapSend(send);
		AppHost.waitFor(() -> send.isFinishing());
		assertEquals("只写几个字", lastPost().getString("content"));
		assertEquals(0, lastPost().getJSONArray("pictureIds").size());
	}

	@Test
	public void postWithVideo() throws Exception {
		// A 700,000-byte clip, 10 s long.
		String path = clip("clip.mp4", 700000, 10000);
		clip("long.mp4", 1000, 90000);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		MediaStoreRows.answerAfter = 300;
		attach(send, 2);
		Activity choose = child(send);
		GridView grid = (GridView) choose.findViewById(R.id.media_choose_grid);
		agreesWhileLoading(grid);
		AppHost.waitFor(() -> laidOut(grid) == 1);
		assertEquals(1, grid.getAdapter().getCount());
		look(choose, "video-1-chooser");
		// A single tap picks the video and finishes the chooser, with no confirm button.
		grid.performItemClick(null, 0, 0);
		answer(send, choose);
		// With a video attached, entry 0 plays it in VideoPlayActivity.
		attach(send, 0);
		Activity player = child(send);
		assertTrue(player instanceof VideoPlayActivity);
		player.onBackPressed();
		answer(send, player);
		attach(send, 3);
		// Entry 3 starts MediaMp4ChooseActivity. The request is taken off the queue without
		// launching the screen.
		assertEquals(MediaMp4ChooseActivity.class.getName(), shadowOf(send).getNextStartedActivityForResult().intent.getComponent().getClassName());
		type(send, R.id.sendweibo_content, "看我们的视频");
		look(send, "video-2-composer");
		tapSend(send);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.visibleText(progress.getWindow().getDecorView()).contains("视频上传中，请稍候。"));
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.rectangleProgressBar);
		// The upload dialog's bar has a maximum of 3, and it must have reached 3 by the time the
		// composer finishes.
		assertEquals(3, bar.getMax());
		AppHost.waitFor(() -> send.isFinishing());
		assertEquals(3, bar.getProgress());
		JSONObject post = lastPost();
		assertEquals("看我们的视频", post.getString("content"));
		// The served video equals the file's bytes, and a thumbnail is stored next to it.
		assertArrayEquals(Files.readAllBytes(Paths.get(path)), served("videos/" + post.getString("videoId")));
		assertNotNull(served("videos/small/" + post.getString("videoThumbId")));
	}

	@Test
	public void messageToTeachers() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuTextBtn);
		assertEquals("发送消息", ((TextView) send.findViewById(R.id.h_text_title)).getText().toString());
		// A text message has no picture button.
		assertEquals(View.GONE, send.findViewById(R.id.sendweibo_image).getVisibility());
		// the first message type (普通消息) goes to the teachers; the first is chosen
		assertEquals("王老师", ((TextView) send.findViewById(R.id.sendweibo_at_text)).getText().toString());
		send.findViewById(R.id.sendweibo_at_text).performClick();
		Activity at = child(send);
		ListView list = ((SectionListView) at.findViewById(R.id.weiboAtLL)).getListView();
		// List position 2 adds a second teacher next to the preselected one.
		list.performItemClick(null, 2, 2);
		look(at, "message-1-recipients");
		at.findViewById(R.id.atFinishBtn).performClick();
		answer(send, at);
		// The names are joined by commas, with a count suffix when there are several.
		assertEquals("王老师,李老师等2人", ((TextView) send.findViewById(R.id.sendweibo_at_text)).getText().toString());
		type(send, R.id.sendweibo_content, "老师您好，明天请假一天");
		look(send, "message-2-composer");
		tapSend(send);
		AppHost.waitFor(() -> send.isFinishing());
		JSONObject post = lastPost();
		assertEquals("2", post.getString("type"));
		assertEquals("1", post.getString("contentType"));
		assertEquals("老师您好，明天请假一天", post.getString("content"));
		// Both teachers are recipients of type 0, in the order they were selected.
		assertEquals("[{\"id\":\"101\",\"type\":\"0\"},{\"id\":\"102\",\"type\":\"0\"}]", post.getString("recivers"));
		// The two flags on the host tell a sent message apart from a sent post.
		assertTrue(MainTabActivity.context.sendMessageOKFlag);
		assertFalse(MainTabActivity.context.sendMicroBlogOKFlag);
	}

	@Test
	public void teacherOnlyMessageTypeGoesToTheTeacherShown() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuTextBtn);
		// The type button opens a popup. message_btn_type_1 picks a type whose recipient is only
		// the teacher shown, with no picker step.
		send.findViewById(R.id.sendweibo_button_type).performClick();
		AppHost.pass(300);
		popup().findViewById(R.id.message_btn_type_1).performClick();
		assertEquals("王老师", ((TextView) send.findViewById(R.id.sendweibo_at_text)).getText().toString());
		type(send, R.id.sendweibo_content, "希望多组织户外活动");
		tapSend(send);
		AppHost.waitFor(() -> send.isFinishing());
		assertEquals("[{\"id\":\"101\",\"type\":\"0\"}]", lastPost().getString("recivers"));
	}

	@Test
	public void emptiedPictureReviewLeavesTheMenuWithoutIt() throws Exception {
		picture("red.jpg", 0xffff0000);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		pickOnlyPicture(send);
		attach(send, 0);
		Activity preview = child(send);
		// Deleting the only picture empties the review.
		preview.findViewById(R.id.image_delete).performClick();
		answer(send, preview);
		attach(send, 0);
		// The menu now starts with 拍摄, and its entry 0 starts CameraTestActivity; peek leaves that
		// request for takePhoto.
		assertEquals("拍摄", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		assertEquals(CameraTestActivity.class.getName(), shadowOf(send).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		Activity filter = takePhoto(send, 0xff00ff00);
		filter.findViewById(R.id.imagefilter_button_use).performClick();
		answer(send, filter);
		// The filtered photo is the only attachment.
		assertEquals("1", ((TextView) send.findViewById(R.id.notify_tip)).getText().toString());
	}

	@Test
	public void backingOutOfTheChooserDropsTheShownPictureAndAVideoCanFollow() throws Exception {
		picture("red.jpg", 0xffff0000);
		clip("clip.mp4", 1000, 5000);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		// Runs with entry 3 and then entry 2: it picks a picture, opens the other chooser and
		// backs out. Each time the shown picture is dropped and the count badge hides.
		for (int entry = 3; entry >= 2; entry--) {
			pickOnlyPicture(send);
			attach(send, entry);
			Activity again = child(send);
			again.onBackPressed();
			answer(send, again);
			assertEquals(View.GONE, send.findViewById(R.id.notify_tip).getVisibility());
		}
		attach(send, 2);
		Activity videos = child(send);
		assertTrue(videos instanceof MediaMp4ChooseActivity);
		GridView grid = (GridView) videos.findViewById(R.id.media_choose_grid);
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		answer(send, videos);
		type(send, R.id.sendweibo_content, "换成视频");
		tapSend(send);
		AppHost.waitFor(() -> send.isFinishing());
		assertFalse(lastPost().getString("videoId").isEmpty());
	}

	@Test
	public void anotherClassTakesThePlaceOfTheChosenOne() throws Exception {
		// Two classes, with class 1 preselected.
		ArrayList<AtReciverInfo> classes = new ArrayList<AtReciverInfo>();
		for (String id : new String[] { "1", "2" }) {
			AtReciverInfo info = new AtReciverInfo();
			info.setId(id);
			info.setName("班" + id);
			info.setType("2");
			info.setSelected(id.equals("1"));
			classes.add(info);
		}
		Activity at = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WeiboAtActivity.class).putExtra("atReciverList", classes));
		((SectionListView) at.findViewById(R.id.weiboAtLL)).getListView().performItemClick(null, 2, 2);
		at.findViewById(R.id.atFinishBtn).performClick();
		assertEquals("班2", shadowOf(at).getResultIntent().getStringExtra("atName"));
	}

	@Test
	public void chooseRecipientsClassExclusive() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		send.findViewById(R.id.sendweibo_at_text).performClick();
		Activity at = child(send);
		ListView list = ((SectionListView) at.findViewById(R.id.weiboAtLL)).getListView();
		Button done = (Button) at.findViewById(R.id.atFinishBtn);
		LinearLayout strip = (LinearLayout) at.findViewById(R.id.atSelectedLL);
		// Opens with one preselected recipient.
		assertEquals("确定(1)", done.getText().toString());
		// Rows 3 and 6 replace the preselected entry, so the count becomes 2. Tapping row 1 swaps
		// them back (count 1, one chip), and tapping it again leaves nothing and disables the
		// button.
		list.performItemClick(null, 3, 3);
		list.performItemClick(null, 6, 6);
		assertEquals("确定(2)", done.getText().toString());
		list.performItemClick(null, 1, 1);
		assertEquals("确定(1)", done.getText().toString());
		assertEquals(1, strip.getChildCount());
		list.performItemClick(null, 1, 1);
		assertFalse(done.isEnabled());
		// The teacher (row 6) is tapped before the child (row 3), yet the label and the recipients
		// list the child first.
		list.performItemClick(null, 6, 6);
		list.performItemClick(null, 3, 3);
		look(at, "at-1-child-and-teacher");
		done.performClick();
		answer(send, at);
		assertEquals("张小明,王老师等2人", ((TextView) send.findViewById(R.id.sendweibo_at_text)).getText().toString());
		type(send, R.id.sendweibo_content, "小明会自己穿衣服了");
		tapSend(send);
		AppHost.waitFor(() -> send.isFinishing());
		JSONObject post = lastPost();
		assertEquals("1", post.getString("type"));
		assertEquals("[{\"id\":\"201\",\"type\":\"1\"},{\"id\":\"101\",\"type\":\"0\"}]", post.getString("recivers"));
		assertTrue(MainTabActivity.context.sendMicroBlogOKFlag);
	}

	@Test
	public void startFromCamera() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuCameraBtn);
		// An orange photo, 0xffff8000.
		Activity filter = takePhoto(send, 0xffff8000);
		assertTrue(filter instanceof ImageFilterActivity);
		filter.findViewById(R.id.imagefilter_button_use).performClick();
		answer(send, filter);
		look(send, "camera-1-composer");
		assertEquals("1", ((TextView) send.findViewById(R.id.notify_tip)).getText().toString());
		tapSend(send);
		AppHost.waitFor(() -> send.isFinishing());
		byte[] served = served("weiboimage/small/" + lastPost().getJSONArray("pictureIds").getString(0));
		int px = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(10, 10);
		// The channel ranges allow for JPEG loss around the written values; green 0x80 (128) must
		// lie between 100 and 160.
		assertTrue(Color.red(px) > 200 && Color.green(px) > 100 && Color.green(px) < 160 && Color.blue(px) < 60);
	}

	@Test
	public void filterPhotoBeforePosting() throws Exception {
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuCameraBtn);
		Activity filter = takePhoto(send, 0xffff0000);
		((LinearLayout) filter.findViewById(R.id.linearlayout_image_filter)).getChildAt(11).performClick();
		// Filtering runs in the background, and the private isFiltering flag tells when it has
		// finished.
		AppHost.waitFor(() -> !(Boolean) ReflectionHelpers.getField(filter, "isFiltering"));
		look(filter, "filter-1-blackwhite");
		filter.findViewById(R.id.imagefilter_button_use).performClick();
		int px = BitmapFactory.decodeFile(shadowOf(filter).getResultIntent().getStringExtra("imageUrl")).getPixel(10, 10);
		// Grey means all three channels lie within 8 of each other.
		assertTrue(Math.abs(Color.red(px) - Color.green(px)) < 8 && Math.abs(Color.red(px) - Color.blue(px)) < 8);
		answer(send, filter);
		px = ((BitmapDrawable) ((ImageView) send.findViewById(R.id.sendweibo_image)).getDrawable()).getBitmap().getPixel(10, 10);
		assertTrue(Math.abs(Color.red(px) - Color.blue(px)) < 8);
		// another photo; the filter's cancel takes the person back to the camera
		attach(send, 1);
		Activity again = takePhoto(send, 0xff0000ff);
		// Backing out of the filter returns to the composer, which starts the camera again.
		again.onBackPressed();
		answer(send, again);
		assertEquals(CameraTestActivity.class.getName(), shadowOf(send).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void checksRefuseEmptyOrIncompleteSends() throws Exception {
		String clip = clip("gone.mp4", 1000, 5000);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		// An empty post is refused with a toast.
		tapSend(send);
		assertEquals("请输入微博内容", ShadowToast.getTextOfLatestToast());
		StringBuilder text = new StringBuilder();
		// 150 characters are typed and only 140 are kept, so the remaining-characters counter
		// shows 0.
		for (int i = 0; i < 150; i++) text.append('字');
		type(send, R.id.sendweibo_content, text.toString());
		assertEquals(140, ((EditText) send.findViewById(R.id.sendweibo_content)).length());
		assertEquals("0", ((TextView) send.findViewById(R.id.sendweibo_content_residue)).getText().toString());
		// the topic with a title (主题活动) wants one, of ten characters at most
		send.findViewById(R.id.sendweibo_button_type).performClick();
		AppHost.pass(400);
		// Choosing type 8 makes a title required.
		popup().findViewById(R.id.weibo_btn_type_8).performClick();
		tapSend(send);
		assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
		type(send, R.id.sendweibo_title, "元旦亲子活动主题安排表");
		// An 11-character title is cut to its first 10 characters.
		assertEquals("元旦亲子活动主题安排", ((EditText) send.findViewById(R.id.sendweibo_title)).getText().toString());
		attach(send, 2);
		Activity choose = child(send);
		AppHost.waitFor(() -> choose.findViewById(R.id.media_progress_bar).getVisibility() == View.GONE);
		((GridView) choose.findViewById(R.id.media_choose_grid)).performItemClick(null, 0, 0);
		answer(send, choose);
		// The clip is deleted after being picked, so the send finds the file missing and refuses.
		new File(clip).delete();
		tapSend(send);
		assertEquals("视频不存在，请重新录制。", ShadowToast.getTextOfLatestToast());
		SendWeiboActivity message = composer(tabs, R.id.menuTextBtn);
		tapSend(message);
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		// the baby page's moments "+": a post about this child needs a picture or video
		SendWeiboActivity happy = (SendWeiboActivity) AppHost.launch(new Intent(tabs, SendWeiboActivity.class)
				.putExtra("menuType", "menuHapply").putExtra("studentId", "202"));
		assertEquals("李小红", ((TextView) happy.findViewById(R.id.sendweibo_at_text)).getText().toString());
		type(happy, R.id.sendweibo_content, "红红的画");
		tapSend(happy);
		assertEquals("请选择相片或视频", ShadowToast.getTextOfLatestToast());
		AppHost.settle(300);
		// The server's post count stays at 4, the same as in the failure test below, and none of
		// the three composers closed.
		assertEquals(4, AppHost.server.data.getJSONArray("posts").size());
		assertFalse(send.isFinishing() || message.isFinishing() || happy.isFinishing());
	}

	@Test
	public void failedUploadMarksTheRowFailed() throws Exception {
		picture("red.jpg", 0xffff0000);
		Activity tabs = AppHost.login("13900000001", "123456");
		SendWeiboActivity send = composer(tabs, R.id.menuAlbumBtn);
		pickOnlyPicture(send);
		type(send, R.id.sendweibo_content, "发不出去");
		// After AppHost.server.reset() the upload fails. The row shows sending and then resend, no
		// post is added and the composer stays open.
		AppHost.server.reset();
		tapSend(send);
		assertEquals("发不出去 发送中...", homeRow(tabs));
		AppHost.waitFor(() -> homeRow(tabs).endsWith("重发"));
		assertEquals(4, AppHost.server.data.getJSONArray("posts").size());
		assertFalse(send.isFinishing());
	}
}
