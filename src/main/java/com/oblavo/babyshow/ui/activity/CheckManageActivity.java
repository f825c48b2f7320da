/*
 * Lets a user set an attendance flag for each child in the session's student list, then save the
 * flags locally or upload them. setData fills the shared data list first, merging flags saved as
 * JSON under the ATTENDANCE_LIST config key. Only then does initView hand that same list to the
 * adapter, so rows and list are one object. The three status labels set every row at once through
 * updateFlag; the left button saves and closes, and the right button uploads and also saves.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.dto.AttendanceInfo;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.CheckManage;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.UploadAttendanceAction;
import com.oblavo.babyshow.dto.UploadAttendanceReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.CheckManageActivityAdapters;
import com.oblavo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckManageActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity thisActivity = this;

	private Button mButtonSuccess;

	private Button mButtonBack;

	private TextView mTextTitle;

	private TextView mTextCome;

	private TextView mTextLeave;

	private TextView mTextSick;

	/**
	 * Backs the list adapter directly; updateFlag changes these objects in place and then asks the
	 * adapter to redraw.
	 */
	private List<CheckManage> data = new ArrayList<CheckManage>();

	private CheckManageActivityAdapters checkManageAdaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_manage);
		// init data
		setData();
		// setData must run before this so the adapter is built over the already filled list.
		initView();
		setOnClick();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		checkManageAdaper = new CheckManageActivityAdapters(thisActivity,
				data);
		mButtonSuccess = (Button) thisActivity.findViewById(R.id.h_button_right);
		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);
		mTextTitle.setText(R.string.checkTitle);

		mButtonSuccess.setText("上传考勤");
		mButtonBack.setText("孩子");
		ListView listView = (ListView) findViewById(R.id.manage_listview_content);
		listView.setAdapter(checkManageAdaper);

		// Each label carries its flag as a string tag, "0", "1" or "2"; AQuery's clicked binding
		// calls updateFlag by name on this activity, so that method must stay public and take a
		// View.
		aQuery.id(R.id.text_come).tag("0").clicked(thisActivity,
				"updateFlag");
		aQuery.id(R.id.text_leave).tag("1").clicked(thisActivity,
				"updateFlag");
		aQuery.id(R.id.text_sick).tag("2").clicked(thisActivity,
				"updateFlag");

	}

	private void setData() {
		ArrayList<StudentInfo> childList = new ArrayList<StudentInfo>();
		childList.addAll(UserSessionInfo.getInstance().getStudentList());

		List<AttendanceInfo> dbChildList = null;

		// A missing or unparsable saved value ends in the empty catch and leaves dbChildList null,
		// so every row keeps the flag CheckManage starts with.
		try {
			String json = (new UserConfigDao(this))
					.getStringConfig("ATTENDANCE_LIST");
			dbChildList = com.alibaba.fastjson.JSONObject.parseArray(json,
					AttendanceInfo.class);
		} catch (Exception e) {

		}

		for (int i = 0; i < childList.size(); i++) {
			CheckManage cm = new CheckManage();
			StudentInfo stuinfo = childList.get(i);
			// Student ids must be numeric strings, since this parse sits outside any try.
			cm.setId(Integer.parseInt(stuinfo.getId()));
			cm.setImgUrl(stuinfo.getHeadIcon());
			cm.setName(stuinfo.getStudentName());
			if (dbChildList != null) {
				for (int j = 0; j < dbChildList.size(); j++) {
					AttendanceInfo aInfo = dbChildList.get(j);
					// Saved entries match students by id string; a numeric code sets the flag and
					// the entry is removed so later students scan a shorter list, e.g. saved id
					// "7" with code "2" gives student "7" flag 2. A non-numeric code sets flag 0
					// and the scan goes on.
					if (stuinfo.getId().equals(aInfo.getId())) {
						try {
							cm.setFlag(Integer.parseInt(aInfo.getCode()));
							dbChildList.remove(j);
							break;
						} catch (Exception e) {
							cm.setFlag(0);
						}
					}
				}
			}
			data.add(cm);
		}

	}

	private void setOnClick() {
		this.mButtonSuccess.setOnClickListener(this);
		this.mButtonBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:

			// 存储用户添加的考勤情况
			ArrayList<AttendanceInfo> list1 = new ArrayList<AttendanceInfo>();
			// Flags are stored as id and code string pairs, the same shape setData reads back.
			for (int i = 0; i < data.size(); i++) {
				AttendanceInfo attInfo = new AttendanceInfo();
				CheckManage stuinfo = data.get(i);
				attInfo.setId(new StringBuilder(String.valueOf(stuinfo.getId()))
						.toString());
				attInfo.setCode(new StringBuilder(String.valueOf(stuinfo
						.getFlag())).toString());
				list1.add(attInfo);
			}
			try {
				UserConfigDao userConfigDao = new UserConfigDao(this);
				userConfigDao.setStringConfig(
						"ATTENDANCE_LIST",
						com.alibaba.fastjson.JSONObject.toJSONString(list1));
			} catch (Exception e) {
			}

			this.finish();
			break;
		case R.id.h_button_right:

			ArrayList<AttendanceInfo> list = new ArrayList<AttendanceInfo>();
			for (int i = 0; i < data.size(); i++) {
				AttendanceInfo attInfo = new AttendanceInfo();
				CheckManage stuinfo = data.get(i);
				attInfo.setId(new StringBuilder(String.valueOf(stuinfo.getId()))
						.toString());
				attInfo.setCode(new StringBuilder(String.valueOf(stuinfo
						.getFlag())).toString());
				list.add(attInfo);
			}
			// The upload runs asynchronously, so the local save below happens whether or not it
			// later succeeds.
			uploadAttendance(list);

			// 存储用户添加的考勤情况
			try {
				UserConfigDao userConfigDao = new UserConfigDao(this);
				userConfigDao.setStringConfig(
						"ATTENDANCE_LIST",
						com.alibaba.fastjson.JSONObject.toJSONString(list));
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	public void updateFlag(View view) {
		// The tag set in initView decides the flag, and it is applied to every child, not to one
		// row.
		int flag = Integer.parseInt((String) view.getTag());
		for (int i = 0; i < data.size(); i++) {
			CheckManage cm = data.get(i);
			cm.setFlag(flag);
		}
		checkManageAdaper.notifyDataSetChanged();
	}

	@Override
	protected void updateActivity(Object resp) {
		super.updateActivity(resp);
		checkManageAdaper.notifyDataSetChanged();
	}

	private void uploadAttendance(ArrayList<AttendanceInfo> list) {
		UploadAttendanceAction action = new UploadAttendanceAction();
		UploadAttendanceReq req = new UploadAttendanceReq(list);
		action.setReq(req);

		doAsync(action, null, new AsyncCallBack() {

			@Override
			public void onCallBack(BaseAction action) {
				// 6 is kept when reading the result code throws, so that case counts as failure;
				// only 1 refreshes the list and reports success.
				int rescode = 6;
				try {
					rescode = action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rescode == 1) {
					updateActivity(action.getResp());
					Utils.toast(thisActivity, "上传成功");
				} else {
					Utils.toast(thisActivity, "上传失败");
				}
			}
		}, true, "正在上传");
	}
}
