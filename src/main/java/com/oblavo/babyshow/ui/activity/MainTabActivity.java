/*
 * Hosts the five bottom tabs after login and keeps the unread badges current. onCreate stores this
 * instance in the static context, adds the tabs, opens the message tab when the intent asks, and
 * requests the unread counts; getUnRead can be called again later from other threads. The middle
 * tab only opens a popup menu whose buttons start the posting screens, with a notice submenu in
 * the teacher build. The back key goes to the current tab's ActivityGroup, so each group keeps its
 * own page stack.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.UnreadMessageAction;
import com.oblavo.babyshow.dto.UnreadMessageResp;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.ui.activity.parent.R;

/**
 * Tabs shown after login: 首页, 宝宝, the publish button, 消息 and 设置. The unread counts are shown
 * as badges on the 首页 and 消息 tabs.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {

	/**
	 * Set in onCreate before the tabs start, null once destroyed; the default context of requests
	 * and dialogs.
	 */
	public static MainTabActivity context;

	/**
	 * Last counts from the server; setWeiboNotify and setMessageNotify copy them into the session
	 * and onto the badges.
	 */
	public int weiboNotifyCount, messageNotifyCount;
	public boolean sendMicroBlogOKFlag, sendMessageOKFlag;

	/**
	 * Tab 2 is only the publish button: its click opens the menu instead of switching tabs.
	 */
	private static final int TAB_MAIN = 0, TAB_PUBLISH = 2, TAB_MESSAGE = 3;
	/**
	 * The menu popup on screen; showPopup closes it before making a new one, and start() closes it
	 * before leaving.
	 */
	private PopupWindow popup;

	public static TabHost getCurrentTabHost() {
		// Reads the static context, so it works only between onCreate and onDestroy of the tab
		// activity.
		return context.getTabHost();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		context = this;
		// The order of adding fixes the indexes (0 home, 1 baby, 2 publish, 3 message, 4
		// settings), and TAB_MAIN and TAB_MESSAGE depend on it, so moving a tab means updating
		// them.
		addTab(R.string.bar_index, R.drawable.tabbar_home, MainGroupTab.class);
		addTab(R.string.bar_baby, R.drawable.tabbar_baby, BabyGroupTab.class);
		// The tab widget is passed only for layout params and the view is not attached; addTab
		// attaches it.
		View publish = getLayoutInflater().inflate(R.layout.tab_indicator_camera, getTabWidget(), false);
		getTabHost().addTab(getTabHost().newTabSpec("publish").setIndicator(publish)
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						// The publish tab needs some content, but clicks never select it, so an
						// empty View is enough.
						return new View(MainTabActivity.this);
					}
				}));
		// Replaces the tab switching listener the TabWidget set.
		publish.setFocusable(false);
		publish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPublishMenu();
			}
		});
		addTab(R.string.bar_mess, R.drawable.tabbar_message, MessageGroupTab.class);
		addTab(R.string.bar_about, R.drawable.tabbar_setting, AboutActivity.class);
		// Handles a launch that asks for the message tab; later requests arrive through
		// onNewIntent.
		showMessageTab(getIntent());
		getUnRead();
	}

	private void addTab(int label, int icon, Class<? extends Activity> cls) {
		// tab_indicator must contain the title and icon views, plus the itemCount view that
		// showBadge looks up.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.title)).setText(label);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		getTabHost().addTab(getTabHost().newTabSpec(cls.getSimpleName()).setIndicator(indicator)
				.setContent(new Intent(this, cls)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then see this intent rather than the launch one.
		setIntent(intent);
		showMessageTab(intent);
	}

	private void showMessageTab(Intent intent) {
		if (intent.getBooleanExtra("isshowmessage", false)) {
			getTabHost().setCurrentTab(TAB_MESSAGE);
		}
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced context, so it is cleared only if it still
		// points here.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	/**
	 * 返回键交给当前分组回退（分组的首页再返回则退出）
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up events are consumed so the default back handling never runs for
		// group tabs; the group acts only on the up, so one press goes back once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getCurrentActivity() instanceof ActivityGroup) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				getCurrentActivity().onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 更新首页未读提示
	 */
	public void setWeiboNotify() {
		// Also saved in the user session as a string so other screens can read it without this
		// activity.
		getUserSessionInfo().setWeiboNotifyCount(String.valueOf(weiboNotifyCount));
		showBadge(TAB_MAIN, weiboNotifyCount);
	}

	/**
	 * 更新消息未读提示
	 */
	public void setMessageNotify() {
		getUserSessionInfo().setMessageNotifyCount(String.valueOf(messageNotifyCount));
		showBadge(TAB_MESSAGE, messageNotifyCount);
	}

	private void showBadge(int tab, int count) {
		// A count of 3 shows "3"; 0 or a negative count hides the badge, though its text is still
		// set.
		TextView tip = (TextView) getTabWidget().getChildTabViewAt(tab).findViewById(R.id.itemCount);
		tip.setText(String.valueOf(count));
		tip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private UserSessionInfo getUserSessionInfo() {
		return BabyShowApplication.getInstance().getUserSessionInfo();
	}

	/**
	 * 获取未读数. Also called from a timer thread, so the request starts on the UI thread; nothing
	 * happens before login.
	 */
	public void getUnRead() {
		// Posting to the UI thread lets timer threads call this; the login check runs there as
		// well, just before the request starts.
		runOnUiThread(new Runnable() {
			public void run() {
				if (getUserSessionInfo().getBaseUserInfo() == null) {
					return;
				}
				// The callback casts its action back to UnreadMessageAction, so the action given
				// here must stay of that type.
				new HttpAsyncTaskServices(MainTabActivity.this, new UnreadMessageAction(), null, new AsyncCallBack() {
					public void onCallBack(BaseAction action) {
						UnreadMessageResp resp = ((UnreadMessageAction) action).getResp();
						// If reading a count throws, for example when resp is null, the previous
						// count stays and the badges refresh with it.
						try {
							weiboNotifyCount = resp.getWeiboReply();
						} catch (Exception e) {
						}
						try {
							messageNotifyCount = resp.getNotice();
						} catch (Exception e) {
						}
						setWeiboNotify();
						setMessageNotify();
						// Only when the main group's current page is MainActivity is it told to
						// update its own notice display.
						if (MainGroupTab.group != null && MainGroupTab.group.currentActivity() instanceof MainActivity) {
							((MainActivity) MainGroupTab.group.currentActivity()).updateNotify();
						}
					}
				}, false, "", 0, null).execute();
			}
		});
	}

	/**
	 * 发布菜单：拍照、相册、文字（老师为发通知）
	 */
	private void showPublishMenu() {
		// fagonggao must contain the camera, album and text buttons. Each leads to
		// SendWeiboActivity with a menuType naming the button, except the text button in the
		// teacher build.
		View menu = showPopup(R.layout.fagonggao);
		menu.findViewById(R.id.menuCameraBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendWeibo("menuCamera");
			}
		});
		menu.findViewById(R.id.menuAlbumBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendWeibo("menuAlbum");
			}
		});
		TextView text = (TextView) menu.findViewById(R.id.menuTextBtn);
		// The teacher build relabels the text button and has it open a second popup for a notice
		// or a survey instead of a text post.
		if (Constants.VERSION_TYPE == Constants.VersionType.Teacher) {
			text.setText("通知");
			text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNoticeMenu();
			}
		});
		} else {
			text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendWeibo("menuText");
			}
		});
		}
	}

	/**
	 * 老师发通知：公告或调查
	 */
	private void showNoticeMenu() {
		// showPopup first closes the publish menu, so only the notice menu remains on screen.
		View menu = showPopup(R.layout.poptongzhi);
		menu.findViewById(R.id.gonggao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				start(new Intent(MainTabActivity.this, GongGaoActivity.class));
			}
		});
		menu.findViewById(R.id.diaocha).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				start(new Intent(MainTabActivity.this, DiaoChaActivity.class));
			}
		});
	}

	private void sendWeibo(String menuType) {
		// menuType tells SendWeiboActivity which button was pressed: menuCamera, menuAlbum or
		// menuText.
		start(new Intent(this, SendWeiboActivity.class).putExtra("menuType", menuType));
	}

	private void start(Intent intent) {
		// popup is always set here, because start is reached only from buttons inside a shown
		// popup.
		popup.dismiss();
		startActivity(intent);
	}

	/**
	 * Shows the layout above the tab bar; a touch outside or the back key closes it.
	 */
	private View showPopup(int layout) {
		if (popup != null) {
			popup.dismiss();
		}
		View view = getLayoutInflater().inflate(layout, null);
		// A focusable popup takes the back key and touches outside it; the transparent background
		// is what lets those dismiss it on older platforms.
		popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Gravity BOTTOM with a y offset equal to the tab bar height places the menu directly
		// above the tab bar.
		popup.showAtLocation(getTabWidget(), Gravity.BOTTOM, 0, getTabWidget().getHeight());
		return view;
	}
}
