/*
 * Shows a paged micro-blog feed under a header with counts, the user's avatar, a
 * reply-notification banner and a background image the user can change. getMicroBlogList sends
 * each page request through doAsync, merges locally saved unsent entries into the result, and
 * writes it into the UserSessionInfo in-memory list, which the adapter reads directly. The
 * broadcast receiver, reply, like and delete actions all change that same shared list and then
 * call notifyDataSetChanged. The header background path is kept in the "main_header_bg"
 * preferences, written by editPhoto after a camera or album crop and read back by MainHandler.
 * onCreate has to build the views in initActivity before it attaches listeners or loads any data,
 * because both steps use the fields that initActivity sets.
 */
package com.oblavo.babyshow.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.AppVersionInfo;
import com.oblavo.babyshow.dto.BabyDetailInfo;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DeleteReplyAction;
import com.oblavo.babyshow.dto.DeleteReplyReq;
import com.oblavo.babyshow.dto.MemoryListAction;
import com.oblavo.babyshow.dto.MemoryListReq;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.MicroBlogInfoAction;
import com.oblavo.babyshow.dto.MicroBlogInfoReq;
import com.oblavo.babyshow.dto.MicroBlogListAction;
import com.oblavo.babyshow.dto.MicroBlogListReq;
import com.oblavo.babyshow.dto.MicroBlogListResp;
import com.oblavo.babyshow.dto.ReplyInfo;
import com.oblavo.babyshow.dto.UploadReplyAction;
import com.oblavo.babyshow.dto.UploadReplyReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.dto.WeiboCountAndReplyCountAction;
import com.oblavo.babyshow.dto.WeiboCountAndReplyCountResp;
import com.oblavo.babyshow.network.http.HttpReqResult;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.service.AsyncPreCall;
import com.oblavo.babyshow.service.HttpAsyncTaskUpdateServices;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.MainActivityAdapters;
import com.oblavo.ui.views.CustomListView;
import com.oblavo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Feed screen hosted inside a tab group. Members not declared here, such as doAsync, doNewAsync,
 * aQuery, tapCamera, cropImageUri, parentType and the REQUEST_CODE_* constants, come from
 * TapImageCamera or its ancestors.
 */
public class MainActivity extends TapImageCamera implements OnClickListener{
	/** 微博类型参数*/
	public static final String BLOG_TYPE = "1";
	/** 菜单刷新按钮*/
	private Button mRefreshBtn;
	/** 图标刷新按钮*/
	private ImageView mRefreshImageView;
	/** 进度条*/
	private ProgressBar mRefreshProgressBar;
	/** 活动的标题*/
	private TextView mActivityTitle;
	public static int REQUEST_CODE = 1;
	/** 标题栏显示的名称*/
	public static String  CLASS_NAME = "";
	/**
	 * Created by startTimer in onResume and cancelled by stopTimer in onPause; it is null whenever
	 * no timer is running.
	 */
	private Timer timer;
	/** 微博下拉列表(刷新，上拉等功能的实现容器)*/
	private CustomListView mWeiboLV;
	/** 微博列表头部视图*/
	public static View mWeiboItemHead;
	/** Weibo list类型导航视图rootview*/
	private RelativeLayout mWeiboNavTypeView;
	/** 当前微博列表类型*/
	private int currentWeiboNavType = WeiboNavType.weiboNavType1;
	/** 微博列表的导航类型（1）按钮*/
	private Button mWeiboNavType1;
	/** 微博列表的导航类型：（2）按钮*/
	private Button mWeiboNavType2;
	/** 微博列表的导航类型（3）按钮*/
	private Button mWeiboNavType3;
	/** 评论弹出窗口*/
	private PopupWindow mWeiboComment = null;
	/** 评论布局视图 */
	private RelativeLayout mWeiboCommentView;
	/** 评论输入框*/
	private EditText mWeiboCommentEditText;
	/** 评论发送按钮*/
	private Button mSendWeiboCommentBtn;
	/** 微博数*/
	private TextView weibo_count;
	/** 评论数*/
	private TextView pinglun_count;
	/** 点赞数 */
	private TextView zan_count;
	/** 自适应微博列表的适配器 */
	private MainActivityAdapters weiboAdapter;
	/** 微博输入处理handler*/
	private InputHandler mHandler = new InputHandler();
	/**
	 * Handled by InputHandler, which hides the comment popup when arg1 is not BIGGER.
	 */
	private static final int MSG_RESIZE = 1;
	/** 刷新背景图片的消息 */
	private static final int MSG_TIMER_PROGRESS = 2;
	/** 睡眠时间*/
	private static final int SLEEP_TIMES = 100;
	/** 每次获取的微博数量*/
	private static final String GET_COUNT = "20";
	/**
	 * Set back to true on every refresh from id "0" and set to false when a page comes back empty;
	 * onScroll only loads more while it is true.
	 */
	private boolean haveMore = true;
	/**
	 * True while a load-more page is being fetched; the fetch callback then skips re-inserting
	 * local unsent entries, so they appear only at the top of a full refresh.
	 */
	private boolean isdown= false;
	private static final int BIGGER = 1;
	/**
	 * Runs on the main looper; it is handed to the adapter, used for delayed refreshes, and
	 * reloads the saved header background on MSG_TIMER_PROGRESS.
	 */
	private MainHandler handler;
	/**
	 * Assigned in onCreate before initActivity runs, because initActivity looks up every view
	 * through it.
	 */
	private FragmentActivity thisActivity = null;
	private ImageView weibo_header_bg;
	private Button zhaopianqiang;
	List<BabyDetailInfoCommon> comDemo;
	private boolean isload = true;
	private BabyDetailInfo babyDetailInfo = new BabyDetailInfo();
	private List<BabyDetailInfoCommon> lists = new ArrayList<>();

	//接收微博发送结果的广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// Handles the two actions registered in registerBoradcastReceiver; any other action falls
		// through both branches and does nothing.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Send succeeded: every in-memory entry whose id equals the broadcast uuid loses its
			// local and failed flags, and is written back through updateMicroBlog before the list
			// is reloaded.
			if(action.equals("com.oblavo.babyshow.sendweibook")){
				String uuid = intent.getStringExtra("uuid");
				Vector<MicroBlogInfo> list = getUserSessionInfo().getMicroBlogListFromMem();
                for (int i = 0; i < list.size(); i++) {
					System.out.println("uuid=="+list.get(i).getId());
					if(list.get(i).getId().equals(uuid)){
						MicroBlogInfo mb = list.get(i);
						mb.setIsloadLoacl(false);
						mb.setIssendok(false);
						getUserSessionInfo().updateMicroBlog(mb);
					}
				}
				// The full refresh runs 500 ms later on the main handler, with the currently
				// selected list type as its scope.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getMicroBlogList("0", "1" , ""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
					}
				}, 500);
				
			}else if(action.equals("com.oblavo.babyshow.sendweiboerror")){
				// Send failed: the newest in-memory entry, at index 0, is marked failed and pushed
				// into both the session and the adapter, so the list must hold at least one entry
				// here.
				MicroBlogInfo mb = getUserSessionInfo().getMicroBlogListFromMem().get(0);
				mb.setIssendok(true);
				getUserSessionInfo().updateMicroBlog(mb);
				weiboAdapter.updateMicroBlog(mb);
                weiboAdapter.notifyDataSetChanged();
			}
		}

	};
	//拍照和相冊
	private Uri imageUri;
	/**
	 * The order of steps matters: the receiver and handler exist before any callback can reach
	 * them, and the views exist before listeners are attached or the adapter is notified.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		thisActivity = this;
		handler = new MainHandler(this.getMainLooper());
		initActivity(); 
		setOnClick();
		// Cached entries are shown first, and the network counts and list follow.
		loadCacheFromDB();
		LoadOnLineCount();
		// The application-wide flag is consumed once: when it is set, the screen shows only the
		// cached list and clears the flag, so the next creation fetches from the network.
		if(BabyShowApplication.isLoadLocal){
			BabyShowApplication.isLoadLocal = false;
			weiboAdapter.notifyDataSetChanged();
		}else{
			// The first network refresh is delayed by 800 ms after creation.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getMicroBlogList("0", "1",""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
				}
			}, 800);
		}
		zhaopianqiang .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AllMomentActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 获得版本更新
	 */
	private void getUpdataApps() {
		getUserSessionInfo();
		final AppVersionInfo versionInfo = UserSessionInfo.getInstance().getAppVersionInfo();
		// An update value of "0", or no version info at all, shows nothing; "2" adds a dismiss
		// button; any other value shows a dialog that has only the update button and cannot be
		// cancelled.
		if(versionInfo ==null || versionInfo.getUpdate().equals("0"))return;
		// The dialog uses the parent activity as its context, so this activity must be embedded in
		// a parent when the dialog is shown.
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this.getParent());
		dialog.setTitle(versionInfo.getTitle());
		dialog.setMessage(versionInfo.getTip());
		dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downFile(versionInfo.getAppURL());
			}
		});
		if(versionInfo.getUpdate().equals("2")) {
			dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}
		dialog.setCancelable(false);
		dialog.create().show();
		// Cleared so that onResume does not offer the same update again.
		BabyShowApplication.isPointDownloadNewapp = false;
	}
	/**
	 * 下载AppFile
	 * @param appURL
	 */
	@SuppressLint("HandlerLeak")
	private void downFile(String appURL) {
		// msg.obj is compared by identity against the ResultType enum constants; any other value
		// is ignored.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.obj == HttpReqResult.ResultType.SUCCESS)
				{
					updateSuccess();
				}
				if(msg.obj == HttpReqResult.ResultType.FAILED)
				{
					updateFailed();
				}
			}
		};
		HttpAsyncTaskUpdateServices mUpdateServices = new HttpAsyncTaskUpdateServices(this.getParent());
		// The file name must match the one updateSuccess opens from the external storage root.
		mUpdateServices.execute(appURL, "babyshow.apk", handler);
	}
	/**
	 * 更新成功
	 */
	private void updateSuccess() {
		// Hands the downloaded package to the system installer through an ACTION_VIEW intent with
		// the package-archive MIME type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(),"babyshow.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 更新失败
	 */
	private void updateFailed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
 		dialog.setTitle("软件更新");
		dialog.setMessage("网络错误，客户端版本下载失败。");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}
	/**
	 * 加载微博、评论和点赞的数量
	 */
	private void LoadOnLineCount() {
		// Runs on create, start, resume and pull-to-refresh, so the header counts are requested
		// again each time; the callback copies the three counts into the header text views.
		WeiboCountAndReplyCountAction action = new WeiboCountAndReplyCountAction();
		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction myAction) {
				WeiboCountAndReplyCountResp wReplyCountResp = (WeiboCountAndReplyCountResp) myAction.getResp();
				
				weibo_count .setText(wReplyCountResp.getWeiboCount());
				pinglun_count.setText(wReplyCountResp.getReplyCount());
				zan_count.setText(wReplyCountResp.getPraiseCount());
				
			}
		}, false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Makes MainHandler reapply the saved header background each time the screen becomes
		// visible.
		handler.sendEmptyMessage(MSG_TIMER_PROGRESS);
		LoadOnLineCount();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume redraws the avatar and the notification banner, reloads the counts and
		// redraws the list from memory.
		updateHeadView();
		updateNotify();
		LoadOnLineCount();
		loadCacheFromMem();
		if(BabyShowApplication.isPointDownloadNewapp){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getUpdataApps();
				}
			}, 800);	
		}

		// Paired with stopTimer in onPause.
		startTimer();
	}
	/**
	 * Reads the shared send-success flag on MainTabActivity and clears it, so one success is
	 * reported at most once.
	 */
	private boolean checkIsSendOK() {
		boolean sendok = false;
		if(MainTabActivity.context.sendMicroBlogOKFlag){
			sendok = true;
			MainTabActivity.context.sendMicroBlogOKFlag = false;
		}
		return sendok;
	}
	/**
	 * 获得缓存db
	 */
	private void loadCacheFromDB() {
		// Redraws the list only when the database read returns a list; a null result leaves the
		// adapter untouched.
		if(getUserSessionInfo().getMicroBlogListFromDB()!=null){
		   weiboAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获得缓存内存（微博列表）
	 */
	private void loadCacheFromMem() {
		if (getUserSessionInfo().getMicroBlogListFromMem().size() >= 0){
			// Redraws the list from the shared in-memory vector that the adapter was built on.
			weiboAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}
	
	/**
	 * 获取微博列表
	 * @param id 起始微博Id，"0"表示从头刷新
	 * @param format 类型
	 * @param scope 范围
	 * @param count 数量
	 * @param sleepTimes 设置睡眠时间
	 */
	private void getMicroBlogList(final String id, String format, String scope, String count, int sleepTimes) {
		// An id of "0" means a full refresh from the top; any other id is the last loaded entry's
		// id and fetches the next page. For example, "0" clears and replaces the list, while the
		// id of entry 20 appends entries 21 to 40 when GET_COUNT is 20.
		if("0".equals(id)) haveMore = true;

		MicroBlogListAction action = new MicroBlogListAction();
		MicroBlogListReq req = new MicroBlogListReq(id, format, scope, count);
		action.setReq(req);
		// The refresh icon and progress bar are swapped before the request and swapped back on
		// success or failure; the pull-to-refresh listener treats a visible icon as "no request
		// running".
		doAsync(action,  new AsyncPreCall() {

			@Override
			public void onPreCall() {
				mRefreshImageView.setVisibility(View.GONE);
				mRefreshProgressBar.setVisibility(View.VISIBLE);
			}
		}, new AsyncCallBack(){

			@Override
			public void onCallBack(BaseAction myAction) {
				// The in-memory list is cleared only for a full refresh and only once the response
				// has arrived, so the old entries stay visible while the request runs.
				if("0".equals(id)) getUserSessionInfo().initMicroBlogList();
				MicroBlogListAction action = (MicroBlogListAction)myAction;
				MicroBlogListResp resp = action.getResp();
				ArrayList<MicroBlogInfo> microBlogListRespList = resp.getList();
				//本地保存的离线微博插到列表前面
				Vector<MicroBlogInfo> microBlogList = getUserSessionInfo().getMicroBlogListFromDB();
            	// Each local unsent entry is inserted at index 0 and marked failed, so the saved
            	// order is reversed. For example, saved entries [a, b] put b first, then a, then
            	// the server page.
            	for(int i = 0;i<microBlogList.size();i++){
            		if(microBlogList.get(i).isIsloadLoacl() && !isdown){
            			microBlogList.get(i).setIssendok(true);
            			microBlogListRespList.add(0,microBlogList.get(i));
            		}
            	}
            	UserSessionInfo.getInstance().setWeiboList(microBlogListRespList);
				// An empty server page stops further load-more calls until the next full refresh.
				if(resp.getList().size() == 0)
					haveMore = false;
				mRefreshImageView.setVisibility(View.VISIBLE);
				mRefreshProgressBar.setVisibility(View.GONE);
				
				// A full refresh replaces the list in both the session and the adapter; a next
				// page is appended to the session list only, which the adapter reads directly.
				if (id.equals("0")){
					getUserSessionInfo().replaceMicroBlogList(microBlogListRespList);
					weiboAdapter.replaceMicroBlogList(microBlogListRespList);
				} else {
					getUserSessionInfo().appendMicroBlogList(microBlogListRespList);
				}
				weiboAdapter.notifyDataSetChanged();
				
			}	
		},false,"", sleepTimes, null, new AsyncFailCallBack() {

			@Override
			public void onFailCallBack(BaseAction myAction) {

				// Putting the icon back lets pull-to-refresh and the refresh button start a retry.
				mRefreshImageView.setVisibility(View.VISIBLE);
				mRefreshProgressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 初始化活动数据
	 */
	private void initActivity() {
		((TextView)this.findViewById(R.id.h_text_title)).setText(CLASS_NAME);
		// All views here are looked up through thisActivity, which onCreate assigns first.
		mRefreshImageView = (ImageView) thisActivity.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar) thisActivity.findViewById(R.id.h_progressbar_refuesh);
		mActivityTitle = (TextView) thisActivity.findViewById(R.id.h_text_title);
		thisActivity.findViewById(R.id.nav_title_arrow).setOnClickListener(this);
		mRefreshBtn = (Button) thisActivity.findViewById(R.id.h_button_right);
		// The type selector is inflated without a parent and only shown later inside mPwView from
		// onClick.
		mWeiboNavTypeView = (RelativeLayout) thisActivity.getLayoutInflater().inflate(R.layout.activity_main_selector, null);
		mWeiboNavType1 = (Button) mWeiboNavTypeView.findViewById(R.id.h_weibo_nav_type1);
		mWeiboNavType2 = (Button) mWeiboNavTypeView.findViewById(R.id.h_weibo_nav_type2);
		mWeiboNavType3 = (Button) mWeiboNavTypeView.findViewById(R.id.h_weibo_nav_type3);
		mWeiboNavTypeView.findViewById(R.id.h_weibo_nav_type_view).setOnClickListener(this);
		mWeiboLV = (CustomListView) thisActivity.findViewById(R.id.m_listview_weibo);//微博下拉列表
		// The header becomes list position 0, so every item position is one greater than its index
		// in the in-memory list.
		mWeiboItemHead = LayoutInflater.from(this).inflate(R.layout.activity_main_header_cell, null);
		weibo_count = (TextView) mWeiboItemHead.findViewById(R.id.weibo_count);
		pinglun_count = (TextView) mWeiboItemHead.findViewById(R.id.pinglun_count);
		zan_count = (TextView) mWeiboItemHead.findViewById(R.id.zan_count);
		mWeiboLV.addHeaderView(mWeiboItemHead);
		zhaopianqiang = (Button) mWeiboItemHead.findViewById(R.id.zhaopianqiang);
		if(!(Constants.VERSION_TYPE == Constants.VersionType.Teacher)){
		}
		weibo_header_bg = (ImageView) mWeiboItemHead.findViewById(R.id.weibo_header_bg);
		// This default image stays in place unless MainHandler later finds a saved background
		// file.
		aQuery.id(weibo_header_bg).image(R.drawable.weibo_summary_header_bg);
		// The adapter is built on the session's in-memory vector itself, so any change to that
		// vector shows after notifyDataSetChanged.
		weiboAdapter = new MainActivityAdapters(this, getUserSessionInfo().getMicroBlogListFromMem(), handler);	
		mWeiboLV.setAdapter(weiboAdapter);
		// The reply popup's view is inflated once and reused; tapping its content area dismisses
		// it through onClick.
		mWeiboCommentView = (RelativeLayout) thisActivity.getLayoutInflater().inflate(R.layout.weibo_reply, null);
		mWeiboCommentEditText = (EditText) mWeiboCommentView.findViewById(R.id.weibo_comment);
		mSendWeiboCommentBtn = (Button) mWeiboCommentView.findViewById(R.id.weibo_send_comment_button);
		mWeiboCommentView.findViewById(R.id.weibo_comment_content).setOnClickListener(this);
	}

	/**
	 * 设置按钮点击
	 */
	private void setOnClick() {
		mActivityTitle.setOnClickListener(this);
		mWeiboNavType1.setOnClickListener(this);
		mWeiboNavType2.setOnClickListener(this);
		mWeiboNavType3.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		setWeiboAction();
		weibo_header_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPopWindownSel();
			}
		});
	}
	// 选择头部背景图片
	private void ShowPopWindownSel() {
			// Item 0 opens the camera, item 1 the album, and anything else restores the default;
			// the SD card check comes first and blocks all three choices, including the restore.
			new AlertDialog.Builder(this.getParent())
					.setTitle(null)
					.setItems(new String[] { "拍照选取", "从相册选取", "还原默认背景" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (Utils.isSDCardExist() == false) {
										Toast.makeText(MainTabActivity.context,
												"上传头像需要使用sd卡，请先安装SD卡", Toast.LENGTH_LONG).show();
										dialog.dismiss();
									} else {
										if (which == 0) {
											tapCamera(false);
										} else if (which == 1) {
											tapAlbum1(false);
										} else {
											HuanyuanBg();
										}
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
	}
	/**
	 * Clearing the whole "main_header_bg" file removes the saved path, so MainHandler no longer
	 * replaces the default image.
	 */
	protected void HuanyuanBg() {
		aQuery.id(weibo_header_bg).image(R.drawable.weibo_summary_header_bg);
		SharedPreferences mShared = getSharedPreferences("main_header_bg", MODE_PRIVATE);
    	SharedPreferences.Editor mEditor = mShared.edit();
    	mEditor.clear();
    	mEditor.commit();
	}
	
	/**
	 * 设置列表滚动和点击监听
	 */

	private void setWeiboAction() {
		mWeiboLV.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pull-to-refresh fires on a scroll-state change while the first item is visible
				// and no request is running, and it also reloads the header counts.
				if(CustomListView.isFirstItemVisible(view)) {
					//下拉刷新
					if(mRefreshImageView.getVisibility()==View.VISIBLE){
						isdown = false;
						getMicroBlogList("0", "1" , ""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
						LoadOnLineCount();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//滑动到底部时加载更多
				if(visibleItemCount + firstVisibleItem == totalItemCount&& CustomListView.isLastItemVisible(view) 
						&& getUserSessionInfo().getMicroBlogListFromMem().size()!=0 && haveMore){
					// Load-more needs the list scrolled to its last item, a non-empty in-memory
					// list and haveMore; it uses the last entry's id as the cursor and a sleep
					// time of 0.
					isdown = true;
					Vector<MicroBlogInfo> list = getUserSessionInfo().getMicroBlogListFromMem();
					String idTmp = list.get(list.size()-1).getId();
					getMicroBlogList(idTmp, "1", ""+ currentWeiboNavType, GET_COUNT,0);
				}
			}
		});
		// 点击微博列表项进入详情（位置0是列表头部）
		
		mWeiboLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Vector<MicroBlogInfo> list = getUserSessionInfo().getMicroBlogListFromMem();
					// Position 0 is the header, so position - 1 is the entry index; local unsent
					// entries do not open a detail page.
					if(list==null || list.size() == 0||list.get(position - 1).isIsloadLoacl()) return;
					Intent intent = new Intent();
					intent.setClass(thisActivity, WeiboDetailActivity.class);
					intent.putExtra("id", list.get(position - 1).getId());
					intent.putExtra("type", BLOG_TYPE);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 更新头部的用户头像
	
	private void updateHeadView() {
		// The avatar is rounded with radius 10 and cached in memory and on disk, with the
		// placeholder shown while it loads and if it fails.
		ImageOptions aImageOptions = new ImageOptions();
	    aImageOptions.round = 10;
	    aImageOptions.memCache = true;
	    aImageOptions.fileCache = true;
	    aImageOptions.targetWidth = 0;
	    aImageOptions.fallback = R.drawable.place_holder;
	    aImageOptions.preset = BitmapFactory.decodeResource(getResources(), R.drawable.place_holder);
	    AQuery aQuery = new AQuery(mWeiboItemHead);
	    ImageView userAvatar = (ImageView) mWeiboItemHead.findViewById(R.id.user_avatar);
	    aQuery.id(userAvatar).image(BabyShowApplication.getInstance().getUserSessionInfo().getPhotoToUse(Constants.HeadIconSize.Middle), aImageOptions);
	    userAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thisActivity, UserDetailActivity.class);
				intent.putExtra("id", BabyShowApplication.getInstance().getUserSessionInfo().getId());
				intent.putExtra("enter", "印象幼儿园");
				// The detail screen opens through the tab group's startNewActivity rather than
				// startActivity.
				MainGroupTab.group.startNewActivity("UserDetailActivity", intent);
			}
		});
	}
	
	/**
	 * 更新通知
	 */
	public void updateNotify(){
		// A null count leaves the banner as it is; otherwise the count must be numeric text, and
		// any value above zero shows the banner with the count.
		if(getUserSessionInfo().getWeiboNotifyCount() != null){
			AQuery aQuery = new AQuery(mWeiboItemHead);
			if(Integer.parseInt(getUserSessionInfo().getWeiboNotifyCount())>0){
				aQuery.id(R.id.user_notify_rl).visible().clicked(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicking the banner resets the tab's notification badge and hides the
						// banner before opening the notification list.
						MainTabActivity.context.weiboNotifyCount = 0;
						MainTabActivity.context.setWeiboNotify();
						v.setVisibility(View.GONE);
						Intent intent = new Intent(thisActivity, NotifyActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("enter", "印象童年");
						MainActivity.this.startActivity(intent);
					}
				});
				aQuery.id(R.id.user_notify_textview).text("您有" + getUserSessionInfo().getWeiboNotifyCount() + "条微博回复");
			}else{
				aQuery.id(R.id.user_notify_rl).gone();
			}
		}
	}

	
	/**
	 * 更新类型选择弹窗
	 */
	private void updatePopup() {
		// Highlights only the selected type: that button gets the selected background and red
		// text, and the other two get no background and black text.
		Resources resource = this.getResources();
		ColorStateList cslRed = resource.getColorStateList(R.color.red);
		ColorStateList cslBlack = resource.getColorStateList(R.color.black);
		
		switch(currentWeiboNavType) {
		case WeiboNavType.weiboNavType1:
			mWeiboNavType1.setBackgroundResource(R.drawable.cz_nav_selector_btn_sel);
			mWeiboNavType2.setBackgroundResource(0);
			mWeiboNavType3.setBackgroundResource(0);
			mWeiboNavType1.setTextColor(cslRed);
			mWeiboNavType2.setTextColor(cslBlack);
			mWeiboNavType3.setTextColor(cslBlack);
			break;
		case WeiboNavType.weiboNavType2:
			mWeiboNavType1.setBackgroundResource(0);
			mWeiboNavType2.setBackgroundResource(R.drawable.cz_nav_selector_btn_sel);
			mWeiboNavType3.setBackgroundResource(0);
			mWeiboNavType1.setTextColor(cslBlack);
			mWeiboNavType2.setTextColor(cslRed);
			mWeiboNavType3.setTextColor(cslBlack);
			break;
		case WeiboNavType.weiboNavType3:
			mWeiboNavType1.setBackgroundResource(0);
			mWeiboNavType2.setBackgroundResource(0);
			mWeiboNavType3.setBackgroundResource(R.drawable.cz_nav_selector_btn_sel);
			mWeiboNavType1.setTextColor(cslBlack);
			mWeiboNavType2.setTextColor(cslBlack);
			mWeiboNavType3.setTextColor(cslRed);
			break;
		}
	}
	
	/** 点击按钮动作发生的pop*/
	private PopupWindow mPwView = null;
	
	// pop隐藏消失
	
	private void hidePopup() {
		// Safe to call before the popup exists or after it is already dismissed.
		if ( mPwView != null && mPwView.isShowing()) {
			mPwView.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.h_text_title:
		case R.id.nav_title_arrow://点击导航按钮，更新、弹出pop
			updatePopup();
			// The selector popup is created lazily once and reused; it is focusable, so it takes
			// touches until dismissed.
			if (mPwView==null){
				mPwView = new PopupWindow(mWeiboNavTypeView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			}
			mPwView.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		case R.id.h_button_right://刷新
			getMicroBlogList("0", "1",""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
			mWeiboLV.setSelection(0);
			break;
		case R.id.h_weibo_nav_type_view:
			hidePopup();
			break;
		case R.id.h_weibo_nav_type1:
			// The scope sent to the server is the type constant as text: type 1 sends "0", type 2
			// sends "1" and type 3 sends "2". Each type change does a full refresh and scrolls the
			// list to the top.
			currentWeiboNavType = WeiboNavType.weiboNavType1;
			hidePopup();
			getMicroBlogList("0", "1",""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
			mWeiboLV.setSelection(0);
			break;
		case R.id.h_weibo_nav_type2:
			currentWeiboNavType = WeiboNavType.weiboNavType2;
			hidePopup();
			getMicroBlogList("0", "1",""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
			mWeiboLV.setSelection(0);
			break;
		case R.id.h_weibo_nav_type3:
			currentWeiboNavType = WeiboNavType.weiboNavType3;
			hidePopup();
			getMicroBlogList("0", "1",""+ currentWeiboNavType, GET_COUNT,SLEEP_TIMES);
			mWeiboLV.setSelection(0);
			break;
		case R.id.weibo_comment_content:
			hideWeiboComment();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 微博类型
	 *
	 */
	private class WeiboNavType {
		
		/**
		 * These values are sent to the server as scope strings and also drive the highlight in
		 * updatePopup.
		 */
		public static final int weiboNavType1 = 0;
		
		public static final int weiboNavType2 = 1;
		
		public static final int weiboNavType3 = 2;
	}
	
	
	 /**
	  * 回复评论
	  * @param view
	  * @param message
	  * @param replyIndex
	  */
	public void uploadReply(View view, final MicroBlogInfo message, final int[] replyIndex) {
		
		// replyIndex[1] indexes this blog's reply list and selects the reply being answered;
		// replyIndex[0] is not read here.
		final ReplyInfo replyInfo = message.getReplyList().get(replyIndex[1]);
		if (mWeiboComment == null){
			// The reply popup is created lazily once and reused on later calls.
			mWeiboComment = new PopupWindow(mWeiboCommentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		}
		
		mWeiboComment.showAtLocation(view, Gravity.TOP, 0, 0);
		// Losing focus closes the popup, so tapping outside the field dismisses it.
		mWeiboCommentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (! hasFocus)
					hideWeiboComment();
			}
		});
		mWeiboCommentEditText.setText("");
		mWeiboCommentEditText.setHint("回复" + replyInfo.getIssueInfo().getIssuerName() + ":" );//回复
		mWeiboCommentEditText.setFocusableInTouchMode(true);
		mWeiboCommentEditText.requestFocus();
		// Posting waits until the popup is laid out before focusing the field and opening the soft
		// keyboard.
		mWeiboCommentEditText.post(new Runnable() {

			@Override
			public void run() {
				mWeiboCommentEditText.requestFocusFromTouch();
				InputMethodManager lManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				lManager.showSoftInput(mWeiboCommentEditText, 0);
			}
		});
		mSendWeiboCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mWeiboCommentEditText.getText().toString().trim();
				// Blank or whitespace-only input sends nothing. Otherwise the hint is prefixed, so
				// typing "ok" to a reply by Li sends "回复Li:ok".
				if (! "".equals(content)){
					content = mWeiboCommentEditText.getHint().toString() + content;
					
					UploadReplyAction action = new UploadReplyAction();
					UploadReplyReq req = new UploadReplyReq(message.getId(), "1", replyInfo.getReplyId(), content, "");
					action.setReq(req);
					doAsync(action, null, new AsyncCallBack() {

						@Override
						public void onCallBack(BaseAction myAction) {
							Toast.makeText(thisActivity, "评论成功",Toast.LENGTH_SHORT).show();//评论成功
							// After a successful upload the blog is fetched again instead of being
							// edited locally, and then the popup closes.
							refreshSingleMicroBlogInfo(message.getId());
							hideWeiboComment();
						}
					});
				}
			}

		});
	}
	
	
	
	/**
	 * 点赞或取消点赞
	 * @param message
	 * @param current
	 */
	public void uploadOrDelEmotion(final MicroBlogInfo message,final View current) {
		// The like control stays disabled until a success callback re-enables it 500 ms later,
		// which blocks double taps.
		current.setEnabled(false);
		boolean flag = true;
		String replyId = "";
		ArrayList<ReplyInfo> list = message.getReplyList();
		// Looks for a reply with emotion "1" issued by the current user. If one exists it is
		// deleted by its reply id, which removes the like; otherwise a new like is uploaded.
		for (ReplyInfo info:list) {
			if (info.getEmotion().equals("1")&&info.getIssueInfo().getIssuerId().equals(UserSessionInfo.getInstance().getId())) {//赞
				flag = false;
				replyId = info.getReplyId();
				break;
			}
		}
		
		if (flag) {
			UploadReplyAction action = new UploadReplyAction();
			UploadReplyReq req = new UploadReplyReq(message.getId(), "1", "", "", "1");
			action.setReq(req);
			doAsync(action,null, new AsyncCallBack() {

				@Override
				public void onCallBack(BaseAction myAction) {
					refreshSingleMicroBlogInfo(message.getId());
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							current.setEnabled(true);
						}
					}, 500);
				}
			});
		} else {
		
			DeleteReplyAction action = new DeleteReplyAction();
			DeleteReplyReq req = new DeleteReplyReq(replyId, "3");
			action.setReq(req);
			doAsync(action, null, new AsyncCallBack() {

				@Override
				public void onCallBack(BaseAction myAction) {
					refreshSingleMicroBlogInfo(message.getId());
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							current.setEnabled(true);
						}
					}, 500);
				}
			});
		}
		
	}
	
	/**
	 * 刷新单条微博
	 * @param id
	 */
	private void refreshSingleMicroBlogInfo(String id) {
		// Fetches one blog again, caches it in the database under "MICROBLOG_DETAIL" plus its id,
		// replaces it in the session list and redraws the list.
		MicroBlogInfoAction action = new MicroBlogInfoAction();
		MicroBlogInfoReq req = new MicroBlogInfoReq(id, "1");
		action.setReq(req);
		doNewAsync(action, null, new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction myAction) {
				MicroBlogInfoAction action = (MicroBlogInfoAction)myAction;
				MicroBlogInfo info = action.getResp().getContent();
				getUserSessionInfo().saveToDataBase("MICROBLOG_DETAIL"+info.getId(), info);
				getUserSessionInfo().updateMicroBlog(info);
				weiboAdapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Created with the field initializer on the thread that constructs the activity; a MSG_RESIZE
	 * message whose arg1 is not BIGGER closes the reply popup.
	 */
	class InputHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 != BIGGER)
					hideWeiboComment();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 隐藏评论界面
	 */

	public Boolean hideWeiboComment() {
		// Returns true only when a showing popup was dismissed; onBackPressed uses this to consume
		// the back press.
		Boolean flag = false;
		if (mWeiboComment != null && mWeiboComment.isShowing()) {
			mWeiboComment.dismiss();
			flag = true;
		}
		return flag;
	}

	
	/**
	 * 删除回复
	 * @param replyId 回复Id
	 * @param replyIndex [0]微博在列表中的位置，[1]回复在该微博回复列表中的位置
	 */
	public void deleteReply(String replyId, final int[] replyIndex) {
		
		// On success the reply is removed locally instead of fetching the blog again:
		// replyIndex[0] selects the blog in memory, replyIndex[1] the reply, and the count text
		// drops by one, for example from "5" to "4".
		DeleteReplyAction action = new DeleteReplyAction();
		DeleteReplyReq req = new DeleteReplyReq(replyId, "1");
		action.setReq(req);
		doAsync(action, null, new AsyncCallBack() {

			@Override
			public void onCallBack(BaseAction myAction) {
				Toast.makeText(thisActivity, "删除成功", Toast.LENGTH_SHORT).show();//删除成功
				MicroBlogInfo info = getUserSessionInfo().getMicroBlogListFromMem().get(replyIndex[0]);//得到那条微博
				info.getReplyList().remove(replyIndex[1]);//移除该条回复
				info.setReplyCount(String.valueOf(Integer.parseInt(info.getReplyCount()) - 1));//回复的数量 -1
				getUserSessionInfo().updateMicroBlog(info);
				weiboAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		
		// Back first closes an open reply popup, and only when none is showing does it leave the
		// screen.
		if (hideWeiboComment()==false){
			super.onBackPressed();
		}
		else
			return;
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// A back key release is reported as unhandled before the input method sees it; every other
		// event is sent through the activity's dispatchKeyEvent.
		return keyCode == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_UP ?
						false : super.dispatchKeyEvent(event);
	}
	

	private void startTimer() {
		// Stopping first guarantees a single timer. It fires immediately and then every 1000 ms on
		// its own thread, and the message is posted to mHandler, which runs on the thread it was
		// created on.
		stopTimer();
		
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (mHandler != null) {
						Message msg = Message.obtain(mHandler, MSG_TIMER_PROGRESS);
						mHandler.sendMessage(msg);
					}
				}
			}, 0, 1000);
		}
	}

	private void stopTimer() {
		// Nulling the field lets the next startTimer create a fresh Timer, because a cancelled
		// Timer cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer = null;
			System.gc();
		}
	}
	/**
	 * 说说--获取回忆列表
	 * @param microBlogId 说说ID
	 * @param studentid 学生ID
	 * @param count 数量
	 */
	private void getMemoryList(String microBlogId, String studentid, String count) {
		// Sends the memory-list request with the given blog id, student id and count; the callback
		// does nothing with the response.
		MemoryListAction action = new MemoryListAction();
		MemoryListReq req = new MemoryListReq(microBlogId,studentid,count);
		action.setReq(req);
		
		doNewAsync(action, null, new AsyncCallBack() {

			@Override
			public void onCallBack(BaseAction action) {

			}
		},false);
	}
	
	private void getUserDetail() {
	}
	@Override
	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Camera and album results give an image path in the "imageUrl" extra. That image is
		// cropped into Utils.getMainBGPath, and imageUri then points at the crop output, so the
		// crop result reads the new file.
		if(requestCode == REQUEST_CODE_CAMERA){
			// For the camera request code the result intent and its "type" extra must be present.
			String type = data.getStringExtra("type");
			if(type.equals("takePic")){
				// parentType records which picker was used, so a cancelled crop can reopen the
				// same one.
				parentType = ParentType.cameraType;
				String resPath = data.getStringExtra("imageUrl");
				imageUri = Uri.fromFile(new File(resPath));
				Uri outUri = Uri.fromFile(new File(Utils.getMainBGPath()));
				cropImageUri(this.imageUri, outUri, 800, 600, 3, 2, this.REQUEST_CODE_CROP);
				imageUri = outUri;
			}else if(type.equals("cancel")){
				parentType = ParentType.rootTab;
			}
		}
		else if(requestCode == this.REQUEST_CODE_ALBUM){
			if(data!=null){
				try{
					parentType = ParentType.albumType;
					String resPath = data.getStringExtra("imageUrl");
					imageUri = Uri.fromFile(new File(resPath));
					//裁剪背景图片
					Uri outUri = Uri.fromFile(new File(Utils.getMainBGPath()));
					cropImageUri(this.imageUri, outUri, 800, 600, 3, 2, this.REQUEST_CODE_CROP);
					imageUri = outUri;
				}catch(Exception e){
					Toast.makeText(thisActivity, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				parentType = ParentType.rootTab;
			}
		}
		else if(requestCode == REQUEST_CODE_CROP){
			// When a crop result arrives, the path is resolved from the crop output URI, falling
			// back to its encoded path if resolution throws. When no result arrives, the camera or
			// the album reopens depending on parentType.
			if(data!=null){
				String resPath;
				try{
					resPath = getRealPathFromURI(imageUri);
				}catch(Exception e){
					resPath = imageUri.getEncodedPath();
				}
				editPhoto(resPath, data);
			}
			else{
				if(parentType == ParentType.cameraType){
					this.tapCamera(false);
				}else{
					this.tapAlbum(false);
				}
			}
			// The superclass sees only crop results; camera and album results are handled here
			// alone.
			super.handleActivityResult(requestCode, resultCode, data);
		}
	
	}
	/**
	 * 保存修改背景图片
	 * @param path
	 * @param data
	 */
	private void editPhoto(String path, Intent data) {
		// Saves the path that MainHandler later reloads, then shows the image right away; the
		// intent argument is not read.
		SharedPreferences mShared = getSharedPreferences("main_header_bg", MODE_PRIVATE);
    	SharedPreferences.Editor mEditor = mShared.edit();
    	mEditor.putString("main_header_path", path);
    	mEditor.commit();
		System.out.println("图片地址===="+path);
		
		AQuery aQuery = new AQuery(thisActivity);
		aQuery.id(weibo_header_bg).image(path);
}
		private void editPhoto(String path) {//保存并显示背景图片
			// Same save-and-show steps as the two-argument overload, for callers that have no
			// intent.
			SharedPreferences mShared = getSharedPreferences("main_header_bg", MODE_PRIVATE);
        	SharedPreferences.Editor mEditor = mShared.edit();
        	mEditor.putString("main_header_path", path);
        	mEditor.commit();
			System.out.println("图片地址===="+path);
			
			AQuery aQuery = new AQuery(thisActivity);
			aQuery.id(weibo_header_bg).image(path);
		}
	//注册微博发送结果广播
	public void registerBoradcastReceiver(){
		// Both action strings must match the ones that onReceive compares.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.oblavo.babyshow.sendweibook");
		myIntentFilter.addAction("com.oblavo.babyshow.sendweiboerror");
		//注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onDestroy() {//退出时注销广播接收器
		// Unregistering before super.onDestroy pairs with the registration in onCreate, so the
		// receiver outlives neither.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

    /**
     * Bound to the looper passed in, the main looper in onCreate, so its view updates run on the
     * UI thread.
     */
    private class MainHandler extends Handler {
		public MainHandler(Looper looper){
			super(looper);
		}

		
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RESIZE:		
				ArrayList<String> path = (ArrayList<String>) msg.obj;
				break;
			case MSG_TIMER_PROGRESS:
				// A null or empty saved path leaves the current image. A path to an existing file
				// shows that file, and a path whose file is gone falls back to the default
				// drawable.
				String main_header_path = getSharedPreferences("main_header_bg", MODE_PRIVATE).
						getString("main_header_path", null);//背景图片路径
				if(main_header_path!= null && main_header_path.length()>0){
					System.out.println("图片保存地址=main_header_path==="+main_header_path);
					File file = new File(main_header_path);
					if(file.exists()){
						System.out.println("存在///");
						AQuery aQuery = new AQuery(thisActivity);
						aQuery.id(weibo_header_bg).image(file, 0);

					}else{
						System.out.println("不存在///");
						aQuery.id(weibo_header_bg).image(R.drawable.weibo_summary_header_bg);
					}
				}
				break;
			}
		}
    }

}
