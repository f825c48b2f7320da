/*
 * Starts single screens of the app directly from explicit intents under Robolectric, against the
 * server AppHost starts before and stops after every test. The tests check what each screen draws,
 * says and hands back. Pictures are solid colours the server publishes under a small and an
 * original path. shows() renders the window and samples one pixel until it has the expected
 * colour. Saving to the phone's album is observed through output streams registered on the shadow
 * content resolver: the first inserted image row captures its bytes, and the second throws.
 * Results between screens are read from the shadow activity or fed back by hand.
 */
package com.oblavo.babyshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.ui.activity.AboutInstActivity;
import com.oblavo.babyshow.ui.activity.BabyHappyAllMomentActivity;
import com.oblavo.babyshow.ui.activity.CameraCaptureActivity;
import com.oblavo.babyshow.ui.activity.ChooseImageOrMedia;
import com.oblavo.babyshow.ui.activity.ImageBrowsingActivity;
import com.oblavo.babyshow.ui.activity.ImageChooseActivity;
import com.oblavo.babyshow.ui.activity.ImageGalleryActivity;
import com.oblavo.babyshow.ui.activity.ImageGalleryActivity1;
import com.oblavo.babyshow.ui.activity.ImageGalleryAllMActivity;
import com.oblavo.babyshow.ui.activity.MediaMp4ChooseActivity;
import com.oblavo.babyshow.ui.activity.VideoPlayActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.touchgallery.GalleryWidget.GalleryViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens are reached by explicit intents, not through tabs, so only the test that asks the server
 * to keep a moment logs in. Constants.VERSION_TYPE is a static that galleryKeepsToItsRules sets
 * before each launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensJobTest {

	/**
	 * Base under which published pictures are fetched: small copies under small/ and originals
	 * under inital/, spelled as in publish().
	 */
	private static final String PICTURES = "http://media.example:8181/Pictures/resources/weiboimage/";

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	/**
	 * 40 by 30 pixels of one colour. The share test checks this width of 40 on the file handed to
	 * the share intent.
	 */
	private static byte[] picture(int color, Bitmap.CompressFormat format) {
		return AppHost.picture(40, 30, color, format);
	}

	/** A solid picture on the server as the small and the original of picture id. */
	private static void publish(String id, int color) {
		// The same bytes go under both paths, so whichever copy a screen loads, the pixel check
		// sees the one colour.
		AppHost.server.publish(picture(color, Bitmap.CompressFormat.PNG), "weiboimage/small/" + id, "weiboimage/inital/" + id);
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Waits until the screen shows that colour left of its middle (past a video page's play button). */
	private static void shows(Activity activity, int color) throws Exception {
		// The bitmap is sized once from the window, so the window must already be laid out. Each
		// try lets 500 ms pass, redraws the whole tree and samples a quarter of the width in and
		// halfway down; a 720 by 1280 window, for example, is sampled at (180, 640).
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		AppHost.waitFor(() -> {
			AppHost.pass(500);
			root.draw(new Canvas(screen));
			return screen.getPixel(root.getWidth() / 4, root.getHeight() / 2) == color;
		});
	}

	private static String text(Activity activity, int id) {
		// trim drops the breaks around the joined text, so a single view's text compares as a
		// plain string.
		return AppHost.visibleText(activity.findViewById(id)).trim();
	}

	/**
	 * Only id, picture id and content are set. The tests publish pictures under the same picture
	 * id, so that id decides the colour a gallery page shows.
	 */
	private static MemoryId memory(String id, String pictureId, String content) {
		MemoryId memory = new MemoryId();
		memory.setId(id);
		memory.setPictureId(pictureId);
		memory.setContent(content);
		return memory;
	}

	/** Where the first picture the screen saves to the phone's album is written. */
	private static ByteArrayOutputStream album(Activity activity) {
		// Captures writes to image row 1, the first insert on the test's resolver. Later inserts
		// get other ids and are not captured here.
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(activity.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
		return saved;
	}

	/** The album got a picture of that colour (JPEG shifts it a little). */
	private static void savedIs(ByteArrayOutputStream saved, int color) throws Exception {
		AppHost.waitFor(() -> saved.size() > 0);
		// Compares pixel (5, 5) channel by channel over the low 24 bits: blue at shift 0, green at
		// 8, red at 16. Each may differ by less than 8, and alpha is ignored. For example, an
		// expected 0xFFFF0000 passes when the saved pixel reads 0xFFFB0302.
		int got = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getPixel(5, 5);
		for (int shift = 0; shift < 24; shift += 8) assertTrue(Math.abs((got >> shift & 255) - (color >> shift & 255)) < 8);
	}

	/** The album can't write its picture (the insert-th), as when storage is full. */
	private static void albumFails(Activity activity, int insert) {
		// Opening a stream for that row throws, so the screen's save of that insert fails.
		shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert), () -> {
			throw new IllegalStateException("storage full");
		});
	}

	/** Taps the footer's 更多 and the dialog's 保存到相册: the picture shown goes to the album; a second save the album can't write says so. */
	private static void footerSaves(Activity gallery, int color) throws Exception {
		// The first save goes to row 1 and is captured; the second goes to row 2 and throws. That
		// is why the toasts are expected in this order. Position 0 of the dialog list is the save
		// entry.
		ByteArrayOutputStream saved = album(gallery);
		albumFails(gallery, 2);
		for (String told : new String[] { "保存成功！", "保存失败！" }) {
			gallery.findViewById(R.id.button_foot).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
			assertEquals(told, ShadowToast.getTextOfLatestToast());
		}
		savedIs(saved, color);
	}

	@Test
	public void aboutShowsItsTitle() throws Exception {
		Activity about = AppHost.launch(intent(AboutInstActivity.class));
		AppHost.show(about, "about");
		assertEquals("园所简介", text(about, R.id.h_text_title));
	}

	@Test
	public void browsingPagesThroughServerPictures() throws Exception {
		publish("900", Color.RED);
		publish("901", Color.BLUE);
		// The colour drawn shows that imagePos counts from 1, so 2 opens on the second picture.
		Intent intent = intent(ImageBrowsingActivity.class).putExtra("imagePos", 2);
		// Each entry names a published picture by its number, as the colours drawn for p_900 and
		// p_901 show.
		intent.putStringArrayListExtra("urlList", new ArrayList<String>(Arrays.asList("p_900", "p_901")));
		Activity browser = AppHost.launch(intent);
		shows(browser, Color.BLUE);
		AppHost.show(browser, "browsing");
		assertEquals("2\n / \n2", text(browser, R.id.curr_total) + "\n / \n" + text(browser, R.id.curr_pos));
		((ViewPager) browser.findViewById(R.id.pager)).setCurrentItem(0);
		// Paging back redraws the first picture and the counter follows.
		shows(browser, Color.RED);
		assertEquals("1", text(browser, R.id.curr_total));

		// "islocal": pictures on the phone, not yet sent
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
		// The file is written to the app's cache directory before the launch, so the screen reads
		// it from disk.
		Files.write(local.toPath(), picture(Color.GREEN, Bitmap.CompressFormat.PNG));
		// With islocal set, the list holds file paths, and the screen shows the file without
		// asking the server.
		intent = intent(ImageBrowsingActivity.class).putExtra("islocal", true);
		intent.putStringArrayListExtra("urlList", new ArrayList<String>(Arrays.asList(local.getPath())));
		shows(AppHost.launch(intent), Color.GREEN);
	}

	@Test
	public void galleryShowsMomentsSavesToAlbumAndAsksToKeep() throws Exception {
		// The login supplies the guardian whose student the 收藏到宝贝秀 request keeps the moment for.
		AppHost.login("13900000001", "123456");
		AppHost.settle(1000);
		publish("910", Color.GREEN);
		publish("911", Color.YELLOW);
		// currentIndex counts from 0, so 1 opens on the second moment, which is yellow, with the
		// title 2/2.
		Intent intent = intent(ImageGalleryActivity.class).putExtra("currentIndex", 1);
		intent.putExtra("dataList", new ArrayList<MemoryId>(Arrays.asList(memory("801", "910", "第一次画画"), memory("802", "911", "做游戏"))));
		Activity gallery = AppHost.launch(intent);
		shows(gallery, Color.YELLOW);
		AppHost.show(gallery, "gallery");
		assertEquals("精彩瞬间2/2", text(gallery, R.id.h_text_title));
		assertEquals("做游戏", text(gallery, R.id.moment_content));
		((ViewPager) gallery.findViewById(R.id.viewer)).setCurrentItem(0);
		shows(gallery, Color.GREEN);
		assertEquals("精彩瞬间1/2", text(gallery, R.id.h_text_title));
		assertEquals("第一次画画", text(gallery, R.id.moment_content));

		// 收藏 → 保存到相册 saves the small picture the list before showed (in the loader's disc cache)
		ImageLoader.getInstance().loadImageSync(PICTURES + "small/910", new DisplayImageOptions.Builder().cacheOnDisc(true).build());
		// The save checks external storage first, so it must read as mounted here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream saved = album(gallery);
		gallery.findViewById(R.id.h_button_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.save_to_photo).performClick();
		AppHost.waitFor(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
		savedIs(saved, Color.GREEN);
		// The successful save must not have sent a system broadcast.
		assertFalse(DetailJobTest.sentSystemBroadcast());
		// The next insert, row 2, now throws, so a second save must report failure.
		albumFails(gallery, 2);
		gallery.findViewById(R.id.h_button_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_to_photo).performClick();
		AppHost.waitFor(() -> "保存失败!".equals(ShadowToast.getTextOfLatestToast()));

		// 收藏 → 收藏到宝贝秀 asks the server to keep moment 801 (in issue 14's seed, taken out here) for the baby
		AppHost.server.find("memories", "id", "801").put("deleted", "1");
		// Cleared so the wait below ends on this request's toast, not on an earlier one.
		ShadowToast.reset();
		gallery.findViewById(R.id.h_button_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_to_babyshow).performClick();
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Reads index 0 of memories, so the check needs moment 801 to be the first row there.
		com.alibaba.fastjson.JSONObject kept = AppHost.server.data.getJSONArray("memories").getJSONObject(0);
		assertEquals("801 201 0", kept.getString("id") + " " + kept.getString("studentId") + " " + kept.getString("deleted"));
	}

	@Test
	public void galleryKeepsToItsRules() throws Exception {
		// One moment with empty content and a picture id that is never published.
		ArrayList<MemoryId> moments = new ArrayList<MemoryId>(Arrays.asList(memory("m1", "940", "")));
		Constants.VERSION_TYPE = Constants.VersionType.Teacher;
		Activity gallery = AppHost.launch(intent(ImageGalleryActivity.class).putExtra("dataList", moments));
		assertEquals("the teacher edition keeps nothing", View.GONE, gallery.findViewById(R.id.h_button_right).getVisibility());

		Constants.VERSION_TYPE = Constants.VersionType.Guardian;
		gallery = AppHost.launch(intent(ImageGalleryActivity.class).putExtra("dataList", moments));
		// With storage removed, the save is refused before any row is inserted, which the next
		// checks confirm.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		gallery.findViewById(R.id.h_button_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_to_photo).performClick();
		assertEquals("sd卡不存在,无法保存到相册", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());

		// the small picture was never loaded, so there is no file to save
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gallery.findViewById(R.id.h_button_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_to_photo).performClick();
		// The failure arrives later than the click, hence the wait.
		AppHost.waitFor(() -> "保存失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void happyGallerySwipesSavesSharesAndPlaysVideo() throws Exception {
		// The happy gallery takes full original addresses instead of ids. The second item also
		// carries a video, so its page gets a play button.
		publish("920", Color.CYAN);
		ArrayList<BabyDetailInfoCommon> happy = new ArrayList<BabyDetailInfoCommon>();
		for (String id : new String[] { "920", "921" }) {
			BabyDetailInfoCommon common = new BabyDetailInfoCommon();
			common.setCimgBigUrl(PICTURES + "inital/" + id);
			happy.add(common);
		}
		happy.get(1).setVideoUrl("v1.mp4");
		publish("921", Color.MAGENTA);
		Activity gallery = AppHost.launch(intent(ImageGalleryActivity1.class).putExtra("dataList", happy));
		shows(gallery, Color.CYAN);
		assertEquals("精彩瞬间1/2", text(gallery, R.id.h_text_title));
		// Position 0 of the footer dialog saves, and position 1 below shares.
		footerSaves(gallery, Color.CYAN);
		gallery.findViewById(R.id.button_foot).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// Sharing starts a chooser, with the actual SEND intent wrapped in its EXTRA_INTENT.
		Intent send = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Width 40 shows that the shared file decodes to the published picture at full size.
		assertEquals(40, BitmapFactory.decodeFile(file.getPath()).getWidth());
		GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.viewer);
		pager.setCurrentItem(1);
		shows(gallery, Color.MAGENTA);
		AppHost.show(gallery, "happy-gallery");
		assertEquals("精彩瞬间2/2", text(gallery, R.id.h_text_title));
		// The first tap on the current picture hides the header and footer, and the second brings
		// the footer back.
		pager.mCurrentView.performClick();
		assertEquals(View.GONE, gallery.findViewById(R.id.activity_header).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.layout_foot).getVisibility());
		pager.mCurrentView.performClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.layout_foot).getVisibility());
		// the video page's play button
		((ViewGroup) pager.mCurrentView.getParent()).getChildAt(1).performClick();
		// The play button starts the video screen with the item's video path.
		Intent play = AppHost.nextStarted();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v1.mp4", play.getStringExtra("pathUrl"));
	}

	@Test
	public void allMomentsGallerySavesAndListsAll() throws Exception {
		publish("930", Color.RED);
		ArrayList<MemoryId> moments = new ArrayList<MemoryId>(Arrays.asList(memory("m3", "930", "种花")));
		Activity gallery = AppHost.launch(intent(ImageGalleryAllMActivity.class).putExtra("dataList", moments));
		shows(gallery, Color.RED);
		AppHost.show(gallery, "all-moments-gallery");
		assertEquals("精彩瞬间1/1", text(gallery, R.id.h_text_title));
		assertEquals("种花", text(gallery, R.id.moment_content));
		footerSaves(gallery, Color.RED);
		// The right button opens the all-moments list with the same moments and closes the
		// gallery.
		gallery.findViewById(R.id.h_button_right).performClick();
		Intent all = AppHost.nextStarted();
		assertEquals(BabyHappyAllMomentActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(moments, all.getSerializableExtra("dataList"));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void chooserHandsOnPickedPicturesOrVideo() throws Exception {
		Activity chooser = AppHost.launch(intent(ChooseImageOrMedia.class));
		AppHost.show(chooser, "choose");
		chooser.findViewById(R.id.select_image).performClick();
		ShadowActivity shadow = shadowOf(chooser);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		assertEquals(ImageChooseActivity.class.getName(), picker.intent.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
		// The picker answers RESULT_OK, yet the chooser passes the paths on under its own code 1.
		// Video comes back under 2, so callers tell the kinds apart by the code.
		shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageUrls", picked));
		assertEquals(1, shadow.getResultCode());
		assertEquals(picked, shadow.getResultIntent().getStringArrayListExtra("imageUrls"));
		assertTrue(chooser.isFinishing());

		chooser = AppHost.launch(intent(ChooseImageOrMedia.class));
		chooser.findViewById(R.id.select_media).performClick();
		shadow = shadowOf(chooser);
		picker = shadow.getNextStartedActivityForResult();
		assertEquals(MediaMp4ChooseActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The media picker's answer carries a single path under imageUrl, and the chooser returns
		// it under code 2.
		shadow.receiveResult(picker.intent, 2, new Intent().putExtra("imageUrl", "/sdcard/v.mp4"));
		assertEquals(2, shadow.getResultCode());
		assertEquals("/sdcard/v.mp4", shadow.getResultIntent().getStringExtra("imageUrl"));
	}

	@Test
	public void cameraTakesPictureOrCancels() throws Exception {
		Activity camera = AppHost.launch(intent(CameraCaptureActivity.class));
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_view_camera);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Surface callbacks are driven by hand. Creation opens the camera into mCamera, which is
		// why the field is read only afterwards, and the size change starts the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		Camera device = ReflectionHelpers.getField(camera, "mCamera");
		holder.emitSurfaceChanged(0, 720, 1280);
		assertTrue(shadowOf(device).isPreviewing());
		AppHost.show(camera, "camera");
		// Capture waits for autofocus, so the focus callback has to be fired before the picture
		// callback exists.
		camera.findViewById(R.id.camerapage_btn_capture).performClick();
		shadowOf(device).invokeAutoFocusCallback(true, device);
		// the camera hands the JPEG to the callback takePicture gave it; at full size it is megabytes
		byte[] jpeg = Arrays.copyOf(picture(Color.GRAY, Bitmap.CompressFormat.JPEG), 3 << 20);
		((Camera.PictureCallback) ReflectionHelpers.getField(device, "mJpegCallback")).onPictureTaken(jpeg, device);
		// The result code is the activity's own REQUEST_CODE; type tells the caller a picture was
		// taken.
		assertEquals(CameraCaptureActivity.REQUEST_CODE, shadowOf(camera).getResultCode());
		assertEquals("takePic", shadowOf(camera).getResultIntent().getStringExtra("type"));
		// The file named in the result holds exactly the bytes the camera delivered.
		assertArrayEquals(jpeg, Files.readAllBytes(new File(shadowOf(camera).getResultIntent().getStringExtra("imageUrl")).toPath()));
		// a result goes back in one binder transaction, of 1 MB at most
		Parcel parcel = Parcel.obtain();
		shadowOf(camera).getResultIntent().writeToParcel(parcel, 0);
		// 1 << 20 is 1,048,576 bytes, so the result must carry the file path, not the picture.
		assertTrue(parcel.dataSize() < 1 << 20);
		assertTrue(camera.isFinishing());
		// Destroying the surface must release the camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(device).isReleased());

		camera = AppHost.launch(intent(CameraCaptureActivity.class));
		// Cancel finishes the screen with type cancel and no picture.
		camera.findViewById(R.id.camerapage_button_cancel).performClick();
		assertEquals("cancel", shadowOf(camera).getResultIntent().getStringExtra("type"));
		assertTrue(camera.isFinishing());
	}
}
