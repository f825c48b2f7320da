/*
 * Lists every weekly report of one student in a grid and returns the tapped report to the calling
 * screen. onCreate reads the student id from the extras, binds the grid to the data list, and asks
 * for reports with report id "0" and a count of "1000". The asynchronous reply is appended to the
 * same list the adapter holds, and then the adapter is notified. Tapping an item puts that
 * WeekReportInfo in the "weekly_list" extra and finishes with result code REQUEST_CODE.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.WeekReportInfo;
import com.oblavo.babyshow.dto.WeekReportListAction;
import com.oblavo.babyshow.dto.WeekReportListReq;
import com.oblavo.babyshow.dto.WeekReportListResp;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.WeekAllActivityAdapters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 宝宝秀 查看Weekly列表页面
 */
public class WeeklyAllActivity extends BaseActivity implements View.OnClickListener {
	private Activity thisActivity = this; // 用于嵌套类中使用
	/**
	 * Sent back as the result code, not as a request code, so the caller must check for 10.
	 */
	public static final int REQUEST_CODE = 10;
	private GridView mWeeklyGridView;
	private WeekAllActivityAdapters weekAllAdapters;
	private Button mButtonBack;
	private Button mButtonRight;
	private TextView mTextTitle;
	private int id;
	private String title;
	/**
	 * This same list object is handed to the adapter; later appends show up only because the
	 * reference is shared.
	 */
	private ArrayList<WeekReportInfo> data = new ArrayList<WeekReportInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekly_all);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Student id; an absent "id" extra yields 0.
		id = bundle.getInt("id");// 学生id
		title = bundle.getString("title");

		initView();
		// 设置数据
		setData();
		// 事件点击
		setOnClick();
	}

	// 初始化界面
	private void initView() {
		mWeeklyGridView = (GridView) thisActivity
				.findViewById(R.id.b_grid_weekly);
		mWeeklyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 取消GridView自带的背景色
		// The adapter gets the data list itself, so updateActivityForWeekReport only needs to add
		// to it and notify the adapter.
		weekAllAdapters = new WeekAllActivityAdapters(thisActivity, data);
		mWeeklyGridView.setAdapter(weekAllAdapters);

		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		mButtonRight = (Button) thisActivity.findViewById(R.id.h_button_right);
		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);

		mButtonRight.setVisibility(View.GONE);
		mTextTitle.setText("所有周报");
		mButtonBack.setText("周报");
	}

	// 设置点击事件
	private void setOnClick() {
		// 左上角返回
		mButtonBack.setOnClickListener(this);
		gridViewOnClick();
	}

	private void gridViewOnClick() {
		mWeeklyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private Intent intent;

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The intent is never started; it only carries the chosen report back
						// through setResult.
						intent = new Intent(WeeklyAllActivity.this,
								WeeklyDetailActivity.class);
						intent.putExtra("weekly_list", (Serializable) data.get(position));
						setResult(REQUEST_CODE, intent);
						thisActivity.finish();
					}
				});
	}

	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:// 左上角按钮（周报查看）
			thisActivity.finish();
			break;
		}
	}

	// 设置加载全部周报的数据
	private void setData() {
		// 加载数据
		getWeekReportList("0", "" + id, "1000");
	}

	// 获取周报列表
	private void getWeekReportList(String reportId, String studentid,
			String count) {

		WeekReportListAction action = new WeekReportListAction();
		WeekReportListReq req = new WeekReportListReq(reportId, studentid,
				count);
		action.setReq(req);

		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				updateActivityForWeekReport(action.getResp());
			}
		}, true);
	}

	// 更新周报列表
	protected void updateActivityForWeekReport(Object resp) {
		super.updateActivity(resp);
		WeekReportListResp respTmp = (WeekReportListResp) resp;
		// 加载数据
		data.addAll(respTmp.getReportList());
		weekAllAdapters.notifyDataSetChanged();
	}

}
