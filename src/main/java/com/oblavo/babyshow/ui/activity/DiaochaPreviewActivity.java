/*
 * Shows a read-only preview of a survey composed on the previous screen and sends it. onCreate
 * reads the title, content, option count, multi-choice flag and option texts from the launching
 * Intent, builds the @-recipient list from the session, and then binds and fills the views.
 * getAtReciverList also picks the send scope: the first preselected recipient, or else the first
 * entry, goes into reciverList. Tapping the right header button wraps the title, content, options
 * and that scope in an UploadNoticeReq and sends it asynchronously. A result code of 1 opens
 * MainTabActivity.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.oblavo.babyshow.ui.activity.parent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiaochaPreviewActivity extends BaseActivity{
	private Button h_button_left;
	private Button h_button_right_layout;
	private TextView h_text_title;
	private TextView dc_pre_title;
	private TextView dx_pre_time;
	private TextView dx_pre_content;
	private LinearLayout dx_pre_xuanxiang;
	private TextView print_calssname;
	
	private Context context;
	private String title;// 调查标题
	private String content;// 调查内容
	/**
	 * Number of option rows that initData draws. Each index below it is read from diaochaTextList,
	 * so it must not exceed that list's size.
	 */
	private int number;// 调查选项的个数
	/**
	 * Multi-choice flag taken from the Intent's "xuanxiang" extra, with a default of 1. It is sent
	 * as text in the request's second argument.
	 */
	private int xuanxiang=1;//是否是多选
	private ArrayList<String> diaochaTextList = new ArrayList<String>();
	/**
	 * getAtReciverList fills this with a single entry, the chosen scope, and the send handler
	 * passes it unchanged in the request.
	 */
	private ArrayList<ReciverInfo> reciverList = new ArrayList<ReciverInfo>();// 记录发送的范围
	private ArrayList<AtReciverInfo> atReciverList = new ArrayList<AtReciverInfo>();// @提示范围
	private String studentId = "";// 记录学生的id
	private int currentType = 1;// 记录发布类型
	/**
	 * isWeibo and currentType only steer getAtReciverList, and nothing here changes them. With
	 * isWeibo true the first parent condition holds for any currentType, so that branch loads the
	 * class, the children and the teachers.
	 */
	private boolean isWeibo = true;
	private int AtReciverListType = 0;/* 记录家长版@范围加载的类型 0：未加载 1：只加载老师 2：加载本班、学生和老师*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_diaocha_preview);
		this.context = this;

		// Must run before initData, which reads title, content, number and diaochaTextList.
		getIntentData();// 获取传递过来的数据
		// Fills reciverList, which the send handler in setListener reads when the right button is
		// tapped.
		getAtReciverList();

		initElements();
		initData();
		setListener();

	}

	private void setListener() {
		h_button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		h_button_right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before the request starts so that repeated taps cannot launch duplicate
				// sends while one is in flight.
				h_button_right_layout.setClickable(false);
				// GongGaoActivity passes "1" and nulls here. This request instead passes "2", the
				// multi-choice flag as a string (1 becomes "1") and the option texts.
				UploadNoticeReq uploadNoticeReq = new UploadNoticeReq("2",xuanxiang+"", reciverList, title, content, diaochaTextList);//未选择时，默认为第一个范围发送
				GongGaoSendAction gongGaoSendAction = new GongGaoSendAction();
				gongGaoSendAction.setReq(uploadNoticeReq);
				doNewAsync(gongGaoSendAction, null, new AsyncCallBack() {
					
					@Override
					public void onCallBack(BaseAction myAction) {
						GongGaoSendAction tempAction = (GongGaoSendAction) myAction;
						// An exception while reading the result or starting the next screen is
						// printed and otherwise ignored.
						try {
							int code = tempAction.getResultCode();
							// Only result code 1 counts as success. It starts MainTabActivity with
							// "isshowmessage" set to true and does not finish this screen. Any
							// other code shows the failure toast.
							if (code == 1) {	//插入数据成功
								Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();								
								Intent intent ;
								intent = new Intent(DiaochaPreviewActivity.this, MainTabActivity.class);
								intent.putExtra("isshowmessage", true);
								startActivity(intent);
								
							} else {
								Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true, "发送中，请稍候。", null, this);
			}
		});
	}

	/**
	 * Fills the preview from the fields set by getIntentData. The date shown is the current day at
	 * build time, with a four-digit year, two-digit month and two-digit day joined by hyphens.
	 */
	private void initData() {
		dc_pre_title.setText(title);// 设置调查的标题

		// 设置显示的时间
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String time = formatter.format(currentTime);
		dx_pre_time.setText(time);

		dx_pre_content.setText(content);// 设置内容

		// 添加界面上选项上调查的文字内容
		for (int i = 0; i < number; i++) {

			// Each option gets its own inflated row, labelled by its 1-based position. For number
			// 3, the rows read 选 项 1 to 选 项 3 and only the third row's divider is hidden. A number
			// of 0 adds no rows.
			View view = LayoutInflater.from(context).inflate(
					R.layout.diaocha_preview, null);
			// 调查选项的题目
			TextView dc_xx_title = (TextView) view
					.findViewById(R.id.dc_xx_title);
			dc_xx_title.setText("选   项 " + (i + 1));
			// 调查选项的内容
			TextView dc_xx_content = (TextView) view
					.findViewById(R.id.dc_xx_content);
			dc_xx_content.setText(diaochaTextList.get(i));
			dx_pre_xuanxiang.addView(view);
			
			// Hides the divider under the last row so the list ends without a trailing line.
			if(i == number-1){
				view.findViewById(R.id.xuanxiang_line).setVisibility(View.GONE);
			}
		}
	}

	private void initElements() {
		h_button_left = (Button) findViewById(R.id.h_button_left);// 左边按钮
		h_button_right_layout = (Button) findViewById(R.id.h_button_right);
		h_text_title = (TextView) findViewById(R.id.h_text_title);
		h_text_title.setVisibility(View.GONE);
		dc_pre_title = (TextView) findViewById(R.id.dc_pre_title);
		dx_pre_time = (TextView) findViewById(R.id.dx_pre_time);
		dx_pre_content = (TextView) findViewById(R.id.dx_pre_content);
		dx_pre_xuanxiang = (LinearLayout) findViewById(R.id.dx_pre_xuanxiang);
		print_calssname = (TextView) findViewById(R.id.print_calssname);
		// The scope label is built from the session's class name alone and does not depend on the
		// entry chosen in getAtReciverList.
		print_calssname.setText("发布范围为:"+getUserSessionInfo().getClassName());
	}

	/**
	 * Missing extras fall back to 1 for xuanxiang and 0 for number. diaochaTextList is replaced by
	 * the Intent's list, so the caller must supply at least number option texts.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		xuanxiang = intent.getIntExtra("xuanxiang", 1);
		number = intent.getIntExtra("number", 0);
		diaochaTextList = intent.getStringArrayListExtra("diaochaTextList");
	}
	
	
	/** 获取@提醒的范围 */
	private void getAtReciverList() {
		// The parent version's first branch adds the class (type "2"), each child ("1") and each
		// teacher ("0"). Its second branch adds only teachers. The teacher version adds the class
		// and then each student. An early return skips the scope selection at the end, so
		// reciverList never gets a second entry from a repeat call.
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
					// A child whose id matches studentId is preselected. studentId is then
					// cleared, so the match is consumed once.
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
				// Records that the full set is loaded, so a later call returns before rebuilding
				// the list.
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
			// The teacher version treats a non-empty list as already loaded.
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
		// The first selected entry becomes the single send scope, and the loop stops after it.
		boolean selectFlag = false;//是否选中
		for(AtReciverInfo temp:atReciverList){
			if(temp.getSelected()) {
				reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));	//设置发布范围
				selectFlag = true;
				break;
			}
		}
		// With nothing preselected, the first entry is selected and used; in the class-first
		// layouts that is the class. This needs a non-empty list, because get(0) throws
		// IndexOutOfBoundsException on an empty one, such as a teacher-only list when the session
		// has no teachers.
		if(!selectFlag){//第一项默认选中
			AtReciverInfo temp = atReciverList.get(0);
			temp.setSelected(true);
			reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));	//设置发布范围
		}
	}
}
