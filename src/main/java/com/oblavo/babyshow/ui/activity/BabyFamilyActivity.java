/*
 * Shows one guardian's profile for a child and sends each change to the server. onCreate reads the
 * guardian summary (BabyDetailInfoCommon), an id and the child's name from the Intent; unless the
 * summary's cid equals BabyDetailInfoCommon.plus, setData requests the full details asynchronously
 * and updateActivityForGuardianDetail fills the views. Text fields are changed through
 * showEditDialog and sex or relation through list pickers; each accepted change calls editInfo,
 * which reads every field back from the views and hands it to editGuardian. A new photo comes back
 * through the inherited camera/album flow in handleActivityResult, is cropped to 200x200 and is
 * uploaded by editGuardianPhoto. buttonRefresh and buttonStatic switch the header between a
 * progress bar and the refresh icon around requests.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.AddGuardianResp;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.EditGuardianInfoAction;
import com.oblavo.babyshow.dto.EditGuardianInfoReq;
import com.oblavo.babyshow.dto.EditGuardianPhotoAction;
import com.oblavo.babyshow.dto.EditGuardianPhotoReq;
import com.oblavo.babyshow.dto.GuardianDetailInfo;
import com.oblavo.babyshow.dto.GuardianDetailInfoAction;
import com.oblavo.babyshow.dto.GuardianDetailInfoReq;
import com.oblavo.babyshow.dto.GuardianDetailInfoResp;
import com.oblavo.babyshow.dto.GuardianInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Relies on TapImageCamera for the photo flow (showImageCameraDialog, tapCamera, tapAlbum,
 * cropImageUri, getRealPathFromURI) and handles header, photo, sex and relation clicks itself in
 * onClick.
 */
public class BabyFamilyActivity extends TapImageCamera implements View.OnClickListener {

	/**
	 * 父亲的基本信息
	 */
	private BabyDetailInfoCommon common;

	/**
	 * 编辑类型
	 */
	public enum EditType {

		/**
		 * The family_ values are stored as tag_second on the text fields so editClick knows which
		 * field a dialog edits; image_telphone and image_phone tag the call icons, and
		 * updateTextView writes them into the same views as family_telphone and family_phone.
		 */
		family_name, family_nickname, family_sex, family_relation, family_telphone, family_phone, family_email, family_addre, image_telphone, image_phone

	}

	/***
	 * 传递id
	 */
	private int id;

	/**
	 * 姓名
	 */
	private String name;

	/**
	 * 控件
	 */
	private ImageView mFamilyPhoto;
	private TextView mFamilyName, mFamilyNickName, mFamilyTel, mFamilyPhone,
			mFamilyEmail, mFamilyAddre;
	private TextView mFamilySex, mFamilyRelation;
	private RelativeLayout mFamilySexLayout, mFamilyRelationLayout;
	private RadioButton mFamilySexMan, mFamilySexGirl;
	private TextView textItem;

	private Button mButtonBack, mButtonSuccess;
	private TextView spinnerRelation;

	private TextView mTextTitle;
	private String mTitle;

	private ArrayAdapter adapterRelation; // 创建一个数组适配器

	/***
	 * 当前 activity
	 */
	private Activity thisActivity = this;

	/**
	 * 头像地址
	 */
	private Uri imageUri;

	/**
	 * Built in initView from the child's name and the guardian's identity, and later rebuilt from
	 * the server's identity name.
	 */
	private String nickName;
	/*
	 * 宝贝的名字
	 */
	private String stuName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_family);

		// 获取id
		Intent intent = getIntent();
		// The extras must carry "id", the serialized summary under "family_list" and the child's
		// name under "name"; common is read before initView because initView fills views from it.
		id = intent.getExtras().getInt("id");
		common = (BabyDetailInfoCommon) getIntent().getSerializableExtra(
				"family_list");
		name = getIntent().getStringExtra("name");
		// The child's name serves both as the back button label and as the prefix of the nickname.
		stuName = name;

		initView();
		// The plus cid marks adding a new guardian, so no detail request is made and only the add
		// title is set.
		if (common.getCid() == BabyDetailInfoCommon.plus) {
			mTitle = "添加监护人";
		} else {
			setData(common.getCid() + "");
		}
		setOnClick();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化构件
	 */
	private void initView() {
		// 加载中图标
		mRefreshImageView = (ImageView) thisActivity
				.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar) thisActivity
				.findViewById(R.id.h_progressbar_refuesh);

		// 姓名
		aQuery.id(R.id.family_name).text(common.getCname())
				.tag(R.id.tag_first, "姓名")
				.tag(R.id.tag_second, EditType.family_name)
				.clicked(editClick);

		// Example: with child name "小明" and an empty identity the nickname is "小明的家长"; with
		// identity "母亲" it is "小明的母亲".
		if (common.getIdentity().equals("")) {
			nickName = stuName + "的家长";
		} else {
			nickName = stuName + "的" + common.getIdentity();
		}

		aQuery.id(R.id.family_nickname).text(nickName)
				.tag(R.id.tag_first, "昵称")
				.tag(R.id.tag_second, EditType.family_nickname);

		aQuery.id(R.id.family_sex).text(common.getSex())
				.tag(R.id.tag_first, "性别");
		// Relation and contact fields start empty and are filled once the detail request started
		// in setData returns.
		aQuery.id(R.id.family_relation).text("");

		aQuery.id(R.id.family_telphone).text("")
				.tag(R.id.tag_first, "移动电话")
				.tag(R.id.tag_second, EditType.family_telphone)
				.clicked(editClick);
		aQuery.id(R.id.family_phone).text("")
				.tag(R.id.tag_first, "固定电话")
				.tag(R.id.tag_second, EditType.family_phone)
				.clicked(editClick);
		aQuery.id(R.id.family_email).text("")
				.tag(R.id.tag_first, "电子邮箱")
				.tag(R.id.tag_second, EditType.family_email)
				.clicked(editClick);
		aQuery.id(R.id.family_addre).text("")
				.tag(R.id.tag_first, "家庭地址")
				.tag(R.id.tag_second, EditType.family_addre)
				.clicked(editClick);

		// The email icon opens a mail app only when the email field has text.
		aQuery.id(R.id.family_email_image).clicked(emailClick);

		mFamilyPhoto = (ImageView) thisActivity
				.findViewById(R.id.family_image_photo);
		mFamilyName = (TextView) thisActivity.findViewById(R.id.family_name);
		mFamilyRelation = (TextView) thisActivity
				.findViewById(R.id.family_relation);
		mFamilyRelationLayout = (RelativeLayout) thisActivity
				.findViewById(R.id.layout_relation);
		mFamilyTel = (TextView) thisActivity.findViewById(R.id.family_telphone);
		mFamilyPhone = (TextView) thisActivity.findViewById(R.id.family_phone);
		mFamilyEmail = (TextView) thisActivity.findViewById(R.id.family_email);
		mFamilyAddre = (TextView) thisActivity.findViewById(R.id.family_addre);
		mFamilyNickName = (TextView) thisActivity
				.findViewById(R.id.family_nickname);
		mFamilySexLayout = (RelativeLayout) thisActivity
				.findViewById(R.id.layout_sex);

		mButtonSuccess = (Button) thisActivity.findViewById(R.id.h_button_right);
		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);

		// Unless the guardian is the current user or the app is the teacher version, the photo and
		// text fields are disabled and the save button is hidden.
		if (!BabyShowUtils.isUserId(common.getCid() + "")) {
			if (!isTeacherVersion()) {
				mFamilyPhoto.setEnabled(false);
				mFamilyName.setEnabled(false);
				mFamilyRelation.setEnabled(false);
				mFamilyTel.setEnabled(false);
				mFamilyPhone.setEnabled(false);
				mFamilyEmail.setEnabled(false);
				mFamilyAddre.setEnabled(false);
				mFamilyNickName.setEnabled(false);
				mButtonSuccess.setVisibility(View.GONE);
			}
		}

		if (mTitle == null) {
			mTitle = "监护人";
		}

		// The header title shows the guardian's name and the back button shows the child's name.
		mTextTitle.setText(common.getCname());
		mButtonBack.setText(name);
	}

	/**
	 * 跳转发送邮件
	 */
	View.OnClickListener emailClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (aQuery.id(R.id.family_email).getTextView().getText().toString().length() > 0) {
				sendMailByIntent();
			}
		}
	};
	/**
	 * Builds an ACTION_SEND with type message/rfc822 so the chooser lists mail apps; the recipient
	 * is the shown email address, while subject, cc and body are empty, and it returns 1 in every
	 * case.
	 */
	public int sendMailByIntent() {

		String[] reciver = new String[] { aQuery.id(R.id.family_email).getText()
				.toString() };// 保存邮件地址
		String[] mySubject = new String[] { "" };
		String myCc = "";
		String mybody = "";
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("message/rfc822");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		startActivity(Intent.createChooser(myIntent, ""));
		return 1;
	}

	/**
	 * 编辑信息
	 */
	View.OnClickListener editClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Title and EditType come from the tags set in initView; e.g. the title "移动电话" gives
			// the hint "请输入移动电话". An ImageView click opens the photo source dialog instead.
			if (v instanceof TextView) {
				TextView temp = (TextView) v;
				String content = temp.getText().toString();
				String title = (String) temp.getTag(R.id.tag_first);
				EditType editType = (EditType) temp.getTag(R.id.tag_second);
				String hint = "请输入" + title;
				showEditDialog(temp, content, title, editType, hint);
			} else if (v instanceof ImageView) {
				showImageCameraDialog();
			}
		}
	};

	/**
	 * 编辑信息
	 */
	private void showEditDialog(TextView temp, String content, String title, final EditType editType, String hint
			) {

		// The dialog edits a copy of the text; the target view changes only after Save passes
		// validation.
		final View dialogView = View.inflate(thisActivity,
				R.layout.input_dialog1, null);
		final AQuery aQueryDialog = new AQuery(dialogView);

		aQueryDialog.id(R.id.dialog_title).text(title);
		aQueryDialog.id(R.id.dialog_editText).text(content)
				.getEditText()
				.setHint(hint);

		new AlertDialog.Builder(MainTabActivity.context).setTitle("修改信息").setView(dialogView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						try {
							// Sets the dialog's private mShowing flag back to true so dismiss()
							// really closes it, even when an earlier Save click left the flag
							// false.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}

						dialog.dismiss();
					}
				})
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String mContent = aQueryDialog.id(R.id.dialog_editText)
								.getText().toString();

						try {
							// Clearing mShowing makes the automatic dismiss after a button click
							// do nothing, so the dialog stays open while the input is empty or
							// invalid.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, false);

							// Only mobile, landline and email are format-checked through Utils;
							// the other types are accepted as typed, and empty input keeps the
							// dialog open without sending anything.
							if (mContent.length() > 0) {

								if (editType == EditType.family_telphone
										&& !Utils.isMobile(mContent)) {
									Toast.makeText(BabyFamilyActivity.this,
											"手机号码格式错误，请重新填写！", 3).show();
								} else if (editType == EditType.family_phone
										&& !Utils.isPhoneNumber(mContent)) {
									Toast.makeText(BabyFamilyActivity.this,
											"固定电话格式错误，请重新填写！", 3).show();
								} else if (editType == EditType.family_email
										&& !Utils.isEmail(mContent)) {
									Toast.makeText(BabyFamilyActivity.this,
											"电子邮箱格式错误，请重新填写！", 3).show();
								} else {
									// The text is copied into the view before editInfo runs
									// because editInfo reads every value from the views; mShowing
									// is set back to true first so dismiss() closes the dialog.
									updateTextView(editType, aQueryDialog);
									field.set(dialog, true);
									dialog.dismiss();
									editInfo(common.getCid() + "");
								}
							} else {
								field.set(dialog, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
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
		// Maps the edit type to the view to update; a type with no branch here, such as family_sex
		// or family_relation, changes nothing.
		String text = aQueryDialog.id(R.id.dialog_editText).getText().toString();
		if (editType == EditType.family_name) {
			aQuery.id(R.id.family_name).text(text);
		} else if (editType == EditType.family_nickname) {
			aQuery.id(R.id.family_nickname).text(text);
		} else if (editType == EditType.family_telphone || editType == EditType.image_telphone) {
			aQuery.id(R.id.family_telphone).text(text);
		} else if (editType == EditType.family_phone || editType == EditType.image_phone) {
			aQuery.id(R.id.family_phone).text(text);
		} else if (editType == EditType.family_email) {
			aQuery.id(R.id.family_email).text(text);
		} else if (editType == EditType.family_addre) {
			aQuery.id(R.id.family_addre).text(text);
		}
	}

	/**
	 * 拨打电话
	 */
	View.OnClickListener callPhone = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The icon's tag, set in updateActivityForGuardianDetail, selects whether the mobile
			// or the landline number is read.
			if (v instanceof ImageView) {
				EditType editType = (EditType) ((ImageView) v)
						.getTag(R.id.tag_second);
				String strPhone = null;

				if (editType == EditType.image_telphone) {
					strPhone = ((TextView) thisActivity
							.findViewById(R.id.family_telphone)).getText()
							.toString();
				}
				if (editType == EditType.image_phone) {
					strPhone = ((TextView) thisActivity
							.findViewById(R.id.family_phone)).getText()
							.toString();
				}

				// With no number stored, the icon opens the edit dialog for that field, titled
				// with the label text beside it, instead of dialing.
				if ((strPhone == null) || ("".equals(strPhone.trim()))) {
					if (editType == EditType.image_telphone) {
						String title = aQuery.id(R.id.family_text_tel)
								.getText().toString();
						String hint = "请输入" + title;
						showEditDialog(mFamilyTel, "", title, editType, hint);
					} else if (editType == EditType.image_phone) {
						String title = aQuery.id(R.id.family_text_phone)
								.getText().toString();
						String hint = "请输入" + title;
						showEditDialog(mFamilyPhone, "", title, editType, hint);
					}
				} else {
					try {
						// Dialing is skipped with a message when the SIM state is
						// SIM_STATE_ABSENT; any other state passes the number to Utils.dial, and
						// exceptions are only printed.
						TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						int simState = telMgr.getSimState();
						switch (simState) {
						case TelephonyManager.SIM_STATE_ABSENT: // 没有SIM卡
							Toast.makeText(thisActivity, "没有发现SIM卡！",
									3).show();
							break;
						default:
							Utils.dial(strPhone, thisActivity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	/**
	 * 刷新右上角等待
	 */
	private ImageView mRefreshImageView;
	private ProgressBar mRefreshProgressBar;

	/**
	 * 设置事件
	 */
	private void setOnClick() {

		// Must run after initView has looked up these views; every click goes to this class's
		// onClick.
		mButtonSuccess.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mFamilyPhoto.setOnClickListener(this);
		mFamilySexLayout.setOnClickListener(this);

		mFamilyRelationLayout.setOnClickListener(this);

	}

	/**
	 * 统一设置数据
	 *
	 */
	private void setData(String id) {
		// Cached summary values (name, photo URL, sex) are shown at once; the detail request then
		// replaces them and fills the contact fields. The parameter is the guardian id as a string
		// and hides the id field.
		mTitle = common.getCname();

		aQuery.id(mFamilyPhoto).image(common.getCimgUrl(), true, true, 0,
				R.drawable.place_holder);

		mFamilyName.setText(common.getCname());

		aQuery.id(R.id.family_sex).text(common.getSex());

		GuardianDetailInfoAction action = new GuardianDetailInfoAction();
		GuardianDetailInfoReq req = new GuardianDetailInfoReq(id);
		action.setReq(req);
		// The callback fills the views from the response, then restores the refresh icon shown by
		// the header's refresh button.
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				updateActivityForGuardianDetail(action.getResp());
				buttonStatic();
			}
		}, false);
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The camera screen returns a "type" extra: "takePic" brings a file path under "imageUrl",
		// while "cancel" sets parentType back to rootTab.
		if (requestCode == REQUEST_CODE_CAMERA) {
			String type = data.getStringExtra("type");
			if (type.equals("takePic")) {
				parentType = ParentType.cameraType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri = Uri.fromFile(new File(Utils.getNewPath()));
				// The crop writes to a new file from Utils.getNewPath, and imageUri is pointed at
				// that output so the crop result branch reads the cropped file.
				cropImageUri(imageUri, outUri, 200, 200, REQUEST_CODE_CROP);
				imageUri = outUri;
			} else if (type.equals("cancel")) {
				parentType = ParentType.rootTab;
			}
		} else if (requestCode == REQUEST_CODE_ALBUM) {
			if (data != null) {
				parentType = ParentType.albumType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri = Uri.fromFile(new File(Utils.getNewPath()));
				cropImageUri(imageUri, outUri, 200, 200, REQUEST_CODE_CROP);
				imageUri = outUri;
			} else {
				parentType = ParentType.rootTab;
			}
		} else if (requestCode == REQUEST_CODE_CROP) {
			if (data != null) {
				String resPath;
				try {
					// When the content resolver lookup throws, the encoded path of the file URI is
					// used as the local path.
					resPath = getRealPathFromURI(imageUri);
				} catch (Exception e) {
					resPath = imageUri.getEncodedPath();
				}
				// The cropped bitmap is shown at once from disk and then uploaded; when the crop
				// is cancelled (data null), parentType reopens the same source, camera or album.
				mFamilyPhoto.setImageBitmap(Utils.getDiskBitmap(resPath));
				editGuardianPhoto(common.getCid() + "", resPath);
			} else {
				if (parentType == ParentType.cameraType) {
					tapCamera(true);
				} else {
					tapAlbum(true);
				}

			}
		}
		// The superclass sees every result after this class has handled it.
		super.handleActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 按下事件
	 *
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			// Sets BabyDetailTeacherActivity.fromActivity to "baby" before BabyGroupTab.group goes
			// back.
			BabyDetailTeacherActivity.fromActivity = "baby"; // 父亲返回宝贝标记
			BabyGroupTab.group.back();
			break;
		case R.id.h_button_right:
			// The right header button shows the progress bar and reloads the details through
			// setData.
			buttonRefresh();
			refreshGuard();
			break;

		case R.id.family_image_photo:
			showImageCameraDialog();
			break;

		case R.id.layout_sex:
			showSexLayout();
			break;
		case R.id.layout_relation:
			showRelationLayout();
			break;
		}
	}

	/*
	 * 刷新
	 */
	private void refreshGuard() {
		setData(common.getCid() + "");
	}

	/**
	 * 关系选择点击
	 */
	public void showRelationLayout() {
		// While the picker is open the row is highlighted (label gray_deep, value white, selected
		// background); both a choice and Cancel restore label red, value gray_deep and the normal
		// background.
		aQuery.id(R.id.family_text_relation).textColor(
				thisActivity.getResources().getColor(R.color.gray_deep));
		aQuery.id(R.id.family_relation).textColor(thisActivity.getResources().getColor(R.color.white));
		aQuery.id(R.id.layout_relation).background(R.drawable.single_bg_sel);
		/**
		 * 使用AlertDialog提供普通对话框的使用和修改
		 */
		new AlertDialog.Builder(MainTabActivity.context).setTitle("选择关系")
				.setItems(R.array.relation_array,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// 将选择的内容记录下来
								// 内容是[]string数组
								String[] aryShop = getResources()
										.getStringArray(R.array.relation_array);
								aQuery.id(R.id.family_relation).text(aryShop[which]);
								aQuery.id(R.id.layout_relation).background(R.drawable.single_bg);
								aQuery.id(R.id.family_text_relation).textColor(
										thisActivity.getResources().getColor(R.color.red));
								aQuery.id(R.id.family_relation).textColor(
										thisActivity.getResources().getColor(R.color.gray_deep));
								editInfo(common.getCid() + "");
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 将下面的部分取消掉
						aQuery.id(R.id.layout_relation).background(R.drawable.single_bg);
						aQuery.id(R.id.family_text_relation).textColor(
								thisActivity.getResources().getColor(
										R.color.red));
						aQuery.id(R.id.family_relation).textColor(
								thisActivity.getResources().getColor(R.color.gray_deep));
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 性别选择点击
	 */
	public void showSexLayout() {
		// Same highlight-and-restore pattern as showRelationLayout, using sex_array; a choice is
		// written to the sex view and sent through editInfo.
		aQuery.id(R.id.family_text_sex).textColor(thisActivity.getResources().getColor(R.color.gray_deep));
		aQuery.id(R.id.family_sex).textColor(thisActivity.getResources().getColor(R.color.white));
		aQuery.id(R.id.layout_sex).background(R.drawable.single_bg_sel);
		/**
		 * 使用AlertDialog提供普通对话框的使用和修改
		 */
		new AlertDialog.Builder(MainTabActivity.context).setTitle("选择性别")
				.setItems(R.array.sex_array,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// 将选择的内容记录下来
								// 内容是[]string数组
								String[] aryShop = getResources()
										.getStringArray(R.array.sex_array);
								aQuery.id(R.id.family_sex).text(aryShop[which]);
								aQuery.id(R.id.layout_sex).background(R.drawable.single_bg);
								aQuery.id(R.id.family_text_sex).textColor(
										thisActivity.getResources().getColor(R.color.red));
								aQuery.id(R.id.family_sex).textColor(
										thisActivity.getResources().getColor(R.color.gray_deep));
								editInfo(common.getCid() + "");
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 将下面的部分取消掉
						aQuery.id(R.id.family_text_sex).textColor(
								thisActivity.getResources().getColor(
										R.color.red));
						aQuery.id(R.id.family_sex).textColor(
								thisActivity.getResources().getColor(R.color.gray_deep));
						aQuery.id(R.id.layout_sex).background(R.drawable.single_bg);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 扩展点1
	 */
	@Override
	protected void updateActivity(Object resp) {
		// Reads the response as AddGuardianResp and sends an edit for the returned guardianId with
		// the current view values, taking the name from common and the identity as the relation
		// text shown.
		super.updateActivity(resp);
		AddGuardianResp respTmp = (AddGuardianResp) resp;
		String guardianId = respTmp.getGuardianId();
		String name = common.getCname();
		String sex = aQuery.id(R.id.family_sex).getText().toString();
		String identity = aQuery.id(R.id.family_relation).getText().toString();
		String mobile = mFamilyTel.getText().toString();
		String phone = mFamilyPhone.getText().toString();
		String email = mFamilyEmail.getText().toString();
		String workInfo = "";
		String address = mFamilyAddre.getText().toString();
		this.editGuardian(guardianId, name, sex, identity, mobile, phone, email,
				workInfo, address);
	}

	/**
	 * 编辑监护人，扩展点
	 */
	protected void updateActivityForEdit(Object resp) {
		// Only forwards to the superclass, so a successful edit does not run this class's
		// updateActivity and sends nothing more.
		super.updateActivity(resp);
	}

	/**
	 * Fills the contact fields from the detail response and the name, sex, relation, small photo
	 * and nickname from its base GuardianInfo.
	 */
	protected void updateActivityForGuardianDetail(Object resp) {
		super.updateActivity(resp);
		GuardianDetailInfoResp respTmp = (GuardianDetailInfoResp) resp;
		GuardianDetailInfo info = respTmp.getGuardian();
		mFamilyTel.setText(info.getMobile());
		mFamilyPhone.setText(info.getPhone());
		mFamilyEmail.setText(info.getEmail());
		mFamilyAddre.setText(info.getAddress());

		GuardianInfo gInfo = info.getBase();

		aQuery.id(mFamilyPhoto).image(
				gInfo.getPhotoToUse(Constants.HeadIconSize.Small), true,
				true, 0, R.drawable.place_holder);
		mFamilyName.setText(gInfo.getName());
		aQuery.id(R.id.family_sex).text(gInfo.getSex());
		aQuery.id(R.id.family_relation).text(
				gInfo.getIdentityName());
		aQuery.id(R.id.family_nickname).text(
				stuName + "的" + gInfo.getIdentityName());
		try {
			// The call icons get the callPhone listener and their EditType tag only when the
			// matching number is not empty; exceptions here are printed and ignored.
			if (!aQuery.id(R.id.family_telphone).getText().equals("")
					&& aQuery.id(R.id.family_telphone).getText() != null) {
				aQuery.id(R.id.baby_image_telphone)
						.tag(R.id.tag_second, EditType.image_telphone)
						.clicked(callPhone);
			}
			if (!aQuery.id(R.id.family_phone).getText().equals("")
					&& aQuery.id(R.id.family_phone).getText() != null) {
				aQuery.id(R.id.baby_image_phone)
						.tag(R.id.tag_second, EditType.image_phone)
						.clicked(callPhone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 监听Spinner事件
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, // The AdapterView
														// where the selection
														// happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that is selected
		) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 保存操作，身份确认{爸爸：1妈妈：2}(类型：int
	 *
	 */
	private void editInfo(String id) {
		// Collects every field from the views, so callers must update a view before calling this;
		// the nickname is refreshed from the relation text before that text is turned into a code.
		String guardianId = id + "";
		String name = mFamilyName.getText().toString();
		String sex = aQuery.id(R.id.family_sex).getText().toString();
		String identity = aQuery.id(R.id.family_relation).getText().toString();

		aQuery.id(R.id.family_nickname) .text(stuName+"的"+identity);
		// Relation names become codes: 父亲 1, 母亲 2, 爷爷 3, 奶奶 4, 其他 5, 姥爷 6, 姥姥 7; e.g. "母亲" is sent
		// as "2", and any other text, including an empty string, is sent unchanged.
		if ("父亲".equals(identity))
			identity = "1";
		else if ("母亲".equals(identity))
			identity = "2";
		else if ("爷爷".equals(identity))
			identity = "3";
		else if ("奶奶".equals(identity))
			identity = "4";
		else if ("其他".equals(identity))
			identity = "5";
		else if ("姥爷".equals(identity))
			identity = "6";
		else if ("姥姥".equals(identity))
			identity = "7";
		String mobile = mFamilyTel.getText().toString();
		String phone = mFamilyPhone.getText().toString();
		String email = mFamilyEmail.getText().toString();
		// No view holds work information, so it is always sent as an empty string.
		String workInfo = "";
		String address = mFamilyAddre.getText().toString();
		this.editGuardian(guardianId, name, sex, identity, mobile, phone, email,
				workInfo, address);
	}

	/**
	 * 编辑监护人，如果成功，updateActivityForEdit
	 */
	private void editGuardian(String guardianId, String name, String sex,
			String identity, String mobile, String phone, String email,
			String workInfo, String address) {
		// The progress bar is shown before the request and buttonStatic restores the icon in the
		// callback on every outcome.
		buttonRefresh();
		EditGuardianInfoAction action = new EditGuardianInfoAction();
		EditGuardianInfoReq req = new EditGuardianInfoReq(guardianId, name,
				sex, identity, mobile, phone, email, workInfo, address);
		action.setReq(req);
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// The result code starts at 6 so that a getResultCode exception falls into the
				// failure message; 1 runs updateActivityForEdit and shows success, 9 shows
				// nothing, and any other code shows failure.
				int rescode = 6;
				try {
					rescode = action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rescode == 1) {
					updateActivityForEdit(action.getResp());
					Utils.toast(thisActivity, "保存成功");
				} else if (rescode == 9) {

				} else {
					Utils.toast(thisActivity, "保存失败");
				}
				buttonStatic();
			}
		}, true, "保存中..");
	}

	/**
	 * 编辑监护人头像
	 */
	private void editGuardianPhoto(String guardianId, String headicon) {
		// Sends the local file path of the cropped image as headicon; result 1 shows the upload
		// success message and any other code, including the default 6 after an exception, shows
		// failure.
		EditGuardianPhotoAction action = new EditGuardianPhotoAction();
		EditGuardianPhotoReq req = new EditGuardianPhotoReq(guardianId, headicon);
		buttonRefresh();
		action.setReq(req);
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				int rescode = 6;
				try {
					rescode = action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rescode == 1) {
					updateActivityForEditPhoto(action.getResp());
					Utils.toast(thisActivity, "上传成功");
				} else {
					Utils.toast(thisActivity, "上传失败");
				}
				buttonStatic();
			}
		}, true, "正在上传");

	}

	/**
	 * 编辑监护人头像成功动作
	 */
	protected void updateActivityForEditPhoto(Object resp) {
		super.updateActivity(resp);
	}

	/**
	 * 诺刷新失败，刷新按钮状态
	 */
	protected void buttonStatic() {
		// Ends a request: shows the refresh icon and hides the progress bar, undoing
		// buttonRefresh.
		mRefreshImageView.setVisibility(View.VISIBLE);
		mRefreshProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 若刷新，刷新按钮状态
	 */
	protected void buttonRefresh() {
		// Starts a request: hides the refresh icon and shows the progress bar until buttonStatic
		// runs.
		mRefreshImageView.setVisibility(View.GONE);
		mRefreshProgressBar.setVisibility(View.VISIBLE);
	}

}
