/*
 * Shows a guardian's detail page for their own child: a header with photo, name, age, nickname and
 * attendance icon, rows of family members, a strip of memory pictures and videos, daily and weekly
 * report tiles, and the parent and teacher review texts. Each section is loaded by an asynchronous
 * request. Its callback writes into the shared babyDetailInfo model and then calls
 * setInitViewData, which rebuilds every section from that model. onStart and onResume read the
 * static BabyDetailTeacherActivity.fromActivity to decide which sections to reload, then reset it
 * to "all"; the isonstart flag stops onResume from repeating loads that onStart just made.
 * Pull-to-refresh clears four completion flags that the info, memory, daily and weekly callbacks
 * set again, and reSetRefresh ends the refresh only once all four are set.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BabyDetailInfo;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DailyReportInfo;
import com.oblavo.babyshow.dto.DailyReportListAction;
import com.oblavo.babyshow.dto.DailyReportListReq;
import com.oblavo.babyshow.dto.DailyReportListResp;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.EditStudentInfoAction;
import com.oblavo.babyshow.dto.EditStudentInfoReq;
import com.oblavo.babyshow.dto.GuardianInfo;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.dto.MemoryListBabyHappyAction;
import com.oblavo.babyshow.dto.MemoryListReq;
import com.oblavo.babyshow.dto.MemoryListResp;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.MicroBlogInfoAction;
import com.oblavo.babyshow.dto.StudenDetailtInfo;
import com.oblavo.babyshow.dto.StudentCondition;
import com.oblavo.babyshow.dto.StudentConditionAction;
import com.oblavo.babyshow.dto.StudentConditionReq;
import com.oblavo.babyshow.dto.StudentConditionResp;
import com.oblavo.babyshow.dto.StudentDetailInfoAction;
import com.oblavo.babyshow.dto.StudentDetailInfoReq;
import com.oblavo.babyshow.dto.StudentDetailInfoResp;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.dto.WeekReportInfo;
import com.oblavo.babyshow.dto.WeekReportListAction;
import com.oblavo.babyshow.dto.WeekReportListReq;
import com.oblavo.babyshow.dto.WeekReportListResp;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks on the photo and the back button through onClick; every other view gets
 * an anonymous listener built where the view is drawn.
 */
public class BabyDetailGuardianActivity extends BaseActivity implements OnClickListener{
	/**
	 * Set in onCreate and used as the Context for inflating views, showing toasts and building
	 * intents; views and listeners created before onCreate would not have it.
	 */
	private Activity thisActivity = null;
	private TextView mTextTitle;
	//标题上的三个中键
	private Button mButtonBack;
	/**
	 * Made visible in initView, while the back button is hidden there; onClick only reacts to the
	 * photo's id.
	 */
	private Button mButtonSuccess;
	//是否可以拨打电话
	private RelativeLayout mLayoutPhone;
	//头像
	private ImageView mImagePhoto;
	//名字
	private TextView mTextName;
	/**
	 * Shows the nickname, or the "(没有登记)" placeholder when the nickname is null or empty.
	 */
	private TextView mTextSName;
	/**
	 * The four section containers; the layout methods clear each one before adding cells, so every
	 * redraw replaces the old cells rather than appending to them.
	 */
	private LinearLayout mLayoutFamily,mLayoutHappy,mLayoutDaily,mLayoutWeekly;
	//下拉刷新
	private PullToRefreshScrollView mBabyDetailView;
	
	//各部分是否已刷新完成
	private Boolean infoBoolean=false,happyBoolean = false,dailyBoolean = false,weeklyBoolean = false;
	
	//每个图片的宽度
	private int imageWidth=0;
	/**
	 * The single model behind the page: response handlers write into it, and setInitViewData and
	 * the click listeners read it, so a click always sees the data from the latest response.
	 */
	private BabyDetailInfo babyDetailInfo = new BabyDetailInfo();
	/**
	 * Taken from the session in onCreate; attendance is requested for the whole class and then
	 * filtered by the child's id.
	 */
	private String classid;
	/**
	 * The child's numeric id; it is sent as a string in every request and put into the bundles of
	 * screens opened from here.
	 */
	private int id;
	/**
	 * Bound to the activity in initView; setInitViewData uses its own local AQuery instead, while
	 * the video badge and the dialog's save handler use this one.
	 */
	private AQuery aQuery;
	
	//onStart是否已加载过数据
	private boolean isoncreate=false,isonstart=false;
	
	/**
	 * Shown or hidden once in initView, according to the application-wide daily and weekly report
	 * switches.
	 */
	private RelativeLayout rela_daily,rela_weekly;
	private ImageView useraccessNur,baby_top_kaoqing; // 考勤
	//宝宝详细信息
	private StudenDetailtInfo stuDetailInfo;
	/**
	 * Holds the class attendance list from the latest response to getStudentCondition.
	 */
	private ArrayList<StudentCondition> studentConditonList;
	/**
	 * 初始创建Activity
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_detail);
		thisActivity = this;
		//跟老师一样隐藏电话图标以及考情
		findViewById(R.id.baby_top_string_urgency_phone).setVisibility(View.INVISIBLE);
		findViewById(R.id.baby_top_string_urgency_phone_img).setVisibility(View.INVISIBLE);
		baby_top_kaoqing = (ImageView) findViewById(R.id.baby_top_kaoqing);
		baby_top_kaoqing.setVisibility(View.INVISIBLE);
		//父母方获取宝宝Id
		StudentInfo  studentInfo = BabyShowApplication.getInstance().getUserSessionInfo().getBabyList().get(0);
		// The child is the first entry of the session's baby list, so that list must have at least
		// one entry and its id must be numeric; otherwise onCreate throws.
		id = Integer.parseInt(studentInfo.getId());
		//取得班级Id
		classid=UserSessionInfo.getInstance().getClassId();
		// Must run before initView, because initView calls setInitViewData and every cell it draws
		// is sized from imageWidth.
		imageWidth = getImageViewWidth();
		initView();
		// 初始化界面
		setInitViewData();
		// Registered after initView, because that is where mImagePhoto and mButtonBack are
		// assigned.
		setOnClick();
		//获取宝宝考勤情况
		getStudentCondition(classid);
	}
	/**
	 * 根据来源刷新数据
	 * */
	@Override
	protected void onStart() {
		super.onStart();
		// "baby" reloads only the basic info, "day" only the daily reports, "week" only the weekly
		// reports, and "all" reloads all three; memories and attendance reload on every start.
		if("baby".equals(BabyDetailTeacherActivity.fromActivity)|| "all".equals(BabyDetailTeacherActivity.fromActivity)){
			getBabyInfo(""+id);
		}
		if("day".equals(BabyDetailTeacherActivity.fromActivity)||"all".equals(BabyDetailTeacherActivity.fromActivity)){
			getDailyReportList("0",""+id,"10");
		}
		if("week".equals(BabyDetailTeacherActivity.fromActivity)||"all".equals(BabyDetailTeacherActivity.fromActivity)){
			getWeekReportList("0",""+id,"10");
		}
		//得到美好瞬间
		getMemoryList("0",""+id,"50");
		//获取宝宝考勤情况
		getStudentCondition(classid);
		// onResume runs right after onStart, so this flag tells it that the data was just
		// requested; onResume clears it again.
		isonstart=true;
		// Resetting to "all" means the next start reloads every section unless another screen sets
		// a narrower value before returning here.
		BabyDetailTeacherActivity.fromActivity ="all";
	}
	
	/**
	 * 获取学生考勤情况
	 * */
	private void getStudentCondition(String StudentClassId) {
		// Fetches attendance for the whole class; the callback touches only the header icon and
		// the phone layout, not the model or the refresh flags.
		StudentConditionAction studentConditionAction = new StudentConditionAction();
		StudentConditionReq req = new StudentConditionReq(StudentClassId);
		studentConditionAction.setReq(req);
		doNewAsync(studentConditionAction, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				StudentConditionAction baction =  (StudentConditionAction)action;
				StudentConditionResp resp = (StudentConditionResp)baction.getResp();
				studentConditonList=resp.getStudentConditionList();
                // The loop keeps going after a match, so if the list has the same student twice,
                // the last matching entry decides the icon.
                for (int i = 0; i < studentConditonList.size(); i++) {
                    if (studentConditonList.get(i).getAccessNursery() != null
                    		&&String.valueOf(id).equals(studentConditonList.get(i).getStudentID())) {
                        String accessN = studentConditonList.get(i).getAccessNursery();   
                        //跟老师一样隐藏电话图标以及考情
                        mLayoutPhone.setVisibility(View.INVISIBLE);
                        // Codes "1" to "5" each show a different drawable. Any other code, or a
                        // missing entry, leaves the icon as it was, which after onCreate is
                        // invisible.
                        if (accessN.equals("1")) {
                            baby_top_kaoqing.setVisibility(View.VISIBLE);
                            baby_top_kaoqing.setImageResource(R.drawable.baby_zaiyuan_select);
                        } else if (accessN.equals("2")) {
                            baby_top_kaoqing.setVisibility(View.VISIBLE);
                            baby_top_kaoqing.setImageResource(R.drawable.baby_chuyuan_select);

                        } else if (accessN.equals("3")) {
                            baby_top_kaoqing.setVisibility(View.VISIBLE);
                            baby_top_kaoqing.setImageResource(R.drawable.baby_shijia_select);

                        } else if (accessN.equals("4")) {
                            baby_top_kaoqing.setVisibility(View.VISIBLE);
                            baby_top_kaoqing.setImageResource(R.drawable.baby_bingjia_select);
                        }else if (accessN.equals("5")) {
                            baby_top_kaoqing.setVisibility(View.VISIBLE);
                            baby_top_kaoqing.setImageResource(R.drawable.baby_weidaka_select);

                        }
                    } 
                 }
            }
		}, false);
	}
	/**
	 * 美好瞬间(MemoryIdList)
	 * */
	private void getMemoryList(String memoryId,String studentid, String count) {
		// Requests memories starting from id "0" for this child; the count depends on the caller
		// (50 from onStart and onResume, 10 from a pull).
		MemoryListBabyHappyAction action = new MemoryListBabyHappyAction();
		MemoryListReq req =new MemoryListReq(memoryId,studentid,count);
		action.setReq(req);
		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// The flag is set before reSetRefresh checks it, so a memory response can be the
				// one that ends a pull refresh.
				happyBoolean = true;
				MemoryListResp memoryListResp = (MemoryListResp) action.getResp();
				ArrayList<MemoryId> memoryIds = memoryListResp.getMemoryIdList();
				babyDetailInfo.setMemoryIdsHappy(memoryIds);
				reSetRefresh();
				// Redraws the whole page, so the memory strip picks up the new list from the
				// model.
				setInitViewData();
			}
		}, false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs the loads only when this resume did not come straight after onStart, for example
		// when the activity was paused but never stopped. The section choice is the same as in
		// onStart.
		if(!isonstart){
			if("baby".equals(BabyDetailTeacherActivity.fromActivity)|| "all".equals(BabyDetailTeacherActivity.fromActivity)){
				getBabyInfo(""+id);
			}
			if("day".equals(BabyDetailTeacherActivity.fromActivity)||"all".equals(BabyDetailTeacherActivity.fromActivity)){
				getDailyReportList("0",""+id,"10");
			}
			if("week".equals(BabyDetailTeacherActivity.fromActivity)||"all".equals(BabyDetailTeacherActivity.fromActivity)){
				getWeekReportList("0",""+id,"10");
			}
			//得到美好瞬间
			getMemoryList("0",""+id,"50");
			//获取宝宝考勤情况
			getStudentCondition(classid);
			BabyDetailTeacherActivity.fromActivity ="all";
		}
		// Cleared on every resume, so only the onResume that directly follows onStart skips the
		// loads.
		isonstart=false;
	}
	/**
	 * 初始化view
	 * */
	private void initView() {
		aQuery=new AQuery(thisActivity);
		mBabyDetailView = (PullToRefreshScrollView)thisActivity.findViewById(R.id.pull_refresh_scrollview_babydetail);
		// 考勤情况  
        useraccessNur = (ImageView)thisActivity.findViewById(R.id.baby_top_string_urgency_phone_img); 
		// Stops the user from scrolling the page while the refresh header is showing.
		mBabyDetailView.setScrollingWhileRefreshingEnabled(false);
		//设置显示和刷新时的状态
		mBabyDetailView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		mBabyDetailView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		mBabyDetailView.getLoadingLayoutProxy().setRefreshingLabel("加载中，请稍候...");
		mBabyDetailView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Shows the time of this pull in the header's last-updated line, formatted with
				// abbreviated date and time for the device locale.
				String label = "上次刷新时间："
						+ DateUtils.formatDateTime(thisActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//重新设置所有的boolean的值为false
				infoBoolean=false;
				happyBoolean = false;
				dailyBoolean = false;
				weeklyBoolean = false;
				// The indicator is closed right away, before any response arrives; reSetRefresh
				// may close it again later once all four flagged sections have answered.
				mBabyDetailView.onRefreshComplete();
				// 重新获取各部分数据
				getBabyInfo(""+id);
				// A pull refresh asks for 10 memories, while onStart and onResume ask for 50.
				// layoutMemories still draws at most 3.
				getMemoryList("0",""+id,"10");
				getDailyReportList("0",""+id,"10");
				getWeekReportList("0",""+id,"10");
				// Attendance is refreshed too, but no flag tracks it.
				getStudentCondition(classid);
			}
		});
		//头像
		mImagePhoto = (ImageView)thisActivity.findViewById(R.id.baby_top_image_photo);
		//名字
		mTextName = (TextView)thisActivity.findViewById(R.id.baby_top_text_name);
		mTextSName = (TextView)thisActivity.findViewById(R.id.baby_top_text_sname);
		//联系电话
		mLayoutPhone = (RelativeLayout)thisActivity.findViewById(R.id.baby_top_layout_phone);
		//宝宝周围人
		mLayoutFamily = (LinearLayout)thisActivity.findViewById(R.id.detail_layout_family);
		mLayoutHappy = (LinearLayout)thisActivity.findViewById(R.id.detail_layout_happy);
		mLayoutDaily = (LinearLayout)thisActivity.findViewById(R.id.detail_layout_daily);
		mLayoutWeekly = (LinearLayout)thisActivity.findViewById(R.id.detail_layout_weekly);
		mTextTitle = (TextView)thisActivity.findViewById(R.id.h_text_title);
		mButtonSuccess = (Button)thisActivity.findViewById(R.id.h_button_right);
		mButtonBack = (Button)thisActivity.findViewById(R.id.h_button_left);
		// The right-hand title button is shown and the back button hidden, since this page is the
		// guardian's starting screen here.
		mButtonSuccess.setVisibility(View.VISIBLE);
		mButtonBack.setVisibility(View.GONE);
		
		//日报,周报
		rela_daily = (RelativeLayout) findViewById(R.id.rela_daily);
		rela_weekly = (RelativeLayout) findViewById(R.id.rela_weekly);
		//根据是否显示打开或关闭日报
		if (!BabyShowApplication.openDailyReport) {
			rela_daily.setVisibility(View.GONE);
		}else{
			rela_daily.setVisibility(View.VISIBLE);
		}
		//根据是否显示打开或关闭周
		if (!BabyShowApplication.openWeeklyReport) {
			rela_weekly.setVisibility(View.GONE);
		}else{
			rela_weekly.setVisibility(View.VISIBLE);
		}
		//联系电话
		mLayoutPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = babyDetailInfo.getPhone();
				if(phone==null ||"".equals(phone.trim())){
					return;
				}
				try{
					//判断手机是否有SIM卡
					TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					// With no SIM present, only a toast is shown. ACTION_CALL places the call
					// directly instead of opening the dialer, and any exception from the system,
					// such as a missing call permission, is only printed.
					if (telephonyManager.getSimState()==TelephonyManager.SIM_STATE_ABSENT) {
						Toast.makeText(thisActivity, "没有发现SIM卡！", 3).show();
					}else {
						//进入拨号界面
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
						//开启拨号服务
						startActivity(intent);
					}
		           }catch(Exception ex){
		        	   ex.printStackTrace();
		   		}
			}
		});
		// Draws the page once from the still-empty model, so the header and sections show
		// placeholders before any response comes in. This needs every view above to be assigned
		// first.
		setInitViewData();
	}
	/**
	 * 初始化界面
	 * */
	private void setInitViewData() {
		//头像
		AQuery aQuery = new AQuery(thisActivity);
		// The photo loads with memory and file caching, no target width, and place_holder as the
		// fallback drawable; an exception only prints and shows a toast, and the rest of the page
		// is still drawn.
		try{
			String url = babyDetailInfo.getImgUrl();
			aQuery.id(mImagePhoto).image(url,true,true,0,R.drawable.place_holder);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(thisActivity, "图片访问异常，请检查图片地址", Toast.LENGTH_SHORT).show();
		}
		//名字
		mTextName.setText(babyDetailInfo.getName());
		String tmp1 = babyDetailInfo.getAgeShow();
		// The age text from the model is shown wrapped in brackets next to the name.
		aQuery.id(R.id.baby_top_text_age).text("(" + tmp1   + ")"); //年龄
		if(babyDetailInfo.getSName()!=null&&!babyDetailInfo.getSName().equals("")){
			mTextSName.setText(babyDetailInfo.getSName());
		}else{
			mTextSName.setText("(没有登记)");
		}
		// The title bar repeats the child's name.
		mTextTitle.setText(babyDetailInfo.getName());
		String phone = babyDetailInfo.getPhone();
		// The phone icon is set only when a non-blank phone exists, and nothing here switches it
		// back when the phone is later cleared.
		if(phone!=null && !"".equals(phone.trim())){
			ImageView img = (ImageView)findViewById(R.id.baby_top_string_urgency_phone_img);
			img.setImageResource(R.drawable.phone);
		}
		//家庭
		List<BabyDetailInfoCommon>familyList = babyDetailInfo.getFamily();
		//美好瞬间
		List<MemoryId> memoryIdsList = babyDetailInfo.getMemoryIdsHappy();
		//日常表现
		List<BabyDetailInfoCommon> dailyList = babyDetailInfo.getDaily();
		//一周表现
		List<BabyDetailInfoCommon> weeklyList = babyDetailInfo.getWeekly();
		
		// Family members come in rows of four, and memories in up to three picture cells plus an
		// add cell. Daily and weekly reports show up to three tiles with fixed report icons; the
		// last argument is the fallback or tile drawable.
		layoutFamily(familyList,mLayoutFamily,"family_list",BabyFamilyActivity.class,R.drawable.place_holder);
		layoutMemories(memoryIdsList,mLayoutHappy,"happy_list",SendWeiboActivity.class,R.drawable.loading_pic);
		layoutCommon(dailyList,mLayoutDaily,"daily_list",DailyActivity.class,R.drawable.daily_report);
		layoutCommon(weeklyList,mLayoutWeekly,"weekly_list",WeeklyDetailActivity.class,R.drawable.weekly_report);
		// stuDetailInfo is null until the first basic info response. Until then both reviews show
		// empty text, but the parent review is already tagged and clickable, so it can be edited
		// straight away.
		if(stuDetailInfo!=null){
			aQuery.id(R.id.fremark_edit_content).text(stuDetailInfo.getGuardianReview()).tag(R.id.tag_first,"家长点评")
			.tag(R.id.tag_second,BabyDetailTeacherActivity.EditType.remartFamily).clicked(editClick);
			// The teacher review is shown only; no click handler is attached to it.
			aQuery.id(R.id.tremark_edit_content).text(stuDetailInfo.getTeacherReview());
		}else{
			aQuery.id(R.id.fremark_edit_content).text("").tag(R.id.tag_first,"家长点评")
			.tag(R.id.tag_second,BabyDetailTeacherActivity.EditType.remartFamily).clicked(editClick);
			aQuery.id(R.id.tremark_edit_content).text("");
		}
	}
	
	// 家庭成员，每行4个
	private void layoutFamily(final List<BabyDetailInfoCommon> dataList,LinearLayout mLayout,final String key,final Class<?> activityClass,final int imgId){
		// Clears the container before rebuilding; with an empty list the loop never runs and the
		// family section stays empty.
		mLayout.removeAllViewsInLayout();
		LinearLayout layoutFamily = null;
		int size = dataList.size();
		for(int i=0;i<size;i++){
			// A new row starts at every multiple of four (i%4==0 already covers 0). The row's
			// inner LinearLayout is taken from the inflated row layout and used as the container
			// for cells.
			if(i==0||i%4==0){
				layoutFamily = (LinearLayout)LayoutInflater.from(thisActivity).inflate(R.layout.activity_baby_family_scroll, null)
						.findViewById(R.id.detail_layout_family_scroll);
				layoutFamily.removeAllViewsInLayout();
			}
			
			final BabyDetailInfoCommon common = dataList.get(i);
			View view = LayoutInflater.from(thisActivity).inflate(R.layout.activity_baby_detail_scroll, null);
			// The tag holds the item's index, which the click listener uses to look the member up
			// again in dataList.
			view.setTag(i);
			AQuery aQuery = new AQuery(view);
			TextView text = (TextView)view.findViewById(R.id.baby_detail_cell_text);
			text.setTextSize(10);
			text.setText(common.getCname());
			
			ImageView img = (ImageView)view.findViewById(R.id.baby_detail_cell_img);
			setImageViewWidth(img);
			try{
				aQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrl(),true,true,0,imgId);
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(thisActivity, "图片访问异常，请检查图片地址", Toast.LENGTH_SHORT).show();
			}
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tag = (Integer)arg0.getTag();
					BabyDetailInfoCommon common = dataList.get(tag);
					Intent intent = new Intent(thisActivity,activityClass);
					Bundle bundle = new Bundle();
					bundle.putInt("id",id);
					bundle.putSerializable(key, common);
					bundle.putString("title", dataList.get(tag).getCname());
					bundle.putString("name", babyDetailInfo.getName());
					intent.putExtras(bundle);
					// Family details open through BabyGroupTab.group rather than startActivity,
					// with the member serialized under the section key and the member's name as
					// the title.
					BabyGroupTab.group.startNewActivity("BabyFamilyActivity", intent);
				}
			});
			layoutFamily.addView(view);
			// The row is attached when its first cell goes in, and later cells go into the same,
			// already attached row. From the second row on, a 2 px separator with a 5dp top margin
			// comes first. Example: 6 members give row 0 with cells 0 to 3, a separator, then row
			// 1 with cells 4 and 5.
			if(i==0||i%4==0){
				if(i>0){
					LinearLayout lineView = new LinearLayout(thisActivity);
					//设置layout大小
					LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,2);//设置控件的长宽
					//设置背景色
					lineView.setBackgroundResource(br.com.dina.ui.R.color.rounded_container_border);
					paramsLine.setMargins(0, AQUtility.dip2pixel(thisActivity, 5f), 0, 0);//设置好友之间的距离
					lineView.setLayoutParams(paramsLine);
					mLayout.addView(lineView);
				}
				mLayout.addView(layoutFamily);
			}
		}
	}
	
	/**
	 * Draws text-and-image tiles for daily and weekly reports and for the happy list. The key is
	 * compared with == against string literals; the callers pass the same literals, which Java
	 * interns, so these checks match.
	 */
	private void layoutCommon(List<BabyDetailInfoCommon> dataList,LinearLayout mLayout,final String key,
			final Class<?> activityClass,final int imgId){
		mLayout.removeAllViewsInLayout();
		int size = dataList.size();
		int i=0;
		// Example: with 5 happy entries, drawing starts at index 2 and shows entries 2, 3 and 4.
		// The tag stays the entry's index in the full list.
		if(key=="happy_list"&&size>3){ //如果个数大于三只画最后3个
			i=size-3;
		}
		// Daily and weekly lists show only their first three entries, so the first three reports
		// in response order.
		if(key=="daily_list"&&size>3){
			size = 3;
		}
		if(key=="weekly_list"&&size>3){
			size = 3;
		}
		for(;i<size;i++){
			final BabyDetailInfoCommon common = dataList.get(i);
				View view = LayoutInflater.from(thisActivity).inflate(R.layout.activity_baby_detail_scroll, null);
				view.setTag(i);
				AQuery aQuery = new AQuery(view);
				TextView text = (TextView)view.findViewById(R.id.baby_detail_cell_text);
				text.setTextSize(10);
				if(key=="happy_list"&&i<size){
					text.setVisibility(View.GONE);
				}
				ImageView img = (ImageView)view.findViewById(R.id.baby_detail_cell_img);
				setImageViewWidth(img);
				// Daily captions are turned from a "yyyy-MM-dd" date into month.day, and weekly
				// captions into the span of that date's week. If parsing fails, the caption keeps
				// the layout's default text.
				if(key == "daily_list"&&i<dataList.size()){
					try {
						String dailyName = dailyChange(common.getCname());
						text.setText(dailyName);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else if(key == "weekly_list"&&i<dataList.size()){
					try {
						String weeklyName = weeklyChange(common.getCname());
						text.setText(weeklyName);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					text.setText(common.getCname());
				}
				try{
					// Happy and family tiles load their image URL with caching, while report tiles
					// show the fixed drawable passed in as imgId.
					if("happy_list".equals(key)){
						aQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrl(),true,true);
					}else if("family_list".equals(key)){
						aQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrl(),true,true);
					}else{
						aQuery.id(R.id.baby_detail_cell_img).image(imgId);	
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(thisActivity, "图片访问异常，请检查图片地址", Toast.LENGTH_SHORT).show();
				}
				
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int tag = (Integer)arg0.getTag();
						BabyDetailInfoCommon common = dataList.get(tag);
						Intent intent = null;
						// Happy tiles open the full-size gallery on the whole happy list at the
						// tapped index and return. Every other tile opens activityClass with the
						// item serialized under the key, and its caption source (a date for
						// reports) as the title.
						if(activityClass==SendWeiboActivity.class){
							//查看大图
							if(tag==dataList.size()){
								intent = null;
							}else{
								intent = new Intent(thisActivity,ImageGalleryActivity1.class);
								intent.putExtra("dataList", (Serializable)babyDetailInfo.getHappy());
								intent.putExtra("currentIndex", tag);
								startActivity(intent);
								return;
							}
						}else{
							intent = new Intent(thisActivity,activityClass);
						}
						Bundle bundle = new Bundle();
						bundle.putInt("id",id);
						bundle.putString("name", babyDetailInfo.getName());
						bundle.putString("title", dataList.get(tag).getCname());
						bundle.putSerializable(key, common);
						intent.putExtras(bundle);
						startActivity(intent);
				    }
				});
			mLayout.addView(view);
		}
		// 添加
		if(key=="happy_list")
			addPlusView(activityClass,mLayout,key);
	}
	/**
	 * 美好瞬间
	 */
	private void layoutMemories(List<MemoryId> dataList,LinearLayout mLayout,final String key,
			final Class<?> activityClass,final int imgId){
		// Draws memory cells from MemoryId entries. Unlike the happy case in layoutCommon, it
		// keeps the first three entries, so a cell's tag is also its index in the full list.
		mLayout.removeAllViewsInLayout();
		int size = dataList.size();
		int i=0;
		if(key=="happy_list"&&size>3){ //如果个数大于三只画3个框
			if(size>3){
			size=3;
			}
		}
		if(key=="daily_list"&&size>3){
			size = 3;
		}
		if(key=="weekly_list"&&size>3){
			size = 3;
		}
		for(;i<size;i++){
			final MemoryId common = dataList.get(i);
				View view = LayoutInflater.from(thisActivity).inflate(R.layout.activity_baby_detail_scroll_image, null);
				view.setTag(i);
				AQuery aQuery = new AQuery(view);
				TextView text = (TextView)view.findViewById(R.id.baby_detail_cell_text);
				text.setTextSize(10);
				// For the memory strip the caption is hidden, so only the picture and the video
				// overlay show.
				if(activityClass==SendWeiboActivity.class){
					text.setVisibility(View.GONE);
				}
				if(key == "daily_list"&&i<dataList.size()){
					try {
						String dailyName = dailyChange(common.getContent());
						text.setText(dailyName);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else if(key == "weekly_list"&&i<dataList.size()){
					try {
						String weeklyName = weeklyChange(common.getContent());
						text.setText(weeklyName);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					text.setText(common.getContent());
				}
				ImageView img = (ImageView)view.findViewById(R.id.baby_detail_cell_img);
				ImageView  img_bg = (ImageView)view.findViewById(R.id.moment_cell_bg);
				setImageViewWidth(img);
				try{
					if("happy_list".equals(key)){
						// A non-empty video id makes the cell a video: its thumbnail is keyed by
						// the picture id, and the overlay shows either a play or a download badge.
						if(common.getVideoId()!=null&&common.getVideoId().length()>0){
							aQuery.id(img).image("http://pictures.example:8181/Pictures/resources/videos/small/"+ common.getPictureId(),true,true);
								img_bg.setVisibility(View.VISIBLE);
								//显示播放按钮或下载标识
								DownloadFile downloadFile = BabyShowApplication.getInstance().getDownLoadFile("http://pictures.example:8181/Pictures/resources/videos/"+common.getVideoId());
								// The application's download record for this video URL takes
								// priority: a finished download shows play, and an unfinished one
								// shows download. With no record, Utils checks whether the file is
								// already on the device.
								if(downloadFile!=null){
									if(downloadFile.getIsFinish()){
										// The badge is set through the activity's AQuery, aimed
										// directly at the overlay view, while the thumbnail uses
										// the cell's own AQuery.
										BabyDetailGuardianActivity.this.aQuery.id(img_bg).image(R.drawable.weibo_video_play);
									}else{
										BabyDetailGuardianActivity.this.aQuery.id(img_bg).image(R.drawable.weibo_video_download);
									}
								}else{
									if(Utils.isVideoDownloaded("http://pictures.example:8181/Pictures/resources/videos/"+common.getVideoId())){
										BabyDetailGuardianActivity.this.aQuery.id(img_bg).image(R.drawable.weibo_video_play);
									}else{
										BabyDetailGuardianActivity.this.aQuery.id(img_bg).image(R.drawable.weibo_video_download);
									}
								}
						}else{
							// Still pictures load the small picture by id, and the overlay is
							// hidden so that a badge left from a reused layout never shows.
							aQuery.id(R.id.baby_detail_cell_img).image("http://pictures.example:8181/Pictures/resources/weiboimage/small/"+ common.getPictureId(),true,true);
							//image
							img_bg.setVisibility(View.GONE);
						}
						
					}else if("family_list".equals(key)){
						aQuery.id(R.id.baby_detail_cell_img).image("http://pictures.example:8181/Pictures/resources/weiboimage/small/"+ common.getPictureId(),true,true);
					}else{
						aQuery.id(R.id.baby_detail_cell_img).image(imgId);	
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(thisActivity, "图片访问异常，请检查图片地址", Toast.LENGTH_SHORT).show();
				}
				
				view.setOnClickListener(new OnClickListener() {
					@Override 
					public void onClick(View arg0) {
						int tag = (Integer)arg0.getTag();
						final MemoryId common = dataList.get(tag);
						
						// Video cells open the player with the full video URL. Picture cells of
						// the memory strip open the gallery with every fetched memory (not only
						// the three drawn), the tapped index, and flag true.
						if (common.getVideoId() != null&& common.getVideoId().length() > 0) {
							Intent intent = new Intent(BabyDetailGuardianActivity.this, VideoPlayActivity.class);
							intent.putExtra("pathUrl", "http://pictures.example:8181/Pictures/resources/videos/" + common.getVideoId());
							startActivity(intent);
							return;
						} else {
							if (activityClass == SendWeiboActivity.class) {
								Intent intent = new Intent(thisActivity,ImageGalleryAMllAllActivity.class);
								intent.putExtra("dataList",(Serializable)babyDetailInfo.getMemoryIdsHappy());
								intent.putExtra("currentIndex", tag);
								intent.putExtra("flag", true);

								startActivity(intent);
							} else {
								Intent intent = new Intent(thisActivity,activityClass);
								Bundle bundle = new Bundle();
								bundle.putInt("id", id);
								bundle.putSerializable(key, common);
								bundle.putString("title", dataList.get(tag).getContent());
								bundle.putString("name", babyDetailInfo.getName());
								intent.putExtras(bundle);
								// Other sections open through BabyGroupTab.group, and the name
								// passed is built from activityClass.getClass().
								BabyGroupTab.group.startNewActivity(activityClass.getClass().toString(), intent);
						   }
						}
						
				    }
				});
			mLayout.addView(view);
		 }
		 // The add cell is appended after the drawn cells whatever the key, so an empty memory
		 // list still shows it.
		 addPlusView(activityClass,mLayout,key);
	}
	
  private void addPlusView(Class<?> activityClass,LinearLayout mLayout,final String key){
	  // Builds the trailing "添加" cell with the same inflated tile layout and square size as the
	  // other tiles; tapping it opens SendWeiboActivity with the menu type and this child's id.
	  View view = LayoutInflater.from(thisActivity).inflate(R.layout.activity_baby_detail_scroll, null); 
	  AQuery aQuery = new AQuery(view);
	  ImageView imgPlus = (ImageView)view.findViewById(R.id.baby_detail_cell_img);
	  imgPlus.setImageResource(R.drawable.plus);
	  setImageViewWidth(imgPlus);
	  aQuery.id(R.id.baby_detail_cell_text).textSize(10).text("添加");
	  aQuery.id(view).clicked(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(thisActivity,SendWeiboActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("menuType", "menuHapply");
			bundle.putString("studentId",id+"");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	  });
	  mLayout.addView(view);
	}
	// 一天
	private String dailyChange(String dateText) throws ParseException{
		// Parses in the default time zone. The month is 0-based in Date, so 1 is added and the
		// result is zero-padded below 10, while the day is not padded: month 3, day 7 gives
		// "03.7".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(dateText);
		return (date.getMonth()+1<10?"0"+(date.getMonth()+1):(date.getMonth()+1))+"."+date.getDate();
	}
	//求的一周的时间
	private String weeklyChange(String dateText) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(dateText);
		// getDay() counts from 0 on Sunday to 6 on Saturday; Sunday is taken as 7, the last day of
		// its week. The start moves back to Monday and the end moves forward to Sunday.
		int day = date.getDay() == 0 ? 7 : date.getDay();
		// Whole-day offsets in milliseconds fit in int arithmetic, because the largest is
		// 6*86,400,000 = 518,400,000. Example: a Wednesday has day 3, so the start moves back 2
		// days and the end moves forward 4.
		long startTime = date.getTime() - (day-1)*24*3600*1000;
		long endTime = date.getTime() + (7-day)*24*3600*1000;
		// Formatting keeps only the calendar date, and parsing it again gives Date objects whose
		// month and day getters give the parts of the week's bounds.
		String startText = sdf.format(startTime);
		Date dateStart = sdf.parse(startText);
		String endText = sdf.format(endTime);
		Date dateEnd = sdf.parse(endText);
		
		// Both ends are zero-padded in month and day and joined with "-", giving "MM.dd-MM.dd",
		// which also spans a month change.
		return (dateStart.getMonth()+1<10?"0"+(dateStart.getMonth()+1):(dateStart.getMonth()+1))
				+"."+(dateStart.getDate()<10?"0"+dateStart.getDate():dateStart.getDate())+"-"
				+(dateEnd.getMonth()+1<10?"0"+(dateEnd.getMonth()+1):(dateEnd.getMonth()+1))+"."
				+(dateEnd.getDate()<10?"0"+dateEnd.getDate():dateEnd.getDate());
	}
	// Test Data
	private List<BabyDetailInfoCommon> getCommon(int cid,String name,String imgUrl,int cnt){
		// Builds cnt sample entries that share one image URL, with cid j and names numbered from
		// 0; cnt 3 with name "a" gives a0, a1 and a2.
		List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
		
		for(int j=0;j<cnt;j++){
			BabyDetailInfoCommon com = new BabyDetailInfoCommon();
			com.setCid(j);
			com.setCimgUrl(imgUrl);
			com.setCname(name+j);
			comDemo.add(com);
		}
		return comDemo;
	}
	//只有全部刷新成功，才能结束刷新
	private void reSetRefresh(){
		//四个都获取成功才重置状态，否则代表部分没有成功
		if(infoBoolean==true&&happyBoolean==true
				&&dailyBoolean==true&&weeklyBoolean==true){
			infoBoolean = false;
			happyBoolean = false;
			dailyBoolean = false;
			weeklyBoolean = false;
			mBabyDetailView.onRefreshComplete();
		}
	}
	/**
	 * 宝宝基本信息
	 * */
	private void getBabyInfo(String id){
		// The id parameter shadows the field, and the request is sent with the string form built
		// by the caller.
		StudentDetailInfoAction action = new StudentDetailInfoAction();
		StudentDetailInfoReq req = new StudentDetailInfoReq(id);
		action.setReq(req);
		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// The model is updated and redrawn before the flag is set, so a refresh ends only
				// after the new info is on screen.
				updateActivity(action.getResp());
				infoBoolean = true;
				reSetRefresh();
			}
		}, false);
	}
	/**
	 * 周报信息
	 * body=weekId,stuId,count
	 * */
	private void getWeekReportList(String reportId,String studentid,String count){
		// Weekly reports start from id "0" with a count of "10"; the callback rebuilds the weekly
		// list, then sets the weekly flag and checks whether the refresh can end.
		WeekReportListAction action = new WeekReportListAction();
		WeekReportListReq req = new WeekReportListReq(reportId,studentid,count);
		action.setReq(req);
		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				updateActivityForWeekReport(action.getResp());
				weeklyBoolean = true;
				reSetRefresh();
			}
		}, false);
	}
	/**
	 * 根据日报Id的信息
	 * body=dailyId,stuId,count
	 * */
	private void getDailyReportList(String reportId,String studentid,String count){
		// Same flow as the weekly request, filling the daily list and setting the daily flag.
		DailyReportListAction action = new DailyReportListAction();
		DailyReportListReq req = new DailyReportListReq(reportId,studentid,count);
		action.setReq(req);
		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				//日报
				updateActivityForDailyReport(action.getResp());
				dailyBoolean=true;
				reSetRefresh();
			}
		}, false);
	}
	private void setOnClick(){
		// The back button is registered too, but onClick only handles the photo id, so its clicks
		// fall through the switch.
		mImagePhoto.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.baby_top_image_photo:
			// Opens the child's info screen through BabyGroupTab.group; stuDetailInfo may still be
			// null when no basic info response has arrived yet.
			intent = new Intent(thisActivity,BabyInfoActivity.class);
			Bundle bundle  = new Bundle();
			bundle.putInt("id",id);
			bundle.putString("stuName", babyDetailInfo.getName());
			bundle.putString("url", babyDetailInfo.getImgUrl());
			bundle.putSerializable("stuDetailInfo", stuDetailInfo);
			intent.putExtras(bundle);
			BabyGroupTab.group.startNewActivity("BabyInfoActivity", intent);
			break;
		}
	}
	/**
	 * 基本信息
	 */
	@Override
	protected void updateActivity(Object resp) {
		super.updateActivity(resp);
		// Expects a StudentDetailInfoResp; the base info must have a numeric id, and the detail
		// part must be present for the nickname and phone.
		StudentDetailInfoResp respTmp = (StudentDetailInfoResp) resp;
		
		StudentInfo baseInfo = respTmp.getInfo();
		StudenDetailtInfo detailInfo = respTmp.getDetail();
		stuDetailInfo =detailInfo;
		ArrayList<GuardianInfo> guardianList = respTmp.getGuardianList();
		
		babyDetailInfo.setId(Integer.parseInt(baseInfo.getId()));
		babyDetailInfo.setName(baseInfo.getStudentName());
		babyDetailInfo.setSName(detailInfo.getNickName());
		babyDetailInfo.setAge(baseInfo.getAge());
		// Pushes the fresh base info into the session's student list, so other screens that read
		// the session see it too.
		UserSessionInfo.getInstance().updateStudentList(baseInfo);

		// Each guardian becomes a family cell with sex, identity, numeric id, small photo and
		// name. A null or empty list clears the existing family list in place instead of replacing
		// it.
		if(guardianList!=null&&guardianList.size()>0){
			List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
			for(int j=0,cnt=guardianList.size();j<cnt;j++){
				GuardianInfo info = guardianList.get(j);
				BabyDetailInfoCommon com = new BabyDetailInfoCommon();
				com.setSex(info.getSex());
				com.setIdentity(info.getIdentity());
				com.setCid(Integer.parseInt(info.getId()));
				com.setCimgUrl(info.getPhotoToUse(Constants.HeadIconSize.Small));
				com.setCname(info.getName());
				comDemo.add(com);
			}
			babyDetailInfo.setFamily(comDemo);	
		}else{
			babyDetailInfo.getFamily().clear();
		}
		babyDetailInfo.setPhone(detailInfo.getPhone());
		// The header photo uses the small head icon; setInitViewData then redraws the whole page
		// from the updated model.
		babyDetailInfo.setImgUrl(baseInfo.getHeadIconToUse(Constants.HeadIconSize.Small));
		setInitViewData();
	}
	
	/**
	 * Appends one happy entry per call. A result code of 1 builds the entry from the returned post
	 * and caches the post in the session's weibo map by id; any other code adds an entry whose
	 * image URL and name are both the requested id.
	 */
	private void setHappyPic(BaseAction myAction){
		try{
			int retInt = myAction.getResultCode();
			MicroBlogInfo info = null;
			if(1==retInt){
				info = ((MicroBlogInfoAction)myAction).getResp().getContent();
				BabyDetailInfoCommon com = new BabyDetailInfoCommon();
				if(info.isVideo()){
					com.setVideoUrl(info.getVideoToUse());
				}
				com.setCimgUrl(info.getPictureToUse(Constants.MicroBlogPicSize.Small));
				com.setCimgBigUrl(info.getPictureToUse(Constants.MicroBlogPicSize.Original));
				com.setCname(info.getTitle());
				com.setCid(Integer.parseInt(info.getId()));
				babyDetailInfo.getHappy().add(com);
				UserSessionInfo.getInstance().getWeiboMap().put(info.getId(), info);
			}else{
				BabyDetailInfoCommon com = new BabyDetailInfoCommon();
				com.setCimgUrl(((MicroBlogInfoAction)myAction).getReq().getId());
				com.setCname(((MicroBlogInfoAction)myAction).getReq().getId());
				babyDetailInfo.getHappy().add(com);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Redrawing through layoutCommon with the happy key shows the last three entries, so the
		// newest appended items stay visible.
		List<BabyDetailInfoCommon> happyList  = babyDetailInfo.getHappy();
		
		layoutCommon(happyList,mLayoutHappy,"happy_list",SendWeiboActivity.class,R.drawable.loading_pic);
	}

	/**
	 * 周报信息
	 * */
	protected void updateActivityForWeekReport(Object resp){
		super.updateActivity(resp);
		WeekReportListResp respTmp = (WeekReportListResp) resp;

		ArrayList<WeekReportInfo> list = respTmp.getReportList();
		if(list!=null&&list.size()>0){
			List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
			for(int j=0,cnt=list.size();j<cnt;j++){
				WeekReportInfo info = list.get(j);
				BabyDetailInfoCommon com = new BabyDetailInfoCommon();
				// Every report entry carries the child's id and an empty image URL, with the
				// report date as its name; weeklyChange later turns that date into the week span
				// shown as the caption.
				com.setCid(id);
				com.setCimgUrl("");
 				com.setCname(info.getInfoDate());
				//一周的实体
				com.setWeekContentList(info.getContent());
				comDemo.add(com);
			}
			babyDetailInfo.setWeekly(comDemo);
		}else{
			// An empty or missing report list clears the weekly list in place, so old tiles
			// disappear on the next redraw.
			babyDetailInfo.getWeekly().clear();
		}
		setInitViewData();	
	}
	/**
	 * 日报信息
	 * */
	protected void updateActivityForDailyReport(Object resp){
		super.updateActivity(resp);
		DailyReportListResp respTmp = (DailyReportListResp) resp;
		ArrayList<DailyReportInfo> list = respTmp.getReportList();
		if(list!=null&&list.size()>0){
			List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
			for(int j=0,cnt=list.size();j<cnt;j++){
				DailyReportInfo info = list.get(j);
				BabyDetailInfoCommon com = new BabyDetailInfoCommon();
				// Mirrors the weekly handler: the date is the name, shown later through
				// dailyChange, and the daily content list travels with the entry to DailyActivity.
				com.setCid(id);
				com.setCimgUrl("");
				com.setCname(info.getInfoDate());
				com.setDailyContentList(info.getContent());
				comDemo.add(com);
			}
			babyDetailInfo.setDaily(comDemo);	
		}else{
			babyDetailInfo.getDaily().clear();
		}
		setInitViewData();
	}

	/**
	 * Passes the edit response to the base class only; the screen text was already changed when
	 * the user saved.
	 */
	protected void updateActivityForEdit(Object resp) {
		super.updateActivity(resp);
	}
	
	/**
	 * 编辑
	 * */
	private void editBabyInfo(String studentId,String guardianReview){
		EditStudentInfoAction action = new EditStudentInfoAction();
		// Sends only the guardian review; every other field of the request is an empty string.
		EditStudentInfoReq req = new EditStudentInfoReq(studentId,"","","","","","","","","","","","",guardianReview);
		action.setReq(req);
		// Unlike the loads, this uses doAsync with a "保存中..." progress message.
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// Starts as a value other than 1, so an exception while reading the result code
				// counts as a failure and shows the failure toast.
				int rescode = 6;
				try{
					rescode = action.getResultCode();
				}catch(Exception e){
					e.printStackTrace();
				}
				if(rescode== 1){
					updateActivityForEdit(action.getResp());
					Utils.toast(thisActivity, "保存成功");
				}else{
					Utils.toast(thisActivity, "保存失败");
				}
			}
		}, true, "保存中...");
	}
	
	/**
	 * 编辑
	 * */
	View.OnClickListener editClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				TextView temp = (TextView)v;
				String content = temp.getText().toString();
				String title = (String)temp.getTag(R.id.tag_first);
				BabyDetailTeacherActivity.EditType editType = (BabyDetailTeacherActivity.EditType)temp.getTag(R.id.tag_second);
				String hint = "请输入"+title;
				showEditDialog(temp,content,title,editType,hint);
			}
		} 
	};
	private void showEditDialog(final TextView temp,String content,String title,final BabyDetailTeacherActivity.EditType editType,String hint){
		//弹出编辑框
		final View dialogView =View.inflate(thisActivity, R.layout.input_dialog1, null);
		
		AQuery aQueryDialog = new AQuery(dialogView);
		aQueryDialog.id(R.id.dialog_title).text(title);
		aQueryDialog.id(R.id.dialog_editText).text(content).getEditText().setHint(hint);
		// The dialog is built on MainTabActivity.context rather than on this activity.
		new AlertDialog.Builder(MainTabActivity.context)
				.setTitle(title).setView(dialogView)
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						try {
							// mShowing is a private field of Dialog, the superclass of
							// AlertDialog. Setting it true on cancel undoes any false value left
							// by an earlier empty save, so dismiss really closes the dialog.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}).setPositiveButton("保存",new DialogInterface.OnClickListener() { // 家长点评
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText eText = (EditText) dialogView.findViewById(R.id.dialog_editText);
						String mContent = eText.getText().toString();
						try {
							// 内容为空时保持对话框不关闭
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// With text, the review is shown on screen at once and then saved; a
							// failed save only shows a toast, and the text stays. With empty text,
							// mShowing is set false, so the dismiss that follows the button click
							// finds the dialog not showing and leaves it open.
							if(mContent.length()>0){
								aQuery.id(R.id.fremark_edit_content).text(mContent);//family id
								editBabyInfo(id+"",mContent);
								field.set(dialog, true);
								dialog.dismiss();
							}else{
								field.set(dialog, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create().show();
	}
	private void setImageViewWidth(View view){
		// Makes each cell image a square of imageWidth, with 10dp left, 5dp top and 10dp bottom
		// margins. These are RelativeLayout params, so the image must sit in a RelativeLayout in
		// the cell layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth,imageWidth);
		params.setMargins(AQUtility.dip2pixel(BabyDetailGuardianActivity.this, 10),AQUtility.dip2pixel(BabyDetailGuardianActivity.this, 5) ,  
                0, AQUtility.dip2pixel(BabyDetailGuardianActivity.this, 10)); 
		view.setLayoutParams(params);
	}
	private int getImageViewWidth(){
		// Splits the screen width, minus 70dp, into four cells. Example: a 720 px screen at
		// density 2 gives (720 - 140) / 4 = 145 px per cell.
		return (getScreenWidth()-AQUtility.dip2pixel(BabyDetailGuardianActivity.this, 70))/4;
	}
	private int getScreenWidth(){
		WindowManager wm = getWindowManager();
		// Returns the default display's width in pixels for the current orientation, so rotating
		// the screen changes the cell size the next time the activity is created.
		return wm.getDefaultDisplay().getWidth();
	}
}
