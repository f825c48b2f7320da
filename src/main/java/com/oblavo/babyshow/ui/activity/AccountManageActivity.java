/*
 * Account screen hosted inside the app's tab groups, offering a password change, logout and a back
 * button. Screens are opened and closed through whichever group owns the current tab: MainGroupTab
 * for tab 0 and MessageGroupTab otherwise. Only logout starts an activity directly and finishes
 * this one.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.LogoutAction;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener{
	private Button buttonBack;
	private Button buttonSubmit;
	private TextView textTitle;

	private RelativeLayout buttonOut;
	private Activity thisActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;

		setContentView(R.layout.activity_about);
		initView();
		setOnClick();

		RelativeLayout rePass = (RelativeLayout) findViewById(R.id.about_pass);

		rePass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountManageActivity.this,
						RePassActivity.class);
				// Tab 0 belongs to MainGroupTab and every other tab to MessageGroupTab. onClick
				// uses the same test, so back returns within the same group that opened the
				// screen.
				if (MainTabActivity.getCurrentTabHost().getCurrentTab() == 0) {
					MainGroupTab.group.startNewActivity("RePassActivity",
							intent);
				} else {
					MessageGroupTab.group.startNewActivity("RePassActivity",
							intent);
				}
			}
		});

		buttonOut = (RelativeLayout) findViewById(R.id.layout_out);
		buttonOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logOut();
			}
		});
	}

	private void logOut() {
		LogoutAction action = new LogoutAction();
		// Once doAsync invokes the callback, the login screen starts with a slide animation and
		// this activity is finished, so back does not return to it.
		doAsync(action, null, new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction myAction) {
				thisActivity.startActivity(new Intent(thisActivity,
						LoginActivity.class));
				thisActivity.overridePendingTransition(
						R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_top);
				thisActivity.finish();
			}
		}, false);
		
		
	}

	private void initView() {
		buttonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		// The caller may pass the back label as the "name" extra; the default label is used only
		// if this line throws.
		try {
			buttonBack.setText(getIntent().getStringExtra("name"));
		} catch (Exception e) {
			buttonBack.setText("返回");
		}
		buttonSubmit = (Button) thisActivity.findViewById(R.id.h_button_right);
		buttonSubmit.setText("提交");
		textTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);
		textTitle.setText("账号管理");
		// The shared header's submit button has no use on this screen and is hidden.
		buttonSubmit.setVisibility(View.GONE);

	}

	private void setOnClick() {

		buttonBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the back button is registered with this listener, so its id is the only one
		// handled.
		case R.id.h_button_left:
			if (MainTabActivity.getCurrentTabHost().getCurrentTab() == 0) {
				MainGroupTab.group.back();
			} else {
				MessageGroupTab.group.back();
			}
			break;
		}

	}
}
