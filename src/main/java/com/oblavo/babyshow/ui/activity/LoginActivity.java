/*
 * Login screen that reads a phone number and password, saves the remember-password and auto-login
 * check states through UserConfigDao, and opens MainTabActivity after a successful login. onCreate
 * builds the views through initActivity, which also creates userConfigDao. onResume then fills the
 * fields from saved values, and onPause writes the check states back. At start a LoginHandler
 * message registers the device token as the JPush alias, and a 6002 result posts the same message
 * again to retry. A "skipFlag" extra in the launching intent skips the form and goes straight to
 * MainTabActivity.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.babyshow.util.CheckInputUtil;

import java.util.Set;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Holds the most recently created instance, set in initActivity.
	 */
	public static LoginActivity context;
	UserConfigDao userConfigDao;
	
	CheckBox mRememberPwdCheckBox;//记住密码
	CheckBox mAutoLoginCheckBox;//自动登陆
	UITableView mLoginTableView;
	
	EditText mLoginMobile;//手机
	EditText mLoginPassword;//密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The handler must exist before setJPush runs, because the JPush callback reuses it for
		// retries.
		handler=new LoginHandler();
		handler.sendEmptyMessage(1);
		BabyShowApplication.isPointDownloadNewapp=true;
		initActivity();
	}
	/**
	 * 设置JPush别名，返回6002时通过handler重新设置
	 */
	public void setJPush(){
		// The device token is used as the alias and no tags are set; the outcome arrives in
		// gotResult.
		JPushInterface.setAliasAndTags(
				getApplicationContext(), BabyShowUtils.getDeviceToken(), null, new TagAliasCallback() {
					@Override
					public void gotResult(int resultCode, String alias,
							Set<String> tags) {
						switch (resultCode) {
						case 0:
							Log.d("JPush_别名",   "成功发出别名了....");
							break;
						// Result 6002 sends message 1 again, so setJPush is called anew. This code
						// sets no retry limit, so it repeats for as long as 6002 comes back.
						case 6002:
							if(handler!=null){
								handler.sendEmptyMessage(1);
							}else{
								handler=new LoginHandler();
								handler.sendEmptyMessage(1);
							}
							break;
						default:
							break;
						}
					}
		});
	
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent with an empty one makes "skipFlag" read false in the following
		// onResume, so the form is shown.
		setIntent(new Intent());
	}
	@Override
	public void onResume() {
		super.onResume(); 
		// When true, the form is hidden and MainTabActivity opens without a login. The intent is
		// then cleared, so a later resume shows the form.
		boolean skipFlag=getIntent().getBooleanExtra("skipFlag", false);
		if(skipFlag){
			aQuery.id(R.id.BodyLayout).gone();
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainTabActivity.class);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			startActivity(intent);
			setIntent(new Intent());
		}else{
			aQuery.id(R.id.BodyLayout).visible();
		}
		String mobile = userConfigDao.getStringConfig("USER_LOGIN_MOBILE");
		// An empty stored mobile leaves the field as it is.
		if(!"".equals(mobile)) mLoginMobile.setText(mobile);
		if(userConfigDao.getBoolConfig("REMEMBER_PWD_FLAG")){
			mRememberPwdCheckBox.setChecked(true);//记住密码，直接在输入框中显示密码
			String password = userConfigDao.getStringConfig("USER_LOGIN_PWD");
			mLoginPassword.setText(password);
		}else {
			// Clears any typed password when remember-password is off, so it is not kept across
			// resumes.
			mLoginPassword.setText("");//如果没有记住密码则登录密码为空
		}
		if(userConfigDao.getBoolConfig("AUTO_LOGIN_FLAG")){
			mAutoLoginCheckBox.setChecked(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		//保存用户记录密码选中状态
		if(mRememberPwdCheckBox.isChecked()){
			userConfigDao.setBoolConfig("REMEMBER_PWD_FLAG", true);
		}else{
			userConfigDao.setBoolConfig("REMEMBER_PWD_FLAG", false);
		}
		//保存用户自动登录选中状态
		if(mAutoLoginCheckBox.isChecked()){
			userConfigDao.setBoolConfig("AUTO_LOGIN_FLAG", true);
		}else{
			userConfigDao.setBoolConfig("AUTO_LOGIN_FLAG", false);
		}
	}
	
	/**
	 * 初始化Activity
	 */
	private void initActivity(){
		context = this;
		// Must be created here because onResume, which runs after onCreate, reads from it.
		userConfigDao = new UserConfigDao(LoginActivity.this);
		aQuery.id(R.id.LoginButton).clicked(LoginButtonClick);
		
		mRememberPwdCheckBox = (CheckBox)findViewById(R.id.RememberPwdCheckBox);
		mAutoLoginCheckBox = (CheckBox)findViewById(R.id.AutoLoginCheckBox);
		mAutoLoginCheckBox.setOnCheckedChangeListener(AutoLoginCheck);
		
		//生成Table输入控控件
		//手机号码
		mLoginMobile = inflateAQuery(R.layout.tableview_edittext).getEditText();
		mLoginMobile.setHint("请输入手机号码");
		// Caps input at 11 characters; the phone input type brings up a numeric keypad.
		mLoginMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//长度为11
		mLoginMobile.setInputType(InputType.TYPE_CLASS_PHONE);//数字
		ViewItem mLoginMobileViewItem = new ViewItem(mLoginMobile);
		mLoginMobileViewItem.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoginMobileViewItem.setClickable(false);
		
		//登录密码
		mLoginPassword = inflateAQuery(R.layout.tableview_edittext).getEditText();
		mLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});//长度为30
		mLoginPassword.setHint("请输入密码");
		// Combining the text class with the password variation masks the typed characters.
		mLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码
		ViewItem mLoginPasswordViewItem = new ViewItem(mLoginPassword);
		mLoginPasswordViewItem.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoginPasswordViewItem.setClickable(false);
		
		//设置UITableView
		mLoginTableView = (UITableView)findViewById(R.id.LoginTableView);
		mLoginTableView.addViewItem(mLoginMobileViewItem);
		mLoginTableView.addViewItem(mLoginPasswordViewItem);
		// commit is called after both items are added, so the table is built with both rows.
		mLoginTableView.commit();
		
		//根据版本显示图片
		if(isTeacherVersion()){
			aQuery.id(R.id.LoginLogoImageView).image(R.drawable.login_logo_teacher);
		}else{
			aQuery.id(R.id.LoginLogoImageView).image(R.drawable.login_logo_guardian);
			aQuery.id(R.id.BodyLayout).background(R.drawable.login_bg_parent);
		}
	}
	
	private LoginHandler handler;
	/**
	 * Message 1 calls setJPush; all other codes are ignored.
	 */
	private class LoginHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setJPush();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 自动登录监听事件
	 */
	private CompoundButton.OnCheckedChangeListener AutoLoginCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning on auto-login also turns on remember-password; turning it off leaves
			// remember-password unchanged.
			if(isChecked && !mRememberPwdCheckBox.isChecked()){
				mRememberPwdCheckBox.setChecked(true);//自动登录时同时记住密码
			}
		}
	};
	
	/**
	 * 登录按钮监听事件
	 */
	private View.OnClickListener LoginButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mobile must be all digits and the password non-empty; each message belongs to
			// the field at the same index.
			if(CheckInputUtil.checkInput(LoginActivity.this, new EditText[]{mLoginMobile,mLoginPassword}, new String[]{"\\d+",".+"}, new String[]{"请输入正确的手机号","请输入登录密码"})){
				// A new handler is created on each tap and passed to HttpAsyncTaskServices.login;
				// only a message with what 1 opens MainTabActivity.
				Handler handler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==1){
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, MainTabActivity.class);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
					
				};
				HttpAsyncTaskServices.login(LoginActivity.this, handler, mLoginMobile.getText().toString(),mLoginPassword.getText().toString(), true);
			}
		}
	};

	@Override
	public void onBackPressed() {
		AlertDialog.Builder ExitDialog = new AlertDialog.Builder(this);
		
		String title = "";
		// The title is chosen by Constants.VERSION_TYPE rather than by isTeacherVersion.
		if(Constants.VERSION_TYPE == Constants.VersionType.Teacher){
			title = getString(R.string.app_name_teacher);
		}else{
			title = getString(R.string.app_name_parent);
			
		}
		ExitDialog.setTitle(title);
		ExitDialog.setMessage("您确认退出程序吗？");
		// Confirming finishes this activity; cancelling only closes the dialog.
		ExitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ExitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ExitDialog.create().show();
	}

}
