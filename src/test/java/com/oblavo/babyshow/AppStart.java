package com.oblavo.babyshow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
 * mvn test -Dtest=AppStart [-Dphone=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.start();
		Activity splash = AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		AppHost.show(splash, "1-splash");
		AppHost.pass(4600);
		Activity login = AppHost.launch(AppHost.nextStarted());
		AppHost.show(login, "2-login");
		String phone = System.getProperty("phone");
		if (phone == null) return;
		ArrayList<View> fields = new ArrayList<View>();
		editTexts(login.getWindow().getDecorView(), fields);
		((EditText) fields.get(0)).setText(phone);
		((EditText) fields.get(1)).setText(System.getProperty("password", ""));
		AppHost.show(login, "3-login-filled");
		login.findViewById(R.id.LoginButton).performClick();
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null || AppHost.dialogShowing());
		if (next[0] == null) {
			AppHost.show(login, "4-login-result");
			return;
		}
		Activity main = AppHost.launch(next[0]);
		AppHost.settle(2000);
		AppHost.show(main, "4-" + AppHost.shown(main).getClass().getSimpleName());
	}

	private static void editTexts(View view, ArrayList<View> found) {
		if (view instanceof EditText) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
		}
	}
}
