/*
 * Runs the app's screens inside Robolectric tests and gives the tests a way to drive and inspect
 * them. start() prepares a fresh app state and the shared stub server before each test, and
 * finish() drains leftover background requests after it. login, launch and nextStarted move from
 * one screen to the next by taking the intents the app queued and building those activities.
 * waitFor, settle and pass advance the main looper so posted work and request answers run. shown,
 * visibleText, show and screenshot report what a person would see.
 */
package com.oblavo.babyshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.ui.activity.BabyDetailTeacherActivity;
import com.oblavo.babyshow.ui.activity.LoginActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The host's part of running the app under Robolectric: server, activity starts, screens. */
public class AppHost {

	/**
	 * Shared by every test in this class loader and reset, not replaced, by start(); it stays null
	 * when another sandbox already holds the port.
	 */
	public static StubServer server;

	/*
	 * Robolectric's own shadows of these classes keep tabs and child activities as plain lists and
	 * start nothing; these shadows, named in robolectric.properties, leave Android's code to run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Inheriting RealParentActivity keeps its getParent() override for tab activities too, since
	 * these classes replace Robolectric's own shadow of the class.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	/**
	 * Inherits the getParent() override for the same reason as the tab activity shadow.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	/** Robolectric's getParent() answers its own field; Android's answers the group that started the activity. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		/**
		 * Robolectric injects the activity this shadow belongs to.
		 */
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads Android's private parent field directly, which LocalActivityManager sets when
			// it starts a child, so a child started by a tab or group sees that group.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/**
	 * Starts the stubs/ server once for this class loader, or sets it back to its seed (a server
	 * left by another one keeps serving), in the guardian edition, with no session. The SDK sandbox check that LocalActivityManager's starts (tabs, groups) pass through
	 * needs a system service Robolectric lacks; on a device it answers no, as its flag off does here.
	 */
	public static void start() throws Exception {
		// Robolectric's native runtime fills its JNI class cache on first use with no lock between threads;
		// two image threads there at once abort the JVM ("Class not found: java/nio/FloatBuffer"), so the main thread fills it first
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// The fake wraps the real flags, so every flag not set here keeps its normal value.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Flags reads its static FEATURE_FLAGS instance, so installing the fake there switches the
		// sandbox check off for all callers.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The guardian edition is the default; a caller such as AppStart overrides it after this
		// call.
		Constants.VERSION_TYPE = Constants.VersionType.Guardian;
		// a new test is a new start of the app: the session singleton and the static flags begin anew
		ReflectionHelpers.setStaticField(UserSessionInfo.class, "instance", null);
		// These statics survive between tests in one class loader, so each is put back to its
		// starting value here.
		BabyShowApplication.isLoadLocal = false;
		BabyShowApplication.isPointDownloadNewapp = true;
		BabyDetailTeacherActivity.fromActivity = "all";
		BabyDetailTeacherActivity.autoRotateSetting = 0;
		// From the second test on, only the server's data is put back; starting it again would
		// fail to bind the port it already holds.
		if (server != null) {
			server.reset();
			return;
		}
		// If the bind fails, server stays null in this loader while requests still reach the
		// server started elsewhere.
		try {
			server = StubServer.start();
		} catch (BindException e) {
			// another sandbox of this run already serves 127.0.0.1:8181
		}
	}

	/**
	 * Lets the requests a test leaves running end (up to 5 s), running their answers here: one answering
	 * later lands on the next test's main looper, which that test's setup runs before the app is there.
	 */
	public static void finish() throws InterruptedException {
		// Android's AsyncTask pool is a ThreadPoolExecutor, which exposes the active count and
		// queue needed below.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		// Stops once no task runs or waits, or after 5 s; unlike waitFor, it never fails the test
		// on timeout.
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			// Idling delivers the onPostExecute work that finished tasks have posted to the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives the background threads real time to progress between idles.
			Thread.sleep(20);
		}
	}

	/** Logs in from the login screen as a person does; returns the tab host that follows. */
	public static Activity login(String phone, String password) throws Exception {
		// setup() takes the activity through create, start and resume, as a launch would.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ArrayList<EditText> fields = new ArrayList<EditText>();
		editTexts(login.findViewById(R.id.LoginTableView), fields);
		// Relies on the login layout putting the phone field before the password field.
		fields.get(0).setText(phone);
		fields.get(1).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		// A one-slot array lets the lambda keep the intent; nextStarted removes it from the queue,
		// so it must be kept when first seen.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return launch(next[0]);
	}

	/** Every EditText below a view, in order. */
	public static void editTexts(View view, ArrayList<EditText> found) {
		// Walks depth-first, parent before children, so fields come out in layout order.
		if (view instanceof EditText) found.add((EditText) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
		}
	}

	/** Runs the main looper, letting background requests finish, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds of real time, after which the test fails with an AssertionError instead of
		// hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Each pass runs all main-looper work that is due now, and the sleep lets background
			// requests advance.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Lets the app run for some real time: requests answer, posted work runs. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Unlike pass(), this waits in real time, so background threads run while the looper keeps
		// idling.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Whether an alert (not a progress dialog) waits for the user. */
	public static boolean dialogShowing() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// False both when no alert was ever shown and when the latest one has been dismissed.
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Advances the looper's simulated clock, running delayed messages due within that span; no
	 * real time passes, so background requests get none.
	 */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity an intent names, as Android would. */
	public static Activity launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Passing the intent lets the activity read its extras from getIntent().
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		// Each call removes the intent it returns, so two calls yield two different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The activity a person sees: the current child of a tab host or activity group. */
	public static Activity shown(Activity activity) {
		// TabActivity is checked first because it is itself an ActivityGroup; a tab host with no
		// current tab yields null.
		if (activity instanceof TabActivity) {
			return shown(((TabActivity) activity).getLocalActivityManager().getCurrentActivity());
		}
		if (activity instanceof ActivityGroup) {
			// A group whose manager has no current child is itself the screen shown.
			Activity child = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			if (child != null) return shown(child);
		}
		return activity;
	}

	/** Every text shown on the screen, one line each. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		// isShown() also checks every ancestor, so text inside a hidden container is skipped even
		// though the walk still visits it.
		if (view.isShown() && view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText();
			// An empty field shows its hint, so the hint is what a person reads there.
			if (shown.length() == 0) shown = ((TextView) view).getHint();
			if (shown != null && shown.length() > 0) text.append(shown).append('\n');
		}
		// Children are appended after their parent, giving top-to-bottom order for simple layouts.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(visibleText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** A solid picture of the given size and colour, encoded as a picture file holds it. */
	public static byte[] picture(int width, int height, int color, Bitmap.CompressFormat format) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 affects lossy formats such as JPEG; PNG ignores it.
		bitmap.compress(format, 90, out);
		return out.toByteArray();
	}

	/** Writes a solid JPEG where a camera, a crop or the album puts it; returns its bytes. */
	public static byte[] writePicture(String path, int width, int height, int color) throws Exception {
		byte[] bytes = picture(width, height, color, Bitmap.CompressFormat.JPEG);
		// The parent directories are created first, so the write does not fail on a new cache or
		// album path.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), bytes);
		return bytes;
	}

	/** The message of the alert that waits for the user, or null. */
	public static String alertMessage() {
		// Reads the standard message view of the latest alert; null when none is showing.
		return dialogShowing() ? ((TextView) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString() : null;
	}

	/** Writes target/NAME.png of the screen and prints its text, with the dialog on top if one shows. */
	public static void show(Activity activity, String name) throws Exception {
		screenshot(activity, name);
		// The class name is that of the innermost shown child, while the text comes from the whole
		// window including the tab host.
		System.out.println("== " + name + ": " + shown(activity).getClass().getSimpleName() + " ==\n" + visibleText(activity.getWindow().getDecorView()));
		if (dialogShowing()) System.out.println("-- dialog --\n" + visibleText(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
		if (ShadowToast.getLatestToast() != null) System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Draws the window into target/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window not laid out yet has width or height 0, which createBitmap rejects, so each
		// side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist, as it does under Maven.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
