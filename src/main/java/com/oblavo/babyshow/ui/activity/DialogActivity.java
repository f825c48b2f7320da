/*
 * Full-screen viewer for one picture, with a gallery strip of local image paths below it. The main
 * image comes from the first local path if there is one, else from the big URL with the cached
 * small image shown meanwhile, else from the small URL. Tapping the image, the left button or Back
 * returns RESULT_IMAGE_BACK with the local path list; the right button returns RESULT_IMAGE_OK
 * with an empty "localUrl". A long press offers to save the displayed picture as a JPEG in the
 * camera folder, on a worker thread that reports the outcome with a toast.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class DialogActivity extends BaseActivity {
	private ArrayList<String> localUrl;
	private Button h_button_left;
	private Button h_button_right;

	private PhotoView imageView;

	/**
	 * Computed once when the class loads, under the external storage root.
	 */
	private static final File photo_dir = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Set once per activity instance, so saving twice on the same screen writes to the same file
	 * name.
	 */
	private String mFileName = System.currentTimeMillis() + ".jpg";
	/**
	 * Written by the save thread and read by the toast runnable that it posts to the UI thread.
	 */
	private String mSaveMessage;

	private Gallery grllaery_photo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dialog_image);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String smallUrl = bundle.getString("small_url");
		String bigUrl = bundle.getString("big_url");
		// May be null when no list was passed; the null checks below and in getCount allow for
		// that.
		localUrl = (ArrayList<String>)bundle.getSerializable("local_url");

		h_button_left = (Button) findViewById(R.id.h_button_left);
		h_button_right = (Button) findViewById(R.id.h_button_right);

		imageView = (PhotoView) findViewById(R.id.imageView_detail);
		grllaery_photo = (Gallery)findViewById(R.id.grllaery_photo);

		if (localUrl != null && !localUrl.isEmpty()) {
			aQuery.id(imageView).image(localUrl.get(0));
			aQuery.id(R.id.progress).visibility(View.GONE);

		} else if (bigUrl != null && !bigUrl.equals("")) {
			// Returns the small image only if it is already cached; it is used as the preset shown
			// while the big image downloads.
			Bitmap preset = aQuery.getCachedImage(smallUrl);

			// The two flags turn memory caching off and file caching on for the big image.
			aQuery.id(imageView)
					.progress(R.id.progress)
					.image(bigUrl, false, true, 0, R.drawable.place_holder,
							preset, -1);

		} else {
			aQuery.id(imageView).image(smallUrl, false, true, 0,
					R.drawable.place_holder);
		}

		ImageAdapter adapter = new ImageAdapter(DialogActivity.this);
		grllaery_photo.setAdapter(adapter);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("localUrl", localUrl);
				setResult(SendWeiboActivity.RESULT_IMAGE_BACK, intent);
				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
			}
		});

		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				new AlertDialog.Builder(DialogActivity.this)
						.setTitle(null)
						.setItems(new String[] { "保存图片", "取消" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											// The file is written on a worker thread so the UI
											// thread does not block on compression and disk I/O;
											// the thread tells the outcome when it is done.
											SaveImageThread thread = new SaveImageThread();
											thread.start();
											dialog.dismiss();

										} else {
											dialog.dismiss();
										}

									}
								}).show();
				return false;
			}
		});

		h_button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("localUrl", localUrl);
				setResult(SendWeiboActivity.RESULT_IMAGE_BACK, intent);
				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
			}
		});

		h_button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Unlike the back paths, an OK result carries an empty string instead of the path
				// list.
				intent.putExtra("localUrl", "");
				setResult(SendWeiboActivity.RESULT_IMAGE_OK, intent);
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		intent.putExtra("localUrl", localUrl);
		setResult(SendWeiboActivity.RESULT_IMAGE_BACK, intent);
		finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	class SaveImageThread extends Thread {
		@Override
		public void run() {
			// The bitmap saved is the view's drawing cache, i.e. what is rendered at the view's
			// size, not the source file.
			imageView.buildDrawingCache();
			Bitmap bmap = imageView.getDrawingCache();
			try {
				System.out.println(mFileName + ".................");
				saveFile(bmap, mFileName);
				mSaveMessage = "图片保存成功！";
			} catch (IOException e) {
				mSaveMessage = "图片保存失败！";
				e.printStackTrace();
			}
			// Toasts must be shown from the UI thread, so the message is posted back with
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DialogActivity.this, mSaveMessage, Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {

		// mkdirs also creates any missing parent folders.
		if (!photo_dir.exists()) {
			photo_dir.mkdirs();
		}
		File myCaptureFile = new File(photo_dir + "//" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));

		// Quality 80 on the 0 to 100 JPEG scale.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();

	}

	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// Reports zero items when no local list was passed, so the gallery stays empty.
			return localUrl == null ? 0 : localUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return localUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.image_pre, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Memory caching is on and file caching off for these thumbnails.
			aQuery.id(holder.imageView).image(localUrl.get(position), true,
					false);

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
		}

	}
}
