/*
 * Shows one child's daily report, or builds a new one from the session's daily template and
 * uploads it. The intent must carry the child's id and name plus a BabyDetailInfoCommon under
 * daily_list; a cid equal to BabyDetailInfoCommon.plus selects add mode. In add mode setAddData
 * inflates one editable row per template title, and the right button reads those rows back by
 * index and sends them. Otherwise setData shows the report read-only, and the right button opens
 * DailyAllActivity, whose chosen report returns through handleActivityResult and replaces the
 * rows. The back button, an empty submit and the upload callback all set
 * BabyDetailTeacherActivity.fromActivity to "day" before finishing.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.oblavo.babyshow.dto.DailyReportContent;
import com.oblavo.babyshow.dto.DailyReportInfo;
import com.oblavo.babyshow.dto.UploadDailyReportAction;
import com.oblavo.babyshow.dto.UploadDailyReportReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyActivity extends BaseActivity implements View.OnClickListener {

	private Activity thisActivity = this;

	private Button mButtonSuccess;

	private Button mButtonBack;

	private TextView mTextTitle;

	private String mTitle;

	private String mDate;

	private PullToRefreshScrollView teacherView;

	private int id;

	private String name;

	private BabyDetailInfoCommon common;

	/**
	 * Items of the report being shown; replaced when DailyAllActivity returns another report.
	 */
	private ArrayList<DailyReportContent> contentList;

	// 标记是否选择了正常状态
	private Boolean flag = false;

	private int mYear;

	private int mMonth;

	private int mDay;

	private String dateTitle;

	/**
	 * Template titles, one per row in add mode; their order is the child index the submit step
	 * reads back.
	 */
	private ArrayList<String> listTempArrayList;

	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_daily);
		// The keyboard stays hidden on entry even though the rows hold EditText fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideKeyboard();
		listTempArrayList = UserSessionInfo.getInstance().getDailyTemplate();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		id = bundle.getInt("id");
		name = bundle.getString("name");

		common = (BabyDetailInfoCommon) getIntent().getSerializableExtra(
				"daily_list");
		dateTitle = getIntent().getStringExtra("title");
		contentList = common.getDailyContentList();

		initView();
		setOnClick();
		// initView has already picked the title and button label from the same cid test; the rows
		// are built after it.
		if (common.getCid() == BabyDetailInfoCommon.plus) {
			mTitle = "添加日报";
			setAddData();
		} else {
			setData();
		}
		mDate = Utils.getCurrentDate("yyyy-MM-dd");

	}

	private void initView() {

		teacherView = (PullToRefreshScrollView) findViewById(R.id.daily_scroll);
		teacherView.setScrollingWhileRefreshingEnabled(false);
		teacherView.getLoadingLayoutProxy().setLoadingDrawable(null);
		teacherView.getLoadingLayoutProxy().setPullLabel("");
		teacherView.getLoadingLayoutProxy().setReleaseLabel("");
		teacherView.getLoadingLayoutProxy().setRefreshingLabel("");

		// Today's date, used only for the add mode title.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);
		mButtonSuccess = (Button) thisActivity.findViewById(R.id.h_button_right);
		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		mButtonBack.setText(name);
		// Outside the teacher version the right button is hidden, so only teachers can submit or
		// browse all reports.
		if (!isTeacherVersion()) {
			mTextTitle.setEnabled(false);
			mButtonSuccess.setVisibility(View.GONE);

		}
		if (common.getCid() != BabyDetailInfoCommon.plus) {

			mButtonSuccess.setText("所有日报");
			mTextTitle.setTextSize(16);
			// Dashes in the passed date become dots before the report suffix is added.
			mTextTitle.setText(dateTitle.replace("-", ".") + "日报");
		} else {
			mButtonSuccess.setText("确定");
			// Calendar months start at 0, so 1 is added and single digits are padded: MONTH 8 and
			// day 5 give "09" and "05".
			mTextTitle.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear)
					.append(".")
					.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append(".").append(mDay < 10 ? "0" + mDay : mDay)
					.append("日报").toString());
			mTextTitle.setTextSize(14);

		}
		mTextTitle.setEnabled(false);
	}

	private void setOnClick() {
		this.mButtonSuccess.setOnClickListener(this);
		this.mButtonBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			hideKeyboard();
			BabyDetailTeacherActivity.fromActivity = "day";
			this.finish();
			break;
		case R.id.h_button_right:
			if (common.getCid() == BabyDetailInfoCommon.plus) {

				ArrayList<DailyReportContent> contentList = new ArrayList<DailyReportContent>();
				LinearLayout mDailyLayout = (LinearLayout) thisActivity
						.findViewById(R.id.daily_layout);

				// Row i is the i-th child of daily_layout, which holds only the rows setAddData
				// added in template order; each mark's tag, "true" or "false", becomes the status
				// string.
				if (listTempArrayList != null) {
					for (int i = 0; i < listTempArrayList.size(); i++) {
						DailyReportContent content = new DailyReportContent();
						View view = mDailyLayout.getChildAt(i);

						TextView title = (TextView) view
								.findViewById(R.id.daily_item_title);

						EditText detail = (EditText) view
								.findViewById(R.id.daily_item_content);
						ImageView mark = (ImageView) view
								.findViewById(R.id.daily_item_mark);
						String flag = (String) mark.getTag();
						content.setTitle(title.getText().toString());
						content.setStatus(flag.toString());
						content.setDetail(detail.getText().toString());
						contentList.add(content);
					}
				}

				// With no template rows there is nothing to send, so the screen closes without an
				// upload.
				if (contentList.size() > 0) {
					// The report is dated at submit time, not when the screen opened.
					mDate = Utils.getCurrentDate("yyyy-MM-dd");
					addDailyReport(new StringBuilder(String.valueOf(id))
							.toString(), contentList, mDate);
				} else {
					BabyDetailTeacherActivity.fromActivity = "day";
					this.finish();
				}

			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				BabyDetailInfo babyDetailInfo = new BabyDetailInfo();
				List<BabyDetailInfoCommon> dailyList = babyDetailInfo.getDaily();
				// The chosen report comes back under DailyAllActivity.REQUEST_CODE and is handled
				// in handleActivityResult.
				Intent intent = new Intent(thisActivity, DailyAllActivity.class);
				intent.putExtra("dataList", (Serializable) dailyList);
				intent.putExtra("title", dateTitle.replace("-", "."));
				intent.putExtras(bundle);
				startActivityForResult(
						intent,
						DailyAllActivity.REQUEST_CODE);
			}
			break;
		}
	}

	private void hideKeyboard() {
		if (this.getCurrentFocus() != null) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// this screen runs on its own, outside BabyGroupTab, so its results come here
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result without data changes nothing on screen.
		if (data != null) {
			if (requestCode == DailyAllActivity.REQUEST_CODE) {
				DailyReportInfo dailyReportInfo = (DailyReportInfo) data
						.getSerializableExtra("daily_list");
				// The title switches to the chosen report's date, and its items replace
				// contentList before the rows are redrawn.
				mTextTitle.setText(dailyReportInfo.getInfoDate());
				contentList = dailyReportInfo.getContent();
				setData();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Draws contentList as read-only rows and does nothing when it is null.
	 */
	private void setData() {
		LinearLayout mDailyLayout = (LinearLayout) thisActivity
				.findViewById(R.id.daily_layout);
		if (contentList != null) {
			// replace the items of a previously shown report
			mDailyLayout.removeAllViews();
			for (int i = 0; i < contentList.size(); i++) {
				DailyReportContent content = contentList.get(i);
				View view = LayoutInflater.from(thisActivity).inflate(
						R.layout.activity_daily_item, null);
				view.setTag(i);
				AQuery aq = new AQuery(view);
				TextView title = (TextView) view
						.findViewById(R.id.daily_item_title);

				title.setText(content.getTitle());
				EditText detail = (EditText) view
						.findViewById(R.id.daily_item_content);
				detail.setText(content.getDetail());
				detail.setEnabled(false);
				// Boolean.valueOf is true only for the text "true" in any letter case, so a null
				// or any other status shows the plain mark.
				boolean flag = Boolean.valueOf(content.getStatus());
				ImageView mark = (ImageView) view
						.findViewById(R.id.daily_item_mark);
				if (flag) {
					mark.setImageResource(R.drawable.mark_sel);
				} else {
					mark.setImageResource(R.drawable.mark);
				}
				mDailyLayout.addView(view);
			}
		} else
			return;
	}

	/**
	 * Builds one empty, unmarked row per template title; without a template nothing is added.
	 */
	private void setAddData() {
		LinearLayout mDailyLayout = (LinearLayout) thisActivity
				.findViewById(R.id.daily_layout);
		if (listTempArrayList != null) {
			for (int i = 0; i < listTempArrayList.size(); i++) {
				View view = LayoutInflater.from(thisActivity).inflate(
						R.layout.activity_daily_item, null);
				view.setTag(i);
				AQuery aq = new AQuery(view);
				TextView title = (TextView) view
						.findViewById(R.id.daily_item_title);

				title.setText(listTempArrayList.get(i));

				final EditText detail = (EditText) view
						.findViewById(R.id.daily_item_content);
				detail.setText("");
				flag = false;
				final ImageView mark = (ImageView) view
						.findViewById(R.id.daily_item_mark);

				mark.setImageResource(R.drawable.mark);
				// Every mark gets a string tag here because the submit step casts it to String and
				// sends it as the status.
				mark.setTag("false");
				mark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// toggle by this item's own state
						if ("true".equals(mark.getTag())) {
							mark.setImageResource(R.drawable.mark);
							mark.setTag("false");
							detail.setText("");
						} else {
							mark.setImageResource(R.drawable.mark_sel);
							mark.setTag("true");
							// Setting this text also fires the row's TextWatcher, which sets the
							// same image and tag again, so mark and text stay in agreement.
							detail.setText("正常");
						}
						flag = !flag;
					}
				});

				detail.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						System.out.println("s文字为===" + s);
						// Only text exactly equal to the word the mark fills in keeps the row
						// marked; typing one more character after pressing the mark unmarks it
						// again.
						if (s.toString().equals("正常")) {
							mark.setImageResource(R.drawable.mark_sel);
							mark.setTag("true");
						} else {
							mark.setImageResource(R.drawable.mark);
							mark.setTag("false");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				mDailyLayout.addView(view);
			}
		} else
			return;
	}

	@Override
	protected void updateActivity(Object resp) {
		super.updateActivity(resp);
	}

	/**
	 * Passes the upload response straight to BaseActivity.updateActivity.
	 */
	protected void updateActivityForAdd(Object resp) {
		super.updateActivity(resp);
	}

	private void addDailyReport(String stuid,
			ArrayList<DailyReportContent> contentList, String date) {
		UploadDailyReportAction action = new UploadDailyReportAction();
		UploadDailyReportReq req = new UploadDailyReportReq(stuid,
				contentList, date);
		action.setReq(req);

		doAsync(action, null, new AsyncCallBack() {

			@Override
			public void onCallBack(BaseAction action) {
				// 6 is kept when reading the result code throws, and only 1 counts as success,
				// which alone shows the success toast.
				int rescode = 6;
				try {
					rescode = action.getResultCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rescode == 1) {
					Utils.toast(thisActivity, "添加日报成功");

				}
				// These steps run on success and failure alike, so the screen closes once the
				// upload answers.
				updateActivityForAdd(action.getResp());
				BabyDetailTeacherActivity.fromActivity = "day";
				DailyActivity.this.finish();
			}
		}, true, "添加中...");
	}
}
