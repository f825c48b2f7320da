/*
 * Shows one child's detail page for a teacher: the header photo, name, nickname and emergency
 * phone, a grid of guardians, up to three recent moments, the daily and weekly reports, and the
 * teacher's and family's reviews. The student id from the launching intent drives four server
 * requests: student detail, memory list, daily reports and weekly reports. Each callback writes
 * into the shared babyDetailInfo model and then calls setInitViewData, which redraws every section
 * from that model. Pull-to-refresh reruns the four requests, and reSetRefresh closes the refresh
 * indicator once all four completion flags are set. Taps open child screens, an edit dialog for
 * the teacher review or a new guardian, or a camera or album pick that is cropped and uploaded as
 * the head photo.
 */
package com.oblavo.babyshow.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import com.oblavo.babyshow.dto.AddGuardianAction;
import com.oblavo.babyshow.dto.AddGuardianReq;
import com.oblavo.babyshow.dto.AddGuardianResp;
import com.oblavo.babyshow.dto.BabyDetailInfo;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DailyReportInfo;
import com.oblavo.babyshow.dto.DailyReportListAction;
import com.oblavo.babyshow.dto.DailyReportListReq;
import com.oblavo.babyshow.dto.DailyReportListResp;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.EditBabyPhotoAction;
import com.oblavo.babyshow.dto.EditBabyPhotoReq;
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

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity behind the teacher's child-detail page; it inherits the camera, album and crop helpers,
 * the async request methods and the base updateActivity from TapImageCamera, and it handles the
 * back button and photo taps itself through onClick.
 */
@SuppressLint("ResourceAsColor")
@SuppressWarnings("unused")
public class BabyDetailTeacherActivity extends TapImageCamera implements OnClickListener
{
	private AQuery aQuery;
	
	private ImageView mImagePhoto;
	private TextView mTextName;
	private TextView mTextSName;
	private RelativeLayout mLayoutPhone;
	private LinearLayout mLayoutFamily;
	private LinearLayout mLayoutHappy;
	private LinearLayout mLayoutDaily;
	private LinearLayout mLayoutWeekly;
	private RelativeLayout rela_daily;
	private RelativeLayout rela_weekly;
	
	
	private TextView mTextTitle;
	private Button mButtonSuccess;
	private Button mButtonBack;

	private Activity thisActivity=null;
	/**
	 * Side length in pixels of every square grid cell. onCreate computes it once, before initView,
	 * so each later setImageViewWidth call uses the same value.
	 */
	private int imageWidth=0;
	
	/**
	 * Student id read from the intent extra "id"; every request and every child screen gets it,
	 * usually turned into a string with ""+id.
	 */
	private int id;
	/**
	 * Completion flags for the four requests. Each callback sets its own flag, and reSetRefresh
	 * only ends the pull-to-refresh once all four are true.
	 */
	private Boolean infoBoolean=false;
	private Boolean happyBoolean=false;
	private Boolean dailyBoolean=false;
	private Boolean weeklyBoolean=false;
	
	/**
	 * Model shared by all response handlers; setInitViewData reads it to redraw the page, so a
	 * section shows whatever the latest response stored here.
	 */
	private BabyDetailInfo babyDetailInfo=new BabyDetailInfo();
	private PullToRefreshScrollView mBabyDetailView;
	/**
	 * Detail part of the last student response. It supplies the review texts and is passed on to
	 * BabyInfoActivity; it is null until the first student response arrives.
	 */
	private StudenDetailtInfo stuDetailInfo;
	
	/**
	 * Name typed into the add-guardian dialog, kept until the add-guardian response arrives so the
	 * new grid entry can be labelled with it.
	 */
	private String strGuardianNameTmp="";
	
	/**
	 * Written by tapCamera before the camera starts.
	 */
	public static  int autoRotateSetting = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_detail);
		
		thisActivity=this;
		//保证紧急联系电话和手机按钮正常显示。
		findViewById(R.id.baby_top_string_urgency_phone).setVisibility(View.VISIBLE);
		findViewById(R.id.baby_top_string_urgency_phone_img).setVisibility(View.VISIBLE);
		
		// Must run before initView and before any layout method, because setImageViewWidth sizes
		// every cell from imageWidth.
		imageWidth=getImageViewWidth();
		
		Intent intent=thisActivity.getIntent();
		Bundle bundle = intent.getExtras();
		// The page needs this extra; the value becomes the student id for all requests.
		id=bundle.getInt("id");
		// A page opened anew loads all its sections, whatever a report screen left in fromActivity.
		fromActivity = "all";
		initView();
		setInitViewData();
		setOnClick();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Reloads only the sections named by fromActivity: "baby" for the student info, "day" for
		// daily reports, "week" for weekly reports, or every section for "all". The memory list is
		// reloaded each time, and fromActivity then goes back to "all".
		if("baby".equals(fromActivity) || "all".equals(fromActivity))
			getBabyInfo(""+id);
		if("day".equals(fromActivity) || "all".equals(fromActivity))
			getDailyReportList("0",""+id,"10");
		if("week".equals(fromActivity) || "all".equals(fromActivity))
			getWeekReportList("0",""+id,"10");

		getMemoryList("0",""+id,"50");
		fromActivity = "all";
		// Tells the onResume that follows right after this onStart that the data was just
		// requested, so it does not request it a second time.
		isonstart = true;
	}
	private boolean isonstart = false;
	 @Override
	 public void onResume(){
		 ////这里做了一下处理，表示如果刚进就不加载，如果后面在进入再加载。
		  super.onResume();
		 // onResume also runs without onStart, after the activity was only paused. In that case
		 // isonstart is false and this block reloads with the same fromActivity rules as onStart.
		 if(isonstart == false){
			 if("baby".equals(fromActivity) || "all".equals(fromActivity))
					getBabyInfo(""+id);
			 if("day".equals(fromActivity) || "all".equals(fromActivity))
					getDailyReportList("0",""+id,"10");
			 if("week".equals(fromActivity) || "all".equals(fromActivity))
					getWeekReportList("0",""+id,"10");
				getMemoryList("0",""+id,"50");
				fromActivity = "all";
		 }
		 // Cleared so that the next resume which comes without an onStart reloads the data.
		 isonstart =false;
		 
	 }

	
	
	private void initView()
	{
	    aQuery = new AQuery (thisActivity);
	    
	    mBabyDetailView=(PullToRefreshScrollView) thisActivity.findViewById(R.id.pull_refresh_scrollview_babydetail);
		mBabyDetailView.setScrollingWhileRefreshingEnabled(false);
		mBabyDetailView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		mBabyDetailView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		mBabyDetailView.getLoadingLayoutProxy().setRefreshingLabel("加载中，请稍候...");
		
		// A pull clears all four flags and fires the four requests again; reSetRefresh then
		// completes the refresh a second time once all four callbacks have set their flags. This
		// path asks for 10 memories, while onStart and onResume ask for 50.
		mBabyDetailView.setOnRefreshListener(new OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				String label = "上次刷新时间："
						+ DateUtils.formatDateTime(thisActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				infoBoolean=false;
				happyBoolean=false;
				dailyBoolean=false;
				weeklyBoolean=false;
				// Completes the refresh indicator before the requests are sent, so the list can be
				// pulled again while they are still loading.
				mBabyDetailView.onRefreshComplete();
				getBabyInfo(""+id);
				getMemoryList("0",""+id,"10");
				getDailyReportList("0",""+id,"10");
				getWeekReportList("0",""+id,"10");
			}
		});
	    
	    mImagePhoto=(ImageView) thisActivity.findViewById(R.id.baby_top_image_photo);
	    mTextName=(TextView) thisActivity.findViewById(R.id.baby_top_text_name);
	    mTextSName=(TextView) thisActivity.findViewById(R.id.baby_top_text_sname);
	    mLayoutPhone=(RelativeLayout) thisActivity.findViewById(R.id.baby_top_layout_phone);
	    mLayoutPhone.setVisibility(View.VISIBLE);
	    
	    mLayoutFamily=(LinearLayout) thisActivity.findViewById(R.id.detail_layout_family);
	    mLayoutHappy=(LinearLayout) thisActivity.findViewById(R.id.detail_layout_happy);
	    mLayoutDaily=(LinearLayout) thisActivity.findViewById(R.id.detail_layout_daily);
	    mLayoutWeekly=(LinearLayout) thisActivity.findViewById(R.id.detail_layout_weekly);
	    
	    mTextTitle=(TextView) thisActivity.findViewById(R.id.h_text_title);
	    mButtonSuccess=(Button) thisActivity.findViewById(R.id.h_button_right);
	    mButtonBack=(Button) thisActivity.findViewById(R.id.h_button_left);
	    
	    rela_daily=(RelativeLayout)findViewById(R.id.rela_daily);
	    rela_weekly=(RelativeLayout)findViewById(R.id.rela_weekly);

	    // Whether the daily and weekly report rows appear depends only on the application-wide
	    // switches openDailyReport and openWeeklyReport.
	    if (!BabyShowApplication.openDailyReport) {
	    	rela_daily.setVisibility(View.GONE);
		}else
	    	rela_daily.setVisibility(View.VISIBLE);
	    
	    if (!BabyShowApplication.openWeeklyReport) {
	    	rela_weekly.setVisibility(View.GONE);
		}else
	    	rela_weekly.setVisibility(View.VISIBLE);
	    
	    
	    
	    
	    {
	    	mButtonSuccess.setText(R.string.button_success);
	    	mButtonSuccess.setText("编辑");
	    	mButtonSuccess.setVisibility(View.VISIBLE);
	    	mButtonSuccess.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Toast.makeText(BabyDetailTeacherActivity.this, "你点击了编辑按钮", Toast.LENGTH_LONG).show();
				}
			});
	    }
	    {
	    	// The listener set here is the last one given to mButtonSuccess, so the right header
	    	// button opens BabyInfoActivity inside the tab group with the id, name, photo url and
	    	// stuDetailInfo.
	    	mButtonBack.setText("孩子");
	    	
	    	
	    	mButtonSuccess.setVisibility(View.VISIBLE);
	    	mButtonSuccess.setText("编辑");
	    	mButtonSuccess.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(thisActivity,BabyInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id",id);
					bundle.putString("stuName", babyDetailInfo.getName());
					bundle.putString("url", babyDetailInfo.getImgUrl());
					bundle.putSerializable("stuDetailInfo", stuDetailInfo);
					intent.putExtras(bundle);
					BabyGroupTab.group.startNewActivity("BabyInfoActivity", intent);
				}
			});
	    }
	    mLayoutPhone.setOnClickListener(new OnClickListener() 
	    {
			
			@Override
			public void onClick(View v) 
			{
				// Reads the phone from the model, so it uses the number from the latest student
				// response; a null or blank number does nothing.
				String phone=babyDetailInfo.getPhone();
				if (phone!= null&&!"".equals(phone.trim())) 
				{
					//电话触发事件 判断是否有sim卡
					try 
					{
						manager =(TelephonyManager)
				        getSystemService(Context.TELEPHONY_SERVICE);//获取sim卡的状态
				        // With no SIM card only a toast is shown. Otherwise ACTION_CALL dials the
				        // number directly, and any exception from starting the call, such as a
				        // SecurityException, is ignored.
				        if(manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){  
				        	Toast.makeText(thisActivity, "没有发现SIM卡！", 3).show();
				        }else {
				        	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
							startActivity(intent);}						
					} catch (Exception e) {
					}
				}
				
			}
		});
	   
	}
	/**
	 * Overload used by editClick; the TextView argument is not used, and the call goes straight to
	 * the four-argument version.
	 */
	private void showEditDialog(final TextView temp, String content,String title,final EditType editType,String hint)
	{
		
		showEditDialog(content, title, editType, hint);
		
	}
	
	/**
	 * Shared listener for editable text rows. The row must carry its dialog title in tag
	 * R.id.tag_first and an EditType in tag R.id.tag_second; setInitViewData sets both on the
	 * teacher review row.
	 */
	View.OnClickListener editClick = new OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{

			if (view instanceof TextView)
			{
				TextView temp =  (TextView) view;
				final String content = temp.getText().toString();
				String title = (String) temp.getTag(R.id.tag_first);
				final EditType editType = (EditType) temp.getTag(R.id.tag_second);
				
				String hint = "请输入" + title;
				showEditDialog(temp,content, title, editType, hint);
			}
		}
	};
	private TelephonyManager manager;

	/**
	 * Opens an input dialog filled with content and hint. The save button behaves according to
	 * editType: remarkTeacher saves the review, and addFamily adds a guardian.
	 */
	private void showEditDialog(String content, String title, final EditType editType,
			String hint)
	{
		final View dialogView = View.inflate(thisActivity,R.layout.input_dialog1, null);
		AQuery aQueryDialog = new AQuery (dialogView);
		aQueryDialog.id(R.id.dialog_title).text(title);
		aQueryDialog.id(R.id.dialog_editText).text(content).getEditText().setHint(hint);
		
		// The dialog is built on the tab group activity BabyGroupTab.group, not on this activity.
		new AlertDialog.Builder(BabyGroupTab.group)
		.setTitle(title) // 标题
		.setView(dialogView) // 设置输入框
		.setNegativeButton("取消", new DialogInterface.OnClickListener() // 退出按钮
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				try 
				{
					// Sets the Dialog superclass field mShowing back to true, so the close after
					// this click goes through even when an earlier empty save had set it to false
					// to keep the dialog open.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");//通过父类的mShowing变量控制对话框能否关闭
					field.setAccessible(true);
					field.set(dialog, true);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		}).setPositiveButton("保存", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				EditText eText=(EditText) dialogView.findViewById(R.id.dialog_editText);
				final String mContent=eText.getText().toString();
				if(editType==EditType.remarkTeacher)
				{
					
					try 
					{
						// AlertDialog closes itself after a button click by calling dismiss, which
						// has no effect while mShowing is false. Setting the field to false on
						// empty text keeps the dialog open; setting it to true lets it close.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");//内容为空时阻止对话框关闭
						field.setAccessible(true);
						if(mContent.length()>0)
						{
							// On a non-empty save the review text is shown at once and then sent
							// to the server; the server's answer only produces a toast.
							aQuery.id(R.id.tremark_edit_content).text(mContent);
							editBabyInfo(""+id,mContent);
							field.set(dialog, true);
							dialog.dismiss();
						}
						else
						{
							field.set(dialog, false);
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
				}//添加家人关系信息请求
				else if(editType==EditType.addFamily)
				{
					// The addFamily branch has no length check, so the dialog closes as usual.
					// infoBoolean is cleared before the student info is fetched again, so a
					// running pull-to-refresh waits for that new response as well.
					strGuardianNameTmp=mContent;
					addGuardian(""+id,mContent);
					
					infoBoolean=false;
					getBabyInfo(""+id);
				}
				
			}
		}).create().show(); 

	}
	/**
	 * Selects what the edit dialog's save button does; only remarkTeacher and addFamily have a
	 * branch in showEditDialog.
	 */
	public enum EditType
	{
		remartFamily,remarkTeacher,addFamily
	}
	/**
	 * Redraws the whole page from babyDetailInfo and stuDetailInfo. Every response handler calls
	 * it, so each response rebuilds all four sections.
	 */
	private void setInitViewData()
	{
		try 
		{
			// After a crop, the local file at mResPath takes priority over the server url, so the
			// new photo stays visible while the upload is running.
			if (mResPath != null&&mResPath.length()>0) 
			{
				mImagePhoto.setImageBitmap(Utils.getDiskBitmap(mResPath));
			}
			else
			{
				String url=babyDetailInfo.getImgUrl();
				aQuery.id(mImagePhoto).image(url, true, true, 0, R.drawable.place_holder);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(thisActivity, "图片访问异常，请检查图片地址", Toast.LENGTH_SHORT).show();
		}

		mTextTitle.setText(babyDetailInfo.getName());
		String tmp=babyDetailInfo.getAgeShow();
		aQuery.id(R.id.baby_top_text_age).text("("+tmp+")");
		mTextName.setText(babyDetailInfo.getName());
		// A null or empty nickname shows the placeholder text instead.
		if(babyDetailInfo.getSName()!= null && !babyDetailInfo.getSName().equals(""))
		{
			mTextSName.setText(babyDetailInfo.getSName());
		}
		else
		{
			mTextSName.setText("(没有登记)");
		}
		
		
		String phone = babyDetailInfo.getPhone();
		if(phone != null && !"".equals(phone.trim())) {
			
			((ImageView)findViewById(R.id.baby_top_string_urgency_phone_img)).setImageResource(R.drawable.phone);
		}
		
		List<BabyDetailInfoCommon> familyList=babyDetailInfo.getFamily();
		List<BabyDetailInfoCommon> dailyList=babyDetailInfo.getDaily();
		List<BabyDetailInfoCommon> weeklyList=babyDetailInfo.getWeekly();
		
		List<MemoryId> memoryIdsList = babyDetailInfo.getMemoryIdsHappy();
		
		// Each layout method clears its container first, so calling it again does not duplicate
		// cells.
		layoutFamily(familyList, mLayoutFamily, "family_list", BabyFamilyActivity.class, R.drawable.place_holder);//设置家里面的内容
		layoutMemories(memoryIdsList, mLayoutHappy, "happy_list", SendWeiboActivity.class, R.drawable.loading_pic);
		layoutCommon(dailyList, mLayoutDaily, "daily_list", DailyActivity.class, R.drawable.daily_report);
		layoutCommon(weeklyList, mLayoutWeekly, "weekly_list", WeeklyDetailActivity.class, R.drawable.weekly_report);

		// Before the first student response, stuDetailInfo is null; both review rows are then
		// emptied, but the teacher row still gets its tags and editClick so it can be edited.
		if (stuDetailInfo != null) 
		{
			aQuery.id(R.id.fremark_edit_content).text(stuDetailInfo.getGuardianReview());
			aQuery.id(R.id.tremark_edit_content).text(stuDetailInfo.getTeacherReview()).tag(R.id.tag_first, "教师点评").tag(R.id.tag_second, EditType.remarkTeacher).
			clicked(editClick);
		}
		else 
		{
			aQuery.id(R.id.fremark_edit_content).text("");
			aQuery.id(R.id.tremark_edit_content).text("").tag(R.id.tag_first, "教师点评").tag(R.id.tag_second, EditType.remarkTeacher).
			clicked(editClick);
		}
	}

	
	/**
	 * 
	 * @param key  获取里面的信息
	 * @param activityClass 跳转到的具体Activity
	 * @param imgId 具体的图片Id
	 */
	private void layoutFamily(List<BabyDetailInfoCommon> dataList,LinearLayout mLayout,final String key,final Class<?> activityClass,int imgId)
	{
		// Lays out guardians four to a row, with a trailing "添加" cell. A temporary plus entry is
		// appended to dataList and removed again at the end, so the caller's list is changed only
		// while this method runs. Example: 5 guardians plus the plus entry give 6 cells; row one
		// holds cells 0 to 3, then a 2-pixel divider, then row two holds cells 4 and 5.
		mLayout.removeAllViewsInLayout();
		BabyDetailInfoCommon plus = new BabyDetailInfoCommon();
		plus.setCimgUrlLocal(R.drawable.plus);
		plus.setCname("添加");
		dataList.add(plus);
		
		final int size=dataList.size();

		LinearLayout layoutFamily=null;
		for(int i=0;i<size;i++)
		{
			// A new row layout starts at each multiple of 4; the cells that follow are added to it
			// until the next multiple.
			if(i == 0 || (i)%4 == 0)
			{
				View view4 = LayoutInflater.from(thisActivity).inflate(R.layout.activity_baby_family_scroll,null);
				layoutFamily=(LinearLayout) view4.findViewById(R.id.detail_layout_family_scroll);
				layoutFamily.removeAllViewsInLayout();
			}
			BabyDetailInfoCommon common=dataList.get(i);
			
			View view = LayoutInflater.from(thisActivity).inflate(
					R.layout.activity_baby_detail_scroll, null);
			
			view.setTag(i);
			
			AQuery viewAQuery = new AQuery(view);
			
			TextView text=(TextView) view.findViewById(R.id.baby_detail_cell_text);
			text.setTextSize(10);
			text.setText(common.getCname());
			
			ImageView img=(ImageView) view.findViewById(R.id.baby_detail_cell_img);
			setImageViewWidth(img);

			try
			{
				//如果是添加的话，既没url,也没有id
				 if(i == size - 1){
						viewAQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrlLocal());
					}
					else
					viewAQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrl(), true, true,
								0,imgId);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(thisActivity, "图片访问异常，请检查图片地址",Toast.LENGTH_SHORT).show();
			}
			
			
			view.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					int tag = (Integer) v.getTag();
					// Each cell's view tag is its index. Indexes below size-1 are real guardians;
					// opening one goes through the tab group and looks up dataList, which by then
					// no longer holds the plus entry.
					if(tag<size-1)//size-1是添加的位置
					{
						BabyDetailInfoCommon common=dataList.get(tag);		
						Intent intent=new Intent(thisActivity, activityClass);
						Bundle bundle = new Bundle();
						bundle.putInt("id",id);
						bundle.putSerializable(key, common);
						bundle.putString("title",dataList.get(tag).getCname());
						bundle.putString("name",babyDetailInfo.getName());
						intent.putExtras(bundle);
						BabyGroupTab.group.startNewActivity("BabyFamilyActivity", intent);
					}
					else if(tag == size-1)// 如果是添加的话。
					{
						String title = "姓名";
						
						String hint = "请输入" + title;
						showEditDialog("",title, EditType.addFamily, hint);
					}
				}
			});
			layoutFamily.addView(view);
			// A row is added to mLayout when it is created, and later cells still appear because
			// they go into the same row object. Every row after the first gets a divider line
			// above it, with a 5 dp top margin.
			if(i==0||(i)%4==0)
			{
				LinearLayout lineView;
				if(i>0)
				{
					lineView=new LinearLayout(thisActivity);
					LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,2);
					lineView.setBackgroundResource(br.com.dina.ui.R.color.rounded_container_border);
					paramsLine.setMargins(0, AQUtility.dip2pixel(thisActivity, 5), 0, 0);
					lineView.setLayoutParams(paramsLine);
					mLayout.addView(lineView);
				}
				
				mLayout.addView(layoutFamily);
			}		
		}
		//移除临时加入的"添加"项
		dataList.remove(size-1);
	}
	
	/**
	 * Builds one horizontal row of cells, followed by a plus cell. The happy, daily and weekly
	 * keys are capped at 3 cells. The keys are compared with ==, so callers must pass the same
	 * string literals used here; Java interns literals, so equal literals match.
	 */
	private void layoutCommon(List<BabyDetailInfoCommon> dataList,LinearLayout mLayout,final String key,final Class<?> activityClass,int imgId)
	{
		mLayout.removeAllViewsInLayout();
		
		final int size;
		
		if(key=="happy_list"&&dataList.size()>3)//控制图片的数量
		{
			size=3;
		}
		else if(key=="daily_list"&&dataList.size()>3)
		{
			size=3;
		}
		else if (key=="weekly_list"&&dataList.size()>3)
		{
			size=3;
		}
		else
		{
			size=dataList.size();
		}
		
		for(int i=0;i<size;i++)
		{
			BabyDetailInfoCommon common=dataList.get(i);
			View view = LayoutInflater.from(thisActivity).inflate(
					R.layout.activity_baby_detail_scroll, null);
			
			view.setTag(i);
			
			AQuery viewAQuery = new AQuery(view);
			
			TextView text=(TextView) view.findViewById(R.id.baby_detail_cell_text);
			text.setTextSize(10);
			
			//为了去除幸福瞬间的文字
			if(activityClass==SendWeiboActivity.class)
			{
				text.setVisibility(View.GONE);
			}
			
			
			// Report cells use their date text: daily cells become "MM.d" and weekly cells become
			// the "MM.dd-MM.dd" week range. If the date does not parse, the cell label stays
			// unset.
			if(key=="daily_list"&&i<dataList.size())
			{
				try 
				{
					String dailyName=dailyChange(common.getCname());
					text.setText(dailyName);
				}
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
			else if(key=="weekly_list"&&i<dataList.size())
			{
				try 
				{
					String weeklyName=weeklyChange(common.getCname());
					text.setText(weeklyName);
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				text.setText(common.getCname());
			}
			
			ImageView img=(ImageView) view.findViewById(R.id.baby_detail_cell_img);
			setImageViewWidth(img);
			
			try
			{
				// Only happy and family cells load a remote image; report cells all show the fixed
				// drawable imgId.
				if("happy_list".equals(key))
				{
					viewAQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrl(), true, true);
				}
				else if("family_list".equals(key))
				{
					viewAQuery.id(R.id.baby_detail_cell_img).image(common.getCimgUrl(), true, true);
				}

				else
					viewAQuery.id(R.id.baby_detail_cell_img).image(imgId);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(thisActivity, "图片访问异常，请检查图片地址",Toast.LENGTH_SHORT).show();
			}
			
			view.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{					
					int tag = (Integer) v.getTag();
					BabyDetailInfoCommon common=dataList.get(tag);
					// Happy cells open the gallery over the whole getHappy list at the tapped
					// index. Other cells open activityClass with the tapped entry stored under
					// key.
					if(activityClass==SendWeiboActivity.class)
					{
						Intent intent = new Intent(thisActivity,ImageGalleryActivity.class);
						intent.putExtra("dataList",(Serializable) babyDetailInfo.getHappy());
						intent.putExtra("currentIndex", tag);
						startActivity(intent);
					}
					else
					{
						Intent intent=new Intent(thisActivity, activityClass);
						Bundle bundle = new Bundle();
						bundle.putInt("id",id);
						bundle.putSerializable(key, common);
						bundle.putString("title",dataList.get(tag).getCname());
						bundle.putString("name",babyDetailInfo.getName());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			mLayout.addView(view);
		}
		addPlusView(activityClass, mLayout,key);
	}
	/**
	 * Same layout and 3-cell cap as layoutCommon, but for MemoryId entries. Happy cells load a
	 * small image by picture id and show an overlay for videos.
	 */
	private void layoutMemories(List<MemoryId> dataList,LinearLayout mLayout,final String key,final Class<?> activityClass,int imgId)
	{
		mLayout.removeAllViewsInLayout();
		
		final int size;
		
		if(key=="happy_list"&&dataList.size()>3)//控制图片的数量
		{
			size=3;
		}
		else if(key=="daily_list"&&dataList.size()>3)
		{
			size=3;
		}
		else if (key=="weekly_list"&&dataList.size()>3)
		{
			size=3;
		}
		else
		{
			size=dataList.size();
		}
		
		for(int i=0;i<size;i++)
		{
			final MemoryId common=dataList.get(i);
			View view = LayoutInflater.from(thisActivity).inflate(
					R.layout.activity_baby_detail_scroll_image, null);
			
			view.setTag(i);
			
			AQuery viewAQuery = new AQuery(view);
			
			TextView text=(TextView) view.findViewById(R.id.baby_detail_cell_text);
			text.setTextSize(10);
			
			//为了去除幸福瞬间的文字
			if(activityClass==SendWeiboActivity.class)
			{
				text.setVisibility(View.GONE);
			}
			
			
			if(key=="daily_list"&&i<dataList.size())
			{
				try 
				{
					String dailyName=dailyChange(common.getContent());
					text.setText(dailyName);
				}
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
			else if(key=="weekly_list"&&i<dataList.size())
			{
				try 
				{
					String weeklyName=weeklyChange(common.getContent());
					text.setText(weeklyName);
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				text.setText(common.getContent());
			}
			
			ImageView img=(ImageView) view.findViewById(R.id.baby_detail_cell_img);
			ImageView img_bg=(ImageView) view.findViewById(R.id.moment_cell_bg);
			setImageViewWidth(img);
			
			try
			{
				if("happy_list".equals(key))
				{
					// A video cell shows the thumbnail for its picture id. The overlay shows the
					// play icon when the application's download record for the video is finished,
					// or when there is no record and Utils finds the file already downloaded;
					// otherwise it shows the download icon.
					if(common.getVideoId() != null && common.getVideoId().length() > 0)
					{
						//视频则显示其缩略图
						viewAQuery.id(img).image("http://media-server.example:8181/Pictures/resources/videos/small/"+common.getPictureId(), true, true);
						img_bg.setVisibility(View.VISIBLE);
						DownloadFile downloadFile = BabyShowApplication.getInstance().getDownLoadFile("http://media-server.example:8181/Pictures/resources/videos/"+common.getVideoId());
						if (downloadFile != null) 
						{
							if (downloadFile.getIsFinish()) 
							{
								aQuery.id(img_bg).image(R.drawable.weibo_video_play);
							}
							else
							{
								aQuery.id(img_bg).image(R.drawable.weibo_video_download);
							}
						}
						else
						{
							if (Utils.isVideoDownloaded("http://media-server.example:8181/Pictures/resources/videos/"+common.getVideoId())) 
							{
								aQuery.id(img_bg).image(R.drawable.weibo_video_play);
							}
							else
							{
								aQuery.id(img_bg).image(R.drawable.weibo_video_download);
							}
						}
					}
					else
					{
						viewAQuery.id(R.id.baby_detail_cell_img).image("http://media-server.example:8181/Pictures/resources/weiboimage/small/"+common.getPictureId(), true, true);
						// Picture-only cells hide the overlay, because a recycled layout may not
						// be used but a cell inflated from XML keeps whatever visibility the XML
						// gives it.
						img_bg.setVisibility(View.GONE);
					}
				}
				else if("family_list".equals(key))
				{
					viewAQuery.id(R.id.baby_detail_cell_img).image("http://media-server.example:8181/Pictures/resources/weiboimage/small/"+common.getPictureId(), true, true);
				}

				else
					viewAQuery.id(R.id.baby_detail_cell_img).image(imgId);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(thisActivity, "图片访问异常，请检查图片地址",Toast.LENGTH_SHORT).show();
			}
			
			view.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{					
					int tag = (Integer) v.getTag();
					MemoryId common=dataList.get(tag);
					
					// A tap on a video plays it from its server path. A tap on a picture opens the
					// all-memories gallery at the tapped index; the flag extra true marks that the
					// gallery was opened from the moments section.
					if(common.getVideoId() != null && common.getVideoId().length() > 0)
					{
						Intent intent = new Intent(BabyDetailTeacherActivity.this, VideoPlayActivity.class);
						intent.putExtra("pathUrl", "http://media-server.example:8181/Pictures/resources/videos/"+common.getVideoId());
						startActivity(intent);
					}
					else if(activityClass==SendWeiboActivity.class)
					{
						Intent intent = new Intent(thisActivity,ImageGalleryAMllAllActivity.class);//这里多了一个flag用来表示来自幸福的回忆。
						intent.putExtra("dataList",(Serializable) babyDetailInfo.getMemoryIdsHappy());
						intent.putExtra("currentIndex", tag);
						intent.putExtra("flag", true);//true表示从幸福回忆点击的。
						startActivity(intent);
					}
					else
					{
						Intent intent=new Intent(thisActivity, activityClass);
						Bundle bundle = new Bundle();
						bundle.putInt("id",id);
						bundle.putSerializable(key, common);
						bundle.putString("title",dataList.get(tag).getContent());
						bundle.putString("name",babyDetailInfo.getName());
						intent.putExtras(bundle);
						BabyGroupTab.group.startNewActivity(activityClass.getClass().toString(), intent);
					}
				}
			});
			mLayout.addView(view);
		}
		addPlusView(activityClass, mLayout,key);
	}
	/**
	 * Adds the "添加" cell after a section. In the Teacher build it is hidden for the moments
	 * section, so teachers cannot post moments from here.
	 */
	private void addPlusView(final Class<?> activityClass,LinearLayout mLayout,final String key)
	{
		View view = LayoutInflater.from(thisActivity).inflate(
				R.layout.activity_baby_detail_scroll, null);
		
		AQuery viewAQuery = new AQuery(view);
		
		ImageView imgPlus=(ImageView) view.findViewById(R.id.baby_detail_cell_img);
		imgPlus.setImageResource(R.drawable.plus);
		
		setImageViewWidth(imgPlus);
		
		viewAQuery.id(R.id.baby_detail_cell_text).textSize(10).text("添加");
		
		if(Constants.VERSION_TYPE==Constants.VersionType.Teacher)
		{
			if(activityClass==SendWeiboActivity.class)
			{
				view.setVisibility(View.GONE);
			}
		}
		
		viewAQuery.id(view).clicked(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Plus on moments opens SendWeiboActivity for this student. Plus on family opens
				// the add-guardian dialog. Any other section opens its report screen with a new
				// entry whose cid is the BabyDetailInfoCommon.plus marker and with an empty title.
				if(activityClass==SendWeiboActivity.class)
				{
					Intent intent=new Intent(thisActivity,SendWeiboActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("menuType","menuHapply");
					bundle.putString("studentId",id+"");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if(activityClass==BabyFamilyActivity.class)
				{
					String title = "姓名";
					
					String hint = "请输入" + title;
					showEditDialog("", title, EditType.addFamily, hint);
				}
				else
				{
					BabyDetailInfoCommon common=new BabyDetailInfoCommon();
					common.setCid(BabyDetailInfoCommon.plus);
					Intent intent=new Intent(thisActivity,activityClass);
					Bundle bundle = new Bundle();
					bundle.putInt("id",id);
					bundle.putString("title","");
					bundle.putString("name",babyDetailInfo.getName());
					bundle.putSerializable(key, common);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mLayout.addView(view);
   }

	/**
	 * Parses "yyyy-MM-dd" and returns the month zero-padded, then a dot, then the unpadded day.
	 * Example: month 3, day 5 gives "03.5". Invalid text throws ParseException to the caller.
	 */
	private String dailyChange(String dateText)throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(dateText);
		return "" + (date.getMonth() + 1 < 10 ? "0"
				+ (date.getMonth() + 1) : (date.getMonth() + 1)) + "." + date.getDate();
	}
	/**
	 * 周报修改格式
	 */
	private String weeklyChange(String dateText)throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(dateText);
		// getDay returns 0 for Sunday; mapping it to 7 makes Sunday the last day, so a Sunday's
		// range starts 6 days earlier.
		int day=date.getDay()==0?7:date.getDay();// Sunday ends its week
		// The day offsets are int arithmetic; the largest, 6*24*3600*1000 = 518400000, is still
		// below Integer.MAX_VALUE, so it does not overflow before being added to the long time.
		long startTime=date.getTime()-(day-1)*24*3600*1000;
		long endTime=date.getTime()+(7-day)*24*3600*1000;
		// Formatting and parsing again drops the time of day, so the start and end are read as
		// calendar dates.
		dateText=sdf.format(startTime);
		Date dateStart = sdf.parse(dateText);
		dateText=sdf.format(endTime);
		Date dateEnd = sdf.parse(dateText);
		return (dateStart.getMonth()+1<10?("0"+(dateStart.getMonth()+1)):(dateStart.getMonth()+1))
				+"."
				+(dateStart.getDate()<10?("0"+dateStart.getDate()):(dateStart.getDate()))
				+"-"
				+(dateEnd.getMonth()+1<10?("0"+(dateEnd.getMonth()+1)):(dateEnd.getMonth()+1))
				+"."
				+(dateEnd.getDate()<10?("0"+dateEnd.getDate()):(dateEnd.getDate()));
	}

	/**
	 * Completes the pull-to-refresh only after all four callbacks since the last reset have set
	 * their flags, then clears the flags for the next round.
	 */
	private void reSetRefresh()
	{
		if(infoBoolean&&happyBoolean&&dailyBoolean&&weeklyBoolean)
		{
			infoBoolean=false;
			happyBoolean=false;
			dailyBoolean=false;
			weeklyBoolean=false;
			mBabyDetailView.onRefreshComplete();
		}
	}
	/**
	 * 获取宝宝信息
	 */
	private void getBabyInfo(String id) 
	{
		StudentDetailInfoAction action = new StudentDetailInfoAction();
		StudentDetailInfoReq req = new StudentDetailInfoReq(id);
		action.setReq(req);		
		// The callback stores the response through updateActivity, then sets infoBoolean; the
		// memory, daily and weekly requests below follow the same pattern with their own flags.
		this.doNewAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action)
			{
				updateActivity(action.getResp());
				infoBoolean=true;
				reSetRefresh();
			}
		}, false);
	}
	/**
	 * 最新幸福
	 */
	private void getMemoryList(String microBlogId,String studentid,String count)
	{
		MemoryListBabyHappyAction action = new MemoryListBabyHappyAction();
		MemoryListReq req = new MemoryListReq(microBlogId,studentid,count);
		action.setReq(req);
		this.doNewAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action) 
			{
				// The new memory list replaces the old one in the model, then setInitViewData
				// redraws everything, including the moments row from this list.
				happyBoolean=true;
				MemoryListResp memoryListResp = (MemoryListResp) action.getResp();
				ArrayList<MemoryId> memoryIds = memoryListResp.getMemoryIdList();
				babyDetailInfo.setMemoryIdsHappy(memoryIds);
				reSetRefresh();
				setInitViewData();
			}
		}, false);
	}
	/**
	 * 宝宝最近周报 
	 */
	private void getWeekReportList(String reportId,String studentid,String count)
	{
		WeekReportListAction action = new WeekReportListAction();
		WeekReportListReq req = new WeekReportListReq(reportId,studentid,count);
		action.setReq(req);
		this.doNewAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action) 
			{
				updateActivityForWeekReport(action.getResp());
				System.out.println("获取周报--"+action.getResp());
				weeklyBoolean=true;
				reSetRefresh();
			}
		}, false);
	}
	/**
	 * 宝宝近期日报
	 */
	private void getDailyReportList(String reportId,String studentid,String count)
	{
		DailyReportListAction action = new DailyReportListAction();
		DailyReportListReq req = new DailyReportListReq(reportId,studentid,count);
		action.setReq(req);
		this.doNewAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action) 
			{
				updateActivityForDailyReport(action.getResp());
				dailyBoolean=true;
				reSetRefresh();
			}
		}, false);
	}
	
	private void setOnClick()
	{
		mImagePhoto.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
	}
	//编辑基本信息时候使用
	private void editBabyInfo(String studentId,String teacherReview) 
	{
		final EditStudentInfoAction action = new EditStudentInfoAction();
		// Every field except the student id and the teacher review is sent as an empty string, so
		// this request only carries the review.
		EditStudentInfoReq req = new EditStudentInfoReq(studentId, "", "", "","", "",
				"", "", "", "", "","", teacherReview, "");
		action.setReq(req);
		this.doAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action)
			{
				// Any result code other than 1, including the case where reading the code throws,
				// is reported to the user as a failed save.
				int rescode = 6;
				try 
				{
					rescode = action.getResultCode();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				if (rescode == 1) //返回码为1时成功
				{
					updateActivityForEdit(action.getResp());
					Utils.toast(BabyDetailTeacherActivity.this.thisActivity, "保存成功");
				}
				else 
				{
					Utils.toast(BabyDetailTeacherActivity.this.thisActivity, "保存失败");
				}
			}
		}, true,"保存中...");
	}
	protected void updateActivityForEdit(Object resp)
	{
		super.updateActivity(resp);
	}

	//添加监护人
	private void addGuardian(String id, String guardianName) 
	{

		AddGuardianAction action = new AddGuardianAction();
		AddGuardianReq req = new AddGuardianReq(id,guardianName);
		action.setReq(req);
		this.doNewAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action)
			{
				updateActivityForAddGuardian(action.getResp());
			}
		}, true);
	}
	/**
	 * Adds the new guardian to the grid without waiting for the student info reload. The id
	 * returned by the server is parsed to int; if parsing fails or the cast fails, the exception
	 * is ignored and the grid is left as it was.
	 */
	protected void updateActivityForAddGuardian(Object resp)
	{
		super.updateActivity(resp);
		try 
		{
			AddGuardianResp respTmp = (AddGuardianResp) resp;
			String guardId=respTmp.getGuardianId();//返回关系人的Id
			System.out.println(guardId+"............s");
			int intGuardId;
			{
				intGuardId=Integer.parseInt(guardId);
				BabyDetailInfoCommon com1=new BabyDetailInfoCommon();
				com1.setCid(intGuardId);
				com1.setCname(strGuardianNameTmp);
				// An empty family gets the new entry as its only item; otherwise it is inserted
				// just before the current last guardian.
				if(babyDetailInfo.getFamily().size() == 0)
					babyDetailInfo.getFamily().add(com1);
				else
				    babyDetailInfo.getFamily().add(babyDetailInfo.getFamily().size()-1, com1);
				
				layoutFamily(babyDetailInfo.getFamily(), mLayoutFamily, "family_list", BabyFamilyActivity.class, R.drawable.place_holder);//设置家人的信息
			}
		} 
		catch (Exception e)
		{
		}
		
	}
	
	/**
	 * Gives a cell a square imageWidth by imageWidth size with margins of 10 dp left, 5 dp top and
	 * 10 dp bottom.
	 */
	private void setImageViewWidth(View view) 
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
		params.setMargins(AQUtility.dip2pixel(this, 10), AQUtility.dip2pixel(this, 5), 0, AQUtility.dip2pixel(this, 10));
		view.setLayoutParams(params);
	}
	private int getImageViewWidth()
	{
		// Four cells per row share the screen width minus 70 dp. Example: a 720-pixel screen at
		// density 2 has 70 dp = 140 pixels, so each cell is (720-140)/4 = 145 pixels.
		return (getScreenWidth()-AQUtility.dip2pixel(this,70))/4;
	}
	
	/**
	 * 获得Android屏幕的宽度
	 * 
	 * @return 屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private int getScreenWidth() 
	{
		WindowManager wm = getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * 重写启动拍照功能
	 */
	@Override
	protected void tapCamera(boolean isOnlyPic) 
	{
		// Saves the system auto-rotate setting into the static field before the camera screen
		// opens; 0 is used when the setting is missing.
		autoRotateSetting = android.provider.Settings.System.getInt(getContentResolver(), 
				Settings.System.ACCELEROMETER_ROTATION, 0);
		
		Intent intent=new Intent(this, CameraTestActivity.class);
		intent.putExtra("isOnlyPic", isOnlyPic);
		// When this activity runs inside a parent, the camera is started through the parent, so
		// the result is delivered to the parent.
		Activity activity=getParent();
		if (activity==null) 
		{
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
		else
		{
			activity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
		}
	}

	@Override
	protected void tapAlbum(Boolean isOnlyPic) 
	{
		Intent pictureSd=new Intent();
		pictureSd.setClass(this, MediaChooseActivity.class);
		pictureSd.putExtra("isOnlyPic", isOnlyPic);
		Activity activity=getParent();
		if (activity==null)
		{
			startActivityForResult(pictureSd, REQUEST_CODE_ALBUM);
		}
		else
		{
			activity.startActivityForResult(pictureSd, REQUEST_CODE_ALBUM);
		}
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.h_button_left:
			BabyGroupTab.group.back();
			break;
		case R.id.baby_top_image_photo://修改头像图片
			showImageCameraDialog();
			break;
		default:
			break;
		}
	}
		
	/**
	 * Handles the student-detail response. baseInfo and detailInfo must not be null and the ids
	 * must be numeric; the family list is rebuilt from the guardians, or cleared when there are
	 * none, so old guardians do not stay on screen.
	 */
	@Override
	protected void updateActivity(Object resp) 
	{
		super.updateActivity(resp);
		StudentDetailInfoResp respTmp=(StudentDetailInfoResp)resp;
		StudentInfo baseInfo = respTmp.getInfo();
		StudenDetailtInfo detailInfo = respTmp.getDetail();
		stuDetailInfo=detailInfo;
		ArrayList<GuardianInfo> guardianList =  respTmp.getGuardianList();
		
		babyDetailInfo.setId(Integer.parseInt(baseInfo.getId()));
		babyDetailInfo.setName(baseInfo.getStudentName());
		babyDetailInfo.setSName(detailInfo.getNickName());
		babyDetailInfo.setAge(baseInfo.getAge());
		// Keeps the session's copy of this student in line with the server's data.
		UserSessionInfo.getInstance().updateStudentList(baseInfo);//这里需要更新以下UserSessionInfo,避免造成很多麻烦
		if (guardianList != null && guardianList.size() > 0) 
		{
			List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
			for (int j = 0; j < guardianList.size(); j++) 
			{
				GuardianInfo info =  guardianList.get(j);
				BabyDetailInfoCommon com1 = new BabyDetailInfoCommon();
				com1.setSex(info.getSex());
				com1.setIdentity(info.getIdentity());
				com1.setCid(Integer.parseInt(info.getId()));
				com1.setCimgUrl(info.getPhotoToUse(Constants.HeadIconSize.Small));
				com1.setCname(info.getName());
				comDemo.add(com1);
			}
			babyDetailInfo.setFamily(comDemo);
		}
		else
		{//这个地方很重要，避免乱掉
			babyDetailInfo.getFamily().clear();
		}
		babyDetailInfo.setPhone(detailInfo.getPhone());		
		babyDetailInfo.setImgUrl(baseInfo.getHeadIconToUse(Constants.HeadIconSize.Small));
		setInitViewData();
	}
	
	//获取幸福的图片
	@SuppressWarnings("unused")
	private void setHappyPic(BaseAction myAction) 
	{
		try 
		{
			// Result code 1 adds an entry built from the microblog: small and original image urls,
			// video url for videos, title and numeric id, and the blog is cached in the session's
			// weibo map. Any other code adds an entry whose url and name are both the requested
			// blog id. The moments row is then laid out again with layoutCommon.
			int retInt = myAction.getResultCode();
			if (1 == retInt) 
			{
				MicroBlogInfo info = ((MicroBlogInfoAction)myAction).getResp().getContent();
				BabyDetailInfoCommon com1 = new BabyDetailInfoCommon();
				if(info.isVideo())
				{
					com1.setVideoUrl(info.getVideoToUse());
				}
				com1.setCimgUrl(info.getPictureToUse(Constants.MicroBlogPicSize.Small));
				com1.setCimgBigUrl(info.getPictureToUse(Constants.MicroBlogPicSize.Original));
				com1.setCname(info.getTitle());
				com1.setCid(Integer.parseInt((info.getId())));
				babyDetailInfo.getHappy().add(com1);
				UserSessionInfo.getInstance().getWeiboMap().put(info.getId(), info);
			} 
			else 
			{
				BabyDetailInfoCommon com1 = new BabyDetailInfoCommon();
				com1.setCimgUrl(((MicroBlogInfoAction)myAction).getReq().getId());
				com1.setCname(((MicroBlogInfoAction)myAction).getReq().getId());
				babyDetailInfo.getHappy().add(com1);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		List<BabyDetailInfoCommon> happyList=babyDetailInfo.getHappy();
		layoutCommon(happyList, mLayoutHappy, "happy_list", SendWeiboActivity.class, R.drawable.loading_pic);
	}
	
	
	/**
	 * Each weekly report becomes a cell whose name is its info date, which weeklyChange later
	 * turns into a week range. The cell carries the student id and the report content. A null or
	 * empty list clears the section.
	 */
	protected void updateActivityForWeekReport(Object resp) 
	{
		super.updateActivity(resp);
		WeekReportListResp respTmp=(WeekReportListResp)resp;
		ArrayList<WeekReportInfo> list =  respTmp.getReportList();
		System.out.println("周报的内同==="+list);
		if (list != null && list.size() > 0) 
		{
			List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
			for (int j = 0; j < list.size(); j++) 
			{
				WeekReportInfo info =  list.get(j);
				BabyDetailInfoCommon com1 = new BabyDetailInfoCommon();
				com1.setCid(id);
				com1.setCimgUrl("");
				com1.setCname(info.getInfoDate());

				com1.setWeekContentList(info.getContent());
				comDemo.add(com1);
			}
			babyDetailInfo.setWeekly(comDemo);
		}
		else
		{//这个地方很重要，避免乱掉
			babyDetailInfo.getWeekly().clear();
		}
		setInitViewData();
	}
	
	/**
	 * Same conversion as for weekly reports; the info date becomes the name that dailyChange
	 * formats, and the daily content is stored on the cell.
	 */
	protected void updateActivityForDailyReport(Object resp) 
	{
		super.updateActivity(resp);
		DailyReportListResp respTmp=(DailyReportListResp)resp;
		ArrayList<DailyReportInfo> list =  respTmp.getReportList();
		System.out.println("日报===" + list);
		if (list != null && list.size() > 0) 
		{
			List<BabyDetailInfoCommon> comDemo = new ArrayList<BabyDetailInfoCommon>();
			for (int j = 0; j < list.size(); j++) 
			{
				DailyReportInfo info =  list.get(j);
				BabyDetailInfoCommon com1 = new BabyDetailInfoCommon();
				com1.setCid(id);
				com1.setCimgUrl("");
				com1.setCname(info.getInfoDate());
				com1.setDailyContentList(info.getContent());
				comDemo.add(com1);
			}
			babyDetailInfo.setDaily(comDemo);
		}
		else
		{//这个地方很重要，避免乱掉
			babyDetailInfo.getDaily().clear();
		}
		setInitViewData();
	}
	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == REQUEST_CODE_CAMERA)
		{
			// A camera result of "takePic" is cropped to 200 by 200 pixels into a new file path.
			// "cancel" sets the parent type back to rootTab and does nothing else.
			String type = data.getStringExtra("type");
			if (type.equals("takePic"))
			{
				parentType = ParentType.cameraType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri = Uri.fromFile(new File(Utils.getNewPath()));
				cropImageUri(imageUri, outUri, 200, 200,REQUEST_CODE_CROP); 
				// imageUri now points at the crop output, so the crop branch later reads the new
				// file, not the camera file.
				imageUri=outUri;
			} 
			else if (type.equals("cancel"))
			{
				parentType = ParentType.rootTab;
			}
		} 
		else if (requestCode == REQUEST_CODE_ALBUM) 
		{
			// A null album result means the user made no choice; otherwise the picture goes
			// through the same crop step as a camera picture.
			if (data!= null)
			{
				parentType = ParentType.albumType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri = Uri.fromFile(new File(Utils.getNewPath()));
				cropImageUri(imageUri, outUri, 200, 200,REQUEST_CODE_CROP); 
				imageUri=outUri;
			} 
			else
			{
				parentType = ParentType.rootTab;
			}
			
		} 
		else if( requestCode == REQUEST_CODE_CROP) 
		{
			if (data != null) 
			{
				try 
				{
					// If the content lookup fails, the uri's encoded path is used as the file
					// path.
					mResPath = getRealPathFromURI(imageUri);	
				}
				catch (Exception e2) 
				{
					mResPath = imageUri.getEncodedPath();
				}
				
				// The cropped bitmap is drawn 800 ms later, while the upload below starts at once.
				handler.postDelayed(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						mImagePhoto.setImageBitmap(Utils.getDiskBitmap(mResPath));					
					}
				}, 800);

				editBabyPhoto(""+id,mResPath);

			}
			else // 取消操作
			{if (parentType == ParentType.cameraType) 
				{
					tapCamera(true);
				}
				else 
				{
					tapAlbum1(true);
				}
			}
		}
		super.handleActivityResult(requestCode, resultCode, data);
	}
	private String mResPath =null;
	private void editBabyPhoto(String studentId,String headicon) 
	{
		final EditBabyPhotoAction action = new EditBabyPhotoAction();
		EditBabyPhotoReq req = new EditBabyPhotoReq(studentId, headicon);
		action.setReq(req);
		this.doAsync(action, null, new AsyncCallBack() 
		{
			@Override
			public void onCallBack(BaseAction action) 
			{
				// As in editBabyInfo, only result code 1 counts as a successful upload; every
				// other outcome shows the failure toast.
				int rescode = 6;
				try 
				{
					rescode = action.getResultCode();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				if (rescode == 1) 
				{
					updateActivityForEditPhoto(action.getResp());
					Utils.toast(BabyDetailTeacherActivity.this.thisActivity, "上传成功");
				}
				else 
				{
					Utils.toast(BabyDetailTeacherActivity.this.thisActivity, "上传失败");
				}
			}
		}, true,"正在上传");
	}
	protected void updateActivityForEditPhoto(Object resp)
	{
		super.updateActivity(resp);
	}
	
	private Uri imageUri;
	/**
	 * Request codes shared by tapCamera, tapAlbum, cropImageUri and handleActivityResult; a result
	 * is handled by whichever branch matches its code.
	 */
	public static int REQUEST_CODE_CAMERA = 3;
	public static int REQUEST_CODE_ALBUM = 2;
	public static int REQUEST_CODE_CROP = 4;
	private Handler handler = new Handler();
	/**
	 * Public and static, so other screens can set it before this page comes back into view;
	 * onStart and onResume read it to choose which sections to reload, then reset it to "all".
	 */
	public static String fromActivity = "all";
}
