/*
 * Drives the main feed list: MainActivityAdapters turns each MicroBlogInfo in a shared Vector into
 * a row with avatar, picture grid or video tile, title, content, send state and replies. Each row
 * is built fresh in getView, and row clicks go to MainActivity methods or start other activities.
 * Resending a locally stored post first uploads each picture, collects the returned ids, then
 * posts the blog through sendWeiBo, which reports success or failure by broadcast. The nested
 * ImageGridAdapter fills a row's picture grid, reading local drawables for unsent posts and server
 * thumbnails otherwise.
 */
package com.oblavo.babyshow.ui.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.IssueInfo;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.Pictures;
import com.oblavo.babyshow.dto.ReplyInfo;
import com.oblavo.babyshow.dto.UploadImageResp;
import com.oblavo.babyshow.dto.UploadMicroBlogAction;
import com.oblavo.babyshow.dto.UploadMicroBlogReq;
import com.oblavo.babyshow.dto.UploadPictureAction;
import com.oblavo.babyshow.dto.UploadPictureReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.service.HttpAsyncTaskServicesSendWeibo;
import com.oblavo.babyshow.ui.activity.DialogActivity2;
import com.oblavo.babyshow.ui.activity.ImageBrowsingShoucangActivity;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MainGroupTab;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.UserDetailActivity;
import com.oblavo.babyshow.ui.activity.VideoPlayActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.ui.views.AsyncImageLoader;
import com.oblavo.ui.views.PonyGridView;
import com.oblavo.utils.Utils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Adapter whose rows mirror msgs one-to-one. The list-mutating methods below do not notify the
 * view, so callers call notifyDataSetChanged after them.
 */
public class MainActivityAdapters extends BaseAdapter {
	private final Context mContext;
	/**
	 * Same Vector object the constructor received, so the caller and this adapter see each other's
	 * changes.
	 */
	Vector<MicroBlogInfo> msgs;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MainActivity parent;
	private Handler handler;
	private ImageOptions aImageOptions;
	/**
	 * Marks every entry whose id equals info's id as sent; several entries with the same id are
	 * all updated.
	 */
	public void updateMicroBlog(MicroBlogInfo info){
		notifyDataSetChanged();
		int n = msgs.size();
		for(int i = 0;i<n;i++){
			MicroBlogInfo temp = msgs.get(i);
			if(info.getId().equals(temp.getId())){
				temp.setIssendok(true);
			}
		}
	}
	/**
	 * Inserting at index 0 puts the newly stored local post at the top of the list.
	 */
	public void addLoadLocal(MicroBlogInfo messages){
		msgs.insertElementAt(messages, 0);
	}
	/**
	 * Clears and refills the shared Vector in place rather than replacing the reference, so the
	 * caller's Vector stays in step.
	 */
	public void replaceMicroBlogList(
			ArrayList<MicroBlogInfo> blogInfos) {
		msgs.clear();
		for (int i = 0; i < blogInfos.size(); i++) {
			msgs.add(blogInfos.get(i));
		}
	}

	public void addMicroBlogList(
			ArrayList<MicroBlogInfo> listMessages) {
		for (int i = 0; i < listMessages.size(); i++) {
			msgs.add(listMessages.get(i));
		}
	}

	/**
	 * The parent activity doubles as the Context for inflation and intents, and the handler is
	 * used to defer grid adapter setup.
	 */
	public MainActivityAdapters(MainActivity parent,
			Vector<MicroBlogInfo> messages, Handler h) {
		initImageLoader();
		this.parent = parent;
		mContext = parent;
		msgs = messages;
		handler = h;
		// Avatar options: corners rounded by 10, memory and file caching on, targetWidth 0, and
		// place_holder shown when loading fails.
		aImageOptions = new ImageOptions();
		aImageOptions.round = 10;
		aImageOptions.memCache = true;
		aImageOptions.fileCache = true;
		aImageOptions.targetWidth = 0;
		aImageOptions.fallback = R.drawable.place_holder;
	}

	/**
	 * Grid thumbnails use the shared ImageLoader singleton; loading_pic covers the stub, empty-URI
	 * and failure cases, and power-of-two subsampling reduces decoded bitmap size.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.showImageOnFail(R.drawable.loading_pic).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}


	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	/**
	 * Row ids are just positions, so ids are not stable across insertions such as addLoadLocal.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row's views; getView creates a new holder for every call and stores it as the
	 * row's tag.
	 */
	private class ViewHolder {
		PonyGridView ponyGridView;
		ImageView videoImage;
		ImageView videoImagebg;
		RelativeLayout layout;
		TextView weibo_sending;
		Button weibo_resend;
		Button weibo_del;
		int flag = -1;
	}

	@SuppressLint("CutPasteId")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and builds its listeners around the final locals message
		// and issueInfo, so every click handler acts on the post for this position.
		final ViewHolder holder = new ViewHolder();
		final MicroBlogInfo message = msgs.get(position);
		final IssueInfo issueInfo = message.getIssueInfo();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_main_weibo_cell, null);
		holder.ponyGridView = (PonyGridView) convertView
				.findViewById(R.id.imageview_weibo_gridview);
		holder.videoImage = (ImageView) convertView
				.findViewById(R.id.imageview_weibo_image_tip);
		holder.videoImagebg = (ImageView) convertView
				.findViewById(R.id.imageview_weibo_image_bg);
		holder.layout = (RelativeLayout) convertView
				.findViewById(R.id.imageview_weibo_gridview_layout);
		holder.weibo_sending =(TextView)convertView.findViewById(R.id.textview_weibo_sending);
		holder.weibo_resend =(Button)convertView.findViewById(R.id.textview_weibo_resend);
		holder.weibo_del = (Button)convertView.findViewById(R.id.textview_weibo_del);
		convertView.setTag(holder);
		// One AQuery is bound to this row and reused for avatar, video, text and count updates.
		final AQuery aQuery = new AQuery(convertView);
		final ImageView userAvatar=(ImageView)convertView.findViewById(R.id.imageview_user_avatar); 
		aQuery.id(userAvatar).image(
				issueInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Middle),
				aImageOptions);

		userAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Teacher builds open the user detail page inside the tab group; other builds open
				// a dialog with the small and large avatar URLs. Either way, local unsent posts
				// are skipped, and exceptions in the second branch are swallowed.
				if (Constants.VERSION_TYPE == Constants.VersionType.Teacher) {
					if(message.isIsloadLoacl() == false){
						Intent intent = new Intent(mContext, UserDetailActivity.class);
						intent.putExtra("id", issueInfo.getIssuerId());
						intent.putExtra("enter", MainActivity.CLASS_NAME);
						MainGroupTab.group.startNewActivity("UserDetailActivity", intent);
					}
				} else {
					try {
						if(!"".equals(issueInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Small))&&issueInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Small)!=null&&message.isIsloadLoacl()==false){
							Intent intent = new Intent();
							intent.setClass(mContext, DialogActivity2.class);
							intent.putExtra("small_url",
									issueInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Small));
							intent.putExtra("big_url",
									issueInfo.getIssuerPhotoToUse(Constants.HeadIconSize.Large));
							((MainActivity) mContext).startActivity(intent);
							((MainActivity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					} catch (Exception e) {
					}
				}
			}
		});
		// The picture grid is shown only when the post has at least one picture id; otherwise its
		// layout is hidden.
		if (message.getPictureIds() != null && message.getPictureIds().size() > 0) {
			final ImageGridAdapter gridAdapter = new ImageGridAdapter(
					mContext, aQuery, message.getPictureIds(), message.isIsloadLoacl());

			// Setting the grid adapter is posted to the handler, so it runs after getView has
			// returned the row.
			handler.post(new Runnable() {
				@Override
				public void run() {
					gridAdapter.notifyDataSetChanged();
					holder.ponyGridView.setAdapter(gridAdapter);
				}
			});
			holder.layout.setVisibility(View.VISIBLE);
			holder.ponyGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ArrayList<Pictures> pictures = message
									.getPictureIds();
							Intent intent = new Intent(mContext,ImageBrowsingShoucangActivity.class);
							intent.putExtra("urlList", pictures);
							intent.putExtra("islocal",message.isIsloadLoacl());
							// The viewer receives a 1-based index: tapping the first thumbnail
							// sends imagePos 1.
							intent.putExtra("imagePos",position + 1);
							mContext.startActivity(intent);
						}
					});
		} else {
			holder.layout.setVisibility(View.GONE);
		}

		// Video posts hide the grid and show a thumbnail plus an overlay; both views open
		// VideoPlayActivity with the same path.
		if (message.isVideo()) {
			holder.ponyGridView.setVisibility(View.GONE);
			final String path = message.getVideoToUse();
			aQuery.id(holder.videoImage).visible();
			aQuery.id(holder.videoImagebg).visible();
			// An in-progress or finished download record takes precedence; without one, the file
			// check decides between the play and download icons.
			DownloadFile downloadFile = BabyShowApplication.getInstance().getDownLoadFile(path);
			if(downloadFile != null) {
				if(downloadFile.getIsFinish()) {
					aQuery.id(holder.videoImagebg).image(R.drawable.weibo_video_play);
				} else {
					aQuery.id(holder.videoImagebg).image(R.drawable.weibo_video_download);
				}
			} else {
				if (Utils.isVideoDownloaded(path)) {
					aQuery.id(holder.videoImagebg).visible().image(R.drawable.weibo_video_play);
				} else {
					aQuery.id(holder.videoImagebg).visible().image(R.drawable.weibo_video_download);
				}
			}
			aQuery.id(holder.videoImage).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, VideoPlayActivity.class);
					intent.putExtra("pathUrl", path);
					MainActivityAdapters.this.parent.startActivity(intent);
				}
			});
			aQuery.id(holder.videoImagebg).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, VideoPlayActivity.class);
					intent.putExtra("pathUrl", path);
					MainActivityAdapters.this.parent.startActivity(intent);
				}
			});
			// Arguments are memory cache, file cache, targetWidth 0 and the fallback drawable
			// shown when the thumbnail fails.
			aQuery.id(holder.videoImage).image(
					"http://media.example:8181/Pictures/"
							+ "resources/videos/small/"
							+ message.getVideoThumbId(), true, true, 0,
					R.drawable.weibo_video_download);
		} else {
			aQuery.id(holder.videoImage).gone();
			aQuery.id(holder.videoImagebg).gone();
			aQuery.id(R.id.download_progress_bar).gone();
		}
		aQuery.id(R.id.textview_user_name).text(issueInfo.getIssuerName());
		// The issue time must be at least 16 characters long: its first 10 go to isToday, and
		// characters 10 to 16 or 5 to 16 form the displayed time.
		String dateStr = issueInfo.getIssueTime().substring(0, 10);
		if(position == 0){
			System.out.println(message.isIsloadLoacl()+"--po-"+message.isIssendok());
			
		}
		// Local posts hide the time. With issendok true they show the resend and delete buttons;
		// with it false they show the sending label.
		if(message.isIsloadLoacl()){
			if(message.isIssendok()){
				holder.weibo_sending.setVisibility(View.GONE);
				holder.weibo_resend.setVisibility(View.VISIBLE);
				holder.weibo_del.setVisibility(View.VISIBLE);
				aQuery.id(R.id.textview_weibo_time).visibility(View.GONE);
			}else{
				holder.weibo_sending.setVisibility(View.VISIBLE);
				holder.weibo_resend.setVisibility(View.GONE);
				holder.weibo_del.setVisibility(View.GONE);
				aQuery.id(R.id.textview_weibo_time).visibility(View.GONE);
			}
		}else{
			aQuery.id(R.id.textview_weibo_time).visibility(View.VISIBLE);
			holder.weibo_resend.setVisibility(View.GONE);
			holder.weibo_del.setVisibility(View.GONE);
			// Today's posts show a fixed prefix plus characters 10–16 of the issue time; other
			// posts show characters 5–16.
			if(BabyShowUtils.isToday(dateStr)) {
				aQuery.id(R.id.textview_weibo_time).text("今天"+issueInfo.getIssueTime().substring(10, 16));
			} else {
				aQuery.id(R.id.textview_weibo_time).text(issueInfo.getIssueTime().substring(5, 16));
			}
		}
		// Deletion goes through the user session; the adapter only refreshes, so the removal shows
		// only if that call changes msgs.
		holder.weibo_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BabyShowApplication.getInstance().getUserSessionInfo().deleteMicroBlog(message);
				notifyDataSetChanged();
			}
		});
		// Rebuilds the upload from the stored message; pictures must be uploaded again to obtain
		// fresh server ids.
		holder.weibo_resend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing issendok first makes the row switch to the "sending" state before any
				// upload starts. Each resend collects its own picture ids.
				final ArrayList<String> uploadImagePathId = new ArrayList<String>();
				message.setIssendok(false);
				notifyDataSetChanged();
				if (message.getPictureIds() != null
						&& message.getPictureIds().size() > 0) {
					for (int i = 0; i < message.getPictureIds().size(); i++) {
						UploadPictureAction pictureAction = new UploadPictureAction();
						UploadPictureReq pictureReq = new UploadPictureReq(
								message.getPictureIds().get(i).getPictureId());
						pictureAction.setReq(pictureReq);
						HttpAsyncTaskServicesSendWeibo asyncTaskServicesSendWeibo = new HttpAsyncTaskServicesSendWeibo(
								mContext, pictureAction, null,
								new AsyncCallBack() {
									@Override
									public void onCallBack(BaseAction myAction) {
										// Each successful picture upload appends its server id, so
										// ids appear in the order the uploads complete.
										UploadPictureAction pictureAction = (UploadPictureAction) myAction;
										UploadImageResp imageResp = pictureAction
												.getResp();
										String imageid = imageResp
												.getPictureId();
										uploadImagePathId.add(imageid);
										// Only the callback that brings the count up to the
										// picture count sends the blog. For example, with 3
										// pictures the third success triggers sendWeiBo; a failed
										// upload keeps the count short, so no send happens for
										// that resend.
										if (uploadImagePathId.size() == message
												.getPictureIds().size()) {
											sendWeiBo(message, uploadImagePathId, true);
										}
									}
								}, false, "", 0, new AsyncFailCallBack() {
								// A picture upload failure is reported only by broadcast; the row
								// stays in the sending state set above.
								@Override
								public void onFailCallBack(BaseAction myAction) {
									Log.d("重新发微博","微博重发失败，发送广播.....");
									Intent intent = new Intent("com.oblavo.babyshow.sendweiboerror");
									mContext.sendBroadcast(intent);
								}
							});
						asyncTaskServicesSendWeibo.execute();
					}
				} else {
					// With no pictures, the blog goes out at once with the empty id list.
					sendWeiBo(message, uploadImagePathId,false);
				}
			}
		});
		// A null title is treated as empty; a non-empty title is shown after the type label with a
		// colon separator.
		String titleString = message.getTitle() == null ? "" : message.getTitle();
		if(titleString != null && !titleString.equals("")) {
			titleString = ":" + titleString;
		}
		aQuery.id(R.id.textview_weibo_title_type).text(message.getType()+titleString);
		
		if (titleString.equals("")) {
			String str = message.getType();
			// The regex "." matches every character, so each character of the type becomes a
			// full-width space. A two-character type yields two full-width spaces plus five
			// spaces, padding the content about as wide as the label.
			str = str.replaceAll(".", "　");
			str = str + "     ";
			aQuery.id(R.id.textview_weibo_desc).text(str+message.getContent());
		} else {
			aQuery.id(R.id.textview_weibo_desc)
					.text("\n"+message.getContent());
		}

		// Reply views are rebuilt on every bind, so the layout is cleared before anything is
		// added.
		LinearLayout weiboCommentLL = (LinearLayout) convertView
				.findViewById(R.id.linearlayout_weibo_comment);
		weiboCommentLL.removeAllViews();

		// The emotion container is always added first and hidden later if no emotion replies are
		// found.
		LinearLayout emotionViewLayout = addReplyEmotionView(weiboCommentLL);

		ArrayList<ReplyInfo> replyList = message.getReplyList();
		int replyCount = replyList.size();
		
		int emotionCount = 0;
		int textReplyCount = 0;
		
		if (replyCount != 0) {
			weiboCommentLL.setVisibility(View.VISIBLE);
			
			// Emotion replies first
			for (int i = 0; i < replyCount; i++) {
				ReplyInfo replyInfo = replyList.get(i);
				if(replyInfo.getEmotion().equals("1")) {
					emotionCount++;
					addImageToEmotionView(replyInfo, emotionViewLayout);
				}
			}
			
			// Text replies are counted in a second pass because the divider choice needs the final
			// emotion count from the first pass.
			for (int i=0; i < replyCount; i++) {
				ReplyInfo replyInfo = replyList.get(i);
				if(!replyInfo.getEmotion().equals("1")) {
					textReplyCount++;
					// Only the first two text replies get a view; the third adds a single "more"
					// view, and later ones add nothing.
					if(textReplyCount < 3) {
						int[] replyIndex=new int[2];
						replyIndex[0]=position;
						replyIndex[1]=i;
						// The divider is hidden only for the first text reply when there are no
						// emotion replies. With emotionCount 0 and textReplyCount 1 the flag is
						// false; any other case shows it.
						addReplyView(replyIndex,replyInfo,weiboCommentLL, ((emotionCount!=0) || textReplyCount != 1));
					} else if (textReplyCount == 3) {
						addReplyMoreView(weiboCommentLL);
					}
				}
			}
			
			
			
		} else {
			weiboCommentLL.setVisibility(View.GONE);
		}
		
		// The count label still shows 0 even when the container is hidden.
		if(emotionCount == 0) {
			emotionViewLayout.setVisibility(View.GONE);
		}
		
		// Adding or removing the user's emotion is handed to MainActivity with this row's message
		// and the clicked view.
		aQuery.id(R.id.weibo_emotion).text("" + emotionCount).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivityAdapters.this.parent.uploadOrDelEmotion(message, v);
			}
		});
		

		return convertView;
	}
	
	/**
	 * Inflates the emotion row into the comment layout and returns its inner LinearLayout, where
	 * avatars are appended.
	 */
	private LinearLayout addReplyEmotionView(LinearLayout weiboCommentLL) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.weibo_reply_emotion_item, null);
		weiboCommentLL.addView(view);
		
		return (LinearLayout)view.findViewById(R.id.reply_emtion_ll);
	}
	/**
	 * One small avatar per emotion reply, using the same rounded, cached options as the post
	 * avatar.
	 */
	private void addImageToEmotionView(ReplyInfo replyInfo, LinearLayout emotionViewLayout) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.weibo_reply_emotion_item_avatar, null);
		AQuery aQuery = new AQuery(view);
		IssueInfo issueReplyInfo = replyInfo.getIssueInfo();
		aQuery.id(R.id.emotion_item_avatar).image(
				issueReplyInfo
				.getIssuerPhotoToUse(Constants.HeadIconSize.Small),
				aImageOptions);
		
		emotionViewLayout.addView(view);
	}


	
	/**
	 * replyIndex holds the row position and the reply's index in that post's reply list; it is
	 * stored as the view tag for the click handler.
	 */
	private void addReplyView(int[] replyIndex,ReplyInfo replyInfo,LinearLayout weiboCommentLL, boolean isShowDivider) {
		IssueInfo issueReplyInfo = replyInfo.getIssueInfo();
		View view = LayoutInflater.from(mContext).inflate(R.layout.weibo_reply_item, null);
		view.setTag(replyIndex);
		if(!isShowDivider) {
			view.findViewById(R.id.comment_divider).setVisibility(View.GONE);
		}
		AQuery aQuery = new AQuery(view);
		
		aQuery.id(R.id.comment_profile_photo).image(
			issueReplyInfo
			.getIssuerPhotoToUse(Constants.HeadIconSize.Small),
			aImageOptions);
		
		aQuery.id(R.id.comment_content).textSize(14).text(replyInfo.getContent());
		
		
		// Same time formatting as the post time, so the reply's issue time also needs at least 16
		// characters.
		String dateStr = issueReplyInfo.getIssueTime().substring(0, 10);
		if(BabyShowUtils.isToday(dateStr)) {
			aQuery.id(R.id.comment_time).text("今天"+issueReplyInfo.getIssueTime().substring(10, 16));
		} else {
			aQuery.id(R.id.comment_time).text(issueReplyInfo.getIssueTime().substring(5, 16));
		}
		
		aQuery.id(R.id.comment_name).text(issueReplyInfo.getIssuerName());
		
		weiboCommentLL.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position and reply index are read back from the tag, and the message is fetched
				// from msgs when clicked rather than captured when bound.
				int[] replyIndex=(int[])v.getTag();
			
				MicroBlogInfo message = msgs.get(replyIndex[0]);
				ReplyInfo replyInfo= message.getReplyList().get(replyIndex[1]);
				
				if(BabyShowUtils.isUserId(replyInfo.getIssueInfo().getIssuerId())){
					alertDialog(replyInfo,replyIndex);	
				}else{
					parent.uploadReply(v,message, replyIndex);
				}
			}
		});

	}
	/**
	 * Plain indicator view appended after the second text reply; it has no click handler here.
	 */
	private void addReplyMoreView(LinearLayout weiboCommentLL) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.weibo_reply_more_item, null);
		weiboCommentLL.addView(view);
	}
	/**
	 * Built on MainTabActivity.context. Confirming passes the reply id and its indices to
	 * MainActivity.deleteReply; the neutral button only dismisses the dialog. Exceptions are
	 * swallowed.
	 */
	private void alertDialog(final ReplyInfo replyInfo,final int[] replyIndex) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(MainTabActivity.context)
			    .setIcon(null)
			    .setTitle("删除评论")
			    .setMessage(null)
			    .setPositiveButton("删除", new DialogInterface.OnClickListener()
			    { 
			       @Override
			       public void onClick(DialogInterface dialog, int whichButton )
			       { 
			    	   parent.deleteReply(replyInfo.getReplyId(), replyIndex);
			       } 
			    }).setNeutralButton("取消", new DialogInterface.OnClickListener()
			    { 

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					} 
			    }).create();
			dialog.show();
		} catch (Exception e) {}
	}
	/**
	 * Posts the blog with type and content type both "1". A non-empty video id takes precedence,
	 * sending no picture ids; otherwise the collected picture ids are sent.
	 */
	private void sendWeiBo(final MicroBlogInfo message,
			ArrayList<String> imagePathIds,boolean isWeibo) {
		UploadMicroBlogReq uploadMicroBlogReq = new UploadMicroBlogReq();
		uploadMicroBlogReq.setType("1");
		uploadMicroBlogReq.setContentType("1");
		uploadMicroBlogReq.setRecivers(message.getReciverList());
		uploadMicroBlogReq.setContent(message.getContent());
		uploadMicroBlogReq.setTitle(message.getTitle());

		if (message.getVideoId() != null && !message.getVideoId().equals("")) {
			uploadMicroBlogReq.setPictureDataPath("");
			uploadMicroBlogReq.setVideoId(message.getVideoId());
		} else {
			uploadMicroBlogReq.setPictureIds(imagePathIds);
			uploadMicroBlogReq.setVideoId("");
		}
		UploadMicroBlogAction uploadMicroBlogAction = new UploadMicroBlogAction();
		uploadMicroBlogAction.setReq(uploadMicroBlogReq);
		// Success broadcasts the message id as "uuid" so a receiver can match the sent post;
		// failure broadcasts the same error action used for picture upload failures.
		HttpAsyncTaskServicesSendWeibo sendWeibo = new HttpAsyncTaskServicesSendWeibo(
				mContext, uploadMicroBlogAction, null, new AsyncCallBack() {
					@Override
					public void onCallBack(BaseAction myAction) {
						Intent intent = new Intent("com.oblavo.babyshow.sendweibook");
						intent.putExtra("uuid",message.getId());
						mContext.sendBroadcast(intent);
						
					}},false,"",0,new AsyncFailCallBack(){
				
					@Override
					public void onFailCallBack(BaseAction myAction) {
						Log.d("再次发送失败咯...","发送失败的广播广播");
						Intent intent = new Intent("com.oblavo.babyshow.sendweiboerror");
						mContext.sendBroadcast(intent);
					}});
		sendWeibo.execute();
	}

	/**
	 * Fills one post's picture grid. The picture list is the message's own list, so clean empties
	 * the post's pictures as well.
	 */
	private class ImageGridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<Pictures> pictureList;
		private AQuery aQuery;
		private boolean isloadLocal;
		private AsyncImageLoader asyncImageLoader;

		public ImageGridAdapter(Context mContext, AQuery aQuery,
				ArrayList<Pictures> pictureList,boolean isloadLocal) {
			this.aQuery = aQuery;
			this.context = mContext;
			this.pictureList = pictureList;
			inflater = LayoutInflater.from(context);
			this.isloadLocal = isloadLocal;
			asyncImageLoader = new AsyncImageLoader();
		}

		public void clean() {
			pictureList.clear();
		}

		@Override
		public int getCount() {
			return pictureList.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView when given, reading the cached ImageView from its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGridHolder gridHolder;
			if (convertView == null) {
				gridHolder = new ViewGridHolder();
				convertView = inflater.inflate(R.layout.weibo_gridview_image,
						null);
				gridHolder.weibo_image = (ImageView) convertView
						.findViewById(R.id.weibo_image);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (ViewGridHolder) convertView.getTag();
			}

			// Unsent local posts load each drawable through AsyncImageLoader using the picture id,
			// falling back to place_holder when it returns null.
			if (isloadLocal) {
				Drawable drawable = asyncImageLoader.loadDrawable(pictureList.get(position).getPictureId(),false);	
				if (drawable != null) {
					gridHolder.weibo_image.setImageDrawable(drawable);
				} else {
					gridHolder.weibo_image
							.setImageResource(R.drawable.place_holder);
				}
			} else {
				// Posts already on the server load the small thumbnail by picture id through the
				// shared ImageLoader with the options from initImageLoader.
				imageLoader.displayImage(
						"http://media.example:8181/Pictures/"
								+ "resources/weiboimage/small/"
								+ pictureList.get(position).getPictureId(),
						gridHolder.weibo_image, options);
			}
			return convertView;
		}
	}

	/**
	 * Tag object for grid cells, so recycled cells skip findViewById.
	 */
	class ViewGridHolder {
		ImageView weibo_image;
	}

	

}
