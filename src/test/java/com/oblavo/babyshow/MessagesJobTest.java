package com.oblavo.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.NoticeInfo;
import com.oblavo.babyshow.ui.activity.MessageActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesJobTest {

	@Before
	public void server() throws Exception {
		AppHost.start();
	}

	/** Logs in and opens the messages tab (3); returns the tab host once the list has loaded. */
	private static Activity messages(String phone) throws Exception {
		if (phone.startsWith("138")) Constants.VERSION_TYPE = Constants.VersionType.Teacher;
		Activity tabs = AppHost.login(phone, "123456");
		((TabActivity) tabs).getTabHost().setCurrentTab(3);
		AppHost.waitFor(() -> list(tabs).getCount() > 1);
		AppHost.settle(300);
		return tabs;
	}

	private static ListView list(Activity tabs) {
		return ((PullToRefreshListView) AppHost.shown(tabs).findViewById(R.id.message_listview)).getRefreshableView();
	}

	/** Taps the row of a notice and starts the screen it opens. */
	private static Activity open(Activity tabs, String id) throws Exception {
		ListView list = list(tabs);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NoticeInfo && ((NoticeInfo) item).getId().equals(id)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				Activity notice = AppHost.launch(AppHost.nextStarted());
				AppHost.settle(500);
				return notice;
			}
		}
		throw new AssertionError("no notice " + id);
	}

	@Test
	public void guardianBrowsesNotices() throws Exception {
		Activity tabs = messages("13900000001");
		AppHost.show(tabs, "m1-list");
		assertTrue(AppHost.shown(tabs) instanceof MessageActivity);
		Activity notice = open(tabs, "602");
		AppHost.show(notice, "m2-survey");
		notice = open(tabs, "601");
		AppHost.show(notice, "m3-notice");
	}

	@Test
	public void teacherSeesSurvey() throws Exception {
		Activity tabs = messages("13800000001");
		AppHost.show(tabs, "t1-list");
		Activity notice = open(tabs, "602");
		AppHost.show(notice, "t2-survey");
	}
}
