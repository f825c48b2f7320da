/*
 * Shows one user's profile as either a teacher (type "1") or a guardian (type "2"), and lets the
 * viewer call, email or edit its fields. onCreate marks the page as the user's own when the passed
 * id matches the session id, sets up two pull-to-refresh scroll views, requests the profile and
 * also applies any cached copy from the session store. Each response passes through handleResp,
 * which chooses the visible view and stores the info objects, and then refreshUI, which binds
 * those objects to views and click listeners. Field taps open a text or choice dialog whose value
 * editInfo sends to the server before reloading; the avatar goes through the inherited
 * camera/album flow, a 200x200 crop and editPhoto.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.EditGuardianInfoAction;
import com.oblavo.babyshow.dto.EditGuardianInfoReq;
import com.oblavo.babyshow.dto.EditPhotoAction;
import com.oblavo.babyshow.dto.EditPhotoReq;
import com.oblavo.babyshow.dto.EditTeacherInfoAction;
import com.oblavo.babyshow.dto.EditTeacherInfoReq;
import com.oblavo.babyshow.dto.GuardianDetailInfo;
import com.oblavo.babyshow.dto.GuardianInfo;
import com.oblavo.babyshow.dto.LogoutAction;
import com.oblavo.babyshow.dto.ProfileInfoAction;
import com.oblavo.babyshow.dto.ProfileInfoReq;
import com.oblavo.babyshow.dto.ProfileInfoResp;
import com.oblavo.babyshow.dto.TeacherInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class UserDetailActivity extends TapImageCamera implements View.OnClickListener {
	/**
	 * Kept so that anonymous listeners and dialog callbacks can reach the activity without writing
	 * UserDetailActivity.this.
	 */
	private Activity thisActivity = this;
	/**是否是自己的个人信息*/
	private boolean isSelf = false;
	/**获得传递过来的数据id*/
	private String id;
	/**
	 * Profile kind from the last response: "1" selects the teacher layout and teacherInfo, "2" the
	 * guardian layout and guardianInfo/guardianDetailInfo. It stays null until the first response
	 * or cache hit, and editInfo and the header refresh button depend on it.
	 */
	private String type;
	private TeacherInfo teacherInfo;
	private GuardianInfo guardianInfo;
	/**
	 * Full guardian record. guardianInfo is its base part, and refreshUI reads contact fields from
	 * here and name, sex and identity from guardianInfo.
	 */
	private GuardianDetailInfo guardianDetailInfo;
	
	/**头像uri*/
	private Uri imageUri;
	/**
	 * Screen the user came from. In onClick, "微博正文" or "消息正文" makes the back button finish the
	 * activity; any other value pops the current tab group instead.
	 */
	private String enter;
	
	/**
	 * Only one of the two views is visible at a time, chosen by type in handleResp. Their refresh
	 * listeners are identical and reload the same profile.
	 */
	private PullToRefreshScrollView guardianView, teacherView;
	/**
	 * Header refresh icon; buttonRefresh and buttonStatic switch it with mRefreshProgressBar.
	 */
	private ImageView mRefreshImageView;
	private ProgressBar mRefreshProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		
		// The "id" extra must be present, because the equals call below runs on it.
		id = getIntent().getStringExtra("id");
		enter = getIntent().getStringExtra("enter");
		if(id.equals(getUserSessionInfo().getId())){
			this.isSelf = true;
		}
		// initView has to run before any response arrives, since handleResp and the failure
		// callback call onRefreshComplete on both pull views.
		initView();
		getUserDetail();
		// A cached profile from the session store fills the screen at once. The network response
		// started above passes through the same handleResp/refreshUI path and replaces it.
		loadCacheFromDB();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadCacheFromDB(){
		// When the store has nothing for this id, the screen stays empty until getUserDetail
		// answers.
		ProfileInfoResp cache = getUserSessionInfo().getSingleUserDetailFromDB(this.id);
		if(cache!= null){
			handleResp(cache);
			refreshUI();
		}
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// The header buttons are wired to this activity's onClick; the right one starts a manual
		// reload.
		mRefreshImageView = (ImageView) thisActivity.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar) thisActivity.findViewById(R.id.h_progressbar_refuesh);
		aQuery.id(R.id.h_button_left).text("返回").clicked(this);
		aQuery.id(R.id.h_button_right).clicked(this);
		
		teacherView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_teacher);
		teacherView.setScrollingWhileRefreshingEnabled(false);
		teacherView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		teacherView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		teacherView.getLoadingLayoutProxy().setRefreshingLabel("加载中，请稍候...");
		// A pull stamps the current date and time as the last-updated label and then reloads the
		// profile.
		teacherView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = "上次刷新时间："
						+ DateUtils.formatDateTime(thisActivity, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getUserDetail();
			}
		});
		
		guardianView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_guardian);
		guardianView.setScrollingWhileRefreshingEnabled(false);
		guardianView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		guardianView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		guardianView.getLoadingLayoutProxy().setRefreshingLabel("加载中，请稍候...");
		guardianView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = "上次刷新时间："
						+ DateUtils.formatDateTime(thisActivity, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getUserDetail();
			}
		});
	}
	
	/**
	 * 获取联系人详细信息
	 */
	private void getUserDetail() {
		// Shows the header spinner, fetches the profile for this.id and caches it under
		// "USER_DETAIL" plus the id. On success the spinner stops and the UI is rebuilt. On
		// failure the spinner stops and both pull views leave the refreshing state, so whichever
		// was pulled does not spin forever.
		buttonRefresh();
		ProfileInfoAction action = new ProfileInfoAction();
		action.setReq(new ProfileInfoReq(this.id));
		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction myAction) {
				ProfileInfoResp resp = ((ProfileInfoAction)myAction).getResp();
				getUserSessionInfo().saveToDataBase("USER_DETAIL" + UserDetailActivity.this.id, resp);
				handleResp(resp);
				buttonStatic();
				refreshUI();
			}
		}, null, null, null, null, new AsyncFailCallBack() {
			@Override
			public void onFailCallBack(BaseAction myAction) {
				buttonStatic();
				guardianView.onRefreshComplete();
				teacherView.onRefreshComplete();
			}
		});
	}
	
	private void handleResp(ProfileInfoResp resp){
		// Any type other than "1" or "2" leaves both views and the stored info untouched, and
		// refreshUI does nothing for it either.
		type = resp.getType();
		if ("1".equals(type)) {
			// Only the teacher view is told the refresh finished here; the guardian branch does
			// the same for its own view.
			teacherView.onRefreshComplete();
			this.teacherInfo = resp.getTeacher();
			teacherView.setVisibility(View.VISIBLE);
			guardianView.setVisibility(View.GONE);
			if(isSelf){
				// On one's own profile the session photo follows the server's, so other screens
				// show the new avatar after an edit.
				getUserSessionInfo().setPhoto(teacherInfo.getPhoto());
			}
		} else if ("2".equals(type)) {
			guardianView.onRefreshComplete();
			this.guardianDetailInfo = resp.getGuardian();
			// getBase() is used without a null check, so a type "2" response needs a guardian with
			// a base record.
			this.guardianInfo = guardianDetailInfo.getBase();
			guardianView.setVisibility(View.VISIBLE);
			teacherView.setVisibility(View.GONE);
			if(isSelf){
				getUserSessionInfo().setPhoto(guardianInfo.getPhoto());
			}
		} 
		
	}
	
	/**
	 * 根据联系人类型刷新界面
	 */
	private void refreshUI() {
		// Each editable field carries two tags read by editClick: tag_first is the dialog title
		// and tag_second the EditType that editInfo maps to a request field.
		if ("1".equals(type)) {
			aQuery.id(R.id.h_text_title).text(teacherInfo.getName());
			aQuery.id(R.id.detail_teacher).clicked(editClick);
			aQuery.id(R.id.teacher_name).text(teacherInfo.getName()).tag(R.id.tag_first, "姓名")
					.tag(R.id.tag_second, EditType.teacher_name).clicked(editClick);
			aQuery.id(R.id.teacher_photo).image(teacherInfo.getPhotoToUse(Constants.HeadIconSize.Small), true, true, 0,
					R.drawable.place_holder).clicked(editClick);
			aQuery.id(R.id.teacher_sex).text(teacherInfo.getSex()).tag(R.id.tag_first, "性别")
					.tag(R.id.tag_second, EditType.teacher_sex).clicked(editClick);
			aQuery.id(R.id.teacher_mobile).text(teacherInfo.getMobile()).tag(R.id.tag_first, "移动电话")
					.tag(R.id.tag_second, EditType.teacher_mobile).clicked(editClick);
			// The button tag is read back from the view after the text is set, so call and email
			// buttons act on exactly what is shown.
			String mobile = aQuery.id(R.id.teacher_mobile).getText().toString();
			aQuery.id(R.id.teacher_mobile_btn).tag(mobile).clicked(callClick);
			aQuery.id(R.id.teacher_phone).text(teacherInfo.getPhone()).tag(R.id.tag_first, "工作电话")
					.tag(R.id.tag_second, EditType.teacher_phone).clicked(editClick);
			String phone = aQuery.id(R.id.teacher_phone).getText().toString();
			aQuery.id(R.id.teacher_phone_btn).tag(phone).clicked(callClick);
			aQuery.id(R.id.teacher_email).text(teacherInfo.getEmail()).tag(R.id.tag_first, "电子邮箱")
					.tag(R.id.tag_second, EditType.teacher_email).clicked(editClick);
			String email = aQuery.id(R.id.teacher_email).getText().toString();
			aQuery.id(R.id.teacher_email_btn).tag(email).clicked(emailClick);
			aQuery.id(R.id.teacher_type).text(teacherInfo.getType()).tag(R.id.tag_first, "类型")
					.tag(R.id.tag_second, EditType.teacher_type).clicked(editClick);
			aQuery.id(R.id.teacher_instruction).text(teacherInfo.getIntroduction()).tag(R.id.tag_first, "简介")
					.tag(R.id.tag_second, EditType.teacher_introduction).clicked(editClick);
			// On one's own profile the call/email buttons are hidden and the password and logout
			// rows are shown; on someone else's, those rows are hidden.
			if(isSelf){
				aQuery.id(R.id.teacher_go).gone();
				aQuery.id(R.id.teacher_mobile_btn).gone();
				aQuery.id(R.id.teacher_phone_btn).gone();
				aQuery.id(R.id.teacher_email_btn).gone();
				aQuery.id(R.id.layout_updata_password_teacher).visible().clicked(this);
				aQuery.id(R.id.layout_updata_tuichu_teacher).visible().clicked(this);
			} else {
				aQuery.id(R.id.teacher_go).gone();
				aQuery.id(R.id.layout_updata_password).gone();
				aQuery.id(R.id.layout_updata_tuichu).gone();
			}
		} else if ("2".equals(type)) {
			aQuery.id(R.id.h_text_title).text(guardianInfo.getName());
			aQuery.id(R.id.detail_guardian).clicked(editClick);
			aQuery.id(R.id.guardian_name).text(guardianInfo.getName()).tag(R.id.tag_first, "姓名")
					.tag(R.id.tag_second, EditType.guardian_name).clicked(editClick);
			// Shows the baby's name and the relation joined by "的", for example a baby name plus
			// "的" plus the identity name.
			aQuery.id(R.id.guardian_identity_name)
					.text(guardianDetailInfo.getBabyName() + "的" + guardianInfo.getIdentityName());
			aQuery.id(R.id.guardian_photo).image(guardianInfo.getPhotoToUse(Constants.HeadIconSize.Small), true, true, 0,
					R.drawable.place_holder).clicked(editClick);
			aQuery.id(R.id.guardian_sex).text(guardianInfo.getSex()).tag(R.id.tag_first, "性别")
					.tag(R.id.tag_second, EditType.guardian_sex).clicked(editClick);
			aQuery.id(R.id.guardian_identity).text(guardianInfo.getIdentityName()).tag(R.id.tag_first, "关系")
					.tag(R.id.tag_second, EditType.guardian_identity).clicked(editClick);
			aQuery.id(R.id.guardian_mobile).text(guardianDetailInfo.getMobile()).tag(R.id.tag_first, "移动电话")
					.tag(R.id.tag_second, EditType.guardian_mobile).clicked(editClick);
			String mobile = aQuery.id(R.id.guardian_mobile).getText().toString();
			aQuery.id(R.id.guardian_mobile_btn).tag(mobile).clicked(callClick);
			aQuery.id(R.id.guardian_phone).text(guardianDetailInfo.getPhone()).tag(R.id.tag_first, "固定电话")
					.tag(R.id.tag_second, EditType.guardian_phone).clicked(editClick);
			String phone = aQuery.id(R.id.guardian_phone).getText().toString();
			aQuery.id(R.id.guardian_phone_btn).tag(phone).clicked(callClick);
			aQuery.id(R.id.guardian_email).text(guardianDetailInfo.getEmail()).tag(R.id.tag_first, "电子邮箱")
					.tag(R.id.tag_second, EditType.guardian_email).clicked(editClick);
			String email = aQuery.id(R.id.guardian_email).getText().toString();
			aQuery.id(R.id.guardian_email_btn).tag(email).clicked(emailClick);
			aQuery.id(R.id.guardian_address).text(guardianDetailInfo.getAddress()).tag(R.id.tag_first, "家庭住址")
					.tag(R.id.tag_second, EditType.guardian_address).clicked(editClick);
			// Same self/other split as the teacher branch, but using the guardian rows.
			if(isSelf){
				aQuery.id(R.id.guardian_go).gone();
				aQuery.id(R.id.guardian_mobile_btn).gone();
				aQuery.id(R.id.guardian_phone_btn).gone();
				aQuery.id(R.id.guardian_email_btn).gone();
				aQuery.id(R.id.layout_updata_password).visible().clicked(this);
				aQuery.id(R.id.layout_updata_tuichu).visible().clicked(this);
			} else {
				aQuery.id(R.id.guardian_go).gone();
				aQuery.id(R.id.layout_updata_password).gone();
				aQuery.id(R.id.layout_updata_tuichu).gone();
			}
		}
	}
	
	/**
	 * 促发点击事件
	 */
	View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only TextViews carry an EditType tag; for the avatar ImageView and the layout row
			// the tag stays null.
			EditType tag = null;
			
			if(view instanceof TextView){
				TextView temp = (TextView)view;
				tag = (EditType)temp.getTag(R.id.tag_second);
			}
			
			// In the teacher build only one's own profile can be edited. Otherwise one's own
			// profile can be edited, and so can the name field of any profile; the avatar and the
			// account row (null tag) open only for oneself.
			if(isTeacherVersion() ? isSelf : isSelf || tag == EditType.teacher_name || tag == EditType.guardian_name) {
				if (view instanceof TextView) {
					TextView temp = (TextView)view;
					String content = temp.getText().toString();
					String title = (String)temp.getTag(R.id.tag_first);
					EditType editType = (EditType)temp.getTag(R.id.tag_second);
					String hint = "请输入" + title;
					// Sex and relation use a fixed list dialog; every other field uses free text.
					if(editType == EditType.teacher_sex || editType == EditType.guardian_sex || editType == EditType.guardian_identity){
						showSelectDialog(editType);
					} else {
						showEditDialog(temp, content, title, editType, hint);
					}
				} else if (view instanceof ImageView) {
					showImageCameraDialog();
				} else if(view instanceof RelativeLayout){
					//account manage
					Intent intent = new Intent().setClass(thisActivity,AccountManageActivity.class);
					if("1".equals(type)){
						intent.putExtra("name", teacherInfo.getName());
					} else {
						intent.putExtra("name", guardianInfo.getName());
					}
					// Account management opens inside the group of the current tab (0 is the main
					// tab, any other the message tab), so back returns here.
					if(MainTabActivity.getCurrentTabHost().getCurrentTab() == 0){
						MainGroupTab.group.startNewActivity("AccountManageActivity",intent);
					} else {
						MessageGroupTab.group.startNewActivity("AccountManageActivity",intent);
					}
				}
			}
		}
	};
	
	/**
	 * Builds the free-text editor, fills it with the current value and puts the cursor at the end.
	 * Save checks the format of mobile, email and phone fields, and only a valid, non-empty value
	 * is sent through editInfo.
	 */
	private void showEditDialog(TextView temp, String content,String title,final EditType editType,String hint){
		// 新建一个对话框
		final View dialogView = View.inflate(thisActivity, R.layout.input_dialog1, null);
		final AQuery aQueryDialog = new AQuery(dialogView);
		aQueryDialog.id(R.id.dialog_title).text(title);
		EditText edit = aQueryDialog.id(R.id.dialog_editText).text(content).getEditText();
		edit.setHint(hint);
		CharSequence text = edit.getText();
		if (text instanceof Spannable) {
		    Spannable spanText = (Spannable)text;
		    Selection.setSelection(spanText, text.length());
		}
		// When this activity has a parent, the dialog is built on MainTabActivity.context instead
		// of on this child activity.
		Activity activity = getParent();
		if(activity == null){
			activity = thisActivity;
		}else{
			activity = MainTabActivity.context;
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Sets the private mShowing flag, reached by reflection on the
								// dialog's superclass, to true so that the dismiss below closes
								// the dialog.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}).setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									EditText eText = (EditText) dialogView.findViewById(R.id.dialog_editText);
									String mContent = eText.getText().toString();
									try {
										// Clearing mShowing first keeps the dialog on screen when
										// validation fails or the text is empty, so the user can
										// correct the value. Any exception here is only printed,
										// and the steps after it are skipped.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
										// An empty value saves nothing and leaves the dialog open.
										if (mContent.length() > 0) {
											if (editType == EditType.teacher_mobile && !Utils.isMobile(mContent)) {
												Toast.makeText(UserDetailActivity.this,
														"手机号码格式错误，请重新填写！", 3).show();
												return;
											} else if (editType == EditType.teacher_email && !Utils.isEmail(mContent)) {
												Toast.makeText(UserDetailActivity.this,
														"邮箱格式错误，请重新填写！", 3).show();
												return;
											} else if (editType == EditType.teacher_phone && !Utils.isPhoneNumber(mContent)) {
												Toast.makeText(UserDetailActivity.this,
														"工作电话格式错误，请重新填写！", 3).show();
												return;
											} else if (editType == EditType.guardian_mobile && !Utils.isMobile(mContent)) {
												Toast.makeText(UserDetailActivity.this,
														"手机号码格式错误，请重新填写！", 3).show();
												return;
											} else if (editType == EditType.guardian_email && !Utils.isEmail(mContent)) {
												Toast.makeText(UserDetailActivity.this,
														"邮箱格式错误，请重新填写！", 3).show();
												return;
											} else if (editType == EditType.guardian_phone && !Utils.isPhoneNumber(mContent)) {
												Toast.makeText(UserDetailActivity.this,
														"固定电话格式错误，请重新填写！", 3).show();
												return;
											} else {
												// The value is copied into this activity's layout,
												// and the request is sent with the text read again
												// from the dialog's edit field.
												aQuery.id(R.id.tremark_edit_content).text(mContent);
												field.set(dialog, true);
												editInfo(editType,aQueryDialog.id(R.id.dialog_editText).getText().toString());
												dialog.dismiss();
											}
										} else {
											field.set(dialog, false);
										}
										

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}).create();
		dialog.show();
		
	}
	
	/**
	 * Resource id of the list shown by showSelectDialog. The item listener reads it back to turn
	 * the chosen index into its text, so it has to stay set while the dialog is open.
	 */
	private int array;
	/**
	 * editClick calls this only for sex and relation, so one branch always sets array and title.
	 * The field row is highlighted while the dialog is open and restored on a choice or on cancel.
	 */
	private void showSelectDialog(final EditType editType){
		String title = "";
		if(editType == EditType.guardian_sex || editType == EditType.teacher_sex){
			title = "选择性别";
			array = R.array.sex_array;
			aQuery.id(R.id.detail_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
			aQuery.id(R.id.teacher_sex).textColor(thisActivity.getResources().getColor(R.color.white));
			aQuery.id(R.id.layout_sex).background(R.drawable.single_bg_sel);
		}else if(editType == EditType.guardian_identity){
			title = "选择关系";
			array = R.array.identity_array;
			aQuery.id(R.id.detail_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
			aQuery.id(R.id.teacher_sex).textColor(thisActivity.getResources().getColor(R.color.white));
			aQuery.id(R.id.layout_identity).background(R.drawable.single_bg_sel);
		}
		Activity activity = getParent();
		if(activity == null){
			activity = thisActivity;
		}else{
			activity = MainTabActivity.context;
		}
		new AlertDialog.Builder(activity).setTitle(title).setItems(array, new DialogInterface.OnClickListener() {
			 @Override  
	            public void onClick(DialogInterface dialog, int which) {  
		            // Sends the chosen item's text, for example the entry at index which of the
		            // sex list, as the new value.
		            String []items = getResources().getStringArray(array);
		            editInfo(editType,items[which]);
		            if(editType == EditType.guardian_sex || editType == EditType.teacher_sex){
		    			aQuery.id(R.id.detail_sex).textColor(thisActivity.getResources().getColor(R.color.red));
		    			aQuery.id(R.id.teacher_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
		    			aQuery.id(R.id.layout_sex).background(R.drawable.single_bg);
		    		}else if(editType == EditType.guardian_identity){
		    			aQuery.id(R.id.detail_sex).textColor(thisActivity.getResources().getColor(R.color.red));
		    			aQuery.id(R.id.guardian_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
		    			aQuery.id(R.id.layout_identity).background(R.drawable.single_bg);
		    		}
	            }  
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(editType == EditType.guardian_sex || editType == EditType.teacher_sex){
	    			aQuery.id(R.id.detail_sex).textColor(thisActivity.getResources().getColor(R.color.red));
	    			aQuery.id(R.id.teacher_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
	    			aQuery.id(R.id.layout_sex).background(R.drawable.single_bg);
	    		}else if(editType == EditType.guardian_identity){
	    			aQuery.id(R.id.detail_sex).textColor(thisActivity.getResources().getColor(R.color.red));
	    			aQuery.id(R.id.guardian_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
	    			aQuery.id(R.id.layout_identity).background(R.drawable.single_bg);
	    		}
			}
		}).show();
	}
	
	View.OnClickListener callClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The number is the tag refreshUI copied from the shown phone text.
			String number = (String) v.getTag();
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Without a SIM a toast is shown and no dial is attempted.
			if (manager.getSimState() ==TelephonyManager.SIM_STATE_ABSENT) {
				Toast.makeText(thisActivity, "没有发现SIM卡！", 3).show();
			} else {
				try {
					Utils.dial(number, thisActivity);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	};

	View.OnClickListener emailClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The address is the tag refreshUI copied from the shown email text.
			String emailAddress = (String) v.getTag();
			
			String[] receiver = new String[] { emailAddress };
			String subject = "";
			String content = "";
			// 创建intent
			Intent email = new Intent(Intent.ACTION_SEND);
			// 设置邮件的内容类型
			email.setType("message/rfc822");
			// 设置邮件默认地址
			email.putExtra(Intent.EXTRA_EMAIL, receiver);
			// 设置邮件默认标题
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			// 设置要默认发送的内容
			email.putExtra(Intent.EXTRA_TEXT, content);
			// 调用系统的邮件系统发送
			startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
		}
	};


	/**
	 * 更改联系人个人信息（不包括头像）
	 */
	private void editInfo(EditType type,String content) {
		// The field this.type picks teacher or guardian, so a profile has to be loaded first. The
		// parameter type picks which single field the request sets, next to the user id. The
		// spinner runs until the reply arrives, and then the profile is reloaded so the screen
		// shows what the server stored.
		buttonRefresh();
		if(this.type.equals("1")){
			EditTeacherInfoAction action = new EditTeacherInfoAction();
			EditTeacherInfoReq req = new EditTeacherInfoReq();
			req.setTeacherId(this.teacherInfo.getId());
			if(type == EditType.teacher_name){
				req.setName(content);
			} else if(type == EditType.teacher_sex) {
				req.setSex(content);
			}else if(type == EditType.teacher_email) {
				req.setEmail(content);
			}else if(type == EditType.teacher_mobile) {
				req.setMobile(content);
			}else if(type == EditType.teacher_phone) {
				req.setPhone(content);
			}else if(type == EditType.teacher_type) {
				req.setType(content);
			}else if(type == EditType.teacher_introduction) {
				req.setIntroduction(content);
			}
			action.setReq(req);
			doAsync(action, null, new AsyncCallBack() {
				@Override
				public void onCallBack(BaseAction myAction) {
					// If reading the result code throws, the code stays 6 and the failure toast is
					// shown.
					int rescode=6;
					try {
						rescode=myAction.getResultCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
					   // Code 1 shows the success toast, 9 the duplicate-mobile toast, and any
					   // other code the failure toast.
					   if (rescode==1) {
							Toast.makeText(thisActivity, "保存成功", Toast.LENGTH_SHORT).show();
						} else if(rescode==9){
							Toast.makeText(thisActivity, "手机号码重复", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(thisActivity, "保存失败", Toast.LENGTH_SHORT).show();
						}
					 buttonStatic();
					 getUserDetail();
				}
			}, false);
		} else {
			// Same flow as the teacher branch, using the guardian id and the guardian setters.
			EditGuardianInfoAction action = new EditGuardianInfoAction();
			EditGuardianInfoReq req = new EditGuardianInfoReq();
			req.setGuardianId(this.guardianInfo.getId());
			if(type == EditType.guardian_name){
				req.setName(content);
			} else if(type == EditType.guardian_sex) {
				req.setSex(content);
			}else if(type == EditType.guardian_identity) {
				req.setIdentityName(content);
			}else if(type == EditType.guardian_mobile) {
				req.setMobile(content);
			}else if(type == EditType.guardian_phone) {
				req.setPhone(content);
			}else if(type == EditType.guardian_email) {
				req.setEmail(content);
			}else if(type == EditType.guardian_address) {
				req.setAddress(content);
			}
			action.setReq(req);
			doAsync(action, null, new AsyncCallBack() {
				@Override
				public void onCallBack(BaseAction myAction) {
				int rescode=6;
				try {
					rescode=myAction.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				   if (rescode==1) {
						Toast.makeText(thisActivity, "保存成功", Toast.LENGTH_SHORT).show();
					} else if(rescode==9){
						Toast.makeText(thisActivity, "手机号码重复", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(thisActivity, "保存失败", Toast.LENGTH_SHORT).show();
					}
				 buttonStatic();
				 getUserDetail();
				}
			}, false);
		}
	}

	/**
	 * 修改头像
	 * 
	 * @param path
	 */
	private void editPhoto(String path) {
		// Uploads the cropped file with a progress message, then reloads, which also updates the
		// session photo on one's own profile.
		EditPhotoAction action = new EditPhotoAction();
		action.setReq(new EditPhotoReq(path));
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction myAction) {
				Toast.makeText(thisActivity, "修改头像成功", Toast.LENGTH_SHORT).show();
				getUserDetail();
			}
		}, true, "头像上传中");
	}
	
	/**
	 * 从相机，相册返回的intent
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE_CAMERA) {// 照相返回
			// Camera results require data with a "type" extra of "takePic" or "cancel"; a null
			// data or a missing extra ends in an exception here.
			String type = data.getStringExtra("type");
			if (type.equals("takePic")) {
				// parentType records the source so that a cancelled crop reopens the same one.
				parentType = TapImageCamera.ParentType.cameraType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri = Uri.fromFile(new File(Utils.getNewPath()));
				// The picture is cropped to 200x200 into a new file. imageUri is then moved to
				// that output, and the crop branch below reads it from there.
				cropImageUri(imageUri, outUri, 200, 200, REQUEST_CODE_CROP);
				imageUri = outUri;
			} else if (type.equals("cancel")) {
				parentType = TapImageCamera.ParentType.rootTab;
			}
		} else if (requestCode == REQUEST_CODE_ALBUM) {// 选择相册返回
			// In the album branch any exception, such as a missing "imageUrl", only shows a toast.
			try {
				if (data != null) {
						parentType = TapImageCamera.ParentType.albumType;
						String resPath = data.getStringExtra("imageUrl");
						imageUri = Uri.fromFile(new File(resPath));
						Uri outUri = Uri.fromFile(new File(Utils.getNewPath()));
						cropImageUri(imageUri, outUri, 200, 200, REQUEST_CODE_CROP);
						imageUri = outUri;
				} else {
					parentType = TapImageCamera.ParentType.rootTab;
				}
			} catch (Exception e) {
				Toast.makeText(thisActivity, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CODE_CROP) {// 裁剪返回
			// A null data means the crop was cancelled.
			if (data != null) {
				String resPath=null;
				try {
					// If the URI cannot be resolved to a path, the file URI's encoded path is used
					// instead.
					resPath=getRealPathFromURI(imageUri);
				} catch (Exception e) {
					resPath = imageUri.getEncodedPath();
				}
				editPhoto(resPath);
			} else {// 取消裁剪时重新打开相机或相册
				if (parentType == TapImageCamera.ParentType.cameraType) {
					tapCamera(true);
				} else {
					tapAlbum(true);
				}				
			}
		}
		// The superclass gets every result after the handling here.
		super.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			// Entry from either of these two screens means this activity was started directly, so
			// it finishes. Otherwise the tab group holding it steps back, with tab 0 for the main
			// group and any other tab for the message group.
			if("微博正文".equals(this.enter) || "消息正文".equals(this.enter)){
				finish();
			}else{
				if(MainTabActivity.getCurrentTabHost().getCurrentTab() == 0){
					MainGroupTab.group.back();
				} else {
					MessageGroupTab.group.back();
				}
			}
			break;
		case R.id.h_button_right:
			// Shows the refreshing state on whichever pull view is visible and loads again, as a
			// pull does (setRefreshing calls no listener). Nothing happens before the first
			// response sets type.
			if("2".equals(type)){
				guardianView.setRefreshing(true);
				getUserDetail();
			}else if("1".equals(type)){
				teacherView.setRefreshing(true);
				getUserDetail();
			}
			break;
		// The teacher and guardian layouts have separate password and logout rows that do the same
		// thing.
		case R.id.layout_updata_password_teacher:
			Intent intent1 = new Intent(this, RePassActivity.class);
			if(MainTabActivity.getCurrentTabHost().getCurrentTab() == 0){
				MainGroupTab.group.startNewActivity("RePassActivity", intent1);
			} else {
				MessageGroupTab.group.startNewActivity("RePassActivity", intent1);
			}
			break;
		case R.id.layout_updata_tuichu_teacher:
			logOut();
			break;
		case R.id.layout_updata_password:
			Intent intent = new Intent(this, RePassActivity.class);
			if(MainTabActivity.getCurrentTabHost().getCurrentTab() == 0){
				MainGroupTab.group.startNewActivity("RePassActivity", intent);
			} else {
				MessageGroupTab.group.startNewActivity("RePassActivity", intent);
			}
			break;
		case R.id.layout_updata_tuichu:
			logOut();
			break;
		}
	}
	
	/**
	 * On the logout reply the login screen opens with a slide-up animation and this activity
	 * finishes.
	 */
	private void logOut(){
		LogoutAction action = new LogoutAction();
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction myAction) {
				thisActivity.startActivity(new Intent(thisActivity, LoginActivity.class));
				thisActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
				thisActivity.finish();
			}
		}, false);
	}
	
	/**
	 * Called after each request ends, to pair with buttonRefresh.
	 */
	protected void buttonStatic(){
		mRefreshImageView.setVisibility(View.VISIBLE);
		mRefreshProgressBar.setVisibility(View.GONE);
	}
	
	protected void buttonRefresh(){
		mRefreshImageView.setVisibility(View.GONE);
		mRefreshProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Tagged on each editable field under tag_second. editInfo maps each constant to one request
	 * setter, and the teacher_ and guardian_ prefixes match the profile type.
	 */
	public enum EditType{
		teacher_name,
		teacher_sex,
		teacher_mobile,
		teacher_phone,
		teacher_email,
		teacher_type,
		teacher_introduction,
		guardian_name,
		guardian_sex,
		guardian_identity,
		guardian_mobile,
		guardian_phone,
		guardian_email,
		guardian_address
	};
}
