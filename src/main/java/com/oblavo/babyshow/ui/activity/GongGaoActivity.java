/*
 * Lets the user write a notice with a title and content and send it to one scope. onCreate builds
 * the @-recipient list, whose first preselected entry, or else its first entry, becomes the only
 * item in reciverList, and then binds the views and the send listener. sendGongGao checks that the
 * trimmed title and content are non-empty, disables the send button and sends an UploadNoticeReq
 * asynchronously. Result code 1 opens MainTabActivity, and a failed send re-enables the button. A
 * watcher on the content box caps input at 1000 and shows how many characters are left.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.AtReciverInfo;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.GongGaoSendAction;
import com.oblavo.babyshow.dto.ReciverInfo;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.TeacherInfo;
import com.oblavo.babyshow.dto.UploadNoticeReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

public class GongGaoActivity extends BaseActivity {
	private Button h_button_left;
	private Button h_button_right;
	private EditText gonggao_title;
	private EditText gonggao_content;
	private TextView h_text_title;
	private TextView print_num;
	private TextView print_calssname;
	private Context context;
	private int type = 1;
	private ArrayList<AtReciverInfo> atReciverList = new ArrayList<AtReciverInfo>();// @提示范围
	private String studentId = "";// 记录学生的id
	private boolean isWeibo = true;
	private int currentType = 1;// 记录发布类型
	private int AtReciverListType = 0;/* 记录家长版@范围加载的类型 0：未加载 1：只加载老师 2：加载本班、学生和老师*/
	/**
	 * Holds the one scope entry chosen in getAtReciverList. sendGongGao sends it unchanged.
	 */
	private ArrayList<ReciverInfo> reciverList = new ArrayList<ReciverInfo>();// 记录发送的范围

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_gonggao);
		context = this;
		// Needs only the session, not the views, but must run before any send so that reciverList
		// is filled.
		getAtReciverList();
		initElements();
		setListener();

	}

	private void setListener() {
		h_button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendGongGao();
			}

		});
	}

	/**
	 * Hides the keyboard first, then validates the title before the content, so a blank title
	 * shows only the title message. A title of "   " trims to length 0 and shows 标题不能为空 without
	 * the content being checked.
	 */
	protected void sendGongGao() {
		hideKeyboard();
		if (gonggao_title.getText().toString().trim() != null
				&& gonggao_title.getText().toString().trim().length() > 0) {
			String title = gonggao_title.getText().toString().trim();
			if (gonggao_content.getText().toString().trim() != null
					&& gonggao_content.getText().toString().trim().length() > 0) {
				String content = gonggao_content.getText().toString().trim();
				// Stays disabled until the request ends. In this class only the failure callback
				// below turns it back on.
				h_button_right.setClickable(false);
				// Passes "1" with nulls in the two positions where DiaochaPreviewActivity passes
				// its multi-choice flag and option texts.
				UploadNoticeReq uploadNoticeReq = new UploadNoticeReq("1", null, reciverList, title, content, null);
				GongGaoSendAction gongGaoSendAction = new GongGaoSendAction();
				gongGaoSendAction.setReq(uploadNoticeReq);
				doNewAsync(gongGaoSendAction, null, new AsyncCallBack() {
					
					@Override
					public void onCallBack(BaseAction myAction) {
						GongGaoSendAction tempAction = (GongGaoSendAction) myAction;
						try {
							int code = tempAction.getResultCode();
							// Only result code 1 counts as success. It starts MainTabActivity with
							// "isshowmessage" set to true and leaves this screen open. Any other
							// code shows the failure toast.
							if (code == 1) {	//插入数据成功
								Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
								Intent intent ;
								intent = new Intent(GongGaoActivity.this, MainTabActivity.class);
								intent.putExtra("isshowmessage", true);
								startActivity(intent);
								
							} else {
								Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, false, "发送中，请稍候...", this, this, new AsyncFailCallBack() {
					// a send that failed may be tried again
					@Override
					public void onFailCallBack(BaseAction myAction) {
						h_button_right.setClickable(true);
					}
				});
			} else {
				Toast.makeText(context, "通知内容不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	private void initElements() {
		h_text_title = (TextView) findViewById(R.id.h_text_title);
		h_text_title.setText("发通知");
		gonggao_title = (EditText) findViewById(R.id.gonggao_title);
		gonggao_content = (EditText) findViewById(R.id.gonggao_content);
		h_button_left = (Button) findViewById(R.id.h_button_left);
		h_button_right = (Button) findViewById(R.id.h_button_right);
		print_num = (TextView) findViewById(R.id.print_num);
		print_calssname = (TextView) findViewById(R.id.print_calssname);
		print_calssname.setText("发布范围为:"+getUserSessionInfo().getClassName());
		gonggao_content.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			private int mMaxLenth = 1000;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The count uses the cursor position (selection end), not the text length. Once it
				// passes 1000, the text from index 1000 up to the cursor is deleted. A paste that
				// leaves the cursor at 1003 removes three characters and shows 0, and a cursor at
				// 250 shows 750.
				cou = gonggao_content.getSelectionEnd();
				if (cou > mMaxLenth) {
					s.delete(mMaxLenth, cou);
					cou = mMaxLenth;
				}
				int residue = mMaxLenth - cou;// 剩余长度
				print_num.setText(residue+"");
			}

		});
		h_button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/** 获取@提醒的范围 */
	private void getAtReciverList() {
		// The parent version's first branch loads the class (type "2"), each child ("1") and each
		// teacher ("0"). Its second branch loads only teachers. The teacher version loads the
		// class and the students. An early return also skips the scope selection below, so
		// reciverList gets at most one entry.
		if(!isTeacherVersion()){//家长版
			if((isWeibo ||(!isWeibo && !(currentType ==1 || currentType ==6 || currentType ==4))) ) {//家长版 自己可看见的也包括老师
				if(AtReciverListType == 2) {
					return;
				}
				atReciverList.clear();
				// 家长的本班范围
				AtReciverInfo atR2 = new AtReciverInfo(); // 本班
				atR2.setId(getUserSessionInfo().getClassId());
				atR2.setImgURL("");
				atR2.setName(getUserSessionInfo().getClassName());
				atR2.setSelected(false);
				atR2.setType("2");
				atReciverList.add(atR2);
				
				
				
				// 读取家长自己的孩子的范围
				ArrayList<StudentInfo> studentInfoList = getUserSessionInfo().getStudentList();

				for (StudentInfo cur : studentInfoList) { // 循环存入学生信息
					AtReciverInfo studentInfo = new AtReciverInfo();
					studentInfo.setId(cur.getId());
					studentInfo.setImgURL(cur.getHeadIconToUse(Constants.HeadIconSize.Small));
					studentInfo.setName(cur.getStudentName());
					// A child matching studentId is preselected, and clearing studentId means the
					// match is used only once.
					if(cur.getId().equals(studentId)) {
						studentInfo.setSelected(true);
						studentId = "";
					}else{
						studentInfo.setSelected(false);
					}
					studentInfo.setType("1");
					atReciverList.add(studentInfo);
				}
				ArrayList<TeacherInfo> teacherInfoList = getUserSessionInfo().getTeacherList();
				for (TeacherInfo cur : teacherInfoList) { // 循环存入老师信息
					AtReciverInfo atR= new AtReciverInfo();
					atR.setId(cur.getId());
					atR.setImgURL(cur.getPhotoToUse(Constants.HeadIconSize.Small));
					atR.setName(cur.getName());
					atR.setSelected(false);
					atR.setType("0");
					atReciverList.add(atR);
				}
				// Marks the full set as loaded so that a repeat call returns at the check above.
				AtReciverListType = 2;
			}else{//家长版 老师可见的范围 
				if(AtReciverListType == 1) {
					return;
				}
				atReciverList.clear();
				// 读取老师范围
				ArrayList<TeacherInfo> teacherInfoList = getUserSessionInfo().getTeacherList();
				for (TeacherInfo cur : teacherInfoList) { // 循环存入老师信息
					AtReciverInfo atR= new AtReciverInfo();
					atR.setId(cur.getId());
					atR.setImgURL(cur.getPhotoToUse(Constants.HeadIconSize.Small));
					atR.setName(cur.getName());
					atR.setSelected(false);
					atR.setType("0");
					atReciverList.add(atR);
				}
				AtReciverListType = 1;
			}
			
		}else{//老师版
			// The teacher version counts a non-empty list as already built.
			if(atReciverList.size() > 0) {
				return;
			}
			atReciverList.clear();
			// 本班范围
			AtReciverInfo atR = new AtReciverInfo();
			atR.setId(getUserSessionInfo().getClassId());
			atR.setImgURL("");
			atR.setName(getUserSessionInfo().getClassName());
			atR.setSelected(false);
			atR.setType("2");
			atReciverList.add(atR);
			ArrayList<StudentInfo> studentInfoList = getUserSessionInfo().getStudentList();
			for (StudentInfo cur : studentInfoList) { // 循环存入学生信息
				AtReciverInfo studentInfo = new AtReciverInfo();
				studentInfo.setId(cur.getId());
				studentInfo.setImgURL(cur.getHeadIconToUse(Constants.HeadIconSize.Small));
				studentInfo.setName(cur.getStudentName());
				if(cur.getId().equals(studentId)) {//选中
					studentInfo.setSelected(true);
					studentId = "";
				}else{
					studentInfo.setSelected(false);
				}
				studentInfo.setType("1");
				atReciverList.add(studentInfo);
			}
		}
		// Takes the first selected entry as the only send scope and stops at it.
		boolean selectFlag = false;//是否选中
		for(AtReciverInfo temp:atReciverList){
			if(temp.getSelected()) {
				reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));	//设置发布范围
				selectFlag = true;
				break;
			}
		}
		// Without a preselection, the first entry is selected and sent, which is the class in the
		// class-first layouts. The list must be non-empty here, because get(0) throws
		// IndexOutOfBoundsException when no entries were added.
		if(!selectFlag){//第一项默认选中
			AtReciverInfo temp = atReciverList.get(0);
			temp.setSelected(true);
			reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));	//设置发布范围
		}
	}
	/**
	 * 隐藏编辑框的键盘
	 */
	private void hideKeyboard() {
		// Does nothing when no view has focus. Otherwise it hides the soft keyboard for the
		// focused view's window, and HIDE_NOT_ALWAYS leaves a keyboard that was shown with
		// SHOW_FORCED open.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	
}
