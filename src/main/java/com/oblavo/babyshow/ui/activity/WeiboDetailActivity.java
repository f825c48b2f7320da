/*
 * Shows one micro-blog post with its pictures or video, likes and comments, and lets the user
 * comment, reply to a comment, toggle a like, delete their own comments, or delete the post.
 * onCreate reads the post id and type, starts a network fetch, and at once renders any copy cached
 * in the database. Each successful fetch stores the result and renders it again through
 * initWeiboDetail, which rebuilds the like avatars and the comment rows. Two fields hold the
 * shared state that the click handlers read: message is the post shown, and replyInfo is the
 * comment being answered, or null for a plain comment. Every write action ends with a new fetch,
 * and for video posts a once-per-second timer, started on resume or after a render and stopped on
 * pause, refreshes the play or download icon and the progress bar.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DeleteMicroBlogAction;
import com.oblavo.babyshow.dto.DeleteMicroBlogReq;
import com.oblavo.babyshow.dto.DeleteReplyAction;
import com.oblavo.babyshow.dto.DeleteReplyReq;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.IssueInfo;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.MicroBlogInfoAction;
import com.oblavo.babyshow.dto.MicroBlogInfoReq;
import com.oblavo.babyshow.dto.MicroBlogInfoResp;
import com.oblavo.babyshow.dto.Pictures;
import com.oblavo.babyshow.dto.ReplyInfo;
import com.oblavo.babyshow.dto.UploadReplyAction;
import com.oblavo.babyshow.dto.UploadReplyReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.ui.views.PonyGridView;
import com.oblavo.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WeiboDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private Activity thisActivity = this;
	/**
	 * The post currently rendered. It is null until either the cache lookup or the first fetch
	 * succeeds, and the click handlers and updateProgress dereference it without a check.
	 */
	private MicroBlogInfo message;
	/**
	 * The post id and the post type both come from intent extras and are sent with the fetch, the
	 * comment upload, the comment delete and the post delete requests.
	 */
	private String id;
	private String type;
	/**
	 * Static, so one set of image options is shared by every avatar image this class loads:
	 * rounded corners, memory and file caching, and the placeholder drawable on failure.
	 */
	private static ImageOptions aImageOptions = new ImageOptions();
	private PonyGridView imageview_weibo_gridview;
	private ImageView mRefreshImageView;
	private ProgressBar mRefreshProgressBar;
	/**
	 * When non-null, the next send is a reply to this comment and its id goes with the upload.
	 * When null, the send is a plain comment on the post.
	 */
	private ReplyInfo replyInfo;
	private static final int MSG_TIMER_PROGRESS = 2;
	private Timer timer;
	  /**
	   * The handler belongs to the thread that built the activity, which is the main thread. The
	   * timer's background thread therefore routes each tick here, so updateProgress touches views
	   * only on the UI thread.
	   */
	  class InputHandler extends Handler{  
	        @Override  
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            case MSG_TIMER_PROGRESS:  
	            	 updateProgress();
	                break;  
	            }  
	            super.handleMessage(msg);  
	        }  
	    }
	    /**
	     * Built in the field initializer, so it is bound when the activity is constructed, before
	     * onCreate runs.
	     */
	    private InputHandler mHandler = new InputHandler();  
	static{
		
		aImageOptions.round =10;
		aImageOptions.memCache = true;
		aImageOptions.fileCache = true;
		aImageOptions.targetWidth = 0;
		aImageOptions.fallback = R.drawable.place_holder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_detail);
		
		mContext = this;
		// The network fetch starts before the cache load, but it completes asynchronously. A
		// cached copy is therefore normally drawn first and then replaced by the server's version.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		initView();
		getMicroBlogDetail();
		loadCacheFromDB();
	}

	private void initView(){
		
		aQuery.id(R.id.layout_scroll).clicked(this);
		aQuery.id(R.id.h_button_left).clicked(this).getButton();
		aQuery.id(R.id.h_text_title).text(R.string.weibo_detail_title);
		aQuery.id(R.id.h_button_right).clicked(this);
		aQuery.id(R.id.weibo_detail_send_comment_button).clicked(this);
		
		imageview_weibo_gridview = (PonyGridView)findViewById(R.id.imageview_weibo_image);
		mRefreshImageView = (ImageView)thisActivity.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar)thisActivity.findViewById(R.id.h_progressbar_refuesh);
	}
	
	@Override
	public void onClick(View v) {
		
		// The avatar, delete, like and picture ids get this listener from initWeiboDetail rather
		// than from initView, so they respond only after a post has been rendered.
		switch (v.getId()) {
		case R.id.h_button_left:
			
			WeiboDetailActivity.this.finish();
			
			break;
		case R.id.h_button_right:
			
			getMicroBlogDetail();
			break;
		case R.id.imageview_user_avatar:
		{
			// In the teacher build a tap on the avatar opens the issuer's profile; otherwise it
			// opens the issuer's photo, passing both the small and the large URL. Any exception
			// raised while building or starting that intent is caught and ignored.
			if(isTeacherVersion()){
				//点击头像查看用户详情
				Intent intent = new Intent(WeiboDetailActivity.this,UserDetailActivity.class);
				intent.putExtra("id", message.getIssueInfo().getIssuerId());
				intent.putExtra("enter", "微博正文");
				WeiboDetailActivity.this.startActivity(intent);
			}else{
				//点击头像查看大图
				try{
					Intent intent = new Intent();
					intent.setClass(this, DialogActivity.class);
					intent.putExtra("small_url", message.getIssueInfo().getIssuerPhotoToUse(Constants.HeadIconSize.Small));
					intent.putExtra("big_url", message.getIssueInfo().getIssuerPhotoToUse(Constants.HeadIconSize.Large));
					
					startActivity(intent);
					
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
				}catch(Exception e){
					
					
				}
			}
			
			break;
		}
		case R.id.layout_scroll:
			// A tap on the scroll area hides the keyboard if a view has focus and then resets the
			// input. Clearing replyInfo and restoring the hint makes the next send a plain
			// comment, not a reply.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = thisActivity.getCurrentFocus();
			if (focus != null)
				imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			EditText edit = (EditText)findViewById(R.id.weibo_deatil_comment);
			edit.clearFocus();
			edit.setHint("评论");
			replyInfo = null;
			
			break;
		case R.id.weibo_delete:
			delMicroBlog();
		break;
		
		case R.id.weibo_detail_emotion_button:
			uploadOrDelEmotion();
			break;

		case R.id.imageview_weibo_image:
			
			// Video posts open the player with the chosen video path; picture posts open the
			// viewer with the small and the original size.
			if(message.isVideo()){
				
				String path = message.getVideoToUse();
				Intent intent = new Intent(thisActivity,VideoPlayActivity.class);
				intent.putExtra("pathUrl", path);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(thisActivity, DialogActivity.class);
				intent.putExtra("small_url", message.getPictureToUse(Constants.MicroBlogPicSize.Small));
				intent.putExtra("big_url", message.getPictureToUse(Constants.MicroBlogPicSize.Original));
				startActivity(intent);
				
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			break;
		case R.id.weibo_detail_send_comment_button:
			
			uploadReply();
			
			break;
		default:
			break;
		}
		
		
	}
	
	private void loadCacheFromDB(){
		
		// The session lookup is keyed by the post id. When nothing is stored, the screen stays as
		// initView left it until the network answer arrives.
		MicroBlogInfo cache = getUserSessionInfo().getSingleMicroBlogFromDB(id); 
		
		if(cache != null){
			
			this.message = cache;
			
			initWeiboDetail(message);
		}
		
		
	}
	
	private void getMicroBlogDetail(){
		
		// The right header button shows a progress bar instead of the refresh image for the whole
		// request. Both the success and the failure callbacks call buttonStatic to put it back.
		buttonRefresh();
		
		MicroBlogInfoAction microBlogInfoAction = new MicroBlogInfoAction();
		
		MicroBlogInfoReq microBlogInfoReq = new MicroBlogInfoReq(id,type);
		
		microBlogInfoAction.setReq(microBlogInfoReq);
		
		doNewAsync(microBlogInfoAction,null,new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction action) {
				
				MicroBlogInfoResp resp = ((MicroBlogInfoAction)action).getResp();
				MicroBlogInfo info = resp.getContent();
				message = info;
				// The fetched post is saved under "MICROBLOG_DETAIL" plus its id, and the
				// session's copy of the post is updated, before the view is redrawn.
				getUserSessionInfo().saveToDataBase("MICROBLOG_DETAIL"+info.getId(), message);
				getUserSessionInfo().updateMicroBlog(message);//更新微博
				initWeiboDetail(message);
				buttonStatic();
			}
		}, false, "", null, null, new AsyncFailCallBack() {

			@Override
			public void onFailCallBack(BaseAction myAction) {
				
				buttonStatic();
			}
		});
	}
	
	private static class ViewGridHolder { 
        ImageView weibo_image;
    }
	
	/**
	 * Feeds the picture grid from the post's picture list and loads each tile's small image by
	 * picture id, showing the loading drawable as the fallback.
	 */
	private class ImageGridAdapter extends BaseAdapter{
		
		private AQuery aQuery;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<Pictures> pictureList;
		public ImageGridAdapter(Context mContext,AQuery aQuery,ArrayList<Pictures> pictureList) {
			this.aQuery = aQuery;
			this.context = mContext;
			this.pictureList = pictureList;
			this.inflater = LayoutInflater.from(this.context);

		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of throwing.
			return pictureList==null?0:pictureList.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View viewNew, ViewGroup parent) {
			ViewGridHolder gridHolder;
			
			// Standard view-holder reuse: a fresh row is inflated once and its ImageView cached in
			// the tag, and recycled rows reuse that cached reference.
			if (viewNew == null) {
				gridHolder = new ViewGridHolder();
				viewNew = inflater.inflate(R.layout.weibo_gridview_image, null);
				gridHolder.weibo_image = (ImageView) viewNew.findViewById(R.id.weibo_image);
				viewNew.setTag(gridHolder);
			} else {
				gridHolder = (ViewGridHolder) viewNew.getTag();
			}
			aQuery.id(gridHolder.weibo_image).image("http://media.example:8181/Pictures/resources/weiboimage/small/"+pictureList.get(position).getPictureId(), true, true,0,R.drawable.loading_pic);
			return viewNew;
		}
	}
	
	private void delMicroBlog(){
		System.out.println("开始删除微博了删除....");
		// Asks for confirmation first. On success it shows a toast, removes the post from the
		// session store and closes the screen, so no refetch follows.
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setIcon(null)//设置图标，这里没有  
				.setTitle("确定删除此条微博？").setMessage(null)  
				.setPositiveButton("删除",  
				new DialogInterface.OnClickListener()  
				{  
				    public void onClick(DialogInterface dialog,  
				            int whichButton) {  
				    	
				    	DeleteMicroBlogAction deleteMicroBlogAction = new DeleteMicroBlogAction();
				    	DeleteMicroBlogReq deleteMicroBlogReq = new DeleteMicroBlogReq(id,type);
				    	deleteMicroBlogAction.setReq(deleteMicroBlogReq);
				    	doAsync(deleteMicroBlogAction, null, new AsyncCallBack() {
							
							@Override
							public void onCallBack(BaseAction action) {
								Toast.makeText(thisActivity,"删除成功",Toast.LENGTH_SHORT).show();
								getUserSessionInfo().deleteMicroBlog(message);
								 Log.d("删除的微博的信息....",message.toString()+"");
								thisActivity.finish();
							}
						},false,"");
				    	
				    }
				})
				.setNeutralButton("取消",  
				    new DialogInterface.OnClickListener()  
				    {  
				        public void onClick(DialogInterface dialog,  
				                int whichButton)  
				        {  
				            dialog.dismiss();  
				        }  
				    }).create();
				dialog.show();
	}
	
	private void alertDel(final ReplyInfo replyInfo){
		
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setIcon(null)//设置图标，这里没有  
				.setTitle("删除评论?").setMessage(null)  
				.setPositiveButton("删除",  
				new DialogInterface.OnClickListener()  
				{  
				    public void onClick(DialogInterface dialog,  
				            int whichButton) {  
				    	
				    	DeleteReplyAction action = new DeleteReplyAction();
				    	
				    	// The delete request carries the comment's reply id and this activity's
				    	// post type. A successful delete refetches the post, which redraws the
				    	// comment list without that row.
				    	DeleteReplyReq req = new DeleteReplyReq(replyInfo.getReplyId(),type);
				    	
				    	action.setReq(req);
				    	
				    	doAsync(action, null, new AsyncCallBack() {
							
							@Override
							public void onCallBack(BaseAction myAction) {
								Toast.makeText(thisActivity,"删除成功",Toast.LENGTH_SHORT).show();
								getMicroBlogDetail();
							}
						});
				    	
				    }})
				    
				.setNeutralButton("取消",  
				    new DialogInterface.OnClickListener()  
				    {  
				        public void onClick(DialogInterface dialog,  
				                int whichButton)  
				        {  
				            dialog.dismiss();  
				        }  
				    }).create();
				dialog.show();
	}
	
	private void alertReply(final ReplyInfo replyInfo){
		
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setIcon(null)//设置图标，这里没有  
				.setTitle("回复评论?").setMessage(null)  
				.setPositiveButton("回复",new DialogInterface.OnClickListener(){
					// Confirming only arms the reply through setReplyInfo. Nothing is sent until
					// the user types text and presses send.
					public void onClick(DialogInterface dialog,int whichButton){
						
						setReplyInfo(replyInfo);
					}
					
				}).setNeutralButton("取消",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int whichButton){
						dialog.dismiss();
					}
				}).create();
		dialog.show();			
	}
	
	private void setReplyInfo(final ReplyInfo replyInfo){
		
		final EditText  reply = (EditText) findViewById(R.id.weibo_deatil_comment);
		
		if(replyInfo!=null){
			
			this.replyInfo = replyInfo;
			// This hint does more than prompt. uploadReply later puts the hint text in front of
			// the typed text, so the sent content starts with the reply marker and the target's
			// name.
			reply.setHint("回复"+replyInfo.getIssueInfo().getIssuerName()+":");
			
		}else{
			
			this.replyInfo = null;
			reply.setHint("评论");
		}
		
		// The field is focused at once, but the keyboard request is posted 300 ms later and
		// repeats the focus request from touch mode before showing the input method.
		reply.setFocusableInTouchMode(true);
		reply.requestFocus();
		reply.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	reply.requestFocusFromTouch();
		        InputMethodManager lManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		         lManager.showSoftInput(reply, 0);
		    }
		},300);
	}
	
	private void uploadReply(){
		
		// Whitespace is trimmed first, so a message of only spaces counts as empty and nothing is
		// sent or shown.
		String content = aQuery.id(R.id.weibo_deatil_comment).getText().toString().trim();
		String replyId = "";
		if(!"".equals(content)){
			buttonRefresh();
			if(replyInfo!=null){
				replyId = replyInfo.getReplyId();
				// For a reply, the sent text is the current hint followed by the typed text.
				// Typing "ok" under the hint "回复Name:" sends "回复Name:ok" along with that comment's
				// reply id.
				content = aQuery.id(R.id.weibo_deatil_comment).getEditText().getHint().toString()+content;
			
			}
		
			UploadReplyAction action = new UploadReplyAction();
			
			UploadReplyReq req = new UploadReplyReq(id,type,replyId,content,"");
			
			action.setReq(req);
			
			doAsync(action, null, new AsyncCallBack() {
				
				@Override
				public void onCallBack(BaseAction myAction) {
					Toast.makeText(thisActivity,"评论成功",Toast.LENGTH_SHORT).show();
					// After a successful send, the field is cleared, the hint reset and the reply
					// target dropped before the refetch, so a second send is a plain comment.
					aQuery.id(R.id.weibo_deatil_comment).text("").getEditText().setHint("评论");
					replyInfo = null;
					getMicroBlogDetail();
					buttonStatic();
					closeKeyboard();
				}
			});
			
		}
	}
	
	public void uploadOrDelEmotion(){
		// The button stays disabled while the request runs. It is re-enabled 500 ms after success,
		// so rapid taps cannot send overlapping toggles, or at once when the request fails.
		aQuery.id(R.id.weibo_detail_emotion_button).enabled(false);
		
		boolean upload = true;
		String replyId = "";	//赞或踩的replyId，用来删除时使用
		ArrayList<ReplyInfo> replyList = message.getReplyList();
		
		// A like is a reply whose emotion is "1". The loop looks for one issued by the current
		// user; finding it switches this tap to removing that like by its reply id.
		for(ReplyInfo info:replyList){
			
			if(info.getEmotion().equals("1") && info.getIssueInfo().getIssuerId().equals(UserSessionInfo.getInstance().getId())){
				
				upload = false;
				replyId = info.getReplyId();
				break;
			}
		}
		
		if(upload){
			
			UploadReplyAction action = new UploadReplyAction();
			
			// A like is uploaded as a reply with empty reply id and empty content, and "1" in the
			// last argument, the same position that uploadReply leaves empty.
			UploadReplyReq req = new UploadReplyReq(message.getId(),type,"","","1");
			
			action.setReq(req);
			
			doNewAsync(action, null, new AsyncCallBack() {
				
				@Override
				public void onCallBack(BaseAction myAction) {
					getMicroBlogDetail();
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							aQuery.id(R.id.weibo_detail_emotion_button).enabled(true);
						}
					}, 500);
					
				}
			}, false, "", null, null, new AsyncFailCallBack() {

				@Override
				public void onFailCallBack(BaseAction myAction) {
					aQuery.id(R.id.weibo_detail_emotion_button).enabled(true);
				}
			});
		
		}else{
			//删除当前喜爱状态
			DeleteReplyAction action = new DeleteReplyAction();
			
			// The like is removed through the comment-delete request, but with "3" as the second
			// argument instead of the activity's post type.
			DeleteReplyReq req = new DeleteReplyReq(replyId,"3");
			
			action.setReq(req);
			
			doNewAsync(action, null, new AsyncCallBack() {
				
				@Override
				public void onCallBack(BaseAction myAction) {
					getMicroBlogDetail();
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							aQuery.id(R.id.weibo_detail_emotion_button).enabled(true);
						}
					}, 500);
				}
			}, false, "", null, null, new AsyncFailCallBack() {

				@Override
				public void onFailCallBack(BaseAction myAction) {
					aQuery.id(R.id.weibo_detail_emotion_button).enabled(true);
				}
			});
		}
	}
	
	private void initWeiboDetail(final MicroBlogInfo message){
		
		// Called once for the cached copy and again after every fetch, so every section below
		// resets or rebuilds its views instead of appending to the old ones.
		aQuery.id(R.id.detail_scroll).visible();
		
		aQuery.id(R.id.imageview_user_avatar).image(message.getIssueInfo().getIssuerPhotoToUse(Constants.HeadIconSize.Small), aImageOptions).clicked(this);
		
		// A post with no pictures hides the grid. Tapping a tile opens the browser with the whole
		// picture list and a one-based position: the first tile sends 1.
		if(message.getPictureIds()!=null && message.getPictureIds().size()>0){
			
			ImageGridAdapter gridAdapter = new ImageGridAdapter(mContext,aQuery,message.getPictureIds());
			
			imageview_weibo_gridview.setAdapter(gridAdapter);
			
			imageview_weibo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					//进入一条微博图片浏览器。
					ArrayList<Pictures> pictures = message.getPictureIds();
					
					Intent intent = new Intent(mContext,ImageBrowsingShoucangActivity.class);
					
					intent.putExtra("urlList", pictures);
					intent.putExtra("imagePos", position+1);
					mContext.startActivity(intent);
				}
			});
		}else{
			
			imageview_weibo_gridview.setVisibility(View.GONE);
		}
		
		// For video posts the tip image loads the video thumbnail by thumb id, with the download
		// drawable as the fallback, and a tap on it opens the player with the video path.
		if(message.isVideo()){
			aQuery.id(R.id.imageview_weibo_image_tip).visible();
			aQuery.id(R.id.imageview_weibo_image_tip).image("http://media.example:8181/Pictures/resources/videos/small/"+message.getVideoThumbId(), true, true,0,R.drawable.weibo_video_download);
			
			final String path = message.getVideoToUse();
			 aQuery.id(R.id.imageview_weibo_image_tip).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							Intent intent = new Intent(mContext,VideoPlayActivity.class);
							intent.putExtra("pathUrl", path);
							startActivity(intent);
					}
				});
			 
		}else{
			
			aQuery.id(R.id.imageview_weibo_image_tip).gone();
		}
		
		aQuery.id(R.id.textview_user_name).text(message.getIssueInfo().getIssuerName());
		// The issue time is cut by fixed index ranges. For a value shaped like yyyy-MM-dd
		// HH:mm:ss, characters 0–9 give the day checked by isToday, 10–15 give " HH:mm" after the
		// today label, and 5–15 give "MM-dd HH:mm". Any string shorter than 16 characters makes
		// substring throw.
		String dateStr = message.getIssueInfo().getIssueTime().substring(0, 10);
		if(BabyShowUtils.isToday(dateStr))	
			aQuery.id(R.id.textview_weibo_time).text("今天"+message.getIssueInfo().getIssueTime().substring(10, 16));		//去掉秒
		else
			aQuery.id(R.id.textview_weibo_time).text(message.getIssueInfo().getIssueTime().substring(5, 16));	//去掉年
		String titleString = message.getTitle() == null ? "" : message.getTitle();
		// A non-empty title becomes ":" plus the title, so the header reads type:title. An empty
		// title leaves the header as the bare type.
		if (titleString != null && !titleString.equals("")) {
			titleString = ":" + titleString;
		}
		aQuery.id(R.id.textview_weibo_title_type).text(message.getType()+titleString);
		
		if(titleString.equals("")){
			
			String str = message.getType();
			// replaceAll takes a regex, and "." matches each character, so every character of the
			// type becomes one full-width space. A two-character type gives two full-width spaces
			// and then five plain spaces before the content, so the description starts with blank
			// space instead of repeating the type.
			str = str.replaceAll(".", "　");
			str = str+"     ";	//五个空格符
			aQuery.id(R.id.textview_weibo_desc).textSize(14).text(str+message.getContent());
		}else{
			
			aQuery.id(R.id.textview_weibo_desc).textSize(14).text("\n"+message.getContent());
		}
		// The delete control is shown only when the issuer id equals the session user's id.
		if(message.getIssueInfo().getIssuerId().equals(getUserSessionInfo().getId())){
			//是自己发的微博，可以删除
			aQuery.id(R.id.weibo_delete).visible().clicked(this);
		}
		
		ArrayList<ReplyInfo> replyList = message.getReplyList();	//评论列表
		int size = replyList.size();
		int emotionCount = 0;
		LinearLayout weiboCommentLL = (LinearLayout) thisActivity.findViewById(R.id.linearlayout_weibo_comment);
		LinearLayout zanLayout = (LinearLayout) thisActivity.findViewById(R.id.weibo_detail_zan_layout);
		
		// Both containers are emptied before the loop, so repeated renders do not stack duplicate
		// avatars or comments.
		zanLayout.removeAllViews();
		weiboCommentLL.removeAllViews();
		for(int i=0;i<size;i++){
			ReplyInfo replyInfo = replyList.get(i);
			
			// Each reply goes to exactly one place: emotion "1" adds a liker's avatar and counts
			// toward the like total; any other value adds a comment row. The original list index
			// is passed along as the row's tag.
			if(replyInfo.getEmotion().equals("1")){
				//喜欢的头像
				emotionCount++;
				addImageToEmotionView(replyInfo, zanLayout);
				
			}else{
				addReplyView(i,replyInfo,weiboCommentLL);
			}
		}
		
		// The footer image appears only when at least one like exists. The like button's label is
		// the count of emotion "1" replies, for example "3" when three users liked the post.
		if(emotionCount==0){
			
			aQuery.id(R.id.scroll_footer_image).gone();
		}else{
			aQuery.id(R.id.scroll_footer_image).visible();
		}
		
		Button mPraise = (Button) thisActivity.findViewById(R.id.weibo_detail_emotion_button);
		mPraise.setText(emotionCount+"");
		mPraise.setOnClickListener(this);
		
		// a network answer that comes while the screen is paused starts no timer: onResume does
		if (isResumed()) startTimer();
	}
	
	private void addImageToEmotionView(final ReplyInfo replyInfo,LinearLayout emotionViewLayout){
		LayoutInflater mInflater = LayoutInflater.from(thisActivity);
		// Each liker gets a separately inflated cell bound through its own AQuery, and the avatar
		// loads with the shared rounded image options.
		View view = mInflater.inflate(R.layout.activity_detail_comment_photo, null);
		AQuery emotionQuery = new AQuery(view);
	
		final IssueInfo issueReplyInfo = replyInfo.getIssueInfo();
		
		emotionQuery.id(R.id.weibo_detail_cell_img).image(issueReplyInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Small),aImageOptions);
		
		emotionViewLayout.addView(view);
	}
	
	private void addReplyView(final int replyIndex,final ReplyInfo replyInfo,LinearLayout weiboCommentLL){
		
		final IssueInfo issueReplyInfo = replyInfo.getIssueInfo();
		
		LayoutInflater replyInflater = LayoutInflater.from(thisActivity);
		
		View view = replyInflater.inflate(R.layout.weibo_detail_reply_item, null);
		
		// The tag holds the reply's index in the full reply list, likes included, not its position
		// among the comment rows.
		view.setTag(replyIndex);
		
		AQuery aQueryReply = new AQuery(view);
		aQueryReply.id(R.id.comment_content).text(replyInfo.getContent());
		aQueryReply.id(R.id.comment_profile_photo).image(issueReplyInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Small), aImageOptions);
		String dateStr = issueReplyInfo.getIssueTime().substring(0,10);
			if(BabyShowUtils.isToday(dateStr))
				aQueryReply.id(R.id.comment_time).text("今天"+issueReplyInfo.getIssueTime().substring(10, 16));		//去掉秒
			else
				aQueryReply.id(R.id.comment_time).text(issueReplyInfo.getIssueTime().substring(5, 16));
			
			aQueryReply.id(R.id.comment_name).text(issueReplyInfo.getIssuerName());
			
			weiboCommentLL.addView(view);
			//回复
		    Button replyButton = (Button) view.findViewById(R.id.weibo_reply_btn);
		    
		    // On the user's own comment the reply button is hidden and a tap on the row offers
		    // deletion. On anyone else's comment a tap on the row asks whether to reply, while the
		    // reply button arms the reply at once without a dialog.
		    if(issueReplyInfo.getIssuerId().equals(getUserSessionInfo().getId()))
		    	replyButton.setVisibility(View.GONE);
		    
		    view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(issueReplyInfo.getIssuerId().equals(getUserSessionInfo().getId())){
						
						alertDel(replyInfo);	//删除评论
					}else{
						
						alertReply(replyInfo);	//回复评论
					}
				}
			});
		    
		    replyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					setReplyInfo(replyInfo);
				}
			});
		    
	}
	
	/**
	 * The two states are exclusive: one shows the refresh image and hides the progress bar, and
	 * the other does the reverse.
	 */
	protected void buttonStatic() {
		mRefreshImageView.setVisibility(View.VISIBLE);
		mRefreshProgressBar.setVisibility(View.GONE);
	}
	
	protected void buttonRefresh(){
		mRefreshImageView.setVisibility(View.GONE);
		mRefreshProgressBar.setVisibility(View.VISIBLE);
	}

	protected void closeKeyboard() {
		// Hides the keyboard only when some view has focus, because the window token is taken from
		// the focused view.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Together with onPause this keeps the polling timer running only while the screen is in
        // the foreground.
        startTimer();
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }
    
    // Polls the video download state once per second while a video blog is shown
    private void startTimer() {
        // Does nothing until a video post is loaded. Any running timer is cancelled first, so
        // repeated calls from onResume and from each render leave exactly one timer, firing
        // immediately and then every 1000 ms.
        if (null != message && message.isVideo()) {
        	stopTimer();
        	timer = new Timer();
        	timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					 if (mHandler != null) {
	                        // Runs on the timer's own thread, so it only sends a message. The view
	                        // work happens in handleMessage on the handler's thread.
	                        final Message message = Message.obtain(mHandler, MSG_TIMER_PROGRESS);
	                        mHandler.sendMessage(message);
	                    }
				}
			},0,1000);
        }
        
    }
    
    private void stopTimer() {
        // Safe to call when no timer exists. After it runs, timer is null and startTimer can
        // create a new one.
        if (timer != null) {
        	timer.cancel();
            timer = null;
            System.gc();
        }
    }
    
    private void updateProgress(){
    	// Called once per tick. It rebinds the tip image's click to open the player and hides the
    	// progress bar, then shows it again only for a download still in progress.
    	if(message.isVideo()){
    		 
    		 final String path = message.getVideoToUse();
    		 aQuery.id(R.id.imageview_weibo_image_tip).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						Intent intent = new Intent(thisActivity,VideoPlayActivity.class);
						intent.putExtra("pathUrl", path);
						startActivity(intent);
				}
			});
    		 
    		ProgressBar progressBar = (ProgressBar) thisActivity
    				.findViewById(R.id.download_progress_bar);
    		progressBar.setVisibility(View.GONE);
    		DownloadFile downLoadFile = BabyShowApplication.getInstance().getDownLoadFile(path);
    		// A tracked download that has finished is removed from the application's list and the
    		// play image is shown. One still running sets the bar's maximum to the file size and
    		// its progress to the bytes so far: 500 of 2000 fills a quarter of the bar.
    		if(downLoadFile!=null){
    			
    			if(downLoadFile.getIsFinish()){
    				//表示已经下载了
    				BabyShowApplication.getInstance().delDownLoadFile(downLoadFile);
    				aQuery.id(R.id.imageview_weibo_image_tip).visible().image(R.drawable.weibo_video_play);
    			}else{
    				aQuery.id(R.id.imageview_weibo_image_tip).visible().image(R.drawable.weibo_video_download);
    				
    				
    				
    				int downloadSize = downLoadFile.getDownLoadFileSize();	//当前文件的下载大小。
    				int fileSize = downLoadFile.getFileSize();
    				progressBar.setVisibility(View.VISIBLE);
    				progressBar.setMax(fileSize);
    				progressBar.setProgress(downloadSize);
    				
    			}
    		}else{
    			
    			// With no tracked download, a copy already on disk shows the play image, and
    			// anything else shows the download image.
    			boolean isVideoDownloaded = Utils.isVideoDownloaded(path);
        		if(isVideoDownloaded){
        			
        			aQuery.id(R.id.imageview_weibo_image_tip).visible().image(R.drawable.weibo_video_play);
        		}else{
        			aQuery.id(R.id.imageview_weibo_image_tip).visible().image(R.drawable.weibo_video_download);
        		}
    			
    		}
    		
			// Each tick ends by requesting the video thumbnail again, with the download drawable
			// as the fallback, after the play or download drawable chosen above.
			aQuery.id(R.id.imageview_weibo_image_tip).image("http://media.example:8181/Pictures/resources/videos/small/"+message.getVideoThumbId(), true, true,0,R.drawable.weibo_video_download);
    		 
    	}else{
			
			aQuery.id(R.id.imageview_weibo_image_tip).gone();
		}
    }
    
}
