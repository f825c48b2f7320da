/*
 * Walks the app from launch to its first real screen and writes a screenshot and text dump of each
 * step for a person to look at. It starts at the package's launcher intent, lets the splash move
 * on, and shows the login screen. When a phone system property is given, it logs in with it and
 * shows either the login result dialog or the screen the login opens. It asserts nothing.
 */
package com.oblavo.babyshow;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as Android would, with the stubs/ server, and shows each screen:
 * mvn test -Dtest=AppStart [-Dteacher=true] [-Dphone=... -Dpassword=...]
 * With -Dteacher=true it is the teacher edition, as a teacher build sets Constants.VERSION_TYPE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.start();
		// Must come after AppHost.start(), which resets the edition to guardian.
		if (Boolean.getBoolean("teacher")) Constants.VERSION_TYPE = Constants.VersionType.Teacher;
		// The launcher intent for the package is what a home screen would start.
		Activity splash = AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		AppHost.show(splash, "1-splash");
		// The splash moves on after a delay; advancing the simulated clock past it queues the next
		// start.
		AppHost.pass(4600);
		Activity login = AppHost.launch(AppHost.nextStarted());
		AppHost.show(login, "2-login");
		String phone = System.getProperty("phone");
		// Without a phone property the run ends at the login screen.
		if (phone == null) return;
		ArrayList<EditText> fields = new ArrayList<EditText>();
		AppHost.editTexts(login.getWindow().getDecorView(), fields);
		fields.get(0).setText(phone);
		fields.get(1).setText(System.getProperty("password", ""));
		AppHost.show(login, "3-login-filled");
		login.findViewById(R.id.LoginButton).performClick();
		Intent[] next = new Intent[1];
		// A failed login shows an alert and starts nothing, so either outcome ends the wait.
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null || AppHost.dialogShowing());
		if (next[0] == null) {
			AppHost.show(login, "4-login-result");
			return;
		}
		Activity main = AppHost.launch(next[0]);
		// Real time lets the tab host's requests answer before the clock is moved.
		AppHost.settle(500);
		AppHost.pass(900); // the home tab loads its list 800 ms after it opens
		// More real time for the list request that the delayed load sent.
		AppHost.settle(2000);
		AppHost.show(main, "4-" + AppHost.shown(main).getClass().getSimpleName());
	}
}
