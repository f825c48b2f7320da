/*
 * Teacher screen showing the class's students in a grid whose last cell is a placeholder that
 * opens a dialog for adding a student. The grid's adapter holds data itself;
 * setViewStudentDataFromSession refills it from the session's student list and appends the
 * placeholder, so every refresh goes through the session. Student-list responses replace the
 * session list and store it under STUDENTLIST, and condition responses merge per-student
 * attendance and report fields into data and write them back the same way. The lifecycle callbacks
 * and pull-to-refresh each request both lists again. The right header button opens the condition
 * manager directly or a popup of report and manager choices, depending on the feature flags in
 * BabyShowApplication.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.AddStudentAction;
import com.oblavo.babyshow.dto.AddStudentReq;
import com.oblavo.babyshow.dto.AddStudentResp;
import com.oblavo.babyshow.dto.BabyInfo;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.StudentCondition;
import com.oblavo.babyshow.dto.StudentConditionAction;
import com.oblavo.babyshow.dto.StudentConditionReq;
import com.oblavo.babyshow.dto.StudentConditionResp;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.StudentListAction;
import com.oblavo.babyshow.dto.StudentListReq;
import com.oblavo.babyshow.dto.StudentListResp;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.BabyActivityAdapters;
import com.oblavo.utils.Utils;

import java.util.ArrayList;

public class BabyActivity extends BaseActivity implements View.OnClickListener{
	public static int REQUEST_CODE = 2;
	
	private TextView mTextTitle;
	private Button mButtonBack;
	private Button mCheckManageButton;
	private PullToRefreshGridView mBabyGridView;
	private BabyActivityAdapters babyListAdapters;
	private String classid;//班级ID
	private String version;//版本号
	/**
	 * Replaced by each condition response and read by UpdateStudentCondition.
	 */
	private ArrayList<StudentCondition> studentConditonList;

	private Activity thisActivity = null;
	
	private ArrayList<StudentInfo> data = new ArrayList<StudentInfo>();
	/**
	 * Placeholder whose id is BabyInfo.plus; after every rebuild it is the last element of data.
	 */
	private StudentInfo  babyPlus;
	/**
	 * Name typed in the dialog, kept until the add response supplies the new student's id.
	 */
	private String tmpBabyName="";
	
	private final String addStr = "添加";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby);
		thisActivity = this;
		// Loads the stored list into the session first, so the adapter created by initView starts
		// from stored data before any network reply.
		getStudentFromDB();
		initView();
		setOnClick();
		//获取班级ID和版本号
		classid = UserSessionInfo.getInstance().getClassId();
		version = UserSessionInfo.getInstance().getStudentListVersion();
		// With no stored version, the current time in this format is sent as the version.
		if(version==null||version.equals(""))
		{
			version=Utils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		}
		getStudentList(classid, version);//第一次进入页面的时候需要网络调用
		getStudentCondition(classid);
	}
	
	/**
	 * Reloads the session list from the store and refills data from it; data stays the adapter's
	 * own list.
	 */
	private void getStudentFromDB(){
		UserSessionInfo.getInstance().getStudentListFromDB();
		setViewStudentDataFromSession();
	}
	
	private void getStudentCondition(String classId) {
		final StudentConditionAction studentConditionAction = new StudentConditionAction();
		
		StudentConditionReq studentConditionReq = new StudentConditionReq(classId);
		studentConditionAction.setReq(studentConditionReq);
		
		doNewAsync(studentConditionAction, null, new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction action) {
				StudentConditionAction conditionAction = (StudentConditionAction)action;
				studentConditonList = ((StudentConditionResp)conditionAction.getResp()).getStudentConditionList();
				UpdateStudentCondition();
			}
		}, false);
	
	}

	protected void UpdateStudentCondition() {
		// Drops the trailing placeholder so only real students are matched; each student is
		// compared with every condition by id, e.g. 20 students and 20 conditions make 400
		// comparisons.
		data.remove(data.size()-1);
		if(data!=null)
		{
			for(int i=0;i<data.size();i++)
			{
				for(int j=0;j<studentConditonList.size();j++)
				{
					if(data.get(i).getId().equals(studentConditonList.get(j).getStudentID()))
					{
						data.get(i).setAccessNursery(studentConditonList.get(j).getAccessNursery());
						data.get(i).setDailyReportWrited(studentConditonList.get(j).getDailyReportWrited());
						data.get(i).setWeeklyReportWrited(studentConditonList.get(j).getWeeklyReportWrited());
						data.get(i).setDailyReport(studentConditonList.get(j).getDailyReport());
						data.get(i).setWeeklyReport(studentConditonList.get(j).getWeeklyReport());
					}
				}
			}
			// Shallow copy: the session and the store get a new list holding the same StudentInfo
			// objects that data holds.
			ArrayList<StudentInfo> data2 = (ArrayList<StudentInfo>) data.clone();
			UserSessionInfo.getInstance().setStudentList(data2);
			UserSessionInfo.getInstance().saveToDataBase("STUDENTLIST", data2);
			// Rebuilding from the session puts the placeholder back at the end.
			setViewStudentDataFromSession();
			babyListAdapters.notifyDataSetChanged();
			setViewStudentDataFromSession();
			
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the stored list at once, then asks the server for fresh student and condition
		// data.
		getStudentFromDB();
		babyListAdapters.notifyDataSetChanged();
		getStudentList(classid, version);
		getStudentCondition(classid);
		babyListAdapters.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getStudentList(classid, version);
		getStudentCondition(classid);
		babyListAdapters.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		getStudentList(classid, version);
		getStudentCondition(classid);
		babyListAdapters.notifyDataSetChanged();
	}

	private void initView() {
		aQuery = new AQuery(thisActivity);
		mTextTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);
		mBabyGridView = (PullToRefreshGridView) thisActivity.findViewById(R.id.b_grid_baby);
		babyListAdapters = new BabyActivityAdapters(thisActivity, this,data);
		mBabyGridView.setAdapter(babyListAdapters);
		// Scrolling is turned off while a refresh is in progress.
		mBabyGridView.setScrollingWhileRefreshingEnabled(false);
		//下拉刷新提示语 
		mBabyGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		mBabyGridView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		mBabyGridView.getLoadingLayoutProxy().setRefreshingLabel("加载中，请稍候...");
		mCheckManageButton = (Button) thisActivity.findViewById(R.id.h_button_right);
		mButtonBack = (Button) thisActivity.findViewById(R.id.h_button_left);
		mButtonBack.setVisibility(View.GONE);
		// The header button is hidden only when daily reports, weekly reports and student
		// condition are all turned off.
		if (!BabyShowApplication.openDailyReport && !BabyShowApplication.openWeeklyReport && !BabyShowApplication.openStudentCondition) {
			mCheckManageButton.setVisibility(View.GONE);
		}
		mCheckManageButton.setText(R.string.baby_manager_Title);
		mTextTitle.setText(R.string.baby_title);

		if(data ==null){
			data = new ArrayList<StudentInfo>();
		}
		setViewStudentDataFromSession();
	}

	private void setViewStudentDataFromSession() {
		// Clearing and refilling keeps the same list object the adapter holds, so
		// notifyDataSetChanged picks up the new contents.
		data.clear();
		UserSessionInfo.getInstance().getStudentList();
		data.addAll(UserSessionInfo.getInstance().getStudentList());
		babyPlus = new StudentInfo();
		babyPlus.setId(BabyInfo.plus + "");
		babyPlus.setStudentName(addStr);
		data.add(babyPlus);
	}
	
	//获取宝宝列表
	protected void getStudentList(String classid,String version) {
		final StudentListAction studentListAction = new StudentListAction();
		
		StudentListReq studentListReq = new StudentListReq(classid, version);
		studentListAction.setReq(studentListReq);
		
		doNewAsync(studentListAction, null, new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction action) {
				updateActivity(action.getResp());
			}
		}, false);
	}

	private void setOnClick() {
		mCheckManageButton.setOnClickListener(this);
		gridViewOnClick();
	}

	private void gridViewOnClick() {
	
		mBabyGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = "上次刷新时间：" + DateUtils.formatDateTime(
						thisActivity, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				reSetRefresh();//网络调用
			}
		});

		mBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private Intent intent;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// The last position is always the placeholder, so tapping it opens the add dialog
				// instead of a student's details.
				if (position == data.size() - 1) {
					String hint="请输入宝宝名字";
					showEditDialog("", "姓名", hint);
					
				}else {
					intent = new Intent(thisActivity, BabyDetailTeacherActivity.class);
					// The id must be numeric; a non-numeric id throws here.
					long studentId = Integer.parseInt(data.get(position).getId());
					Bundle bundle = new Bundle();
					bundle.putInt("id", (int)studentId);
					intent.putExtras(bundle);
					// The detail screen is opened through BabyGroupTab's group instead of
					// startActivity.
					BabyGroupTab.group.startNewActivity(
							"BabyDetailTeacherActivity", intent);
				}
				
			}
		});
	}
	
	/**
	 * 输入对话框
	 * 
	 * @param content
	 * @param title
	 * @param hint
	 */
	private void showEditDialog(String content, String title, String hint) {
		
		View dialogView = View.inflate(thisActivity, R.layout.input_dialog1, null);
		AQuery aQueryDialog = new AQuery(dialogView);

		aQueryDialog.id(R.id.dialog_title).text(title);
		aQueryDialog.id(R.id.dialog_editText).text(content).getEditText().setHint(hint);
		final TextView text = (TextView) dialogView.findViewById(R.id.dialog_editText);

		// The dialog is built on MainTabActivity.context, not on this activity.
		AlertDialog dlg = new AlertDialog.Builder(MainTabActivity.context)
				.setTitle("修改信息").setView(dialogView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The typed name goes out with the request and is kept in tmpBabyName for
						// updateActivityForAdd.
						addBabyInfo(UserSessionInfo.getInstance().getClassId(), text.getText().toString());
						tmpBabyName = text.getText().toString();
						dialog.dismiss();
					}
				}).create();
		dlg.show();
	}
	
	/**
	 *  添加宝宝
	 * @param stuName 宝宝名字
	 */
	public void addBabyInfo(String classid,String stuName)
	{    
		
		AddStudentAction action = new AddStudentAction();
		AddStudentReq req = new AddStudentReq(classid,stuName);
		action.setReq(req);
		
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				updateActivityForAdd(action.getResp());
			}

		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			thisActivity.finish();
			break;
		case R.id.h_button_right:
			//判断 是否是两个都关闭，直接跳到管理（如果都不管宝宝，那么也不应该跳转到这个页面的）
			if (!BabyShowApplication.openDailyReport && !BabyShowApplication.openWeeklyReport) {
				Intent intent = new Intent(this, ManagerStudentCondition.class);
				intent.putExtra("data", data);
				startActivity(intent);
			}else{
				ShowPopManager();
			}
			break;

		default:
			break;
		}
	}
	private void ShowPopManager(){
		
        View view=LayoutInflater.from(thisActivity).inflate(R.layout.baby_manager_pop1, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.popAnimation);
		// The popup fills the width at the bottom of the screen and closes on an outside touch.
		pop.showAtLocation(view, Gravity.BOTTOM, 0, -1);
		
		Button baby_ribao = (Button) view.findViewById(R.id.baby_ribao);
		Button baby_zhoubao = (Button) view.findViewById(R.id.baby_zhoubao);
		Button baby_manager = (Button) view.findViewById(R.id.baby_manager);
		Button baby_quxiao = (Button) view.findViewById(R.id.baby_quxiao);
		if (!BabyShowApplication.openDailyReport) {
			baby_ribao.setVisibility(View.GONE);
		}
		if (!BabyShowApplication.openWeeklyReport) {
			baby_zhoubao.setVisibility(View.GONE);
		}
		if (!BabyShowApplication.openStudentCondition) {
			baby_manager.setVisibility(View.GONE);
		}
		
		baby_ribao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				Intent intent = new Intent(thisActivity, SelectBabyActivity.class);
				intent.putExtra("bao", "ribao");
				intent.putExtra("data", data);
				thisActivity.startActivity(intent);
			}
		});
		baby_zhoubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				Intent intent = new Intent(thisActivity, SelectBabyActivity.class);
				intent.putExtra("bao", "zhoubao");
				intent.putExtra("data", data);
				startActivity(intent);
				
			}
		});
		
		baby_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				// A copy of the adapter's list, without the add placeholder, is written to the
				// session and the STUDENTLIST store before the manager screen opens.
				ArrayList<StudentInfo> list = new ArrayList<StudentInfo>(babyListAdapters.getData());
				// Drops the placeholder, which is always the adapter list's last element.
				list.remove(list.size() - 1);
				UserSessionInfo.getInstance().setStudentList(list);
				UserSessionInfo.getInstance().saveToDataBase("STUDENTLIST", list);
				
				Intent intent = new Intent(thisActivity, ManagerStudentCondition.class);
				startActivity(intent);
				
			}
		});
		baby_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}		
			}
		});
	}
	private void reSetRefresh() {
		getStudentList(classid, version);//网络调用
		getStudentCondition(classid);
		// The indicator is cleared right after the requests are sent, without waiting for their
		// replies.
		mBabyGridView.onRefreshComplete();
	}

	/**
	 * 添加宝宝返回的更新
	 * @param resp
	 */
	protected void updateActivityForAdd(Object resp) {
		AddStudentResp respTmp = (AddStudentResp) resp;
		String stuId = respTmp.getStudentId();
		StudentInfo newStudent = new StudentInfo();
		newStudent.setId(stuId);
		newStudent.setStudentName(tmpBabyName);
		tmpBabyName = "";
		// Inserts just before the placeholder: with 3 students and the placeholder (size 4), the
		// new student goes to index 3.
		data.add(data.size() - 1, newStudent);
		// Also added to the session list in memory; it is not written to the store here.
		UserSessionInfo.getInstance().getStudentList().add(newStudent);
		babyListAdapters.notifyDataSetChanged();
	}
	

	@Override
	protected void updateActivity(Object resp) {
		//更新宝宝列表
		StudentListResp respTemp = (StudentListResp)resp;
		// The server list replaces the session list and the STUDENTLIST store, and data is then
		// rebuilt from it.
		UserSessionInfo.getInstance().setStudentList(respTemp.getStudentList());
		UserSessionInfo.getInstance().saveToDataBase("STUDENTLIST", respTemp.getStudentList());
		setViewStudentDataFromSession();
		babyListAdapters.notifyDataSetChanged();
	}
}
