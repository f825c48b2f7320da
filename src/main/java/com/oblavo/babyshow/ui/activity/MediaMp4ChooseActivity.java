/*
 * Lets the user pick a short MP4 video from device storage and hands its path back to the calling
 * screen. onCreate starts a background MediaStore query that gathers matching videos into
 * foundList; onPostExecute then copies them into allList, which the grid adapter reads, and
 * refreshes the grid. Tapping a cell returns that video's path, while the left header button and
 * back return an empty string; both use result code 2 and the "imageUrl" extra. Each cell shows a
 * thumbnail from AsyncImageLoader and a duration label.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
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
import java.util.HashMap;

public class MediaMp4ChooseActivity extends BaseActivity{
	private GridView mMediaGridView;
	private MediaActivityAdapters mediaListAdapters;
	/**
	 * Read by the adapter and the click handler. It is only changed on the UI thread, in
	 * onPostExecute.
	 */
	private ArrayList<HashMap<String, String>> allList = new ArrayList<HashMap<String, String>>();
	/**
	 * Written only by the background query. It is handed over to allList once the query is done.
	 */
	private ArrayList<HashMap<String, String>> foundList = new ArrayList<HashMap<String, String>>();
	private RelativeLayout rela02;
	private ProgressBar mRefreshProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_media_choose);

		mRefreshProgressBar = (ProgressBar) findViewById(R.id.media_progress_bar);
		// Cancelling returns an empty "imageUrl" rather than no extra at all.
		aQuery.id(R.id.h_button_left).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("imageUrl", "");
				setResult(2, intent);
				finish();
			}
		});
		aQuery.id(R.id.h_button_right).visibility(View.GONE);
		aQuery.id(R.id.h_text_title).visibility(View.GONE);
		aQuery.id(R.id.rela02).visibility(View.GONE);

		// The background task fills foundList and hands it to allList on the UI thread; the adapter
		// below holds that same allList instance.
		loadData();
		
		// The adapter is created after loadData starts. onPostExecute is posted to the main
		// thread, so it cannot run before onCreate returns, and mediaListAdapters already exists
		// when it does.
		mMediaGridView = (GridView) findViewById(R.id.media_choose_grid);
		mediaListAdapters = new MediaActivityAdapters(this, allList);

		mMediaGridView.setAdapter(mediaListAdapters);
		mMediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match allList indexes because the adapter reads this same list.
				String relPathString = allList.get(position).get("path");
				 callBackResult(relPathString);
			}
		});
	
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("imageUrl", "");
		setResult(2, intent);
		super.onBackPressed();
		finish();
	}
	
	
	/**
	 * Every pick ends here, so the caller always gets result code 2 with the chosen path.
	 */
	private void callBackResult(String path) {
		Intent intent = new Intent();
		intent.putExtra("imageUrl", path);
		setResult(2, intent);
		finish();
	}
	private void loadData() {
		mRefreshProgressBar.setVisibility(View.VISIBLE);
		new ImageLoadTask().execute();
	}

	/**
	 * Runs the MediaStore query off the UI thread. onPostExecute runs on the UI thread, so it may
	 * hide the spinner and show the list. The parameters and the result are unused.
	 */
	public class ImageLoadTask extends AsyncTask<String,Integer,String> {
		@Override
		protected String doInBackground(String... strings) {
			addVideoAlbumList();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			mRefreshProgressBar.setVisibility(View.GONE);
			allList.addAll(foundList);
			mediaListAdapters.notifyDataSetChanged();
		}
	}

	private void addVideoAlbumList() {
		ContentResolver cr = this.getContentResolver();
		String[] projection = new String[] {
				BaseColumns._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.VideoColumns.DURATION
		};
		// The projection requests only the id, the file path and the duration (in milliseconds).
		Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection, null, null, null);
		// An empty result skips the loop, and nothing is added.
		if (cur.moveToFirst()) {
			int _idColumn = cur.getColumnIndex(BaseColumns._ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			int durColumn = cur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
			String dcimFolder = "DCIM";
			String downloadFolder ="Download";
			String moviesFolder ="Movies";
			do {
				long duration = cur.getLong(durColumn);
				Log.i("aa:",""+duration);
				// Keeps clips longer than 3 s and shorter than 60 s. For example, 2500 ms and
				// 60000 ms are skipped, while 45000 ms is kept.
				if (duration <= 3000 || duration >= 60000)
					continue;
				int _id = cur.getInt(_idColumn);
				String image_path = cur.getString(dataColumn);
				int dcimIndex = image_path.indexOf(dcimFolder);
				int downloadIndex = image_path.indexOf(downloadFolder);
				int moviesIndex = image_path.indexOf(moviesFolder);
				// The path must contain DCIM, Download or Movies somewhere in it. For example, a
				// path under Movies passes.
				if (dcimIndex < 0 && downloadIndex < 0&& moviesIndex < 0)
					continue;
				// This is a case-sensitive substring test: "mp4" must appear after the first
				// character of the path.
				int index = image_path.indexOf("mp4");
				if (index > 0) {
					File file = new File(image_path);
					// Skips index rows whose file is no longer on disk.
					if (file.exists()) {
						HashMap<String, String> hash = new HashMap<String, String>();
						hash.put("image_id", "" + _id);
						hash.put("path", image_path);
						hash.put("isVideo", "1");
						hash.put("duration", duration + "");
						foundList.add(hash);
					}
				}
			} while (cur.moveToNext());

		}
		cur.close();

	}
	 
	 
	/**
	 * Wraps the activity's allList by reference, so notifyDataSetChanged is enough to show rows
	 * added later.
	 */
	public class MediaActivityAdapters extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, String>> data;
		private AQuery aQuery;
		private AsyncImageLoader asyncImageLoader;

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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_media_gridview_cell, null);
			}

			// Recycled cells are reused as they are. The image and label are reset below for every
			// position.
			ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.media_gridview_cell_img);
			HashMap<String, String> hashData = data.get(position);
			String thumbnails_image = data.get(position).get("path");
			if (hashData.get("isVideo").equals("1")) {
				// Tagging the view with its path lets the async callback find the cell still
				// showing that path. If the cell has since been recycled to another path, the
				// lookup fails and the late image is dropped.
				avatarImageView.setTag(thumbnails_image);
				Drawable cacheDrawable = asyncImageLoader.loadDrawable(thumbnails_image,
						 true,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mMediaGridView.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// A null return means the image is not cached yet. A placeholder is shown until
				// the callback sets the loaded drawable.
				if (cacheDrawable == null) {
					avatarImageView.setImageResource(R.drawable.loading_pic_mini);
				} else
					avatarImageView.setImageDrawable(cacheDrawable);
			} else {
				avatarImageView.setTag(thumbnails_image);
				Drawable cacheDrawable = asyncImageLoader.loadDrawable(thumbnails_image,
						 false,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mMediaGridView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});
				if (cacheDrawable == null) {
					avatarImageView.setImageResource(R.drawable.loading_pic_mini);
				} else
					avatarImageView.setImageDrawable(cacheDrawable);
			}
				
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.media_relayout);
			if (hashData.get("isVideo").equals("1")){
				layout.setVisibility(View.VISIBLE);
				TextView durationText = (TextView) convertView.findViewById(R.id.media_gridview_cell_text);
				// Milliseconds become whole seconds, and the fraction is dropped. For example,
				// 45300 becomes "0:45" and 7000 becomes "0:07". The 60 s filter keeps the label in
				// minute zero.
				long length = Integer.parseInt(hashData.get("duration"))/1000;
				String durationString = "";
				if (length < 10)
					durationString = "0"+length;
				else
					durationString = ""+length;
				durationText.setText("0:"+durationString);
			}else
				layout.setVisibility(View.GONE);

			return convertView;
		}

	}

}
