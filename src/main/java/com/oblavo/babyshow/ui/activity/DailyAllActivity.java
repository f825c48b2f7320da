/*
 * Shows one student's daily reports in a grid and hands the tapped report back to the calling
 * screen. onCreate reads the student "id" and a "title" from the intent extras, builds the views,
 * starts the report request and then wires the click handlers. The grid adapter and the async
 * callback share the `data` list: the response is appended to it and the adapter is told to
 * redraw. Tapping a cell puts that report into the result intent and finishes; the left header
 * button just finishes.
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
import com.oblavo.babyshow.dto.DailyReportInfo;
import com.oblavo.babyshow.dto.DailyReportListAction;
import com.oblavo.babyshow.dto.DailyReportListReq;
import com.oblavo.babyshow.dto.DailyReportListResp;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.DailyAllActivityAdapters;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyAllActivity extends BaseActivity implements View.OnClickListener {
	private Activity thisActivity = this;

	private Button mButtonBack;
	private Button mButtonRight;
	private TextView mTextTitle;
	private GridView mDailyGridView;

	/**
	 * Built in initView over `data`, so the grid shows whatever that same list holds.
	 */
	private DailyAllActivityAdapters dailyAllAdapters;
	/**
	 * The adapter keeps this exact list, so it must be changed in place (addAll) and never
	 * replaced, or the grid would stop seeing new reports.
	 */
	private ArrayList<DailyReportInfo> data = new ArrayList<DailyReportInfo>();
	private int id;
	private String title;

	public static int REQUEST_CODE = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_all);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// getInt gives 0 if "id" is absent; title is only used to label the back button, e.g.
		// "Tom" becomes "Tom日报".
		id = bundle.getInt("id");
		title = bundle.getString("title");

		// initView must run before setData and setOnClick, because both use the views and the
		// adapter it assigns.
		initView();
		setData();
		setOnClick();
	}

	private void initView() {
		mDailyGridView = (GridView) thisActivity
				.findViewById(R.id.b_grid_daily);

		mDailyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		dailyAllAdapters = new DailyAllActivityAdapters(thisActivity, data);
		mDailyGridView.setAdapter(dailyAllAdapters);

		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		mButtonRight = (Button) thisActivity.findViewById(R.id.h_button_right);
		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);

		mTextTitle.setText("所有日报");
		mButtonBack.setText(title+ "日报");
		mButtonRight.setVisibility(View.GONE);


	}

	private void setOnClick() {
		mButtonBack.setOnClickListener(this);
		
		gridViewOnClick();
	}
	
	private void gridViewOnClick(){
		mDailyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				intent = new Intent(DailyAllActivity.this,DailyActivity.class);
				
				// The cast requires DailyReportInfo to be Serializable; otherwise it throws
				// ClassCastException at the tap.
				intent.putExtra("daily_list", (Serializable) data.get(position));
				
				// REQUEST_CODE (14) is sent as the result code, so the caller has to test
				// resultCode == 14, not RESULT_OK.
				setResult(REQUEST_CODE, intent);
				
				thisActivity.finish();
				
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			this.thisActivity.finish();
			break;

		default:
			break;
		}

	}

	private void setData() {
		// All three request arguments are strings, so the int id is turned into text by
		// concatenation, e.g. 42 becomes "42".
		getDailyReportList("0", id + "", "1000");
	}

	

	private void getDailyReportList(String reportId, String studentid,
			String count) {
		DailyReportListAction action = new DailyReportListAction();
		DailyReportListReq req = new DailyReportListReq(reportId, studentid,
				count);
		action.setReq(req);
		// When the request completes, the callback gets the finished action and passes its
		// response on to update the grid.
		this.doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				updateActivityForDailyReport(action.getResp());
			}
		}, true);
	}

	protected void updateActivityForDailyReport(Object resp) {
		super.updateActivity(resp);
		// The cast assumes the response is the list type that a DailyReportListAction produces.
		DailyReportListResp respTmp = (DailyReportListResp) resp;
		
			// Appends without clearing, so each response adds to what the grid already shows.
			data.addAll(respTmp.getReportList());
			dailyAllAdapters.notifyDataSetChanged();

	}
}
