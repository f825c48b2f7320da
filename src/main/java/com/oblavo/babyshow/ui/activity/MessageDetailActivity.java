/*
 * Shows one message with its replies, and lets the user refresh it, delete it, comment on it,
 * reply to other people's comments and delete their own. onCreate reads the message id and type
 * from the intent and wires the header and send buttons. It then starts a fetch and draws any
 * cached copy from the session store. Each successful fetch saves the message, passes it to the
 * session and redraws it through initWeiboDetail, which rebuilds the reply rows with addReplyView.
 * The replyInfo field holds the comment being answered, and buttonRefresh and buttonStatic swap
 * the header refresh icon and progress bar around requests.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DeleteMicroBlogAction;
import com.oblavo.babyshow.dto.DeleteMicroBlogReq;
import com.oblavo.babyshow.dto.DeleteReplyAction;
import com.oblavo.babyshow.dto.DeleteReplyReq;
import com.oblavo.babyshow.dto.IssueInfo;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.MicroBlogInfoAction;
import com.oblavo.babyshow.dto.MicroBlogInfoReq;
import com.oblavo.babyshow.dto.MicroBlogInfoResp;
import com.oblavo.babyshow.dto.ReplyInfo;
import com.oblavo.babyshow.dto.UploadReplyAction;
import com.oblavo.babyshow.dto.UploadReplyReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;

import java.util.ArrayList;

public class MessageDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Message id and type taken from the launching intent; both are sent with every fetch, delete
	 * and reply request.
	 */
	private String id, type;
	/**
	 * Last message drawn, from the cache or the network; null until one arrives, and uploadReply
	 * and the avatar and delete handlers read it.
	 */
	private MicroBlogInfo message;
	private Activity thisActivity = this;
	/**
	 * Comment currently being answered; null means the next send posts a plain comment on the
	 * message.
	 */
	private ReplyInfo replyInfo;
	/**
	 * Header refresh icon and spinner, looked up in initView; buttonRefresh and buttonStatic show
	 * one and hide the other.
	 */
	private ImageView mRefreshImageView;
	private ProgressBar mRefreshProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// initView must run first, because getMicroBlogDetail calls buttonRefresh, which uses the
		// refresh views found there.
		initView();
		getMicroBlogDetail();
		// Draws any cached copy of the message; a successful fetch redraws over it through the
		// same initWeiboDetail path.
		loadCacheFromDB();

	}

	/**
	 * Shared by every instance for avatar loading: corners rounded by 10, cached in memory and on
	 * disk, with the placeholder drawable as fallback.
	 */
	private static ImageOptions aImageOptions = new ImageOptions();
	static {
		aImageOptions.round = 10;
		aImageOptions.memCache = true;
		aImageOptions.fileCache = true;
		aImageOptions.targetWidth = 0;// 不压缩
		aImageOptions.fallback = R.drawable.place_holder;
	}

	private void initView() {
		// Taps on the scrolling content area go to onClick, which dismisses the keyboard and
		// cancels a pending reply.
		aQuery.id(R.id.layout_scroll).clicked(this);
		aQuery.id(R.id.h_button_left).text("消息").clicked(this).getButton();
		aQuery.id(R.id.h_text_title).text(R.string.message_detail_title);
		aQuery.id(R.id.h_button_right).clicked(this);
		aQuery.id(R.id.message_detail_send_comment_button).clicked(this);

		mRefreshImageView = (ImageView) thisActivity
				.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar) thisActivity
				.findViewById(R.id.h_progressbar_refuesh);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_button_left:
			finish();
			break;
		case R.id.h_button_right:// 刷新
			getMicroBlogDetail();
			break;
		// Clears the keyboard, focus, hint and reply target, so the next send is a plain comment
		// again.
		case R.id.layout_scroll: {
			if (thisActivity.getCurrentFocus() != null) {
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(thisActivity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			EditText edit = (EditText) findViewById(R.id.message_deatil_comment);
			edit.clearFocus();
			edit.setHint("评论");
			replyInfo = null;
		}
			break;
		case R.id.weibo_delete:
			delMessage();
			break;
		case R.id.message_detail_send_comment_button:
			uploadReply();
			break;
		// The avatar click is only wired inside initWeiboDetail, so message is already set when
		// this runs.
		case R.id.imageview_user_avatar:
			if (isTeacherVersion()) {
				Intent intent = new Intent(this, UserDetailActivity.class);
				intent.putExtra("id", message.getIssueInfo().getIssuerId());
				intent.putExtra("enter", "消息正文");
				startActivity(intent);
			} else {
				// Exceptions from building or starting the preview are swallowed, so a failed
				// preview leaves the screen as it was.
				try {
					Intent intent = new Intent();
					intent.setClass(this, DialogActivity.class);
					intent.putExtra("small_url", message.getIssueInfo()
							.getIssuerPhotoToUse(
									Constants.HeadIconSize.Small));
					intent.putExtra("big_url", message.getIssueInfo()
							.getIssuerPhotoToUse(Constants.HeadIconSize.Large));
					startActivity(intent);
					this.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	/**
	 * 从本地读取缓存
	 */
	private void loadCacheFromDB() {
		// Returns null when nothing is cached for this id, and then nothing is drawn until a fetch
		// succeeds.
		MicroBlogInfo info = getUserSessionInfo().getSingleMessageFromDB(id);
		if (info != null) {
			message = info;
			initWeiboDetail(message);
		}
	}

	/**
	 * Fetches the message, stores it under a key built from its id, hands it to the session's
	 * updateMessage and redraws it; the refresh spinner is reset on both success and failure.
	 */
	private void getMicroBlogDetail() {
		buttonRefresh();
		MicroBlogInfoAction microBlogInfoAction = new MicroBlogInfoAction();
		MicroBlogInfoReq microBlogInfoReq = new MicroBlogInfoReq(id, type);
		microBlogInfoAction.setReq(microBlogInfoReq);
		doNewAsync(microBlogInfoAction, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				MicroBlogInfoAction myAction = (MicroBlogInfoAction) action;
				MicroBlogInfoResp resp = myAction.getResp();
				MicroBlogInfo info = resp.getContent();
				message = info;
				getUserSessionInfo().saveToDataBase(
						"MESSAGE_DETAIL" + info.getId(), message);
				// 通知改变
				getUserSessionInfo().updateMessage(message);
				initWeiboDetail(message);
				// 刷新完毕
				buttonStatic();
			}
		}, false, "", null, null, new AsyncFailCallBack() {
			@Override
			public void onFailCallBack(BaseAction myAction) {
				// 刷新完毕
				buttonStatic();
			}
		});
	}

	/**
	 * Asks for confirmation before deleting the whole message; on success the session copy is
	 * removed and the screen closes.
	 */
	private void delMessage() {
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setIcon(
				null)
				.setTitle("确定删除此条消息？").setMessage(null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 删除消息
						DeleteMicroBlogAction deleteMicroBlogAction = new DeleteMicroBlogAction();
						DeleteMicroBlogReq deleteMicroBlogReq = new DeleteMicroBlogReq(
								id, type);
						deleteMicroBlogAction.setReq(deleteMicroBlogReq);
						doAsync(deleteMicroBlogAction, null,
								new AsyncCallBack() {
									public void onCallBack(BaseAction action) {
										// 返回列表
										Toast.makeText(thisActivity, "删除成功",
												Toast.LENGTH_SHORT).show();
										getUserSessionInfo().deleteMessage(
												message);
										thisActivity.finish();
									}
								}, false, "");
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	/**
	 * Confirms deletion of one of the user's own comments, then refetches the message so the reply
	 * list is redrawn without it.
	 */
	private void alertDel(final ReplyInfo replyInfo) {
		// 弹窗删除
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setIcon(
				null)
				.setTitle("删除评论?").setMessage(null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DeleteReplyAction action = new DeleteReplyAction();
						DeleteReplyReq req = new DeleteReplyReq(replyInfo
								.getReplyId(), type);
						action.setReq(req);
						doAsync(action, null, new AsyncCallBack() {
							@Override
							public void onCallBack(BaseAction myAction) {
								Toast.makeText(thisActivity, "删除成功",
										Toast.LENGTH_SHORT).show();
								getMicroBlogDetail();
							}
						});
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	/**
	 * Offered when another user's comment is tapped; confirming targets that comment, cancelling
	 * falls back to a plain comment, and both focus the input.
	 */
	private void alertReply(final ReplyInfo replyInfo) {
		// 弹窗回复评论
		AlertDialog dialog = new AlertDialog.Builder(thisActivity).setIcon(
				null)
				.setTitle("回复评论?").setMessage(null)
				.setPositiveButton("回复", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setReplyInfo(replyInfo);
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setReplyInfo(null);
					}
				}).create();

		dialog.show();
	}

	/**
	 * Records the reply target, sets the input hint to match and focuses the input; a null
	 * argument resets to a plain comment.
	 */
	private void setReplyInfo(ReplyInfo _replyInfo) {
		final EditText reply = (EditText) findViewById(R.id.message_deatil_comment);
		if (_replyInfo != null) {
			replyInfo = _replyInfo;
			reply.setHint("回复" + replyInfo.getIssueInfo().getIssuerName() + ":");
		} else {
			replyInfo = null;
			reply.setHint("评论");
		}
		reply.setFocusableInTouchMode(true);
		reply.requestFocus();
		// The 300 ms delay lets the focus request take effect before the soft keyboard is asked
		// for.
		reply.postDelayed(new Runnable() {
			@Override
			public void run() {
				reply.requestFocusFromTouch();
				InputMethodManager lManager = (InputMethodManager) thisActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				lManager.showSoftInput(reply, 0);
			}
		}, 300);
	}

	/**
	 * Sends the input text as a comment, or as a reply when replyInfo is set; blank or
	 * whitespace-only input does nothing.
	 */
	private void uploadReply() {
		String content = aQuery.id(R.id.message_deatil_comment).getText()
				.toString().trim();
		String replyId = "";
		if (!"".equals(content)) {
			buttonRefresh();
			// For a reply the hint is prepended to the text, so a target named N sends "回复N:"
			// followed by the content, and the target's reply id is sent as replyId.
			if (replyInfo != null) {
				replyId = replyInfo.getReplyId();
				content = aQuery.id(R.id.message_deatil_comment).getEditText()
						.getHint().toString()
						+ content;
			}
			UploadReplyAction action = new UploadReplyAction();
			UploadReplyReq req = new UploadReplyReq(message.getId(), type,
					replyId, content, "");
			action.setReq(req);
			// On success the input and hint are reset, the target is cleared and the message is
			// refetched to show the new comment.
			doAsync(action, null, new AsyncCallBack() {
				@Override
				public void onCallBack(BaseAction myAction) {
					Toast.makeText(thisActivity, "评论成功", Toast.LENGTH_SHORT)
							.show();
					aQuery.id(R.id.message_deatil_comment).text("")
							.getEditText().setHint("评论");
					replyInfo = null;
					closeKeyboard();
					getMicroBlogDetail();
					buttonStatic();
				}
			});
		}

	}

	/**
	 * Draws the message body, header, author controls and reply rows; it runs for both cached and
	 * fetched data.
	 */
	private void initWeiboDetail(final MicroBlogInfo message) {
		aQuery.id(R.id.detail_body).visible();
		aQuery.id(R.id.imageview_user_avatar)
				.image(message.getIssueInfo().getIssuerPhotoToUse(
						Constants.HeadIconSize.Small), aImageOptions)
				.clicked(this);

		// With no title the type label is the only header text, so the content starts with one
		// full-width space per character of the type plus five spaces; a two-character type gives
		// two full-width and five normal spaces. Here "." is a regex and matches every character.
		if (message.getTitle().equals("")) {// 去掉标题，则留出内容开头部分缩进
			String indent = message.getType();
			indent = indent.replaceAll(".", "　");
			indent = indent + "     ";
			aQuery.id(R.id.textview_weibo_desc).text(indent + message.getContent());
		} else {
			aQuery.id(R.id.textview_weibo_desc).text(
					"\n" + message.getContent());
		}

		aQuery.id(R.id.textview_user_name).text(
				message.getIssueInfo().getIssuerName());
		// Issue time needs at least 16 characters: the first 10 are the date checked by isToday,
		// characters 10 to 16 are shown after "今天", and 5 to 16 otherwise; in a yyyy-MM-dd HH:mm
		// form these are the date, " HH:mm" and "MM-dd HH:mm".
		String dateStr = message.getIssueInfo().getIssueTime().substring(0, 10);
		if (BabyShowUtils.isToday(dateStr))
			aQuery.id(R.id.textview_weibo_time).text(
					"今天"
							+ message.getIssueInfo().getIssueTime()
									.substring(10, 16));
		else
			aQuery.id(R.id.textview_weibo_time).text(
					message.getIssueInfo().getIssueTime().substring(5, 16));

		// A non-empty title is shown after the type as "type:title", and an empty one leaves just
		// the type; after this, delete is shown only when the current user is the issuer.
		String titleString = message.getTitle();
		if (titleString != null && !titleString.equals(""))
			titleString = ":" + titleString;
		aQuery.id(R.id.textview_weibo_title_type).text(
				message.getType() + titleString);
		// 如果是作者则可删除
		if (message.getIssueInfo().getIssuerId()
				.equals(getUserSessionInfo().getId()))
			aQuery.id(R.id.weibo_delete).visible().clicked(this);

		// 显示评论
		int size = Integer.parseInt(message.getReplyCount());
		// replyCount drives the loop, so the reply list must hold at least that many entries; a
		// count of zero draws no rows.
		ArrayList<ReplyInfo> replyList = message.getReplyList();
		LinearLayout weiboCommentLL = (LinearLayout) thisActivity
				.findViewById(R.id.linearlayout_weibo_comment);
		// Removes rows from a previous draw so that refetches don't duplicate replies.
		weiboCommentLL.removeAllViews();
		for (int i = 0; i < size; i++) {
			final ReplyInfo replyInfo = replyList.get(i);
			addReplyView(i, replyInfo, weiboCommentLL);
		}

	}

	/**
	 * Inflates one reply row, tagged with its index k, and adds it to the list. For the user's own
	 * comments the reply button is hidden and tapping the row offers deletion; for others, tapping
	 * the row asks to reply and the reply button targets the comment directly.
	 */
	private void addReplyView(int k, final ReplyInfo replyInfo,
			LinearLayout weiboCommentLL) {
		final IssueInfo issueReplyInfo = replyInfo.getIssueInfo();
		View view = LayoutInflater.from(thisActivity).inflate(
				R.layout.weibo_detail_reply_item, null);
		view.setTag(k);

		AQuery aQueryReply = new AQuery(view);

		aQueryReply.id(R.id.comment_content).text(replyInfo.getContent());
		aQueryReply.id(R.id.comment_profile_photo).image(
				issueReplyInfo
						.getIssuerPhotoToUse(Constants.HeadIconSize.Small),
				aImageOptions);
		// Same time layout and 16-character minimum as the message header.
		String dateStr = issueReplyInfo.getIssueTime().substring(0, 10);
		if (BabyShowUtils.isToday(dateStr))
			aQueryReply.id(R.id.comment_time).text(
					"今天" + issueReplyInfo.getIssueTime().substring(10, 16));
		else
			aQueryReply.id(R.id.comment_time).text(
					issueReplyInfo.getIssueTime().substring(5, 16));

		aQueryReply.id(R.id.comment_name).text(issueReplyInfo.getIssuerName());

		weiboCommentLL.addView(view);
		Button replyButton = (Button) view.findViewById(R.id.weibo_reply_btn);
		if (issueReplyInfo.getIssuerId().equals(
				getUserSessionInfo().getId())) {
			replyButton.setVisibility(View.GONE);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (issueReplyInfo.getIssuerId().equals(
						getUserSessionInfo().getId()))// 自己，删除
					alertDel(replyInfo);
				else
					// 别人，回复
					alertReply(replyInfo);
			}
		});
		replyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setReplyInfo(replyInfo);
			}
		});
	}

	/**
	 * Shows the idle refresh icon; called when a fetch or reply request finishes.
	 */
	protected void buttonStatic() {
		mRefreshImageView.setVisibility(View.VISIBLE);
		mRefreshProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Swaps the refresh icon for the progress bar while a request runs.
	 */
	protected void buttonRefresh() {
		mRefreshImageView.setVisibility(View.GONE);
		mRefreshProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when no view has focus, since then there is no window token to hide the
	 * keyboard from.
	 */
	protected void closeKeyboard() {
		// 隐藏软键盘
		if (getCurrentFocus() != null) {
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
