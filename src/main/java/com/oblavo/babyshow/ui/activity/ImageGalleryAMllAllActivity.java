/*
 * Shows a swipeable full-screen gallery of the MemoryId list passed in the launching Intent, with
 * one page per entry, either a zoomable photo or a video thumbnail that opens a player. The pager
 * adapter holds the same ArrayList as the activity. Page changes go from the listener into the pos
 * field, then through ImageHandler into the page-number label. When the "flag" extra is set, the
 * top-right button opens the full moments list, and a second button removes the current entry from
 * the collection on the server and relaunches this activity with the shorter list. Otherwise the
 * top-right button opens a popup that saves the current picture to the server collection, or
 * downloads it into local storage and the system image store through SaveImageToPhoto.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DeleteMemoryAction;
import com.oblavo.babyshow.dto.DeleteMemoryReq;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.dto.SaveMemoryAction;
import com.oblavo.babyshow.dto.SaveMemoryReq;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.ui.views.AsyncImageLoader;
import com.oblavo.ui.views.HackyViewPager;
import com.oblavo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * [画廊_ 图片 模式]的实现(查看大图)
 * 
 */
public class ImageGalleryAMllAllActivity extends BaseActivity {
	/**
	 * The activity itself, used for toasts, inflating views and the media-scan broadcast sent from
	 * the background task.
	 */
	private Context context;
	/**
	 * Entries shown, read from the "dataList" extra. The adapter keeps this same reference, so
	 * removals here change what the pager counts.
	 */
	private ArrayList<MemoryId> arrayList;
	private HackyViewPager pager;
	private TextView pageNumberText, pageCountText;
	private ImagePagerAdapter adapter;
	private ImageHandler handler;
	private Button public_title_back, h_button_right;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One-based index of the selected page. ImagePagerListener writes it and ImageHandler reads
	 * it.
	 */
	private int pos;
	/**
	 * Set from the "flag" extra. It decides whether the remove button shows and what the top-right
	 * button does.
	 */
	private boolean fromMemories;
	private Button h_button_canle_sc;

	private AQuery aQuery;
	/**
	 * Page index captured when a removal is sent. It is kept in a field so the network callback
	 * removes the entry that was on screen when the request went out.
	 */
	private int item;

	/** 图片加载前初始化 */
	private void initImageLoader() {
		// 获得一个ImageLoader的单例模式
		imageLoader = ImageLoader.getInstance();

		// 设置图片显示的各种属性，例如：显示中的图片、为URI的图片、加载失败显示的图片、内存缓存、磁盘缓存
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_pic222)
				.showImageForEmptyUri(R.drawable.loading_pic222)
				.showImageOnFail(R.drawable.loading_pic222).cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.iamgebrowsing2);

		context = this;
		initImageLoader();
		handler = new ImageHandler();
		aQuery = new AQuery(this);
		// The cast is unchecked, and the extra must be present, because arrayList.size() below
		// dereferences the result.
		arrayList = (ArrayList<MemoryId>) getIntent().getSerializableExtra(
				"dataList");

		// Zero-based pager index, 1 if absent. pageNumberText shows it plus one as the current page
		// and pageCountText shows the total count.
		int pagerPosition = getIntent().getIntExtra("currentIndex", 1);
		fromMemories = getIntent().getBooleanExtra("flag", false);

		pager = (HackyViewPager) findViewById(R.id.pager);

		// The view with id curr_total receives the current page number and curr_pos receives the
		// total, as the two setText calls below show.
		pageNumberText = (TextView) findViewById(R.id.curr_total);

		pageCountText = (TextView) findViewById(R.id.curr_pos);

		public_title_back = (Button) findViewById(R.id.h_button_left);

		h_button_right = (Button) findViewById(R.id.h_button_right);
		h_button_canle_sc = (Button) findViewById(R.id.h_button_canle_sc);

		// 设置显示
		if (fromMemories) {
			h_button_right.setText("全部");
			h_button_canle_sc.setVisibility(View.VISIBLE);

			h_button_canle_sc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消收藏
					removeFromCollection();

				}
			});
		}

		// 当前页数
		pageNumberText.setText(pagerPosition+1 + "");
		// 总页数
		pageCountText.setText(arrayList.size() + "");

		// The adapter is handed the activity's own list, not a copy.
		adapter = new ImagePagerAdapter(arrayList);

		pager.setAdapter(adapter);
		// Called after setAdapter so the pager knows its count. ViewPager clamps an index past the
		// end to the last page.
		pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(new ImagePagerListener());

		// 返回
		public_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		if (fromMemories) {
			// 前往此页面点击 确定前往个全部
			h_button_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ImageGalleryAMllAllActivity.this,
							BabyHappyAllMomentActivity.class);
					intent.putExtra("dataList", arrayList);
					intent.putExtra("flag", true);
					startActivity(intent);
					// Finishing here means Back from the moments list does not return to this
					// gallery.
					finish();

				}
			});
		} else {
			// 弹出收藏/保存菜单
			h_button_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showPopWindow();

				}
			});
		}
	}

	/**
	 * Asks the server to drop the current entry from the first child's collection. On the reply it
	 * removes the entry locally, then either closes the gallery when nothing is left or relaunches
	 * it with the shortened list.
	 */
	protected void removeFromCollection() {

		ArrayList<StudentInfo> list = BabyShowApplication.getInstance()
				.getUserSessionInfo().getBabyList();
		// Always the first child in the session. An empty baby list throws
		// IndexOutOfBoundsException, and a non-numeric id makes parseInt throw
		// NumberFormatException.
		StudentInfo studentInfo = list.get(0);
		int stuId = Integer.parseInt(studentInfo.getId());
		item = pager.getCurrentItem();
		String picId = arrayList.get(item).getId();
		System.out.println(stuId + "-----" + picId);
		DeleteMemoryReq deleteMemoryReq = new DeleteMemoryReq(picId, stuId
				+ "");
		DeleteMemoryAction deleteMemoryAction = new DeleteMemoryAction();
		deleteMemoryAction.setReq(deleteMemoryReq);

		// The toast, the removal and the relaunch all sit in the callback, so they wait for the
		// request's reply.
		doNewAsync(deleteMemoryAction, null, new AsyncCallBack() {

			@Override
			public void onCallBack(BaseAction networkAction) {
				Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();

				arrayList.remove(item);

				if (arrayList.size() == 0) {
					finish();
				} else {
					Intent intent = new Intent(ImageGalleryAMllAllActivity.this,
							ImageGalleryAMllAllActivity.class);
					// Because this activity is already in the task, CLEAR_TOP makes the launch
					// replace the running instance. The pager is then rebuilt from the new extras
					// instead of a second gallery being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("dataList", arrayList);
					// Keeps the index in range after removal. With 3 entries and item 2 removed,
					// the size becomes 2, item equals size, and the new index is 1. Removing item
					// 0 of 3 keeps index 0, which now shows the old second entry.
					if (item == arrayList.size()) {
						intent.putExtra("currentIndex", item - 1);
					} else {
						intent.putExtra("currentIndex", item);
						
					}
					intent.putExtra("flag", true);
					startActivity(intent);
				}

			}
		}, false);

	}

	/**
	 * Builds a bottom popup each time it is called. Every button in it dismisses the popup first.
	 */
	protected void showPopWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_shoucang_babyshow, null);
		final PopupWindow pop = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside taps to dismiss it together with
		// setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.popAnimation);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, -1);

		Button save_to_babyshow = (Button) view
				.findViewById(R.id.save_to_babyshow);
		Button save_to_photo = (Button) view.findViewById(R.id.save_to_photo);

		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		// 部分隐藏
		if (Constants.VERSION_TYPE == Constants.VersionType.Teacher) {
			save_to_babyshow.setVisibility(View.GONE);
		}

		save_to_babyshow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				ArrayList<StudentInfo> list = BabyShowApplication.getInstance()
						.getUserSessionInfo().getBabyList();
				// Same rule as in removeFromCollection: the first child in the session list, whose
				// id must parse as an int.
				StudentInfo studentInfo = list.get(0);
				int stuId = Integer.parseInt(studentInfo.getId());
				// A local index, separate from the item field used by removals.
				int item = pager.getCurrentItem();
				String picId = arrayList.get(item).getId();
				SaveMemoryAction memoryAction = new SaveMemoryAction();
				SaveMemoryReq req = new SaveMemoryReq(picId, stuId + "");
				System.out.println("图片id=" + picId);
				memoryAction.setReq(req);
				doNewAsync(memoryAction, null, new AsyncCallBack() {

					@Override
					public void onCallBack(BaseAction networkAction) {

						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
			}
		});
		// 保存相册
		save_to_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// The params are null because doInBackground ignores them and reads the pager's
				// current item itself.
				new SaveImageToPhoto(pop).execute((String[]) null);
			}
		});

		// 取消
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				}

			}
		});
	}

	/**
	 * 保存到图片相册
	 * 
	 */
	private class SaveImageToPhoto extends AsyncTask<String, String, String> {
		/**
		 * Kept so onPostExecute can dismiss the popup if it is still showing.
		 */
		private PopupWindow pop;

		public SaveImageToPhoto(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		protected String doInBackground(String... params) {
			// Ends as either "succ" or "error".
			String status = "succ";
			// 获取到当前图片的id
			int item = pager.getCurrentItem();
			// The download name is the part of the picture id after its last underscore, so
			// "a_b_123.jpg" gives "123.jpg". With no underscore, lastIndexOf returns -1 and the
			// whole id is used.
			String path = arrayList.get(item).getPictureId();
			String imagePath = "http://media.example:8181/Pictures/resources/weiboimage/inital/"
					+ path.substring(path.lastIndexOf("_") + 1);
			// Every exception in this block, including the one thrown when the image store returns
			// null, ends as status "error". The catch clauses differ only in the type they catch.
			try {
				URL url = new URL(imagePath);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Connect timeout only, 6000 ms.
				conn.setConnectTimeout(6 * 1000);
				// Only on HTTP 200 is the body read and written to disk, and imagePath replaced by
				// the local file's path.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputstream = conn.getInputStream();
					byte[] data = readStream(inputstream);
					File imageFile;
					// Without external storage the file goes under the app's data directory,
					// otherwise under the external storage root. The full picture id, not the
					// trimmed name, is the file name.
					if (!Utils.isSDCardExist()) {
						imageFile = resolveInDirectory(new File(
								Environment.getDataDirectory()
										+ "/data/com.oblavo.babyshow.ui.activity/hfdatabase/babyshow/img/"),
								path);
						imagePath = imageFile.getAbsolutePath();
					} else {
						imageFile = resolveInDirectory(new File(
								Environment.getExternalStorageDirectory()
										+ "/hfdatabase/babyshow/img/"), path);
						imagePath = imageFile.getAbsolutePath();
					}
					// The mkdirs result is ignored. If the directory still cannot be created, the
					// FileOutputStream constructor throws FileNotFoundException, which is mapped
					// to "error".
					imageFile.getParentFile().mkdirs();
					FileOutputStream fop = new FileOutputStream(imageFile);
					fop.write(data);
					fop.close();
				}

				// null when the image store took nothing
				if (MediaStore.Images.Media.insertImage(getContentResolver(), imagePath,
						imagePath, "this is a Photo") == null) throw new IOException("the image store kept no picture");

				// a scan request any app may send (MEDIA_MOUNTED is the system's own and throws)
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				status = "error";
			} catch (MalformedURLException e) {
				e.printStackTrace();
				status = "error";
			} catch (IOException e) {
				e.printStackTrace();
				status = "error";
			} catch (Exception e) {
				e.printStackTrace();
				status = "error";
			}

			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "succ" gives the success toast and "nosdcard" the missing-card toast. Any other
			// value gives the failure toast.
			if (result.equals("succ")) {
				Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
			} else if (result.equals("nosdcard")) {
				Toast.makeText(context, "sd卡不存在!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
			}

			// The click handler normally dismissed the popup already, so the isShowing check
			// prevents a second dismiss.
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}

	}

	/**
	 * Returns baseDir joined with name, but only if the canonical result still lies inside
	 * baseDir. A name such as "../x.jpg" resolves outside the base and throws IOException instead.
	 */
	private File resolveInDirectory(File baseDir, String name)
			throws IOException {
		File file = new File(baseDir, name);
		// The trailing separator makes a sibling such as "img2" fail the prefix test against
		// "img".
		String basePath = baseDir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, so the whole body
	 * is held in one array.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// Closes the input stream itself, so callers need not close it.
		inStream.close();
		outStream.close();
		return outStream.toByteArray();
	}

	/** 处理当前图片的位置 */
	private class ImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what == 1 is handled, and it copies pos into the page-number label.
			case 1:
				pageNumberText.setText(pos + "");

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Builds one page per entry in the shared list, a video page when the entry has a video id and
	 * a photo page otherwise. The returned page view is also the key object the pager keeps for
	 * it.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<MemoryId> arrayList;

		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		ImagePagerAdapter(ArrayList<MemoryId> arrayList) {
			// Same list object as the activity's, so getCount follows the activity's removals.
			this.arrayList = arrayList;

			inflater = getLayoutInflater();
			asyncImageLoader = new AsyncImageLoader();
		}

		/**
		 * Removes from the shared list and then notifies, so the pager re-reads getCount.
		 */
		public void deleMe(int i) {
			arrayList.remove(i);
			notifyDataSetChanged();
		}

		/**
		 * Removes the page view that instantiateItem added and returned for this position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			// Both layouts are inflated on every call, and only one of them is added and returned.
			View imageLayout = LayoutInflater.from(view.getContext()).inflate(
					R.layout.image_play, null);
			View videoLayout = LayoutInflater.from(view.getContext()).inflate(
					R.layout.video_play, null);
			// A non-null, non-empty video id selects the video page.
			if (arrayList.get(position).getVideoId() != null
					&& arrayList.get(position).getVideoId().length() > 0) {
				ImageView moment_cell_img = (ImageView) videoLayout
						.findViewById(R.id.moment_cell_img);
				ImageView moment_cell_bg = (ImageView) videoLayout
						.findViewById(R.id.moment_cell_bg);
				try {
					// An entry in the application's download registry decides the overlay: a
					// finished download shows the play icon, an unfinished one the download icon.
					// With no entry, Utils.isVideoDownloaded decides instead.
					DownloadFile downloadFile = BabyShowApplication
							.getInstance()
							.getDownLoadFile(
									"http://media.example:8181/Pictures/resources/videos/"
											+ arrayList.get(position)
													.getVideoId());
					if (downloadFile != null) {
						if (downloadFile.getIsFinish()) {
							aQuery.id(moment_cell_bg).image(
									R.drawable.weibo_video_play);
						} else {
							aQuery.id(moment_cell_bg).image(
									R.drawable.weibo_video_download);
						}
					} else {
						boolean isVideoDownload = Utils.isVideoDownloaded(
								"http://media.example:8181/Pictures/resources/videos/"
										+ arrayList.get(position).getVideoId());
						if (isVideoDownload) {
							aQuery.id(moment_cell_bg).image(
									R.drawable.weibo_video_play);
						} else {
							aQuery.id(moment_cell_bg).image(
									R.drawable.weibo_video_download);
						}
					}

					// The thumbnail comes from the "small/" path keyed by the picture id, cached
					// in memory and on file. The fallback drawable and a preset bitmap are decoded
					// from the assets.
					aQuery.id(moment_cell_img)
							.image("http://media.example:8181/Pictures/resources/videos/"
									+ "small/"
									+ arrayList.get(position).getPictureId(),
									true, true, 0, R.drawable.loading_pic,
									BitmapFactory.decodeStream(context
											.getAssets().open(
													"loading_pic.png")), 0);

				} catch (IOException e1) {
					// Opening the asset can throw. The layout is still added below, with only the
					// parts set before the failure.
					e1.printStackTrace();
				}
				view.addView(videoLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				moment_cell_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The player receives the full video URL built from the same base as the
						// thumbnail.
						Intent it = new Intent(
								ImageGalleryAMllAllActivity.this,
								VideoPlayActivity.class);
						it.putExtra(
								"pathUrl",
								"http://media.example:8181/Pictures/resources/videos/"
										+ arrayList.get(position).getVideoId());
						startActivity(it);
					}
				});

				return videoLayout;
			} else {
				try {
					PhotoView imageView = (PhotoView) imageLayout
							.findViewById(R.id.moment_cell_img);

					// Same name rule as SaveImageToPhoto: the text after the last underscore of
					// the picture id is appended to the "inital/" path.
					imageLoader
							.displayImage(
									"http://media.example:8181/Pictures/resources/weiboimage/"
											+ "inital/"
											+ arrayList.get(position)
													.getPictureId()
													.substring(
															arrayList
																	.get(position)
																	.getPictureId()
																	.lastIndexOf(
																			"_") + 1),
									imageView, options);
				} catch (Exception e) {
					// Any failure here, such as a null picture id, is only logged, and the page is
					// added without an image request.
					e.printStackTrace();
				}
				view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				return imageLayout;
			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class ImagePagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stored one-based for display. The handler writes it into pageNumberText on the main
			// thread, where the handler was created.
			pos = position + 1;
			handler.sendEmptyMessage(1);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader is a process-wide singleton, so clearing its memory cache also drops bitmaps
		// cached for other screens.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}
}
