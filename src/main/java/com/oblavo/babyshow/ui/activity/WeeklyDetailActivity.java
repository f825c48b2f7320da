/*
 * Shows one child's weekly report read-only, or builds a blank form from the session's week
 * template when the passed report's cid equals BabyDetailInfoCommon.plus, and uploads what was
 * typed. onCreate reads the intent extras, sets up the header, then fills weekly_layout through
 * setAddData (editable template rows) or setData (read-only rows from contentList). In view mode
 * the right button opens WeeklyAllActivity, whose result replaces contentList and redraws through
 * setData. weeklyChange turns a yyyy-MM-dd date into the Monday-to-Sunday label used in the
 * titles.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.oblavo.babyshow.dto.BabyDetailInfo;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.UploadWeekReportAction;
import com.oblavo.babyshow.dto.UploadWeekReportReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.dto.WeekReportContent;
import com.oblavo.babyshow.dto.WeekReportInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeeklyDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so the anonymous upload callback can pass the activity to Utils.toast.
	 */
	private Activity thisActivity = this;
	

	private Button mButtonBack;//返回
	private Button mButtonSuccess; //所有周报 / 完成
	private TextView mTextTitle;
	
	private String[] dailyType = new String[] { "本周表现", "教学内容", "家长反馈", };
	
	private int id;//baby id
	/**
	 * Rows drawn by setData; swapped for the picked report's content when WeeklyAllActivity
	 * returns.
	 */
	private ArrayList<WeekReportContent> contentList;
	private String name;
	private String title;
	/**
	 * Its cid selects the mode: equal to BabyDetailInfoCommon.plus means add a new report,
	 * anything else means view.
	 */
	private BabyDetailInfoCommon common;//周报信息
	private PullToRefreshScrollView teacherView;
	/**
	 * Picks the mark icon in setData (mark_sel when true); setAddData resets it to false.
	 */
	private Boolean flag = false;
	/**
	 * One title per input row; onClick reads back exactly this many rows from weekly_layout, so
	 * the rows must keep template order.
	 */
	private ArrayList<String> listTempArrayList;
	
	private static final int SHOW_DATAPICK = 0;     
    /**
     * Passed to showDialog when the title view is clicked.
     */
    private static final int DATE_DIALOG_ID = 1;  
    /**
     * Filled by setDateTime from Calendar, so mMonth is zero-based.
     */
    private int mYear;     
    private int mMonth;     
    private int mDay; 
    private String dateTitle;
    private String mTitle;
    private  String mDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekly);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideKeyboard();
		
		listTempArrayList = UserSessionInfo.getInstance().getWeekTemplate();//周报文字模板
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); 
		// The caller must supply id, name, title and a non-null weekly_list extra, because common
		// is dereferenced right away.
		id = bundle.getInt("id");
		name = bundle.getString("name");
		common = (BabyDetailInfoCommon) getIntent().getSerializableExtra("weekly_list");
		title = bundle.getString("title");
		contentList = common.getWeekContentList();
		
		// initView reads common, title and name, so it has to run after the extras are read.
		initView();
		setOnClick();
		
		if(common.getCid() == BabyDetailInfoCommon.plus){
			mTitle = "添加周报";
			setAddData();
		}else{
			setData();
		}
		
		//获取当前周开始日期
		mDate = Utils.getCurrentWeekDate("yyyy-MM-dd");
		
	}
	
	/*初始化界面*/
	private void initView() {
		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);
		mTextTitle.setTextSize(16);
		mButtonSuccess = (Button) thisActivity.findViewById(R.id.h_button_right);
		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		
		mTextTitle.setEnabled(false);
		//查看权限
		if(!isTeacherVersion()){			
			mTextTitle.setEnabled(false);
			mButtonSuccess.setVisibility(View.GONE);
		}
		
		if(common.getCid() != BabyDetailInfoCommon.plus){
			mTextTitle.setEnabled(false);
			mButtonSuccess.setText("所有周报");
		}else{
			setDateTime(mTextTitle);
			mButtonSuccess.setText(R.string.button_success);
		}
		
		try {
			// If title is not a yyyy-MM-dd string, weeklyChange throws and the raw title is shown
			// instead.
			mTextTitle.setText(weeklyChange(title) + " 周报");
		} catch (ParseException e) {
			mTextTitle.setText(title);
		}
		
		mButtonBack.setText(name);		
	}
	
	/*设置监听事件*/
	private void setOnClick() {
		mButtonSuccess.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		// Runs after initView set the title from the extra, so in add mode the header ends up
		// showing the current week's range.
		if(common.getCid() == BabyDetailInfoCommon.plus)
			setDateTime(mTextTitle);
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.h_button_right:
			if (common.getCid() == BabyDetailInfoCommon.plus) {
				
				ArrayList<WeekReportContent> contentList = new ArrayList<WeekReportContent>();
				WeekReportContent content = null;
				LinearLayout mWeeklyLayout = (LinearLayout) thisActivity.findViewById(R.id.weekly_layout);
				
				if(null != listTempArrayList){
					// getChildAt(i) relies on setAddData having added one row per template entry
					// in the same order.
					for (int i = 0; i < listTempArrayList.size(); i++) {
						content = new WeekReportContent();
						View view = mWeeklyLayout.getChildAt(i);
						TextView title = (TextView) view.findViewById(R.id.daily_item_title);
						EditText detail = (EditText) view.findViewById(R.id.daily_item_content);
						ImageView mark = (ImageView) view.findViewById(R.id.daily_item_mark);
						String sta = (String) (mark.getTag());
						content.setTitle(title.getText().toString());
						content.setDetail(detail.getText().toString());
						contentList.add(content);
					}
				}
				
				// An empty list, from a null or empty template, closes the screen without
				// uploading.
				if(contentList.size() > 0)
					addWeekReport(id + "", contentList, mDate);
				else{
					// Every exit path in this screen sets this static marker before finish.
					BabyDetailTeacherActivity.fromActivity = "week";
					finish();
				}
			} else {
				//获取周报
				bundle = new Bundle();
				bundle.putInt("id", id);
				BabyDetailInfo babyDetailInfo = new BabyDetailInfo();
				// The list comes from a freshly constructed BabyDetailInfo, not from data passed
				// to this screen.
				List<BabyDetailInfoCommon> weeklyList = babyDetailInfo.getWeekly();
				Intent intent = new Intent(thisActivity, WeeklyAllActivity.class);
				intent.putExtra("dataList", (Serializable) weeklyList);
				try {
					intent.putExtra("title", weeklyChange(title));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				intent.putExtras(bundle);
				// The picked report comes back through onActivityResult into handleActivityResult.
				startActivityForResult(intent, WeeklyAllActivity.REQUEST_CODE);
			}
			break;
		case R.id.h_button_left:
			hideKeyboard();
			BabyDetailTeacherActivity.fromActivity = "week";
			finish();
			break;
		case R.id.h_text_title:
			showDialog(DATE_DIALOG_ID);
			break;
		}
	}
	
	private void hideKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	// this screen runs on its own, outside BabyGroupTab, so its results come here
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case WeeklyAllActivity.REQUEST_CODE:
				WeekReportInfo weekReportInfo = (WeekReportInfo) data.getSerializableExtra("weekly_list");
				try {
					// Unlike initView, this label gets no " 周报" suffix.
					mTextTitle.setText(weeklyChange(weekReportInfo.getInfoDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				contentList = weekReportInfo.getContent();
				setData();
				break;
			default:
				break;
			}
		}
		// Reached whether or not data was null, so the base class sees every result.
		super.handleActivityResult(requestCode, resultCode, data);
	}
	
	/* 设置周报数据 */
	private void setData() {
		AQuery aq;
		final LinearLayout mWeeklyLayout = (LinearLayout) thisActivity.findViewById(R.id.weekly_layout);
		View view;
		WeekReportContent weekContent;
		// A null list leaves the current rows untouched.
		if (contentList != null) {
			// replace the items of a previously shown report
			mWeeklyLayout.removeAllViews();
			for (int i = 0; i < contentList.size(); i++) {
				weekContent = contentList.get(i);
				// Inflated with no parent, so layout_ attributes on the item's root are not
				// applied; addView gives it default params.
				view = LayoutInflater.from(thisActivity).inflate(R.layout.activity_daily_item, null);
				view.setTag(i);
				aq = new AQuery(view);
				
				TextView title = (TextView) view.findViewById(R.id.daily_item_title);
				title.setText(weekContent.getTitle());
				
				EditText detail = (EditText) view.findViewById(R.id.daily_item_content);
				detail.setText(weekContent.getDetail());
				// Disabled so viewed reports stay read-only.
				detail.setEnabled(false);
				
				ImageView mark = (ImageView) view.findViewById(R.id.daily_item_mark);
				if (flag) {
					mark.setImageResource(R.drawable.mark_sel);
				} else {
					mark.setImageResource(R.drawable.mark);
				}
				mWeeklyLayout.addView(view);
			}
		}
	}
	
	/* 按模板设置新增周报的输入项 */
	private void setAddData() {
		AQuery aq;
		final LinearLayout mWeeklyLayout = (LinearLayout) thisActivity.findViewById(R.id.weekly_layout);
		View view;
		// Rows are appended without clearing, which relies on this running only once, from
		// onCreate.
		if (listTempArrayList != null) {
			for (int i = 0; i < listTempArrayList.size(); i++) {
				view = LayoutInflater.from(thisActivity).inflate(R.layout.activity_daily_item, null);
				view.setTag(i);
				aq = new AQuery(view);
				TextView title = (TextView) view.findViewById(R.id.daily_item_title);
				title.setText(listTempArrayList.get(i));
				EditText detail = (EditText) view.findViewById(R.id.daily_item_content);
				detail.setText("");
				
				flag = false;
				ImageView mark = (ImageView) view.findViewById(R.id.daily_item_mark);
				mark.setImageResource(R.drawable.mark);
				// Read back in onClick as sta through getTag.
				mark.setTag("false");
				
				mWeeklyLayout.addView(view);
			}
		}
	}
	
	@Override
	protected void updateActivity(Object resp) {
		super.updateActivity(resp);
	}
	
	/**
	 * Lets the upload callback reach the base updateActivity under a separate name.
	 */
	protected void updateActivityForAdd(Object resp) {
		super.updateActivity(resp);
	}
	
	/** 设置当前日期 **/
	private void setDateTime(TextView textView) {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);     
        mMonth = c.get(Calendar.MONTH);     
        // Calendar.MONTH is zero-based, which is why updateDisplay adds one.
        mDay = c.get(Calendar.DAY_OF_MONTH);     
        updateDisplay(textView);
	}
	
	private void updateDisplay(TextView textView) {
		String mMonthFormat;
		String mDayFormat;
		// Builds the yyyy-MM-dd form weeklyChange parses; for example mMonth 2 and mDay 5 give
		// "-03" and "-05".
		if (mMonth + 1 < 10) {
			mMonthFormat = "-0" + (mMonth + 1);
		} else {
			mMonthFormat = "-" + (mMonth + 1);
		}
		if (mDay < 10) {
			mDayFormat = "-0" + mDay;
		} else {
			mDayFormat = "-" + mDay;
		}
		dateTitle = new StringBuilder().append(mYear).append(mMonthFormat).append(mDayFormat).toString();
		try {
			textView.setText(weeklyChange(dateTitle) + "周报");
		} catch (ParseException e) {
			e.printStackTrace();
			textView.setText(dateTitle + "周报");
		}
	}
	
	/**
	 * 周报日期转换为所在周的起止日期（MM.dd-MM.dd）
	 * @param dataText 日期，格式 yyyy-MM-dd
	 * @throws ParseException 
	 */
	private String weeklyChange(String dataText) throws ParseException{	
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = df.parse(dataText);
		// Date.getDay gives 0 for Sunday up to 6 for Saturday; mapping Sunday to 7 makes Monday 1,
		// so a Sunday closes the week before it.
		int day = date.getDay() == 0 ? 7 : date.getDay(); // Sunday ends its week
		//周一的日期
		long startTime = date.getTime() - ( day - 1) * 24 * 3600 * 1000;
		//周天的日期
		long endTime = date.getTime() + (7 - day) * 24 * 3600 * 1000;
		
		// Formatting and parsing again truncates each end to midnight before the fields are read.
		String dateStart = df.format(startTime);
		Date dateS = df.parse(dateStart); 
		String dateEnd = df.format(endTime);
		Date dateE = df.parse(dateEnd);
		// Each month and day is zero-padded to two digits, giving MM.dd-MM.dd.
		return (dateS.getMonth() + 1 < 10 ? "0"+(dateS.getMonth() + 1) : (dateS.getMonth() + 1)) + "." 
				+ (dateS.getDate() < 10 ? "0"+(dateS.getDate()) : dateS.getDate()) + "-" 
				+ (dateE.getMonth() + 1 < 10 ? "0"+(dateE.getMonth() + 1) : (dateE.getMonth() + 1)) + "." 
				+ (dateE.getDate() < 10 ? "0"+(dateE.getDate()) : dateE.getDate());
	}
	
	/** 教师添加周报 **/
	private void addWeekReport(String stuid, ArrayList<WeekReportContent> contentList, String date) {
		UploadWeekReportAction action = new UploadWeekReportAction();
		UploadWeekReportReq req = new UploadWeekReportReq(stuid, contentList, date);
		action.setReq(req);
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// Stays 6 when getResultCode throws; only 1 shows the success toast.
				int rescode = 6;
				try {
					rescode = action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				if (rescode == 1) {
					Utils.toast(thisActivity, "添加周报成功");
				}
				// Runs for every result code, so the screen closes after a failed upload too.
				updateActivityForAdd(action.getResp());
				BabyDetailTeacherActivity.fromActivity = "week";
				finish();
			}
		}, true, "添加中...");
	}
}
