/*
 * Shows a swipeable gallery of the entries passed in the "dataList" intent extra, starting at the
 * "currentIndex" extra. onCreate copies each entry's big image URL and video URL into two lists
 * that share the same index and hands both to UrlPagerAdapter, whose callbacks update the
 * "n/count" title, start VideoPlayActivity or toggle the header and footer. The footer button
 * opens a dialog that saves the shown bitmap to the media store or shares it through a chooser.
 * From onResume to onPause, a Timer posts MSG_PRO every second; the handler then refreshes the
 * adapter from the download record of the current page's video.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.touchgallery.GalleryWidget.BasePagerAdapter;
import com.oblavo.touchgallery.GalleryWidget.GalleryViewPager;
import com.oblavo.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.oblavo.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageGalleryActivity1 extends BaseActivity
{
	/**
	 * Lets the anonymous listeners below refer to the activity without writing
	 * ImageGalleryActivity1.this.
	 */
	private ImageGalleryActivity1 thisActivity = this;
	private GalleryViewPager mViewPager;
	private UrlPagerAdapter pagerAdapter;

	private Button rButton;
	private Button lButton;

	private Button fButton;

	private TextView tTitle;
	private Button ButtonSave;
	private Button ButtonSend;
	private Button ButtonCancel;
	/**
	 * Index i of galleryData and galleryVideoData both belong to dataList entry i, because the
	 * handler and the click listener look them up by pager position.
	 */
	private ArrayList<String> galleryData = new ArrayList<String>();
	private ArrayList<String> galleryVideoData = new ArrayList<String>();
	// 每一页的分类信息
	List<BabyDetailInfoCommon> dataList = null;
	private static final int MSG_PRO = 2;
	private InputHandler mHandler = new InputHandler();
	private Timer timer;

	/**
	 * The handler is created in a field initializer while the activity is being constructed, so
	 * handleMessage runs on that thread's looper. The timer thread only posts messages to it.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PRO:
				try {
					// 找到当前播放的VIDEO URL以与下载视频做比较
					String videoPath = galleryVideoData
							.get(pagerAdapter.getCurrentPosition());
					DownloadFile downloadFile = BabyShowApplication
							.getInstance().getDownLoadFile(videoPath);
					if (downloadFile != null) {
						// 如果下载完毕，则移除下载记录
						if (downloadFile.getIsFinish()) {
							BabyShowApplication.getInstance().delDownLoadFile(
									downloadFile);
							if (pagerAdapter != null) {
								pagerAdapter.notifyDataSetChanged();
							}
							// This early return skips super.handleMessage, but only for a finished
							// download.
							return;
						} else {
							if (pagerAdapter != null) {
								pagerAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		rButton = (Button) findViewById(R.id.h_button_right);
		lButton = (Button) findViewById(R.id.h_button_left);
		tTitle = (TextView) findViewById(R.id.h_text_title);
		rButton.setVisibility(View.GONE);
		// The same list is forwarded to AllMomentActivity. That activity's "currentIndex" result
		// is applied in onActivityResult.
		final List<BabyDetailInfoCommon> happyList = (List<BabyDetailInfoCommon>) thisActivity
				.getIntent().getSerializableExtra("dataList");
		rButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(thisActivity,
						AllMomentActivity.class);
				intent.putExtra("dataList", (Serializable) happyList);
				startActivityForResult(intent, AllMomentActivity.REQUEST_CODE);
			}
		});
		lButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thisActivity.finish();
			}
		});
		// The launching intent must carry a non-null "dataList", because dataList.size() is called
		// on it just below.
		dataList = (List<BabyDetailInfoCommon>) getIntent()
				.getSerializableExtra("dataList");
		final int currentIndex = getIntent().getIntExtra("currentIndex", 0);
		if (galleryData == null) {
			galleryData = new ArrayList<String>();
		}
		if (galleryVideoData == null) {
			galleryVideoData = new ArrayList<String>();
		}
		final int count = dataList.size();

		// Both lists start empty, so add(i, ...) appends in order. For example, three entries fill
		// indexes 0, 1 and 2 of each list.
		for (int i = 0; i < count; i++) {
			BabyDetailInfoCommon common = dataList.get(i);
			galleryData.add(i, common.getCimgBigUrl());
			galleryVideoData.add(i, common.getVideoUrl());
		}
		pagerAdapter = new UrlPagerAdapter(this, galleryData, galleryVideoData);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
					@Override
					public void onItemChange(int currentPosition) {
						// The title is 1-based: position 0 of 5 entries shows "精彩瞬间1/5".
						tTitle.setText("精彩瞬间" + (currentPosition + 1) + "/"
								+ count);
					}
				});
		pagerAdapter.setOnClickListener(new BasePagerAdapter.OnClickListener() {
			@Override
			public void onClick(int currentPosition) {
				// The video URL is read from dataList at the same index that galleryVideoData
				// uses.
				BabyDetailInfoCommon common = dataList.get(currentPosition);
				Intent intent = new Intent(thisActivity,
						VideoPlayActivity.class);
				intent.putExtra("pathUrl", common.getVideoUrl());
				startActivity(intent);
			}
		});
		// 给某一张图片设置监听，隐藏或显示标题栏、浮动栏
		pagerAdapter
				.setOnImageClickListener(new BasePagerAdapter.OnImageClickListener() {
					@Override
					public void onClick(int currentPosition) {
						View headerView = thisActivity
								.findViewById(R.id.activity_header);
						if (headerView.getVisibility() == View.VISIBLE) {
							aQuery.id(headerView)
									.animate(android.R.anim.fade_out).gone();
							aQuery.id(R.id.layout_foot)
									.animate(android.R.anim.fade_out).gone();
						} else {
							aQuery.id(headerView)
									.animate(android.R.anim.fade_in).visible();
							aQuery.id(R.id.layout_foot)
									.animate(android.R.anim.fade_in).visible();
						}

					}
				});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive offscreen.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);

		mViewPager.setCurrentItem(currentIndex, true);
		// The title is set here for the start page. For example, currentIndex 2 with 5 entries
		// gives "3/5".
		tTitle.setText("精彩瞬间" + (currentIndex + 1) + "/" + count);
		fButton = (Button) findViewById(R.id.button_foot);
		fButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSelectDialog(currentIndex);
			}
		});

	}

	/**
	 * The dialog acts on whatever view the pager shows when an item is picked, not on a stored
	 * index.
	 */
	private void showSelectDialog(final int currentIndex) {
		new AlertDialog.Builder(thisActivity)
				.setItems(R.array.foot_array,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								GalleryViewPager mPager = (GalleryViewPager) ImageGalleryActivity1.this
										.findViewById(R.id.viewer);
								// The pager's current view must hold a BitmapDrawable, because the
								// cast on the next line requires it.
								Drawable drawable = mPager.mCurrentView
										.getDrawable();
								Bitmap bitmap = ((BitmapDrawable) drawable)
										.getBitmap();
								// which is the position in R.array.foot_array: 0 saves, 1 sends,
								// and any other position does nothing.
								if (which == 0) {// 保存
									try {
										// null when the image store took nothing
										if (MediaStore.Images.Media.insertImage(
												getContentResolver(), bitmap,
												"myPhoto", "this is a Photo") == null) throw new Exception("the image store kept no picture");
										Toast toast = Toast.makeText(
												thisActivity, "保存成功！", 3);
										toast.show();
									} catch (Exception e) {
										Toast toast = Toast.makeText(
												thisActivity, "保存失败！", 3);
										toast.show();
									}
								} else if (which == 1) {// 发送
									// The bitmap is written to disk by Utils.saveDiskBitmap, and
									// the returned path becomes the attachment. A null path leaves
									// the intent without a stream.
									String detailPath = Utils
											.saveDiskBitmap(bitmap);

									sendEmail(ImageGalleryActivity1.this, null,
											null, null, detailPath);

								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * Adds only the extras whose arguments are non-null. The MIME type is set only when a file
	 * path is given.
	 */
	private static void sendEmail(Context mContext, String[] mailto,
			String subject, String mailcontent, String path) {
		Intent i = new Intent(Intent.ACTION_SEND);
		if (mailto != null) {
			i.putExtra(Intent.EXTRA_EMAIL, mailto);
		}
		if (subject != null) {
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (mailcontent != null) {
			i.putExtra(Intent.EXTRA_TEXT, mailcontent);
		}
		if (path != null) {
			// Uri.fromFile turns the saved file into the stream the receiving app reads.
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			i.setType("image/png");
		}
		mContext.startActivity(Intent.createChooser(i, "请选择发送软件"));
	}

	/*
	 * 刷新当前显示页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that comes back without an Intent is ignored, so the page and the title stay as
		// they were.
		if (data != null) {
			if (requestCode == AllMomentActivity.REQUEST_CODE) {
				// The index defaults to 0 if the result leaves out "currentIndex".
				int currentIndex = data.getIntExtra("currentIndex", 0);
				mViewPager.setCurrentItem(currentIndex, true);
				tTitle.setText("精彩瞬间" + (currentIndex + 1) + "/"
						+ dataList.size());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// pagerAdapter is null only before onCreate has built it. The refresh redraws the pages
		// from the current download records.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}

	/**
	 * 开始更新
	 */
	private void startTimer() {
		// Calling stopTimer first means repeated onResume calls never leave two timers running.
		// Because it always leaves timer null, the check below always creates a new one.
		stopTimer();
		if (timer == null) {
			timer = new Timer();
			// A delay of 0 and a period of 1000 ms give a first tick at once and then one per
			// second. run executes on the Timer's own thread, so it only posts a message.
			timer.schedule(new TimerTask() {
				public void run() {
					if (mHandler != null) {
						Message msg = Message.obtain(mHandler, MSG_PRO);
						mHandler.sendMessage(msg);
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * 停止更新
	 */
	private void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
			// builds a fresh one.
			timer.cancel();
			timer = null;
			System.gc();
		}
	}

}
