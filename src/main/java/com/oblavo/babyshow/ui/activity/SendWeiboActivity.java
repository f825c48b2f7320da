/*
 * Lets the user compose and send either a blog post or a class message, with a topic or message
 * category, an optional set of pictures or a single video, and one @ recipient. onCreate wires the
 * views and the two category popups, reads the launch mode from the intent, and builds the
 * candidate recipient list. Camera, album, filter, preview, player and recipient screens are
 * started for a result; onActivityResult writes their answers into the shared fields
 * uploadImagePaths, resPath, videoResPath, isVideo, atReciverList and reciverList. Sending runs
 * checkData first. It then either uploads each picture and posts once every picture id is back, or
 * uploads the video and posts with its id. On success it sets the result code, broadcasts, raises
 * a refresh flag on MainTabActivity and finishes.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.AtReciverInfo;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.IssueInfo;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.Pictures;
import com.oblavo.babyshow.dto.ReciverInfo;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.TeacherInfo;
import com.oblavo.babyshow.dto.UploadImageResp;
import com.oblavo.babyshow.dto.UploadMicroBlogAction;
import com.oblavo.babyshow.dto.UploadMicroBlogReq;
import com.oblavo.babyshow.dto.UploadPictureAction;
import com.oblavo.babyshow.dto.UploadPictureReq;
import com.oblavo.babyshow.dto.UploadVideoAction;
import com.oblavo.babyshow.dto.UploadVideoReq;
import com.oblavo.babyshow.dto.UploadVideoResp;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.CommonUtils;
import com.oblavo.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Screen for composing a post (isWeibo true) or a message (menuType "menuText"), with optional
 * pictures or one video and a chosen @ recipient. parentType and the
 * REQUEST_CODE_CAMERA/ALBUM codes come from TapImageCamera, aQuery from BaseActivity.
 */
public class SendWeiboActivity extends TapImageCamera implements android.view.View.OnClickListener {
	
	private TextView mActivityTitle;
	private RelativeLayout mRightBtnLayout;
    private Button mBackBtn,mSendWeiboBtn;
    private EditText mSendWeiboContent;
    private TextView mSendWeiboContentResidue;
    private ImageView mWeiboImage, mWeiboAt;
    private TextView mWeiboAtText;
    public static int REQUEST_CODE = 1;
    public static int RESULT_SENDWEIBO_OK = 99999;
    public static int RESULT_SENDMESSAGE_OK = 99998;
    /**
     * RESULT_IMAGE_OK, RESULT_IMAGE_BACK and RESULT_VIDEO_OK are passed to startActivityForResult
     * and matched as request codes in onActivityResult. RESULT_SENDWEIBO_OK and
     * RESULT_SENDMESSAGE_OK are the result codes handed back to the caller.
     */
    public static int RESULT_IMAGE_OK = 0x1234;
    public static int RESULT_IMAGE_BACK = 0x1265;
    public static int RESULT_VIDEO_OK = 0x1235;
    private Button notify_tip,mWeiboTypeBtn;
    /**
     * Set true just before the local video player or image preview is opened; on return, onResume
     * shows the keyboard once and clears it, so later resumes in post mode do not pop the
     * keyboard.
     */
    private Boolean isLocalImage = false;
    /**
     * Kept so that anonymous listeners and async callbacks can reach the activity for finish,
     * setResult and startActivityForResult.
     */
    private Activity thisActivity=this;
    
    private PopupWindow mPwWeiboTypeView,mPwMessageTypeView;
	private RelativeLayout mWeiboTypeView,mMessageTypeView;
	/**
	 * Maps a topic button's view id to the numeric code stored in currentType. Button order and
	 * code differ in places, e.g. weibo_btn_type_5 gives 6 and weibo_btn_type_7 gives 5, so
	 * onClick must look the code up here rather than derive it from the id.
	 */
	private HashMap<Integer,Integer> weiboTypeMap = new HashMap<>();
	/**
	 * Same lookup for the message popup; message_btn_type_5 yields code 7, not 5.
	 */
	private HashMap<Integer,Integer> messageTypeMap = new HashMap<>();
	/**
	 * Every candidate recipient shown in the @ picker, each flagged selected or not.
	 * getAtReciverList builds it and WeiboAtActivity hands back a replacement; reciverList is
	 * derived from it.
	 */
	private ArrayList<AtReciverInfo> atReciverList=new ArrayList<AtReciverInfo>();
	private EditText mWeiboTitle;
	private Boolean isHapply = false;	//是否为宝贝秀中发布的微博，这种情况下默认添加了@当前学生的条件
	
	/**
	 * Local paths of the chosen media. For pictures each entry is uploaded in sendImageWeibo; for
	 * a video the path is appended too, which makes the list non-empty for the media dialog and
	 * for checkData.
	 */
	private ArrayList<String> uploadImagePaths=new ArrayList<String>();
	/**
	 * Server picture ids, appended as each picture upload completes. Once its size equals
	 * uploadImagePaths' size, the post itself is sent, so the two lists must describe the same
	 * pictures.
	 */
	private ArrayList<String> uploadImagePathId=new ArrayList<String>();
	private ArrayList<String> unuploadImagePth=new ArrayList<String>();
	
	/**
	 * Random id given to the locally inserted MicroBlogInfo and carried in the "uuid" extra of the
	 * success broadcast from sendWeiBo.
	 */
	private String uuid=null;
	
	/**
	 * Sent as the request's contentType. initWeiboTypeView sets the start value (1 for teachers,
	 * 10 otherwise) and readIntent resets it to 1 in message mode; code 8 makes the title field
	 * visible and required.
	 */
	private int currentType=1;		//当前微博类型
	
	/**
	 * Path of the most recently chosen picture or video. An empty value means no media: the media
	 * dialog then drops its view/play item, and checkData rejects the post in Happly mode.
	 */
	private String resPath = "";					//图片路径
	/**
	 * Path of the chosen video; uploadVideo uploads this file, and checkData lets a post without
	 * text through when it is non-empty.
	 */
	private String videoResPath = "";					//视频路径
	private boolean isWeibo = true;
	private boolean isVideo = false;
	/**
	 * Server id of the uploaded video, sent as videoId when isVideo is set.
	 */
	private String videoId = "";						//视频id记录
	/**
	 * Header text; readIntent switches it for message mode before setting the title view.
	 */
	private String titleName = "发送微博";
	/**
	 * The recipients actually sent with the request; checkData rejects the send when it is empty.
	 */
	private ArrayList<ReciverInfo> reciverList = new ArrayList<ReciverInfo>();
	
	/**
	 * Topic code to topic name; sendImageWeibo uses the name for currentType as the title of the
	 * locally inserted entry.
	 */
	private Map<Integer,String> typeMap = new HashMap<Integer, String>();
	private Map<String,Integer> typeCodeMap = new HashMap<String, Integer>();
	
	private String studentId = "";					//学生id
	/**
	 * Cleared as soon as media has been chosen or in Happly mode; tapType then stops finishing the
	 * screen when a picker is cancelled.
	 */
	private boolean isFirst = true;		//是否第一次选择拍照或者相册，否则直接跳到bar弹出界面
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_sendweibo);
        
        isHapply = false;
        
        initView(); 
        // Must run before readIntent: it sets the default currentType (10 for parents), which
        // message mode then overrides with 1.
        initWeiboTypeView();
        initMessageTypeView();
        setOnClick();
        // Reads the launch mode after the views exist, since it hides the title and image views
        // and may replace the @ text listener set by setOnClick.
        readIntent();
        // Must run after readIntent, which sets isWeibo and studentId; both decide which
        // recipients are built and which one is preselected.
        getAtReciverList();
        
        // typeMap is only read when sending, so filling it last is enough.
        initTypeMaps();
    }
    
	/**
	 * Codes 1 to 9 are the teacher topics and 10 to 14 the parent topics; typeCodeMap holds the
	 * same pairs in the reverse direction, so an added topic needs an entry in both.
	 */
	private void initTypeMaps(){
		typeMap.put(1, "感官教育");
    	typeMap.put(2, "数学教育");
    	typeMap.put(3, "语言教育");
    	typeMap.put(4, "日常生活");
    	typeMap.put(5, "课外活动");
    	typeMap.put(6, "文化科学");
    	typeMap.put(7, "美术艺术");
    	typeMap.put(8, "主题活动");
    	typeMap.put(9, "其他");
    	//以下发布宝贝数
    	typeMap.put(10, "童声丽影");
    	typeMap.put(11, "宝贝当家");
    	typeMap.put(12, "游山玩水");
    	typeMap.put(13, "饮食健康");
    	typeMap.put(14, "家园共育");

    	//类型对应数字
    	typeCodeMap.put("感官教育", 1);
    	typeCodeMap.put("数学教育", 2);
    	typeCodeMap.put("语言教育", 3);
    	typeCodeMap.put("日常生活", 4);
    	typeCodeMap.put("课外活动", 5);
    	typeCodeMap.put("文化科学", 6);
    	typeCodeMap.put("美术艺术", 7);
    	typeCodeMap.put("主题活动", 8);
    	typeCodeMap.put("其他", 9);
    	//以下发布宝贝数
    	typeCodeMap.put("童声丽影", 10);
    	typeCodeMap.put("宝贝当家", 11);
    	typeCodeMap.put("游山玩水", 12);
    	typeCodeMap.put("饮食健康", 13);
    	typeCodeMap.put("家园共育", 14);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		// In message mode there is no media flow, so the keyboard is shown on every resume; in
		// post mode it is shown only after a local preview, and the flag is cleared so the next
		// resume skips it.
		if(!isWeibo || isLocalImage){
			showKeyboard(100);
			isLocalImage = false;
		}
	}
    
	//初始化视图布局
	private void initView() {
		
		mActivityTitle = (TextView)findViewById(R.id.h_text_title);
		
		mBackBtn = (Button)findViewById(R.id.h_button_left);
		mSendWeiboBtn = (Button)findViewById(R.id.h_button_right);
		mRightBtnLayout = (RelativeLayout)findViewById(R.id.h_button_right_layout);
		mWeiboTypeBtn = (Button)findViewById(R.id.sendweibo_button_type);
		notify_tip= (Button)findViewById(R.id.notify_tip);
		
    	// Parents start on the first parent topic label, matching the currentType of 10 that
    	// initWeiboTypeView sets.
    	if(!isTeacherVersion()) {
    		mWeiboTypeBtn.setText(getString(R.string.weibo_type_10));
    	}
	
		mWeiboTitle = (EditText)thisActivity.findViewById(R.id.sendweibo_title);
		mSendWeiboContent = (EditText)thisActivity.findViewById(R.id.sendweibo_content);
		mSendWeiboContentResidue = (TextView)thisActivity.findViewById(R.id.sendweibo_content_residue);
		mWeiboImage = (ImageView)thisActivity.findViewById(R.id.sendweibo_image);
		mWeiboAt = (ImageView)thisActivity.findViewById(R.id.sendweibo_at);
		mWeiboAtText =  (TextView)thisActivity.findViewById(R.id.sendweibo_at_text);
	}
	
	private void initWeiboTypeView() {
		// Teachers get the layout with topics 1 to 9 and start on code 1; parents get the second
		// layout with codes 10 to 14 plus the shared codes 4, 8 and 9, and start on code 10.
		if(isTeacherVersion()) {
			currentType = 1;
			mWeiboTypeView = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_sendweibo_type, null);
			AQuery aQuery = new AQuery(mWeiboTypeView);
			weiboTypeMap.put(R.id.weibo_btn_type_1, 1);		//微博话题类型存放的hashMap
			weiboTypeMap.put(R.id.weibo_btn_type_2, 2);
			weiboTypeMap.put(R.id.weibo_btn_type_3, 3);
			weiboTypeMap.put(R.id.weibo_btn_type_4, 4);
			weiboTypeMap.put(R.id.weibo_btn_type_5, 6);
			weiboTypeMap.put(R.id.weibo_btn_type_6, 7);
			weiboTypeMap.put(R.id.weibo_btn_type_7, 5);
			weiboTypeMap.put(R.id.weibo_btn_type_8, 8);
			weiboTypeMap.put(R.id.weibo_btn_type_9, 9);
			
			// Every topic button and the cancel button route to this activity's onClick, which
			// resolves the code through weiboTypeMap by view id.
			aQuery.id(R.id.weibo_btn_type_1).clicked(this);					//微博话题
			aQuery.id(R.id.weibo_btn_type_2).clicked(this);
			aQuery.id(R.id.weibo_btn_type_3).clicked(this);
			aQuery.id(R.id.weibo_btn_type_4).clicked(this);
			aQuery.id(R.id.weibo_btn_type_5).clicked(this);
			aQuery.id(R.id.weibo_btn_type_6).clicked(this);
			aQuery.id(R.id.weibo_btn_type_7).clicked(this);
			aQuery.id(R.id.weibo_btn_type_8).clicked(this);
			aQuery.id(R.id.weibo_btn_type_9).clicked(this);
			aQuery.id(R.id.weibo_btn_type_cancel).clicked(this);
		}
		else 
		{
			currentType = 10;
			mWeiboTypeView = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_sendweibo_type2, null);
			AQuery aQuery = new AQuery(mWeiboTypeView);
			
			weiboTypeMap.put(R.id.weibo_btn_type_10, 10);
			weiboTypeMap.put(R.id.weibo_btn_type_11, 11);
			weiboTypeMap.put(R.id.weibo_btn_type_12, 12);
			weiboTypeMap.put(R.id.weibo_btn_type_13, 13);
			weiboTypeMap.put(R.id.weibo_btn_type_14, 14);
			// These three ids also appear in the teacher layout, so onClick handles them in the
			// same case whichever layout is inflated.
			weiboTypeMap.put(R.id.weibo_btn_type_4, 4);
			weiboTypeMap.put(R.id.weibo_btn_type_8, 8);
			weiboTypeMap.put(R.id.weibo_btn_type_9, 9);
			
			aQuery.id(R.id.weibo_btn_type_10).clicked(this);					//宝贝当家话题
			aQuery.id(R.id.weibo_btn_type_11).clicked(this);
			aQuery.id(R.id.weibo_btn_type_12).clicked(this);
			aQuery.id(R.id.weibo_btn_type_13).clicked(this);
			aQuery.id(R.id.weibo_btn_type_14).clicked(this);
			aQuery.id(R.id.weibo_btn_type_4).clicked(this);
			aQuery.id(R.id.weibo_btn_type_8).clicked(this);
			aQuery.id(R.id.weibo_btn_type_9).clicked(this);
			aQuery.id(R.id.weibo_btn_type_cancel).clicked(this);
		}
	}
	
	/**
	 * One message popup serves both versions. Teachers lose button 6 (code 6) and parents lose
	 * buttons 2 and 3 (codes 2 and 3), so a parent can pick codes 1, 4, 7 and 6.
	 */
	private void initMessageTypeView() {
		mMessageTypeView = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_sendweibo_messagetype, null);
		AQuery aQuery = new AQuery(mMessageTypeView);
		messageTypeMap.put(R.id.message_btn_type_1, 1);
		messageTypeMap.put(R.id.message_btn_type_2, 2);
		messageTypeMap.put(R.id.message_btn_type_3, 3);
		messageTypeMap.put(R.id.message_btn_type_4, 4);
		messageTypeMap.put(R.id.message_btn_type_5, 7);
		messageTypeMap.put(R.id.message_btn_type_6, 6);
		
		aQuery.id(R.id.message_btn_type_1).clicked(this);
		aQuery.id(R.id.message_btn_type_2).clicked(this);
		aQuery.id(R.id.message_btn_type_3).clicked(this);
		aQuery.id(R.id.message_btn_type_4).clicked(this);
		aQuery.id(R.id.message_btn_type_5).clicked(this);
		aQuery.id(R.id.message_btn_type_6).clicked(this);
		aQuery.id(R.id.message_btn_type_cancel).clicked(this);
		
		if(isTeacherVersion()) {
			aQuery.id(R.id.message_btn_type_6).gone();
		}
		else {
			aQuery.id(R.id.message_btn_type_2).gone();
			aQuery.id(R.id.message_btn_type_3).gone();
		}
	}
	
	//为视图添加初始化的点击事件
	private void setOnClick() {
		mRightBtnLayout.setOnClickListener(this);
		mSendWeiboBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mWeiboTypeBtn.setOnClickListener(this);
		mWeiboImage.setOnClickListener(this);
		mWeiboAtText.setOnClickListener(this);
		// Caps the title at 10 characters using the cursor position, not the text length:
		// everything from index 10 up to the cursor is deleted. Typing an 11th character at the
		// end gives selectionEnd 11, so delete(10, 11) removes it.
		mWeiboTitle.addTextChangedListener(new TextWatcher(){
			private int selectionEnd = 0;
			private int mMaxLength = 10;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				selectionEnd = mWeiboTitle.getSelectionEnd();
				if(selectionEnd>mMaxLength){
					s.delete(mMaxLength, selectionEnd);
					selectionEnd=mMaxLength;
				}
			}
		});
		// Same cap at 140 characters for the body, plus a live count of what remains. A paste that
		// leaves the cursor at 150 deletes indices 140 to 150 and shows 0.
		mSendWeiboContent.addTextChangedListener(new TextWatcher(){
			private int selectionEnd = 0;
			private int mMaxLength = 140;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				selectionEnd = mSendWeiboContent.getSelectionEnd();
				if(selectionEnd>mMaxLength){
					s.delete(mMaxLength, selectionEnd);
					selectionEnd=mMaxLength;
				}
				// The remainder comes from the cursor, not the length: with the cursor at 30 the
				// label shows 110 even if more text follows the cursor.
				int residue = mMaxLength - selectionEnd;
				mSendWeiboContentResidue.setText(""+residue);
			}
		});
	}
	
	//根据启动时传入的菜单类型初始化界面
	private void readIntent(){
		// The launching intent must carry extras with a non-null "menuType". Any value other than
		// the three handled below keeps the default post mode with no extra setup.
		Bundle bundle = this.getIntent().getExtras();
		String menuType = bundle.getString("menuType");
		// Message mode hides the title and image views, so a message carries no media, and it
		// resets the category to code 1 with the matching button label.
		if(menuType.equals("menuText")) {
			titleName = "发送消息";
			isWeibo = false;
			currentType = 1;
			mWeiboTitle.setVisibility(View.GONE);
			mWeiboImage.setVisibility(View.GONE);
			aQuery.id(R.id.sendweibo_button_type).text(getString(R.string.message_type_1));
			mSendWeiboContent.setHint("请输入消息内容");
		}
		else if(menuType.equals("menuCamera")) {
			// Camera mode opens the camera immediately; its answer arrives in onActivityResult
			// under REQUEST_CODE_CAMERA.
			tapCamera(false);
		}
		else if(menuType.equals("menuHapply")) {
			// studentId is preselected by getAtReciverList, which runs next in onCreate. The no-op
			// listener replaces the one from setOnClick, so the @ recipient cannot be changed, and
			// checkData demands a picture or video in this mode.
			studentId = bundle.getString("studentId");
			isHapply = true;
			isFirst = false;
			mWeiboAtText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		mActivityTitle.setText(titleName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the "type" extra must be present. "takePic" carries the file path;
		// "cancel" hands control to tapType.
		if (requestCode == REQUEST_CODE_CAMERA) {	//拍照
    		if(data != null) {
    			String type = data.getStringExtra("type");
    			if(type.equals("takePic")) {		//拍照
    				resPath = data.getStringExtra("imageUrl");
    				// A path counts as a video when "mp4" occurs after index 0: "/dcim/a.mp4"
    				// gives 10, so video; a path without it gives -1, so picture. A path beginning
    				// with "mp4" (index 0) is also treated as a picture.
    				int index = resPath.indexOf("mp4");
    				if(index > 0) {
    					mWeiboImage.setImageResource(R.drawable.weibo_video_button);
    					isVideo = true;
    					videoResPath = resPath;
    					isFirst = false;
    					parentType = ParentType.rootTab;
					
    					// The video path joins uploadImagePaths so the media dialog offers "play"
    					// and checkData accepts a post without text.
    					uploadImagePaths.add(resPath);
						mSendWeiboContent.requestFocus();
						showKeyboard(100);
    				}
    				else {
    					// parentType cameraType makes a cancelled filter reopen the camera through
    					// tapType.
    					parentType = ParentType.cameraType;
    					isVideo = false;
    					// The filter runs over the raw shot. Until it answers, the list is
    					// replaced by that single shot and shown with a count of 1, so a camera
    					// shot always discards any earlier selection.
    					startActivityForResult(new Intent(this, ImageFilterActivity.class).putExtra("imageUrl", resPath), ImageFilterActivity.REQUEST_CODE);
						uploadImagePaths.clear();
    					uploadImagePaths.add(resPath);
    					if(uploadImagePaths!=null&&uploadImagePaths.size()>0){
    						resPath=uploadImagePaths.get(0);
    						Bitmap imageBitmap = Utils.getDiskBitmap(uploadImagePaths.get(0));
        					mWeiboImage.setImageBitmap(imageBitmap);
        					
        					notify_tip.setVisibility(View.VISIBLE);
        					notify_tip.setText(uploadImagePaths.size()+"");
    					}
    					else {
    						notify_tip.setVisibility(View.GONE);
    					}
    				}
    			}
    			else if(type.equals("cancel")) {
    				// Cancelling the camera: tapType with rootTab finishes the screen while
    				// isFirst is still true (nothing chosen yet); otherwise it only shows the
    				// keyboard.
    				parentType = ParentType.rootTab;
    				tapType();
    			}
    		}
        } else if (requestCode == REQUEST_CODE_ALBUM) {	//从相册中选择图片
    		if(data != null) {
    			
    			// Both pickers share REQUEST_CODE_ALBUM, so the result code tells them apart: 1
    			// brings a picture list under "imageUrls", 2 a single path under "imageUrl".
    			if(resultCode==1){
    				// The returned list replaces the whole selection. A null or empty list clears
    				// resPath, hides the counter and restores the default image icon.
    				uploadImagePaths=data.getStringArrayListExtra("imageUrls");
    				if(uploadImagePaths!=null&&uploadImagePaths.size()>0){
        				resPath=uploadImagePaths.get(0);
        				Bitmap imageBitmap = Utils.getDiskBitmap(uploadImagePaths.get(0));
        				mWeiboImage.setImageBitmap(imageBitmap);
        				isFirst = false;
        				parentType = ParentType.rootTab;
        				
        				mSendWeiboContent.requestFocus();
        				if(uploadImagePaths.size()>0){
        					notify_tip.setVisibility(View.VISIBLE);
        					notify_tip.setText(uploadImagePaths.size()+"");
        				}
        				else{
        					notify_tip.setVisibility(View.GONE);
        				}
        				showKeyboard(100);
        				// isFirst is now false and parentType rootTab, so tapType here only shows
        				// the keyboard again.
        				tapType();
        				isVideo=false;
    				}
    				else{
    					uploadImagePaths=new ArrayList<String>();
    					resPath = "";
    					notify_tip.setVisibility(View.GONE);
    					mWeiboImage.setImageResource(R.drawable.weibo_pic);
    					isVideo=false;
    				}
    			}
    			else if(resultCode==2){
    				// A non-empty path that does not pass the "mp4" test only overwrites resPath;
    				// the icon, list and isVideo keep their previous state. An empty or null path
    				// clears the selection.
    				resPath= data.getStringExtra("imageUrl");
    				if(resPath!=null&&resPath.length()>0){
    					int index = resPath.indexOf("mp4");
        				if(index > 0) {
        					mWeiboImage.setImageResource(R.drawable.weibo_video_button);
        					isVideo = true;
        					videoResPath = resPath;
        					isFirst = false;
        					uploadImagePaths.add(resPath);
    						parentType = ParentType.rootTab;
							
    						mSendWeiboContent.requestFocus();
    						showKeyboard(100);
        				}
    				}
    				else {
    					uploadImagePaths=new ArrayList<String>();
    					notify_tip.setVisibility(View.GONE);
    					mWeiboImage.setImageResource(R.drawable.weibo_pic);
    					isVideo=false;
    				}
    			}
    		}
        } else if (requestCode == ImageFilterActivity.REQUEST_CODE) {		//滤镜
    		// Filter result: "takePic" replaces the selection with the filtered file. "cancel"
    		// calls tapType, where parentType is still cameraType from the camera branch, so the
    		// camera reopens.
    		if(data != null) {
    			String type = data.getStringExtra("type");
    			if(type.equals("takePic")) {		//滤镜
    				resPath = data.getStringExtra("imageUrl");
    				uploadImagePaths.clear();
					uploadImagePaths.add(resPath);
    				Bitmap imageBitmap = Utils.getDiskBitmap(resPath);
    				mWeiboImage.setImageBitmap(imageBitmap);
    				if(uploadImagePaths.size()>0){
    					notify_tip.setVisibility(View.VISIBLE);
    					notify_tip.setText(uploadImagePaths.size()+"");
    				}
    				else{
    					notify_tip.setVisibility(View.GONE);
    				}
    				isFirst = false;
    				parentType = ParentType.rootTab;
					
					mSendWeiboContent.requestFocus();
					showKeyboard(100);
    			}
    			else if(type.equals("cancel")) {	//取消
    				tapType();
    			}
    		}
        } else if (requestCode == WeiboAtActivity.REQUEST_CODE) {		//@对象选择
    		// From the @ picker, "weiboAt" replaces both the candidate list and the chosen
    		// recipients and updates the label. "cancel" still takes back atReciverList, so the
    		// picker's flags persist while reciverList keeps the earlier choice.
    		if(data != null) {
    			String type = data.getStringExtra("type");
    			if(type.equals("weiboAt")) {
    				String atName = data.getStringExtra("atName");
    		    	reciverList = (ArrayList<ReciverInfo>)data.getSerializableExtra("reciveData");
    		    	atReciverList = (ArrayList<AtReciverInfo>)data.getSerializableExtra("atReciverList");
    		    	mWeiboAtText.setText(atName);
    			}
    			if(type.equals("cancel")) {	
    				atReciverList = (ArrayList<AtReciverInfo>)data.getSerializableExtra("atReciverList");
				}
    			showKeyboard(100);
    		}
        }
      //图片预览返回的路径imageUrls
		 else if(requestCode == RESULT_IMAGE_OK){
			 // The preview may have removed pictures. An empty returned list clears the media; a
			 // non-empty one updates the thumbnail and count but leaves resPath unchanged.
			 if(data!=null){
				 uploadImagePaths=data.getStringArrayListExtra("imageUrls");
	  				if(uploadImagePaths!=null&&uploadImagePaths.size()>0){
	  				Bitmap imageBitmap = Utils.getDiskBitmap(uploadImagePaths.get(0));
  					mWeiboImage.setImageBitmap(imageBitmap);
  					if(uploadImagePaths.size()>0){
  						notify_tip.setVisibility(View.VISIBLE);
  						notify_tip.setText(uploadImagePaths.size()+"");
  					}
  					else{
  						notify_tip.setVisibility(View.GONE);
  					}
	  			}else {
	  				uploadImagePaths = new ArrayList<String>();
	  				resPath = "";
	  				notify_tip.setVisibility(View.GONE);
	  				mWeiboImage.setImageResource(R.drawable.weibo_pic);
				}
			 }else {
				 notify_tip.setVisibility(View.GONE);
			}
		 }
		 else if(requestCode==RESULT_VIDEO_OK){
			 // The player answers with "urlString". An empty value clears the video state and the
			 // path list; a non-empty one keeps the video.
			 resPath = data.getStringExtra("urlString");
			 if(resPath!=null&&resPath.length()>0){
					mWeiboImage.setImageResource(R.drawable.weibo_video_button);
					isVideo = true;
					videoResPath = resPath;
					isFirst = false;
					parentType = ParentType.rootTab;
				}else{
					mWeiboImage.setImageResource(R.drawable.weibo_pic);
					isVideo = false;
					uploadImagePaths.clear();
				}
		 }
		 else if(requestCode==RESULT_IMAGE_BACK){
			 // Only the thumbnail is refreshed from "localUrl"; the upload list is not touched.
			 resPath = data.getStringExtra("localUrl");
			 if(resPath!=null){
				 Bitmap imageBitmap = Utils.getDiskBitmap(resPath);
					mWeiboImage.setImageBitmap(imageBitmap);
			 }
		 }
    	// The base class receives every result after this method's own handling.
    	super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Decides where to go after a picker or the filter is cancelled. cameraType and albumType
	 * reopen that picker and filterType shows the keyboard, whatever isFirst is. rootTab finishes
	 * the screen while isFirst is true and only shows the keyboard once media has been chosen.
	 * Example: launched in camera mode and cancelled straight away, parentType is rootTab and
	 * isFirst true, so the screen closes.
	 */
	public void tapType(){
		if(isFirst){	//第一次未操作
			if(parentType == ParentType.rootTab) {		//返回到root界面
				this.finish();
			}
			else if(parentType == ParentType.cameraType) {		//父类时相机界面
				tapCamera(false);
			}
			else if(parentType == ParentType.albumType) {		//父类时相册界面
				tapAlbum(false);
			}
			else if(parentType == ParentType.filterType) {		//父类时滤镜界面
				showKeyboard(100);
			}
		}
		else {	//操作过界面
			if(parentType == ParentType.rootTab) {		//返回到root界面
				showKeyboard(100);
			}
			else if(parentType == ParentType.cameraType) {		//父类时相机界面
				tapCamera(false);
			}
			else if(parentType == ParentType.albumType) {		//父类时相册界面
				tapAlbum(false);
			}
			else if(parentType == ParentType.filterType) {		//父类时滤镜界面
				showKeyboard(100);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.h_button_left:
			thisActivity.finish();
			break;
		case R.id.h_button_right:
			// Both send controls are disabled before validation. checkData re-enables them only
			// when a check fails, so after a valid send they stay disabled, including when an
			// upload later fails.
			if(!CommonUtils.isFastDoubleClick()){
				mSendWeiboBtn.setClickable(false);
				mRightBtnLayout.setClickable(false);
			
				//防止重复点击导致微博被重复发送
				if(checkData()) {
					// Video sends go through uploadVideo, picture and text-only sends through
					// sendImageWeibo.
					if(isVideo) {
						uploadVideo();
					}
					else {
						sendImageWeibo();
					}
				}
			}
			break;
		case R.id.h_button_right_layout:
			if(!CommonUtils.isFastDoubleClick() ){
				mSendWeiboBtn.setClickable(false);
				mRightBtnLayout.setClickable(false);
				//防止重复点击导致微博被重复发送
				if(checkData()) {
					if(isVideo) {
						uploadVideo();
					}
					else {
						sendImageWeibo();
					}
				}
			}
			break;
		//微博话题
		case R.id.sendweibo_button_type:
			// Focus is cleared and the keyboard dismissed first; the popup is shown 300 ms later
			// from a posted runnable.
			mSendWeiboContent.clearFocus();
			hideKeyboard();
			if(isWeibo)
			{
				// Each popup is created once and reused. It is focusable and fills the window, so
				// taps reach its buttons until a choice or cancel dismisses it in onClick.
				if(null==mPwWeiboTypeView) {
					mPwWeiboTypeView = new PopupWindow(mWeiboTypeView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
				}
				mPwWeiboTypeView.setAnimationStyle(R.style.PopupAnimation);
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPwWeiboTypeView.showAtLocation(view, Gravity.TOP, 0, 0);
					}
				}, 300);
			}
			else
			{
				if(null==mPwMessageTypeView) {
					mPwMessageTypeView = new PopupWindow(mMessageTypeView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
				}
				mPwMessageTypeView.setAnimationStyle(R.style.PopupAnimation);
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPwMessageTypeView.showAtLocation(view, Gravity.TOP, 0, 0);
					}
				}, 300);
			}
			break;
		case R.id.sendweibo_image:
			// The item list depends on the selection. With no paths there are three items (shoot,
			// pick photos, pick video); otherwise "view photos" or "play video" is added first and
			// the others shift down by one.
			final String[] oper;
			// 添加列表选项
			if((uploadImagePaths!=null&&uploadImagePaths.size()==0)||uploadImagePaths==null) {
				oper = new String[] { "拍摄", "从相册中选照片", "从相册中选视频(限60秒)"};
			} else {
				if(isVideo) {
					oper = new String[] { "播放视频", "拍摄", "从相册中选照片", "从相册中选视频(限60秒)"};
				} else {
					oper = new String[] { "查看相片", "拍摄", "从相册中选照片", "从相册中选视频(限60秒)"};	
				}	
			}
			// 创建对话框构建器
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null).setItems(oper, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 根据用户选择的列表选项进行相应的操作
					if(resPath != null && !resPath.equals("")) {
						// The offset is chosen from resPath, not the list, so which 0 means view
						// or play only while resPath is non-empty; otherwise 0 shoots, 1 picks
						// photos and anything else picks a video.
						if(which == 0) {
							isLocalImage= true;
							if(isVideo) {
								//跳转到本地视频播放页面
								Intent intent = new Intent(thisActivity, VideoPlayActivity.class);
								// The player is started with RESULT_VIDEO_OK as its request code,
								// so its answer is handled in that branch of onActivityResult.
								intent.putExtra("pathUrl", videoResPath);
								intent.putExtra("isLocalVideo", true);
								startActivityForResult(intent, RESULT_VIDEO_OK);
							}
							else {
								//跳转到本地图片预览页面
								Intent intent=new Intent();
				  				// The preview gets the current list and may return a shorter one
				  				// under RESULT_IMAGE_OK.
				  				intent.setClass(thisActivity,  ImagePreActivity.class);
				  				intent.putStringArrayListExtra("local_url", uploadImagePaths);
				  				startActivityForResult(intent, RESULT_IMAGE_OK);
							}
						}
						else if(which == 1) {
							tapCamera(false);
						}
						else if(which == 2) {
							Intent intent=new Intent(SendWeiboActivity.this,ImageChooseActivity.class);
					        startActivityForResult(intent, REQUEST_CODE_ALBUM);
						}
						else if(which == 3) {
							Intent intent=new Intent(SendWeiboActivity.this,MediaMp4ChooseActivity.class);
					        startActivityForResult(intent, REQUEST_CODE_ALBUM);
						}
					} 
					else {
						if(which == 0) {
							tapCamera(false);
						}
						else if(which == 1) {
							Intent intent=new Intent(SendWeiboActivity.this,ImageChooseActivity.class);
					        startActivityForResult(intent, REQUEST_CODE_ALBUM);
						} else {
							Intent intent=new Intent(SendWeiboActivity.this,MediaMp4ChooseActivity.class);
					        startActivityForResult(intent, REQUEST_CODE_ALBUM);
						}
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		case R.id.sendweibo_at_text:
			// The current candidate list, with its selection flags, is handed to the picker;
			// overridePendingTransition(0, 0) turns off the switch animation.
			Intent myIntent=new Intent(thisActivity, WeiboAtActivity.class);
			myIntent.putExtra("atReciverList", atReciverList);
			thisActivity.startActivityForResult(myIntent, WeiboAtActivity.REQUEST_CODE);
			thisActivity.overridePendingTransition(0, 0);
			break;	
		case R.id.message_btn_type_1:
		case R.id.message_btn_type_6:
		case R.id.message_btn_type_2:
		case R.id.message_btn_type_3:
		case R.id.message_btn_type_4:
		case R.id.message_btn_type_5:
			// Label and code both come from the tapped button; the code is looked up by view id.
			mWeiboTypeBtn.setText(((Button)view).getText());
			currentType = messageTypeMap.get(view.getId());
			if(mPwMessageTypeView != null && mPwMessageTypeView.isShowing()) {
				mPwMessageTypeView.dismiss();
			}
			showKeyboard(0);
			
			// The candidate set depends on the category for parents (codes 1, 4 and 6 restrict
			// messages to teachers), so the list is rebuilt after every change.
			getAtReciverList();		//更新@人
			break;
		case R.id.message_btn_type_cancel:
			if(mPwMessageTypeView != null && mPwMessageTypeView.isShowing()) {
				mPwMessageTypeView.dismiss();
			}
			showKeyboard(0);
			break;
		case R.id.weibo_btn_type_1:
		case R.id.weibo_btn_type_2:
		case R.id.weibo_btn_type_3:
		case R.id.weibo_btn_type_4:
		case R.id.weibo_btn_type_5:
		case R.id.weibo_btn_type_6:
		case R.id.weibo_btn_type_7:
		case R.id.weibo_btn_type_8:
		case R.id.weibo_btn_type_9:
		case R.id.weibo_btn_type_10:
		case R.id.weibo_btn_type_11:
		case R.id.weibo_btn_type_12:
		case R.id.weibo_btn_type_13:
		case R.id.weibo_btn_type_14:
			mWeiboTypeBtn.setText(((Button)view).getText());
			// A null lookup here would fail when unboxing, so every id listed in these cases must
			// be present in weiboTypeMap for the inflated layout.
			currentType = weiboTypeMap.get(view.getId());
			
			// Only topic 8 shows the title field and takes focus; checkData then requires a title.
			if (currentType==8) {
				mWeiboTitle.setVisibility(View.VISIBLE);
				mWeiboTitle.setFocusable(true);
				mWeiboTitle.setFocusableInTouchMode(true);
		    	mWeiboTitle.requestFocus();
			}
			else {
				mWeiboTitle.setVisibility(View.GONE);
			}
			
			if(mPwWeiboTypeView != null && mPwWeiboTypeView.isShowing()) {
				mPwWeiboTypeView.dismiss();
			}
			showKeyboard(0);
			
			getAtReciverList();		//更新@人
			break;
		case R.id.weibo_btn_type_cancel:
			if(mPwWeiboTypeView != null && mPwWeiboTypeView.isShowing()) {
				mPwWeiboTypeView.dismiss();
			}
			showKeyboard(0);
			break;
		}
	}

	/**
	 * Posts the request delay ms later and shows the soft input for whichever view holds focus at
	 * that moment; a delay of 0 still waits for the next turn of the message loop.
	 */
	private void showKeyboard(int delay) {
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getCurrentFocus(),0);
			}
		}, delay);
	}
	
	/**
	 * Does nothing when no view has focus, because the window token comes from the focused view.
	 */
	private void hideKeyboard() {
		if (getCurrentFocus() != null) {   //强制隐藏Android 软键盘    
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))      
        	.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),        
            InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
    private boolean checkData() {
        // Every check runs, and each failure replaces the toast, so only the last failing one is
        // shown, in the order text, recipient, title, media. Example: message mode with empty text
        // and no recipient shows the recipient message.
        Toast toast = null;
        boolean result = true;
    	if("".equals(mSendWeiboContent.getText().toString().trim())) {
    		if(isWeibo) {
    			// A post may have empty text when a video path is set or any path is in the list;
    			// a message never may.
    			if(videoResPath.equals("") && uploadImagePaths!=null&&uploadImagePaths.size()==0) {
    				toast = Toast.makeText(this, "请输入微博内容", Toast.LENGTH_SHORT);
    				result = false;
    			}			
    		}
    		else
    		{
    			toast = Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT);
        		result = false;
    		}
    	}
    	
    	// reciverList is filled by getAtReciverList or the @ picker.
    	if(reciverList.size() == 0) {
			toast = Toast.makeText(this, "请先选择@的对象", Toast.LENGTH_SHORT);
    		result = false;
    	}
    	
    	if (currentType == 8) {
    		if (mWeiboTitle.getText().toString().trim().equals("")) {
				toast = Toast.makeText(this, "请输入主题", Toast.LENGTH_SHORT);
				result = false;
			}
    	}
    	
    	// In Happly mode a picture or video is required; resPath is the only value checked.
    	if ((isHapply&&resPath==null)||(isHapply&&resPath.equals(""))) {
    		toast = Toast.makeText(this, "请选择相片或视频", Toast.LENGTH_SHORT);
    		result = false;
		}
    	
    	// Failing validation is the only place in the send flow where the controls disabled in
    	// onClick are turned back on.
    	if(toast != null && !result) {
    		mSendWeiboBtn.setClickable(true);
    		mRightBtnLayout.setClickable(true);
    		toast.setGravity(Gravity.CENTER, 0, -200);
    		toast.show();
    	}
    	
        return result;
    }

    
    /**
     * Builds a local entry from the current state and inserts it into the session's blog list. It
     * opens MainTabActivity before any upload, so the entry shows at once, then uploads each
     * picture and posts once all ids are back.
     */
    public void sendImageWeibo(){
    	Intent intent=new Intent(this,MainTabActivity.class);
    	MicroBlogInfo blogInfo=new MicroBlogInfo();
    	
    	// Fresh for each send; the success broadcast in sendWeiBo carries this value.
    	uuid=UUID.randomUUID()+"";
    	blogInfo.setId(uuid);
    	// The local entry's title is the topic name for currentType, e.g. code 10 gives the first
    	// parent topic name.
    	blogInfo.setTitle(typeMap.get(currentType));
    	blogInfo.setType("1");
    	
    	blogInfo.setContent(mSendWeiboContent.getText().toString());
    	IssueInfo info =new IssueInfo();
    	String id=BabyShowApplication.getInstance().getUserSessionInfo().getId();
		String name=BabyShowApplication.getInstance().getUserSessionInfo().getName();
    	String photo=BabyShowApplication.getInstance().getUserSessionInfo().getPhoto();
    	info.setIssuerId(id);
    	blogInfo.setReciverList(reciverList);
    	info.setIssuerName(name);
    	info.setIssuerPhoto(photo);
		SimpleDateFormat   dateFormat=new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	String issueTime=dateFormat.format(new Date());  
		info.setIssueTime(issueTime);
    	blogInfo.setIssueInfo(info);
    	blogInfo.setIssendok(false);
    	blogInfo.setVideoId("");
    	ArrayList<Pictures> pictures=new ArrayList<Pictures>();
    	// With a null or empty list the loop makes no picture entries. Each entry uses the local
    	// path as its picture id and "0" as its id until the server has answered.
    	for(int i=0;uploadImagePaths!=null&&i<uploadImagePaths.size();i++){
    		Pictures picture=new Pictures();
    		picture.setId("0");
    		ExifInterface exifInterface = null;
			try {
				exifInterface = new ExifInterface(uploadImagePaths.get(i));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An absent tag reads as ORIENTATION_UNDEFINED. Any value other than the three rotations
			// leaves degree at 0. The file is rewritten on disk by saveAttributes, with the
			// orientation code it had.
			int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			int degree = 0;
			if( tag == ExifInterface.ORIENTATION_ROTATE_90 ){
			    degree = 90;
			}else if( tag == ExifInterface.ORIENTATION_ROTATE_180 ){
			    degree = 180;
			}else if( tag == ExifInterface.ORIENTATION_ROTATE_270 ){
			    degree = 270;
			}
			try{
			    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, tag+"");
			    exifInterface.saveAttributes();
			}catch(Exception e){
			    e.printStackTrace();
			}
    		// The local entry points at the file on disk, not at a server id.
    		picture.setPictureId(uploadImagePaths.get(i));
    		pictures.add(picture);
    	}
    	blogInfo.setPictureIds(pictures);
    	// Together with BabyShowApplication.isLoadLocal below, this marks the inserted entry as
    	// one built from local data.
    	blogInfo.setIsloadLoacl(true);
    	blogInfo.setRepleyAndEmotion("");
    	blogInfo.setReplyCount("");
    	blogInfo.setReplyList(new ArrayList<>());
    	blogInfo.setVideoThumbId("");
    	getUserSessionInfo();
    	UserSessionInfo.getInstance().insertMicroBlogList(blogInfo);
    	BabyShowApplication.isLoadLocal=true;
    	startActivity(intent);
    	// Uploads run separately and may finish in any order, so uploadImagePathId follows
    	// completion order. With three pictures, the third success makes both sizes 3 and triggers
    	// the post.
    	if(uploadImagePaths!=null&&uploadImagePaths.size()>0){
    		for(int i=0;i<uploadImagePaths.size();i++){
    			UploadPictureAction pictureAction = new UploadPictureAction();
	        	UploadPictureReq pictureReq = new UploadPictureReq(uploadImagePaths.get(i));
	        	pictureAction.setReq(pictureReq);
	        	
	        	doNewAsyncSendWeibo(pictureAction, null, new AsyncCallBack() {
					@Override
					public void onCallBack(BaseAction action) {
						UploadPictureAction pictureAction = (UploadPictureAction)action;
						UploadImageResp imageResp = pictureAction.getResp();
						String imageid = imageResp.getPictureId();
						uploadImagePathId.add(imageid);
						// A failed upload never adds an id, so the sizes never match and the post
						// is not sent; only the error broadcast goes out.
						if(uploadImagePathId.size()==uploadImagePaths.size()){
							sendWeiBo();
						}
					}
				}, false, null, null,this, new AsyncFailCallBack() {
					
					@Override
					public void onFailCallBack(BaseAction myAction) {
						Intent intent=new Intent("com.oblavo.babyshow.sendweiboerror");
						sendBroadcast(intent);
					}
				});
			}
    	}else{
    		// No pictures: the post is sent directly with an empty id list.
    		sendWeiBo();
    	}
    }
    /**
     * Builds and sends the post request: type "1" for a post and "2" for a message, contentType
     * from currentType, and the title field's text even when that field is hidden.
     */
    private void sendWeiBo(){
    	hideKeyboard();
    	
    	UploadMicroBlogReq uploadMicroBlogReq = new UploadMicroBlogReq();
    	
    	if(isWeibo) {
        	uploadMicroBlogReq.setType("1");
    	}
    	else {
    		uploadMicroBlogReq.setType("2");
    	}
    	System.out.println("currentType===" + currentType);
    	uploadMicroBlogReq.setContentType(currentType+"");
    	uploadMicroBlogReq.setRecivers(reciverList);
    	uploadMicroBlogReq.setContent(mSendWeiboContent.getText().toString());
    	uploadMicroBlogReq.setTitle(mWeiboTitle.getText().toString());
    	if(isVideo) {
    		uploadMicroBlogReq.setPictureDataPath("");
    		uploadMicroBlogReq.setVideoId(videoId);
    	} else {
    		// Picture ids are the server ids collected in sendImageWeibo, not local paths.
    		uploadMicroBlogReq.setPictureIds(uploadImagePathId);
    		uploadMicroBlogReq.setVideoId("");
    	}
    	
    	UploadMicroBlogAction uploadMicroBlogAction = new UploadMicroBlogAction();
    	uploadMicroBlogAction.setReq(uploadMicroBlogReq);
    	
    	
    	doNewAsyncSendWeibo(uploadMicroBlogAction, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// The result code tells the caller whether a post or a message was sent; the
				// broadcast carries uuid so a receiver can relate it to the inserted local entry.
				thisActivity.setResult(isWeibo ? RESULT_SENDWEIBO_OK : RESULT_SENDMESSAGE_OK, null);
				Intent intent=new Intent ("com.oblavo.babyshow.sendweibook");
				intent.putExtra("uuid", uuid);
				sendBroadcast(intent);
				if(isWeibo) {
					// Writes through the static MainTabActivity.context, which must be set for
					// this callback to complete.
					MainTabActivity.context.sendMicroBlogOKFlag = true;		//刷新查询微博接口
				}
				else {
					MainTabActivity.context.sendMessageOKFlag = true;
				}
				thisActivity.finish();
				
			}
			
		},false,"发送中，请稍候。",null,this, new AsyncFailCallBack() {
			
			@Override
			public void onFailCallBack(BaseAction myAction) {
				Intent intent=new Intent ("com.oblavo.babyshow.sendweiboerror");
				sendBroadcast(intent);
			}
		});
    }
    
    /**
     * Posts after a video upload, reached only from uploadVideo's callback once videoId is set. It
     * builds the same request as sendWeiBo but uses doNewAsync, passes no failure callback, and
     * its success broadcast carries no uuid.
     */
    private void sendVideoWeibo() {
    	hideKeyboard();
    	
    	UploadMicroBlogReq uploadMicroBlogReq = new UploadMicroBlogReq();
    	uploadMicroBlogReq.setType(isWeibo ? "1" : "2");
    	uploadMicroBlogReq.setContentType(currentType+"");
    	uploadMicroBlogReq.setRecivers(reciverList);
    	uploadMicroBlogReq.setContent(mSendWeiboContent.getText().toString());
    	uploadMicroBlogReq.setTitle(mWeiboTitle.getText().toString());
    	if(isVideo) {
    		uploadMicroBlogReq.setPictureDataPath("");
    		uploadMicroBlogReq.setVideoId(videoId);
    	} else {
    		uploadMicroBlogReq.setPictureIds(uploadImagePathId);
    		uploadMicroBlogReq.setVideoId("");
    	}
    	
    	UploadMicroBlogAction uploadMicroBlogAction = new UploadMicroBlogAction();
    	uploadMicroBlogAction.setReq(uploadMicroBlogReq);
    	
    	doNewAsync(uploadMicroBlogAction,null,new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction action) {
				thisActivity.setResult(isWeibo ? RESULT_SENDWEIBO_OK : RESULT_SENDMESSAGE_OK, null);
				Intent intent=new Intent ("com.oblavo.babyshow.sendweibook");
				sendBroadcast(intent);
				if(isWeibo) {
					MainTabActivity.context.sendMicroBlogOKFlag = true;		//刷新查询微博接口
				}
				else {
					MainTabActivity.context.sendMessageOKFlag = true;
				}
				thisActivity.finish();
			}
		},false,"发送中，请稍候。",null,this);
    	
    }
    
    
    /**
     * Checks that resPath exists but uploads videoResPath; every video branch sets both to the
     * same path. A missing file shows a toast and leaves the send controls disabled.
     */
    private void uploadVideo() {
    	File file = new File(resPath);
    	if(!file.exists()) {
    		Toast.makeText(thisActivity, "视频不存在，请重新录制。", Toast.LENGTH_SHORT).show();
		}
    	else {
		UploadVideoAction uploadVideoAction = new UploadVideoAction();
		// The upload callback stores the server id and then sends the post, so the post always
		// follows a completed video upload.
		uploadVideoAction.setReq(new UploadVideoReq(videoResPath));
		doNewAsync(uploadVideoAction, null, new AsyncCallBack() {
				
				@Override
				public void onCallBack(BaseAction action) {
					UploadVideoAction uploadVideoAction = (UploadVideoAction)action;
					UploadVideoResp resp = uploadVideoAction.getResp();
					// The server video id must be stored before sendVideoWeibo reads it.
					videoId = resp.getVideoId();
					sendVideoWeibo();
				}
			},true,"视频上传中，请稍候。",null,this);
    	}
    }
    
    /**
     * Which candidate list was last built for a parent: 0 none, 1 teachers only, 2 class, students
     * and teachers. Switching categories within the same group returns early, so selections made
     * in the picker survive.
     */
    private int AtReciverListType = 0;
    
	/**
	 * For parents, messages with codes 1, 6 or 4 go to teachers only; any other post or message
	 * offers the class first, then students, then teachers. For teachers the class and students
	 * are built once and never rebuilt. Example: a parent moving from message code 1 to 7 goes
	 * from list 1 to list 2, and the class entry becomes the selected recipient.
	 */
	private void getAtReciverList(){
    	if(!isTeacherVersion()) {
    		if(!isWeibo && (currentType == 1 || currentType == 6 || currentType == 4) ) {//意见和建议 文化科学 日常生活
    			// This early return also leaves reciverList untouched.
    			if(AtReciverListType==1)return;
    			atReciverList.clear();
				ArrayList<TeacherInfo> teacherList = getUserSessionInfo().getTeacherList();
				for (TeacherInfo info : teacherList) {
					AtReciverInfo reciverTeacher = new AtReciverInfo();
					reciverTeacher.setId(info.getId());
					reciverTeacher.setImgURL(info.getPhotoToUse(Constants.HeadIconSize.Small));
					reciverTeacher.setName(info.getName());
					reciverTeacher.setSelected(false);
					reciverTeacher.setType("0");
					atReciverList.add(reciverTeacher);
				}
				AtReciverListType = 1;
    		}
    		else {
    			if(AtReciverListType==2)return;
    			atReciverList.clear();
    			// The class entry comes first, so with nothing else selected it becomes the
    			// default recipient.
    			AtReciverInfo reciverClass = new AtReciverInfo();
				reciverClass.setId(getUserSessionInfo().getClassId());	//班级ID
				reciverClass.setImgURL("");						//班级头像URL
				reciverClass.setName(getUserSessionInfo().getClassName());		//班级名称
				reciverClass.setSelected(false);							//是否被选中
				reciverClass.setType("2");	//发送对象类型
				atReciverList.add(reciverClass);
				
				ArrayList<StudentInfo> studentList = getUserSessionInfo().getStudentList();
				for (StudentInfo info : studentList) {
					AtReciverInfo reciverStudent = new AtReciverInfo();
					reciverStudent.setId(info.getId());
					reciverStudent.setImgURL(info.getHeadIconToUse(Constants.HeadIconSize.Small));
					reciverStudent.setName(info.getStudentName());
					// The student passed in Happly mode is preselected once; clearing studentId
					// keeps later rebuilds from selecting it again.
					if(info.getId().equals(studentId)){
						reciverStudent.setSelected(true);
						studentId = "";
					}else{
						reciverStudent.setSelected(false);
					}
					reciverStudent.setType("1");
					atReciverList.add(reciverStudent);
				}
				
				ArrayList<TeacherInfo> teacherList = getUserSessionInfo().getTeacherList();
				for (TeacherInfo info : teacherList) {
					AtReciverInfo reciverTeacher = new AtReciverInfo();
					reciverTeacher.setId(info.getId());
					reciverTeacher.setImgURL(info.getPhotoToUse(Constants.HeadIconSize.Small));
					reciverTeacher.setName(info.getName());
					reciverTeacher.setSelected(false);
					reciverTeacher.setType("0");
					atReciverList.add(reciverTeacher);
				}
				AtReciverListType = 2;
			}
    	}
    	else
    	{
    		// The teacher list is built only on the first call; later category changes keep both
    		// lists unchanged.
    		if(atReciverList.size()>0)return;
    		atReciverList.clear();
    		AtReciverInfo reciverClass = new AtReciverInfo();
			reciverClass.setId(getUserSessionInfo().getClassId());	//班级ID
			reciverClass.setImgURL("");						//班级头像URL
			reciverClass.setName(getUserSessionInfo().getClassName());		//班级名称
			reciverClass.setSelected(false);							//是否被选中
			reciverClass.setType("2");	//发送对象类型
			atReciverList.add(reciverClass);
			
			ArrayList<StudentInfo> studentList = getUserSessionInfo().getStudentList();
			for (StudentInfo info : studentList) {
				AtReciverInfo reciverStudent = new AtReciverInfo();
				reciverStudent.setId(info.getId());
				reciverStudent.setImgURL(info.getHeadIconToUse(Constants.HeadIconSize.Small));
				reciverStudent.setName(info.getStudentName());
				if(info.getId().equals(studentId)){
					reciverStudent.setSelected(true);
					studentId = "";
				}else{
					reciverStudent.setSelected(false);
				}
				reciverStudent.setType("1");
				atReciverList.add(reciverStudent);
			}
    	}
		
		// After a rebuild, reciverList holds one receiver: the first selected entry, or else
		// entry 0. An early return leaves it as it was.
		reciverList.clear();
		// Only the first selected entry is used, so at most one recipient results from a rebuild;
		// the picker may return more.
		boolean selectFlag = false;
		
		for (AtReciverInfo temp : atReciverList) {
			if(temp.getSelected()) {
	    		reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));
	    		mWeiboAtText.setText(temp.getName());
	    		selectFlag = true;
	    		break;
			}
		}
		
		if(!selectFlag) {
			// Entry 0 is read here, so the rebuilt list must hold at least one entry; for a
			// parent's teacher-only list that means at least one teacher.
			AtReciverInfo temp = atReciverList.get(0);
			temp.setSelected(true);
    		reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));
    		mWeiboAtText.setText(temp.getName());
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the soft keyboard whenever the screen loses the foreground, e.g. when a picker
		// is opened.
		hideKeyboard();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
