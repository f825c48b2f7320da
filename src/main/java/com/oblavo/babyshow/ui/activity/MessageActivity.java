/*
 * Shows the user's notice list from the session and syncs it with the server in pages of 20.
 * getNoticeList sends a NoticeListAction through doAsync. An id of "0" asks for the first page,
 * which re-initialises the session list and resets the tab's message badge; any other id is the
 * last loaded notice's id, used to fetch the next page, which is appended. Loads run on create, on
 * every resume, on the header button and on pull-down. Pull-up pages onward until a response comes
 * back empty. Tapping a row opens NoticeInfoActivity with that notice's fields.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.NoticeInfo;
import com.oblavo.babyshow.dto.NoticeListAction;
import com.oblavo.babyshow.dto.NoticeListReq;
import com.oblavo.babyshow.dto.NoticeListResp;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.service.AsyncPreCall;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.NoticeInfoActivityAdapter;

import java.util.Vector;

public class MessageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	public final static String BLOG_TYPE = "2";
	private ImageView mRefreshImageView;
	private ProgressBar mRefreshProgressBar;
	private Button mRefreshBtn;
	public static int REQUEST_CODE = 4;
	private PullToRefreshListView mMessageListView;
	private NoticeInfoActivityAdapter infoActivityAdapter;
	private EditText mMessageCommentEditText;
	private Button mSendMessageCommentBtn;
	private RelativeLayout mMessageCommentView;
	private Activity thisActivity = null;
	private PopupWindow mMessageComment = null;
	private static final int SLEEP_TIMES = 100;
	/**
	 * Cleared when a page comes back empty. A first-page load sets it again.
	 */
	private boolean haveMore = true;
	private static final String GET_COUNT = "20";
	public static View mMessageItemHead;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		// Bound to the main looper, so the delayed refresh-complete runs on the UI thread.
		handler = new Handler(getMainLooper());
		thisActivity = this;
		initActivity();
		setOnClick();
		loadCacheFromDB();
		getNoticeList("0", GET_COUNT);
	}

	private void getNoticeList(final String id, String count) {
		// A full reload makes paging possible again, even after an earlier empty page.
		if ("0".equals(id)) {
			haveMore = true;
		}
		NoticeListAction action = new NoticeListAction();
		NoticeListReq req = new NoticeListReq(id, count);
		action.setReq(req);
		doAsync(action, new AsyncPreCall() {
			@Override
			public void onPreCall() {
				mRefreshImageView.setVisibility(View.GONE);
				mRefreshProgressBar.setVisibility(View.VISIBLE);
			}

		}, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				// The list is re-initialised only when the response arrives, so the old rows stay
				// visible while the request is in flight.
				if ("0".equals(id)) {
					getUserSessionInfo().initNoticeInfoList();
				}
				NoticeListAction noticeListAction = (NoticeListAction) action;
				NoticeListResp noticeListResp = noticeListAction.getResp();
				if ("0".equals(id)) {
					// The unread badge is cleared only for a first-page load, not for older pages.
					MainTabActivity.context.messageNotifyCount = 0;
					MainTabActivity.context.setMessageNotify();
				}
				// An empty page marks the end, and onPullUpToRefresh stops requesting.
				if (noticeListResp.getNoticeList().size() == 0) {
					haveMore = false;
				}

				mRefreshImageView.setVisibility(View.VISIBLE);
				mRefreshProgressBar.setVisibility(View.GONE);
				// The adapter was built over getNoticeInfoListForMem, so after appending it is
				// only told to redraw.
				getUserSessionInfo().appendNoticeInfoList(noticeListResp.getNoticeList());
				infoActivityAdapter.notifyDataSetChanged();
			}
		}, false, "", 0, null, new AsyncFailCallBack() {
			@Override
			public void onFailCallBack(BaseAction myAction) {
				// On failure, the spinner is swapped back for the refresh icon. The list is left
				// untouched.
				mRefreshImageView.setVisibility(View.VISIBLE);
				mRefreshProgressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		getNoticeList("0", GET_COUNT);

	}

	private boolean checkIsSendOK() {
		boolean isOK = false;
		// Reading the flag also clears it, so each set yields true exactly once.
		if (MainTabActivity.context.sendMessageOKFlag) {
			MainTabActivity.context.sendMessageOKFlag = false;
			isOK = true;
		}
		return isOK;
	}

	private void loadCacheFromDB() {
		// A non-null list from the database triggers a redraw before the network load.
		if (getUserSessionInfo().getNoticeInfoListFromDB() != null) {
			infoActivityAdapter.notifyDataSetChanged();
			return;
		}
	}

	private void loadCacheFromMem() {
		if (getUserSessionInfo().getNoticeInfoListForMem().size() >= 0) {
			infoActivityAdapter.notifyDataSetChanged();
			return;
		}
	}

	/**
	 * 初始化
	 */
	private void initActivity() {
		mRefreshImageView = (ImageView) thisActivity.findViewById(R.id.h_imageview_refuesh);
		mRefreshProgressBar = (ProgressBar) thisActivity.findViewById(R.id.h_progressbar_refuesh);
		mRefreshBtn = (Button) thisActivity.findViewById(R.id.h_button_right);
		mMessageListView = (PullToRefreshListView) thisActivity.findViewById(R.id.message_listview);
		infoActivityAdapter = new NoticeInfoActivityAdapter(MessageActivity.this, getUserSessionInfo().getNoticeInfoListForMem());
		mMessageListView.setAdapter(infoActivityAdapter);

		mMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageListView.setOnRefreshListener(this);

		// The reply layout is inflated here. Only its content area gets a listener, which
		// dismisses the comment popup.
		mMessageCommentView = (RelativeLayout) thisActivity.getLayoutInflater().inflate(R.layout.weibo_reply, null);
		mMessageCommentEditText = (EditText) mMessageCommentView.findViewById(R.id.weibo_comment);
		mSendMessageCommentBtn = (Button) mMessageCommentView.findViewById(R.id.weibo_send_comment_button);
		mMessageCommentView.findViewById(R.id.weibo_comment_content).setOnClickListener(this);
	}

	private void setOnClick() {
		setMessageAction();
		mRefreshBtn.setOnClickListener(this);
	}

	/**
	 * mMessageListView的点击事件
	 */
	private void setMessageAction() {
		// 设置每一项被点击的事件
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				try {
					// Any exception while building the intent is printed, and that tap opens
					// nothing.
					NoticeInfo noticeInfo = (NoticeInfo) parent.getAdapter().getItem(position);
					Intent intent = new Intent(thisActivity, NoticeInfoActivity.class);
					intent.putExtra("type", noticeInfo.getType());
					intent.putExtra("id", noticeInfo.getId());
					intent.putExtra("title", noticeInfo.getTitle());
					intent.putExtra("time", noticeInfo.getIssueNoticeInfo().getIssueTime());
					intent.putExtra("username", noticeInfo.getIssueNoticeInfo().getIssuerName());
					intent.putExtra("content", noticeInfo.getContent());
					// The reply extra is added only when present, so the receiver may find it
					// missing.
					if (noticeInfo.getReply() != null) {
						intent.putExtra("reply", noticeInfo.getReply());
					}
					thisActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void updateHeadView() {
		final ImageOptions options = new ImageOptions();
		options.round = 10;
		options.memCache = true;
		options.fileCache = true;
		options.targetWidth = 0;
		options.fallback = R.drawable.place_holder;
		options.preset = BitmapFactory.decodeResource(getResources(), R.drawable.place_holder);
		final AQuery headAQuery = new AQuery(mMessageItemHead);

	}

	@Override
	public void onClick(View v) {

		// The header button reloads from the first page, like pull-down.
		switch (v.getId()) {
		case R.id.h_button_right:
			getNoticeList("0", GET_COUNT);
			break;
		case R.id.weibo_comment_content:
			hideMessageComment();
			break;
		}
	}

	public void hideMessageComment() {
		// Dismisses the popup only if it exists and is showing.
		if (mMessageComment != null && mMessageComment.isShowing()) {
			mMessageComment.dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNotices("0");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no notices there is no last id to page from; the indicator closes at once.
		if (getUserSessionInfo().getNoticeInfoListForMem().size() == 0) {
			mMessageListView.onRefreshComplete();
			return;
		}
		if (!haveMore) {
			mMessageListView.onRefreshComplete();
			return;
		}
		Vector<NoticeInfo> bList = getUserSessionInfo().getNoticeInfoListForMem();
		// The last notice's id is the paging cursor for the next request.
		String idTmp = bList.get(bList.size() - 1).getId();
		loadNotices(idTmp);

	}

	private void loadNotices(final String id) {

		getNoticeList(id, GET_COUNT);
		// The indicator closes after 500 ms (100 × 5), whether or not the request has finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMessageListView.onRefreshComplete();
			}
		}, SLEEP_TIMES * 5);

	}
}
