/*
 * Lists the device's pictures, and optionally its videos, in a grid so the user can pick one item,
 * whose file path is then returned to the caller. An AsyncTask queries MediaStore and appends one
 * map per accepted file to allList, using the keys image_id, path, isVideo and, for videos,
 * duration. The grid adapter reads that same list. When the task finishes, the adapter is notified
 * to show the rows. The "isOnlyPic" extra decides whether videos are queried. Tapping a cell sets
 * the result and finishes the activity.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.ui.views.AsyncImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MediaChooseActivity extends BaseActivity {
	private GridView mMediaGridView;
	private Activity thisActivity = this;
	private MediaActivityAdapters mediaListAdapters;
	/**
	 * True means images only; it defaults to true when the caller sets no extra.
	 */
	private Boolean isOnlyPic;

	/**
	 * 所有相册数据检索
	 */
	private ArrayList<HashMap<String, String>> allList = new ArrayList<HashMap<String, String>>();

	ProgressBar mRefreshProgressBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_choose);

		isOnlyPic = getIntent().getBooleanExtra("isOnlyPic", true);

		mRefreshProgressBar = (ProgressBar) thisActivity
				.findViewById(R.id.media_progress_bar);

		// Hides the header's right button and makes the left button close the picker with no
		// result set.
		aQuery.id(R.id.h_button_right).gone();
		aQuery.id(R.id.h_button_left).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisActivity.finish();
			}
		});

		// 获得相册所有数据
		loadData();

		// This setup runs after loadData has started the task, but onPostExecute is posted to the
		// main thread and only runs after onCreate returns, so mediaListAdapters is assigned by
		// the time it is notified.
		mMediaGridView = (GridView) thisActivity
				.findViewById(R.id.media_choose_grid);
		// The adapter holds the same allList instance, so rows that the task appends become
		// visible once notifyDataSetChanged is called.
		mediaListAdapters = new MediaActivityAdapters(thisActivity, allList);
		mMediaGridView.setAdapter(mediaListAdapters);
		// 点击返回所选路径
		mMediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The grid position indexes allList directly because the adapter is backed by that
				// same list.
				String relPathString = (allList.get(position)).get("path");
				// 单选
				callBackResult(relPathString);
			}
		});

	}

	/**
	 * 返回
	 * 
	 * @param path
	 */
	private void callBackResult(String path) {
		Intent intent = new Intent();
		intent.putExtra("imageUrl", path);
		// The "imageUrl" extra carries the path, and TapImageCamera.REQUEST_CODE_ALBUM is passed
		// as the result code that the caller can match.
		thisActivity.setResult(TapImageCamera.REQUEST_CODE_ALBUM, intent);
		thisActivity.finish();
	}

	/**
	 * 添加图片到相册集合
	 */
	private void addImageAlbumList() {
		// Queries every external image row, with no filter or sort order, for its id, file path
		// and byte size.
		ContentResolver cr = this.getContentResolver();
		String[] projection = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.Media.SIZE };

		Cursor cur = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (cur.moveToFirst()) {
			HashMap<String, String> hash = null;
			int _idColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int sizeColumn = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
			String dcimFolder = "DCIM";
			String downloadFolder = "Download";
			String picturesFolder = "Pictures";
			do {
				int _id = cur.getInt(_idColumn);
				String image_path = cur.getString(dataColumn);
				int size = cur.getInt(sizeColumn);
				// A row is kept only if its size is above 1 byte, its path contains "DCIM",
				// "Download" or "Pictures" anywhere, and the file exists; for example,
				// /mnt/sdcard/DCIM/100MEDIA/DSC06424.JPG passes the folder test through "DCIM".
				if (size > 1) {
					int dcimIndex = image_path.indexOf(dcimFolder);
					int downloadIndex = image_path.indexOf(downloadFolder);
					int picturesIndex = image_path.indexOf(picturesFolder);
					if (dcimIndex >= 0 || downloadIndex >= 0 || picturesIndex >= 0) {
				File file = new File(image_path);
				if (file.exists()) {
						hash = new HashMap<String, String>();
						hash.put("image_id", _id + "");
						hash.put("path", image_path);
						hash.put("isVideo", "0");
						allList.add(hash);
						}
					}
				}
			} while (cur.moveToNext());
		}
		// 最近相片靠前
		Collections.reverse(allList);
		// The reversal happens before addVideoAlbumList runs, so any videos are appended after the
		// reordered images and are not reversed themselves.
		cur.close();
	}

	/**
	 * 添加视频到相册集合
	 */
	private void addVideoAlbumList() {
		// Keeps a video only if its duration is strictly between 3000 and 60000 ms, its path
		// contains "DCIM", "Download" or "Movies", its path contains "mp4" past index 0, and the
		// file exists; 2500 ms or exactly 60000 ms is dropped.
		ContentResolver cr = this.getContentResolver();
		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };

		Cursor cur = cr.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		if (cur.moveToFirst()) {

			HashMap<String, String> hash = null;
			int _idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			int durColumn = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
			String dcimFolder = "DCIM";
			String downloadFolder = "Download";
			String moviesFolder = "Movies";
			do {
				// 视频最小3s大于1min的视频不取
				long duration = cur.getLong(durColumn);
				Log.i("aa:", duration + "");
				if ((duration > 3000) && (duration < 60000)) {
				int _id = cur.getInt(_idColumn);
				String image_path = cur.getString(dataColumn);
					int dcimIndex = image_path.indexOf(dcimFolder);
					int downloadIndex = image_path.indexOf(downloadFolder);
					int moviesIndex = image_path.indexOf(moviesFolder);
					// The empty branch skips paths outside the three folders, and the else branch
					// applies the remaining checks.
					if (dcimIndex < 0 && downloadIndex < 0 && moviesIndex < 0) {
				} else{
						File file = new File(image_path);
						int mp4Index = image_path.indexOf("mp4");
						if (mp4Index > 0 && file.exists()) {
							hash = new HashMap<String, String>();
							hash.put("image_id", _id + "");
							hash.put("path", image_path);
							hash.put("isVideo", "1");
							hash.put("duration", duration + "");
							allList.add(hash);
						}
					}
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	public static Bitmap getImageThumbnail(Context context,
			ContentResolver cr, int _id) {
		// Asks for a micro-kind thumbnail of the image with this MediaStore id, decoded as RGB_565
		// with dithering off.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return MediaStore.Images.Thumbnails.getThumbnail(cr,
				_id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
	}

	/**
	 * 获取视频缩略图
	 */

	private Bitmap getVideoThumbnail(String videoPath, int width, int height) {

		Bitmap bitmap = null;
		// Builds a micro-kind frame from the video file itself; the result is null when no frame
		// can be extracted, so the size is logged only for a real bitmap.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Video.Thumbnails.MICRO_KIND);
		if (bitmap != null) {
			Log.i("width:height",
					bitmap.getWidth() + ":" + bitmap.getHeight());
		}
		Log.i("videoPath:", videoPath);
		return bitmap;
	}

	/** 读取图库全部数据 */
	public void loadData() {
		// The spinner stays visible until onPostExecute hides it.
		mRefreshProgressBar.setVisibility(View.VISIBLE);
		ImageLoadTask imageLoadTask = new ImageLoadTask();
		imageLoadTask.execute(new String[] {});
	}

	/**
	 * load data
	 */
	public class ImageLoadTask extends AsyncTask<String, Integer, String> {
		public ImageLoadTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Images are always loaded; videos are added after them only when isOnlyPic is false.
			if (isOnlyPic) addImageAlbumList(); else {
				addImageAlbumList();
				addVideoAlbumList();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mRefreshProgressBar.setVisibility(View.GONE);
			mediaListAdapters.notifyDataSetChanged();
		}

	}

	// #Hash(image_id=95487152, path=/mnt/sdcard/DCIM/100MEDIA/DSC06424.JPG,
	// isVideo=0)
	public class MediaActivityAdapters extends BaseAdapter {

		private Context mContext;
		private ArrayList<HashMap<String, String>> data;
		private AsyncImageLoader asyncImageLoader;
		private AQuery aQuery;

		/**
		 * Keeps a reference to the caller's list rather than a copy, so getCount follows whatever
		 * the load task has appended.
		 */
		public MediaActivityAdapters(Context context,
				ArrayList<HashMap<String, String>> items) {
			mContext = context;
			data = items;
			aQuery = new AQuery(mContext);
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// Reuses a recycled cell when one is offered and inflates a new cell only otherwise.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_media_gridview_cell, null);
			}
			// 获取详细
			ImageView _mImg = (ImageView) view
					.findViewById(R.id.media_gridview_cell_img);
			HashMap<String, String> _hashData = (HashMap<String, String>) (data
					.get(position));
			String thumbnails_image = (String) data.get(position).get("path");
			if (_hashData.get("isVideo").equals("1")) {
				// The path is set as the view's tag so that the async callback can find the cell
				// with findViewWithTag; a recycled cell that has since been retagged with another
				// path is not found, so it never gets a stale image.
				_mImg.setTag(thumbnails_image);
				Drawable cachedImage = asyncImageLoader.loadDrawable(
						thumbnails_image, true,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mMediaGridView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// The placeholder is shown until the callback delivers the image, unless the
				// loader already returns a cached drawable.
				if (cachedImage == null) {
					_mImg.setImageResource(R.drawable.loading_pic_mini);
				} else
					_mImg.setImageDrawable(cachedImage);
			} else {
				_mImg.setTag(thumbnails_image);
				Drawable cachedImage = asyncImageLoader.loadDrawable(
						thumbnails_image, false,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mMediaGridView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				if (cachedImage == null) {
					_mImg.setImageResource(R.drawable.loading_pic_mini);
				} else
					_mImg.setImageDrawable(cachedImage);
			}

			RelativeLayout durationLayout = (RelativeLayout) view
					.findViewById(R.id.media_relayout);

			if (_hashData.get("isVideo").equals("1")) {
				durationLayout.setVisibility(View.VISIBLE);
				TextView durationText = (TextView) view
						.findViewById(R.id.media_gridview_cell_text);
				String duration = "0";
				// Converts the stored milliseconds to whole seconds and pads one-digit values, so
				// 45000 gives "0:45" and 5000 gives "0:05"; the 60000 ms cap in the query keeps
				// the value at 59 or below.
				long length = Integer.parseInt(_hashData.get("duration")) / 1000;
				if (length < 10)
					duration = "0" + length;
				else
					duration = "" + length;
				durationText.setText("0:" + duration);
			} else
				durationLayout.setVisibility(View.GONE);
			return view;
		}

	}
}
