/*
 * Shows one student's profile and lets the user edit it, with each change sent to the server at
 * once. onCreate reads the student id, a detail object, a photo URL and a display name from the
 * intent, then fills the views. Taps open one of several editors: a text dialog, a sex or class
 * list, a date picker, or the camera/album → crop → upload chain. Each editor writes its value
 * into its view first, then calls editBaby, which reads every displayed field back and sends one
 * full edit request asynchronously. The date editors share the mYear/mMonth/mDay fields, so each
 * one loads them right before it uses them.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.AddStudentAction;
import com.oblavo.babyshow.dto.AddStudentReq;
import com.oblavo.babyshow.dto.AddStudentResp;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.ClassNameInfo;
import com.oblavo.babyshow.dto.EditBabyPhotoAction;
import com.oblavo.babyshow.dto.EditBabyPhotoReq;
import com.oblavo.babyshow.dto.EditStudentInfoAction;
import com.oblavo.babyshow.dto.EditStudentInfoReq;
import com.oblavo.babyshow.dto.StudenDetailtInfo;
import com.oblavo.babyshow.dto.StudentDetailInfoAction;
import com.oblavo.babyshow.dto.StudentDetailInfoReq;
import com.oblavo.babyshow.dto.StudentDetailInfoResp;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks itself for the header buttons, the photo and the tappable rows; the text fields
 * use the editClick and callPhone listeners instead.
 */
public class BabyInfoActivity extends TapImageCamera implements
		View.OnClickListener {
	/**
	 * Alias for the activity, used inside anonymous listeners where this refers to the listener.
	 */
	private Activity thisActivity = this;
	/**
	 * Cleared by a date picker's cancel button and set true again when the picker is dismissed;
	 * both date-set listeners apply a date only while it is true.
	 */
	private boolean isCommit = true;
	private StudenDetailtInfo stuDetailInfo;
	private String url;
	/**
	 * Stored in each editable view's tag_second so the shared listeners know which field was
	 * tapped; updateTextView and editClick branch on it.
	 */
	public static enum EditType {
		info_edit_name, info_edit_sname, info_edit_sex, info_datepicker_birthday, info_edit_class, info_edit_urgent_phone, info_edit_attention, info_edit_state, info_datepicker_inschool
	}

	private TextView mBabyBirthday;// 生日
	private TextView mBabyInSchool; // 入园时间
	private TextView mBabyNameAge;// 姓名

	private LinearLayout mBabyBirthdayLayout;
	private LinearLayout mBabyInSchoolLayout;
	private RelativeLayout mBabyClassLayout;
	private RelativeLayout mBabySexLayout;
	private ImageView mBabyPhoto; // 宝贝头像
	private ImageView mRefreshImageView;
	private ProgressBar mRefreshProgressBar;

	/**
	 * mYear, mMonth and mDay are a shared working date with a zero-based month.
	 * getDateForDatepicker fills them, showDatePicker seeds the picker from them, and
	 * updateDisplay formats them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Student id from the intent; requests receive it as a string (id + "").
	 */
	private int id;
	
	/**
	 * Holds the source image before the crop request and the crop output file after it, so the
	 * crop result step reads the cropped file.
	 */
	private Uri imageUri;

	/**
	 * Name shown in the header title and on the back button; the name dialog always starts from
	 * this value, and it is replaced after a successful save.
	 */
	private String mBabyTitle;

	/**
	 * Assumes the intent carries extras. initView reads stuDetailInfo directly, and setOnClick
	 * must run after initView because it uses the layouts initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_info);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		id = bundle.getInt("id");
		stuDetailInfo=(StudenDetailtInfo) this.getIntent().getSerializableExtra("stuDetailInfo");
		url=this.getIntent().getStringExtra("url");
		mBabyTitle = bundle.getString("stuName");
		
		// classList is assigned by a field initializer when the instance is built, so it is ready
		// here. classArray mirrors it index for index, so a list position in the class dialog maps
		// straight to classList.get(which).
		classArray = new String[classList.size()];
		for (int i = 0; i < classList.size(); i++) {
			classArray[i] = classList.get(i).getName();
		}
		
		// Seeds the working date with today, so it has a value before setOnClick loads the stored
		// dates.
		getDateForDatepicker(null);
		
		initView();
		setOnClick();
	}	

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	private void initView() {
		mRefreshImageView = (ImageView) thisActivity.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar) thisActivity.findViewById(R.id.h_progressbar_refuesh);
		
		// Only the teacher build keeps the dial icon next to the emergency phone.
		if(!isTeacherVersion()){
			aQuery.id(R.id.info_baby_phone).gone();
		}
		
		// Falls back to a placeholder name when the intent has no stuName.
		if(mBabyTitle==null){
			mBabyTitle="某宝宝";
		}
		aQuery.id(R.id.h_text_title).text(mBabyTitle);
		aQuery.id(R.id.h_button_left).text(mBabyTitle);

		// AQuery loads the photo with memory and file caching, no target width, and the
		// placeholder drawable as fallback.
		aQuery.id(R.id.info_image_photo).image(url, true, true, 0, R.drawable.place_holder);

		//controls
		mBabyBirthday = (TextView) findViewById(R.id.info_datepicker_birthday);
		mBabyBirthdayLayout = (LinearLayout) findViewById(R.id.layout_birthday);
		mBabyInSchool = (TextView) findViewById(R.id.info_datepicker_inschool);
		mBabyInSchoolLayout = (LinearLayout) findViewById(R.id.layout_date);
		mBabyPhoto = (ImageView) findViewById(R.id.info_image_photo);
		mBabyClassLayout = (RelativeLayout) findViewById(R.id.layout_class);
		mBabySexLayout = (RelativeLayout) findViewById(R.id.layout_sex);
		mBabyNameAge=(TextView) findViewById(R.id.info_edit_name_age);
		
		aQuery.id(R.id.info_edit_class).text(stuDetailInfo.getClassName());
		// The age in parentheses is computed from the stored birthday string and recomputed after
		// each successful save.
		aQuery.id(R.id.info_edit_name_age).text("("+Utils.getAge(stuDetailInfo.getBirthday())+")");
		
		// tag_first holds the Chinese field label, which becomes the dialog title and the "请输入"
		// hint; tag_second holds the EditType. editClick reads both.
		aQuery.id(R.id.info_edit_name).text(mBabyTitle).tag(R.id.tag_first, "姓名").tag(R.id.tag_second, EditType.info_edit_name).clicked(editClick);

		// The age label carries the name tags, so tapping it also opens the name editor.
		aQuery.id(R.id.info_edit_name_age).tag(R.id.tag_first, "姓名").tag(R.id.tag_second, EditType.info_edit_name).clicked(editClick);
		
		aQuery.id(R.id.info_edit_sex).text(stuDetailInfo.getSex()).tag(R.id.tag_first, "性别").tag(R.id.tag_second, EditType.info_edit_sex).clicked(editClick);

		
		aQuery.id(R.id.info_edit_urgent_phone).text(stuDetailInfo.getPhone()).tag(R.id.tag_first, "紧急电话").tag(R.id.tag_second, EditType.info_edit_urgent_phone).clicked(editClick);
		aQuery.id(R.id.info_edit_attention).text(stuDetailInfo.getNote()).tag(R.id.tag_first, "注意事项").tag(R.id.tag_second, EditType.info_edit_attention).clicked(editClick);
		
		aQuery.id(R.id.info_baby_phone).clicked(callPhone);
		
		// A null or empty nickname shows the "(没有登记)" placeholder instead; showEditDialog clears
		// that placeholder before editing.
		if(stuDetailInfo.getNickName()!=null && !stuDetailInfo.getNickName().equals(""))
		{
			aQuery.id(R.id.info_edit_sname).text(stuDetailInfo.getNickName()).tag(R.id.tag_first, "小名").tag(R.id.tag_second, EditType.info_edit_sname).clicked(editClick);
		}
		else
		{
			aQuery.id(R.id.info_edit_sname).text("(没有登记)").tag(R.id.tag_first, "小名").tag(R.id.tag_second, EditType.info_edit_sname).clicked(editClick);
		}
		
	}
	/**
	 * With a non-blank emergency number, dials it unless the SIM is absent. With a blank number,
	 * opens the phone editor so a number can be entered first.
	 */
	View.OnClickListener callPhone=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v instanceof ImageView) {
				EditType editType = (EditType) ((ImageView) v).getTag(R.id.tag_second);
				String strPhone=((TextView)BabyInfoActivity.this.thisActivity.findViewById(R.id.info_edit_urgent_phone)).getText().toString();
				if(strPhone!=null&&!"".equals(strPhone.trim())){
					try {
						TelephonyManager telManager = (TelephonyManager) BabyInfoActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
						if(telManager.getSimState()==TelephonyManager.SIM_STATE_ABSENT){
							Toast.makeText(BabyInfoActivity.this.thisActivity, "没有发现SIM卡！", 3).show();
						}else{
							Utils.dial(strPhone,BabyInfoActivity.this.thisActivity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// The dialog title comes from the row's label text, not from a tag.
					String title = aQuery.id(R.id.info_text_urgent_phone).getText().toString();
					showEditDialog((TextView) BabyInfoActivity.this.findViewById(R.id.info_edit_urgent_phone), "", title, EditType.info_edit_urgent_phone, "请输入"+ title);
				}
			}
		}
	};
	/**
	 * Routes taps by view type: the sex TextView opens a list, any other TextView opens the text
	 * dialog, and an ImageView opens the photo source dialog.
	 */
	View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				TextView temp = (TextView) v;
				String content = temp.getText().toString();
				String title = (String) temp.getTag(R.id.tag_first);//属性中文名称
				EditType editType = (EditType) temp.getTag(R.id.tag_second);//那个属性
				/** 编辑框hint */
				String hint = "请输入" + title;

				if (editType == EditType.info_edit_sex) {
					showSelectDialog(EditType.info_edit_sex);// 性别
				} else {
					showEditDialog(temp, content, title, editType, hint);
				}
				
			} else if (v instanceof ImageView) {
				//update baby photo code
				showImageCameraDialog();
			} 
			
		}

		/**
		 * 弹出性别选择框
		 * 
		 * @param editType
		 */
		private void showSelectDialog(EditType editType) {
			// The dialog is built on MainTabActivity.context rather than on this activity, as are
			// the other dialogs here.
			new AlertDialog.Builder(MainTabActivity.context).setTitle("选择性别")
					.setItems(R.array.sex_array, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the position in sex_array. The chosen text is put into the
							// view before editBaby, because editBaby reads the view.
							String[] aryShop = getResources().getStringArray(R.array.sex_array);
							aQuery.id(R.id.info_edit_sex).text(aryShop[which]);
							editBaby(id + "");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		}
	};

	/**
	 * 显示编辑框，设置界面各属性修改
	 * 
	 * @param editType
	 */
	private void showEditDialog(TextView temp, String content, String title, EditType editType, String hint) {

		// Builds a one-field dialog from input_dialog1; its buttons decide whether it may close.
		View dialogView = View.inflate(thisActivity, R.layout.input_dialog1, null);
		AQuery aQueryDialog = new AQuery(dialogView);
		
		aQueryDialog.id(R.id.dialog_title).text(title);
		// The placeholder starts with "(", so its text is found at index 1 and the field starts
		// empty instead of holding the placeholder.
		if (content.indexOf("没有登记") > 0)
			content = "";
		// The name field always starts from mBabyTitle.
		if (editType == EditType.info_edit_name)
			content = mBabyTitle;
		aQueryDialog.id(R.id.dialog_editText).text(content).getEditText().setHint(hint);

		// Both buttons set the private Dialog field mShowing by reflection. False makes the
		// automatic close after a button press do nothing, so the dialog stays up; true lets
		// dismiss close it.
		new AlertDialog.Builder(MainTabActivity.context).setTitle("修改信息").setView(dialogView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以关闭
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}).setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						String mContent = aQueryDialog.id(R.id.dialog_editText).getText().toString();
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							 //将mShowing变量设为false，阻止对话框关闭
							field.set(dialog, false);  
							// Empty input leaves the dialog open and sends nothing.
							if (aQueryDialog.id(R.id.dialog_editText).getText().length() > 0) {
								//校验手机号码格式
								if (editType == EditType.info_edit_urgent_phone && Utils.isMobile(mContent) == false) {
									buttonRefresh();
									Toast.makeText(BabyInfoActivity.this, "手机号码格式错误，请重新填写！", 3).show();	
								} else {
	                                buttonRefresh();
									
									// The view is updated before editBaby because editBaby builds
									// the request from the views, not from the dialog.
									updateTextView(editType, aQueryDialog);
									field.set(dialog, true);
									dialog.dismiss();
									
									editBaby(id + "");
									
									// Runs right after the async request starts; the request's
									// callback also calls buttonStatic when it finishes.
									buttonStatic();
								}
							} else {
								// 内容为空，保持对话框打开
								field.set(dialog, false);  
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}).create().show();
	}
	/**
	 * 将编辑框中信息赋值给属性值
	 * 
	 * @param editType
	 * @param aQueryDialog
	 */
	private void updateTextView(EditType editType, AQuery aQueryDialog) {
		// Only the four free-text fields are copied here; sex, class and dates have their own
		// pickers.
		if (editType == EditType.info_edit_name) {
			aQuery.id(R.id.info_edit_name).text(aQueryDialog.id(R.id.dialog_editText).getText().toString());
		} else if (editType == EditType.info_edit_sname) {
			aQuery.id(R.id.info_edit_sname).text(aQueryDialog.id(R.id.dialog_editText).getText().toString());
		} else if (editType == EditType.info_edit_urgent_phone) {
			aQuery.id(R.id.info_edit_urgent_phone).text(aQueryDialog.id(R.id.dialog_editText).getText().toString());
		} else if (editType == EditType.info_edit_attention) {
			aQuery.id(R.id.info_edit_attention).text(aQueryDialog.id(R.id.dialog_editText).getText().toString());
		}
		
	}

	/**
	 * 初始化点击事件
	 */
	private void setOnClick() {
		// Back, refresh and photo taps are routed to onClick for every user.
		aQuery.id(R.id.h_button_left).clicked(this);
		aQuery.id(R.id.h_button_right).clicked(this);
		aQuery.id(R.id.info_image_photo).clicked(this);
		
		// Teachers can change birthday, admission date, class and sex; parents only birthday and
		// sex.
		if (isTeacherVersion()) {
			//老师版本看到学生资料 
			mBabyBirthdayLayout.setOnClickListener(this);
			mBabyInSchoolLayout.setOnClickListener(this);
			mBabyClassLayout.setOnClickListener(this);
			mBabySexLayout.setOnClickListener(this);			
		} else {
			//家长 
			mBabyBirthdayLayout.setOnClickListener(this);
			mBabySexLayout.setOnClickListener(this);			
		}

		// Each date is loaded into the shared fields right before setDateTime formats it. For
		// example, "2015-03-07" gives mYear 2015, mMonth 2, mDay 7, displayed as "2015-03-07".
		if(stuDetailInfo!=null){
			
			getDateForDatepicker(stuDetailInfo.getBirthday());
			setDateTime(mBabyBirthday);
			getDateForDatepicker(stuDetailInfo.getAdmission());
			setDateTime(mBabyInSchool);
		}
		else
		{
			getDateForDatepicker(null);
			setDateTime(mBabyBirthday);
			getDateForDatepicker(null);
			setDateTime(mBabyInSchool);
		}
	}

	/**
	 * Chains the photo flow: a camera or album result starts a 200x200 crop, and the crop result
	 * is shown and uploaded. super is called for every request code.
	 */
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.REQUEST_CODE_CAMERA) {//调用相机返回
			String type=data.getStringExtra("type");
			if(type.equals("takePic")){
				parentType=ParentType.cameraType;
				String resPath = data.getStringExtra("imageUrl");
				// Order matters: the crop reads this source URI, then imageUri is switched to
				// outUri so the crop result branch reads the cropped file.
				imageUri = Uri.fromFile(new File(resPath)); //有顺序
				Uri outUri=Uri.fromFile(new File(Utils.getNewPath()));
				//调用系统的裁减功能
				cropImageUri(imageUri, outUri, 200, 200, REQUEST_CODE_CROP);		
				imageUri=outUri;  //有顺序
			}else if(type.equals("cancel")){
				// A cancelled camera resets parentType, so a later empty crop result does not
				// reopen the camera.
				parentType=ParentType.rootTab;
			}
		} else if (requestCode == REQUEST_CODE_ALBUM) {//调用相册返回
			if(data!=null){
				parentType=ParentType.albumType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri=Uri.fromFile(new File(Utils.getNewPath()));
				//调用系统的裁减功能
				cropImageUri(imageUri, outUri, 200, 200, REQUEST_CODE_CROP);
				imageUri=outUri;//有顺序
			}else{
				//没有选择图片返回
				parentType=ParentType.rootTab;
			}
			
		} else if (requestCode == REQUEST_CODE_CROP) {//裁剪返回
			if (data != null) {
				String resPath;
				try {
					// If getRealPathFromURI throws for this file URI, the encoded path of the URI
					// is used as the file path.
					resPath=getRealPathFromURI(imageUri);
				} catch (Exception e) {
					resPath=imageUri.getEncodedPath();
				}
				mBabyPhoto.setImageBitmap(Utils.getDiskBitmap(resPath));
				//上传图片
				editBabyPhoto(id + "", resPath);
			}else{
				//再次调用自己
				if(parentType==ParentType.cameraType){
					tapCamera(true);
				}else{
					tapAlbum1(true);
				}
			}
		}
		super.handleActivityResult(requestCode, resultCode, data);
	}
		    
	/**
	 * Highlights the class row while the list is open and restores it on either choice. Picking a
	 * class sets currentClassId, which editBaby sends as the class.
	 */
	public void showClassLayout() {
		aQuery.id(R.id.layout_class).background(R.drawable.single_bg_sel);

		new AlertDialog.Builder(MainTabActivity.context).setTitle("").setItems(classArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				aQuery.id(R.id.layout_class).background(R.drawable.single_bg);
				aQuery.id(R.id.info_edit_class).text(classArray[which]);
				currentClassId = classList.get(which).getId();
				editBaby(id + "");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				aQuery.id(R.id.layout_class).background(R.drawable.single_bg);
				dialog.dismiss();
			}
		}).show();

	}

	/**
	 * Swaps the row's colours while the list is open; both buttons restore them, and only a
	 * selection sends an edit.
	 */
	public void showSexLayout() {

		aQuery.id(R.id.info_edit_sex).textColor(getResources().getColor(R.color.white));
		aQuery.id(R.id.info_text_sex).textColor(getResources().getColor(R.color.gray_deep));
		aQuery.id(R.id.layout_sex).background(R.drawable.single_bg_sel);

		new AlertDialog.Builder(MainTabActivity.context).setTitle("选择性别").setItems(R.array.sex_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] aryShop = getResources().getStringArray(R.array.sex_array);
				aQuery.id(R.id.info_edit_sex).text(aryShop[which]);
				aQuery.id(R.id.layout_sex).background(R.drawable.single_bg);
				aQuery.id(R.id.info_edit_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
				aQuery.id(R.id.info_text_sex).textColor(thisActivity.getResources().getColor(R.color.red));
				editBaby(id + "");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				aQuery.id(R.id.layout_sex).background(R.drawable.single_bg);
				aQuery.id(R.id.info_edit_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
				aQuery.id(R.id.info_text_sex).textColor(thisActivity.getResources().getColor(R.color.red));
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Birthday picker result. updateDisplay with true writes the date and sends the full edit.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (isCommit) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				aQuery.id(R.id.layout_birthday).background(R.drawable.single_bg);
				updateDisplay(mBabyBirthday, true);
			}

		}
	};
	/**
	 * Admission-date picker result, handled the same way as the birthday.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (isCommit) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				aQuery.id(R.id.layout_date).background(R.drawable.single_bg);
				updateDisplay(mBabyInSchool, true);
			}
		}
	};

	/**
	 * Dispatches the header buttons, the photo and the teacher/parent rows registered in
	 * setOnClick.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			// Sets the static fromActivity marker before BabyGroupTab.group goes back.
			BabyDetailTeacherActivity.fromActivity="baby";
			BabyGroupTab.group.back();
			break;
		case R.id.h_button_right: {
		
			// Refresh only replaces stuDetailInfo; the visible fields are not rewritten from the
			// new data.
			buttonRefresh();
			getBabyInfo(id + "");
		}
			break;
		case R.id.layout_sex:
			showSexLayout();
			break;
		case R.id.info_image_photo:
			showImageCameraDialog();
			break;
		case R.id.layout_birthday:
			aQuery.id(R.id.layout_birthday).background(R.drawable.single_bg_sel);
			aQuery.id(R.id.info_text_birthday).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
			aQuery.id(R.id.info_datepicker_birthday).textColor(thisActivity.getResources().getColor(R.color.white));
			// The picker starts from the stored birthday, or today when there is no detail object,
			// not from the displayed text.
			if(stuDetailInfo!=null)
			{
				getDateForDatepicker(stuDetailInfo
						.getBirthday());
			}
			else
			{
				getDateForDatepicker(null);
			}
			showDatePicker(mDateSetListener1, R.id.layout_birthday,R.id.info_text_birthday, R.id.info_datepicker_birthday);
			break;

		case R.id.layout_class:
			showClassLayout();
			break;
		case R.id.layout_date:
			aQuery.id(R.id.layout_date).background(R.drawable.single_bg_sel);
			aQuery.id(R.id.info_datepicker_inschool).textColor(getResources().getColor(R.color.white));
			aQuery.id(R.id.info_text_date).textColor(getResources().getColor(R.color.gray_deep));
			if(stuDetailInfo!=null){
				getDateForDatepicker(stuDetailInfo
						.getAdmission());				
			}else{
				getDateForDatepicker(null);
			}
			showDatePicker(mDateSetListener2, R.id.layout_date, R.id.info_text_date, R.id.info_datepicker_inschool);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the student's detail with doNewAsync. The callback stores the response and restores
	 * the refresh icon.
	 */
	private void getBabyInfo(String id) {
			// 获取宝贝资料
		StudentDetailInfoAction action=new StudentDetailInfoAction();
		StudentDetailInfoReq req=new StudentDetailInfoReq(id);
		action.setReq(req);
		doNewAsync(action, null,  new AsyncCallBack() {	
			@Override
			public void onCallBack(BaseAction action) {
				updateActivityForRefresh(action.getResp());
				buttonStatic();
			}
		}, false);
	}
	/**
	 * Replaces stuDetailInfo with the fetched detail; later pickers and saves read from it.
	 */
	protected void updateActivityForRefresh(Object resp) {
		super.updateActivity(resp);
		StudentDetailInfoResp respTmp = (StudentDetailInfoResp) resp;
		respTmp.getInfo();
		StudenDetailtInfo detailInfo = respTmp.getDetail();
		stuDetailInfo=detailInfo;
	}
	/**
	 * The picker cannot be cancelled by back or outside touch. The three ids are the row, its
	 * label and its value view. Cancel restyles the row and clears isCommit; dismiss restyles it
	 * again and sets isCommit back to true.
	 */
	private void showDatePicker(DatePickerDialog.OnDateSetListener mOnDateSetListener, final int layoutDate, final int layoutLeft, final int layoutRight) {
		DatePickerDialog picker = new DatePickerDialog(MainTabActivity.context, mOnDateSetListener,mYear, mMonth, mDay);
		picker.setCancelable(false);
		picker.setCanceledOnTouchOutside(false);
		picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// 对话框关闭时恢复提交标志和样式
				isCommit = true;
				aQuery.id(layoutRight).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
				aQuery.id(layoutLeft).textColor(thisActivity.getResources().getColor(R.color.red));
				aQuery.id(layoutDate).background(R.drawable.single_bg);
			}
		});
		// 更改dialog为取消掉的逻辑
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DatePickerDialog.OnClickListener() {
			public void onClick(DialogInterface picker, int which) {
				isCommit = false;
				aQuery.id(layoutRight).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
				aQuery.id(layoutLeft).textColor(thisActivity.getResources().getColor(R.color.red));
				aQuery.id(layoutDate).background(R.drawable.single_bg);
			}
		});

		picker.show();
	}
	/**
	 * Parses yyyy-MM-dd into the shared fields; a null or empty string gives today. If parsing
	 * throws, the trace is printed and the fields keep their previous values.
	 */
	private void getDateForDatepicker(String dateString) {
		try {
			Calendar c = null;
			if (dateString != null && !dateString.equals("")) 
			{
				c=Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = sdf.parse(dateString);
				c.setTime(d);
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH); //jan=0
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
			else
			{
				c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH); //jan=0
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
		
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	private void setDateTime(TextView textView) {
		updateDisplay(textView, false);
	}

	/**
	 * Builds a zero-padded date, e.g. mYear 2016, mMonth 0, mDay 5 gives "2016-01-05". True means
	 * a picker result: write it and send the edit. False means initial display: show blank when
	 * the stored date string is empty.
	 */
	private void updateDisplay(TextView textView, boolean updateFlag) {
		String date = new StringBuilder() 
		.append(mYear)
		.append(mMonth + 1<10 ? "-0" + (mMonth + 1) : "-"+(mMonth+1)) 
		.append(mDay<10 ? "-0" +mDay : "-"+mDay).toString();
		if (updateFlag) {
			textView.setText(date);
		} else {
			if (textView.equals(mBabyInSchool)) {
				if(stuDetailInfo.getAdmission().equals(""))
				{
					textView.setText(null);
				}
				else
				{
					textView.setText(date);
				}
			}
			if (textView.equals(mBabyBirthday)) {
				if(stuDetailInfo.getBirthday().equals(""))
				{
					textView.setText(null);
				}
				else
				{
					textView.setText(date);
				}
			}
		}
		if (textView.equals(mBabyInSchool) && updateFlag) {
			editBaby(id + "");
		}
		if (textView.equals(mBabyBirthday) && updateFlag) {
			editBaby(id + "");
		}
	}

	/**
	 * 添加宝贝资料的回调函数
	 */
	@Override
	protected void updateActivity(Object resp) {
		// Response to addBabyInfo: the new student's id from the server is used to send the rest
		// of the displayed details.
		super.updateActivity(resp);
		AddStudentResp respTmp = (AddStudentResp) resp;
		String stuId = respTmp.getStudentId();
		editBaby(stuId);

	}

	/**
	 * Gathers every displayed value into one edit request. Class is sent as currentClassId, which
	 * stays empty until a class is picked. Age, index and state are sent empty, and any exception
	 * is printed and skipped.
	 */
	private void editBaby(String stuId) {
		
		try {
			String name = aQuery.id(R.id.info_edit_name).getText().toString();
			String nickName = aQuery.id(R.id.info_edit_sname).getText().toString();
			Utils.stringToDate(mBabyBirthday.getText().toString());
			String birthday1=mBabyBirthday.getText().toString();
			String note = aQuery.id(R.id.info_edit_attention).getText().toString();
			String sex = aQuery.id(R.id.info_edit_sex).getText().toString();
			String className = aQuery.id(R.id.info_edit_class).getText().toString();
			className = currentClassId;
			String admission1=aQuery.id(R.id.info_datepicker_inschool).getText().toString();
			String state = "";
			String phone = aQuery.id(R.id.info_edit_urgent_phone).getText().toString();
			
			String index="";
			
			editBabyInfo(stuId, name, nickName, "", note, sex, birthday1, className, index, admission1, state, phone);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void updateActivityForEdit(Object resp) {
		super.updateActivity(resp);	
		
	}

	/**
	 * Creates a student in a class; its callback goes through updateActivity, which then sends the
	 * details with the new id.
	 */
	private void addBabyInfo(String classid, String stuName) {
		AddStudentAction action = new AddStudentAction();
		AddStudentReq req = new AddStudentReq(classid, stuName);
		action.setReq(req);
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				updateActivity(action.getResp());
			}
		}, true);
	}

	/**
	 * rescode stays 6 if getResultCode throws, and only 1 counts as success. On success the
	 * birthday, admission date and name from the sent request are copied into stuDetailInfo and
	 * the header, and the age is recomputed.
	 */
	private void editBabyInfo(final String studentId,final String name,
		final String nickName, final String age,final String note, final String sex, final String birthday,
		final String className, final String index, final String admission,
		final String state, final String phone) 
	{
		buttonRefresh();
		
		EditStudentInfoAction action=new EditStudentInfoAction();
		EditStudentInfoReq req=new EditStudentInfoReq(studentId,  name,  nickName,   age,    note,
					 sex,  birthday,  className,  index,  admission,  state,
					 phone, "", "");		
		action.setReq(req);
		doAsync(action, null,  new AsyncCallBack() {	
			@Override
			public void onCallBack(BaseAction action) {
				int rescode=6;
				try {
					rescode=action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(rescode==1 )
				{
					updateActivityForEdit(action.getResp());
					//刷新页面信息
					stuDetailInfo.setBirthday(((EditStudentInfoReq)action.getReq()).getBirthday());
					//更新年龄
					aQuery.id(R.id.info_edit_name_age).text("("+Utils.getAge(stuDetailInfo.getBirthday()) + ")");
					stuDetailInfo.setAdmission(((EditStudentInfoReq)action.getReq()).getAdmission());					
					mBabyTitle=((EditStudentInfoReq)action.getReq()).getName();
					aQuery.id(R.id.h_text_title).text(mBabyTitle);
					aQuery.id(R.id.h_button_left).text(mBabyTitle);
					Utils.toast(thisActivity, "保存成功");
				}
				else
				{
					Utils.toast(thisActivity, "保存失败");	
				}
				buttonStatic();
			}
		}, true,"保存中...");
	}
	/**
	 * Uploads the cropped image path as the student's head icon, showing the spinner until the
	 * callback.
	 */
	private void editBabyPhoto(final String studentId,final String headicon){
		buttonRefresh();
		
		EditBabyPhotoAction action=new EditBabyPhotoAction();
		EditBabyPhotoReq req=new EditBabyPhotoReq(studentId,headicon);		
		action.setReq(req);
		doAsync(action, null,  new AsyncCallBack() {	
			@Override
			public void onCallBack(BaseAction action) {
				int rescode=6;
				try {
					rescode=action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(rescode==1 )
				{
					updateActivityForEditPhoto(action.getResp());
					Utils.toast(thisActivity, "上传成功");
				}
				else
				{
					Utils.toast(thisActivity, "上传失败");	
				}
				buttonStatic();
			}
		}, true,"正在上传");
	}
	protected void updateActivityForEditPhoto(Object resp){
		super.updateActivity(resp);
	}
	//刷新
	protected void buttonStatic() {
		// buttonStatic and buttonRefresh toggle between the header refresh icon and the spinner;
		// requests show the spinner, and callbacks show the icon again.
		mRefreshImageView.setVisibility(View.VISIBLE);
		mRefreshProgressBar.setVisibility(View.GONE);
	}

	protected void buttonRefresh() {
		mRefreshImageView.setVisibility(View.GONE);
		mRefreshProgressBar.setVisibility(View.VISIBLE);
	}
	/********  班级  ********/
	public final ArrayList<ClassNameInfo> classList = BabyShowApplication.getInstance().getUserSessionInfo().getClassNameList();
	// 定义当前班级，用户修改
	private String currentClassId = "";
	/**
	 * Class names in classList order, built in onCreate for the class dialog.
	 */
	public String[] classArray = null;
	
}
