/*
 * Lets the user pick up to nine local photos from a grid and returns their file paths to the
 * calling activity. On creation a background task queries the MediaStore and keeps images whose
 * path contains DCIM, Download or Pictures and whose file exists; the main thread then appends
 * them to the grid's list. Tapping a cell toggles that image's flag, adds or removes its path in
 * urls, and moves count. The preview button sends urls to ImagePreActivity, and the list it
 * returns replaces the selection. The OK button returns urls under "imageUrls", while back and
 * both header buttons return that extra as null, all with result code 1.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.babyshow.dto.MultiImage;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.ui.views.AsyncImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {
	
	
	private GridView mMediaGridView;
	private ProgressBar mRefreshProgressBar;
	private ImageChooseAdapter mediaListAdapters;
	/**
	 * Backing list that the adapter reads directly; it starts empty and is filled in
	 * onPostExecute, so a change to it must be followed by notifyDataSetChanged on the main
	 * thread.
	 */
	private List<MultiImage> imageUrls;
	private List<String> allList;//存放查询到的手机图片路径
	/**
	 * Selected paths in the order they were tapped; this is the list sent to preview and returned
	 * on OK, and onActivityResult can replace it with the returned list or with null.
	 */
	private ArrayList<String> urls = new ArrayList<String>();//已选择的图片路径
	private ImageChooseHandler handler;
	private TextView h_text_title;
	
	/**
	 * Number of selected images, kept equal to the size of urls; it is capped at 9 when selecting
	 * and recomputed from the list returned by preview.
	 */
	private int count=0;
	
	private ImageView image_pre;
    private ImageView image_ok;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_media_choose);
		
		mRefreshProgressBar = (ProgressBar) findViewById(R.id.media_progress_bar);
		allList = new ArrayList<String>();
		imageUrls=new ArrayList<MultiImage>();
		// Bound to the main looper so handleMessage runs on the UI thread, where it may touch
		// views.
		handler = new ImageChooseHandler(getMainLooper());
		
		h_text_title=(TextView)findViewById(R.id.h_text_title);
		
		// Cancels the picker by returning a null list under the same result code 1 as OK, so the
		// caller must tell cancel from confirm by that null.
		aQuery.id(R.id.h_button_left).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent data=new Intent();
				data.putStringArrayListExtra("imageUrls", null);
				setResult(1, data);
				finish();
			}
		});
		
		aQuery.id(R.id.h_button_right).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data=new Intent();
				data.putStringArrayListExtra("imageUrls", null);
				setResult(1, data);
				finish();
				
			}

		});
		
		// Safe to start before the adapter is created, because onPostExecute is posted to the main
		// thread and cannot run until onCreate has returned.
		loadData();
		mMediaGridView = (GridView) findViewById(R.id.media_choose_grid);
		mediaListAdapters=new ImageChooseAdapter(this);
		mMediaGridView.setAdapter(mediaListAdapters);
		mMediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int position,
					long id) {
				// This is the same MultiImage object held in imageUrls, so flipping its flag
				// changes the check mark getView draws after the refresh.
				MultiImage image=(MultiImage)gridView.getAdapter().getItem(position);
				if(!image.isSelect()){
					// The limit applies only when adding. With 9 selected, tapping a tenth image
					// shows a toast and changes nothing, but deselecting is still allowed.
					if(count==9){
						Toast.makeText(ImageChooseActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					image.setSelect(true);
					// urls becomes null when preview returned no list, so it is recreated before
					// the first new selection.
					if(urls==null){
						urls=new ArrayList<String>();
					}
					urls.add(image.getUrl());
					
					count++;
					
				}else{
					image.setSelect(false);
					// remove(Object) drops the first string equal to this path.
					urls.remove(image.getUrl());
					count--;
				}
				mediaListAdapters.notifyDataSetChanged();
			}});
		
		
		image_pre=(ImageView)findViewById(R.id.image_pre);
		image_ok=(ImageView)findViewById(R.id.image_ok);
		image_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("预览...");
				if(urls!=null&&urls.size()>0){
					Intent intent=new Intent();
					intent.setClass(ImageChooseActivity.this, ImagePreActivity.class);
					intent.putStringArrayListExtra("local_url", urls);
					// Request code 1 is the case handled in onActivityResult.
					startActivityForResult(intent, 1);
				}else{
					Toast.makeText(ImageChooseActivity.this, "您还未选择", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		image_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putStringArrayListExtra("imageUrls", urls);
				setResult(1, intent);
				finish();
			}
		});
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The returned list replaces the whole selection. For example, if preview returns 2 of
			// 3 paths, count becomes 2, every flag is cleared, and then only those two images are
			// marked.
			urls=data.getStringArrayListExtra("imageUrls");
			count=urls==null?0:urls.size();
			if(urls !=null && urls.size() > 0){
				// Clearing every flag first makes images dropped during preview show as
				// unselected.
				for (int i = 0; i < imageUrls.size();i++) {
					imageUrls.get(i).setSelect(false);
				};
				// Checks each returned path against every grid image, so the cost is selected
				// times images; any image whose path matches is marked.
				for(int j = 0; j < urls.size();j++){
					for (int i = 0; i < imageUrls.size(); i++) {
						
						if(imageUrls.get(i).getUrl().equals(urls.get(j))){
							imageUrls.get(i).setSelect(true);
						}
					}
				}
				mediaListAdapters.notifyDataSetChanged();
			}else{
				System.out.println("....啦啦啦......");
				for (int i = 0; i < imageUrls.size();i++) {
					imageUrls.get(i).setSelect(false);
				};
				mediaListAdapters.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		Log.d("走到这里了", "走到这里了.....");
		
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the header buttons: a null list with result code 1.
		Intent data=new Intent();
		
			data.putStringArrayListExtra("imageUrls", null);
			setResult(1, data);
		
		finish();
	}




	/**
	 * Reads the activity's imageUrls directly rather than holding its own copy.
	 */
	private class ImageChooseAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;
		private Context context;
		

		public ImageChooseAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			asyncImageLoader=new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if (convertView == null) { // 如果为空，建立一个视图对象，否则不做处理，直接将实例保存在convertView
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.photo_image_list_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.photo_item_image);
				holder.isSelect=(CheckedTextView)convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
				convertView.setTag(holder); // 把包含ImageView和CheckedTextView的实例赋给convertView对象
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//图片
			
			MultiImage multiImage=imageUrls.get(position);
			String url=multiImage.getUrl();
			// The tag ties the ImageView to the url it should show. When a recycled view is later
			// given another url, a late callback for the old url no longer finds it.
			holder.image.setTag(url);
			
			// A non-null return is shown at once. Otherwise a placeholder is set, and if the
			// callback fires, it sets the drawable on whichever grid view still carries that url
			// as its tag.
			Drawable cacheImage = asyncImageLoader.loadDrawable(url,false,new AsyncImageLoader.ImageCallback() {
	            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	                ImageView imageViewByTag = (ImageView) mMediaGridView.findViewWithTag(imageUrl);
	                if (imageViewByTag != null) {
	                        imageViewByTag.setImageDrawable(imageDrawable);
	                }
	            }
	        });
			 if (cacheImage == null) {
			 holder.image.setImageResource(R.drawable.loading_pic_mini);
			 } else{
				 holder.image.setImageDrawable(cacheImage);
			 }
			
			//是否选中
			holder.isSelect.setChecked(multiImage.isSelect());
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			CheckedTextView isSelect;
		}

	}
	
	
	/**
	 * The progress bar stays visible until onPostExecute hides it.
	 */
	private void loadData() {
		mRefreshProgressBar.setVisibility(View.VISIBLE);
		new ImageLoadTask().execute();
	}
	/**********************************************************************************************
	 * TASK
	 */
	
	public class ImageLoadTask extends AsyncTask<String, Integer, String> {
		private List<MultiImage> found = new ArrayList<MultiImage>();

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; found gets one unselected entry for each path found, and
			// onPostExecute hands them to the grid's imageUrls on the main thread.
			addImageAlbumList();
			// When no paths were collected, found stays empty and onPostExecute adds nothing; the
			// returned value is unused in either case.
			if(allList!=null&&allList.size()>0){
				for (String url : allList) {
					MultiImage image=new MultiImage(url, false);
					found.add(image);
				}
			}else{
				return null;
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			mRefreshProgressBar.setVisibility(View.GONE);
			// Appends the results and then refreshes, both on the main thread after the background
			// work ends.
			imageUrls.addAll(found);
			mediaListAdapters.notifyDataSetChanged();
		}

	}
	
	//按时间顺序加载数据
	public void addImageAlbumList() {
		
		// Called from doInBackground, so the query and the file checks run off the main thread,
		// and the results are appended to allList.
		ContentResolver cr = this.getContentResolver();

        // 查询原图
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns._ID,   // 原图编号
                MediaStore.MediaColumns.DATA,  // 完整的实际路径
                MediaStore.MediaColumns.SIZE   // 图片大小，可以根据图片大小加入一些限制条件，例如大于某个值的图片才显示
        }, null, null, null);

        // moveToFirst is false for an empty result, which skips the loop entirely.
        if (cur.moveToFirst()) {
            int _idColumn = cur.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumn = cur.getColumnIndex(MediaStore.MediaColumns.DATA);
            int sizeColumn = cur.getColumnIndex(MediaStore.MediaColumns.SIZE);
            String dcimFolder = "DCIM";
            String downloadFolder = "Download";
            String picturesFolder = "Pictures";
            int dcimIndex=0;
            int downloadIndex=0;
            int picturesIndex=0;
            do {
                // 编号
                cur.getInt(_idColumn);
                // 路径
                String image_path = cur.getString(dataColumn);
                // 图片大小，以byte为单位
                int size = cur.getInt(sizeColumn);
                
                // Skips entries reporting zero or one byte.
                if(size>1){
                	// This is a case-sensitive substring match anywhere in the path. For example,
                	// "/storage/emulated/0/DCIM/Camera/a.jpg" passes, while "/sdcard/dcim/a.jpg"
                	// does not.
                	dcimIndex = image_path.indexOf(dcimFolder);
                	downloadIndex = image_path.indexOf(downloadFolder);
                	picturesIndex = image_path.indexOf(picturesFolder);
                	if(dcimIndex>=0||downloadIndex>=0||picturesIndex>=0){
	            		//判断文件是否存在
		    	       if(new File(image_path).exists()){
		    	    	   allList.add(image_path);
		    	    	   
		    	    	   
		    	       }
            	}
            }
            } while (cur.moveToNext());
        }
        //逆置图片路径顺序 让时间先后顺序 更加按常规
        Collections.reverse(allList);
     
     cur.close();
	}
	
	
	
	/**
	 * handler事件
	 */
	private class ImageChooseHandler extends Handler {

		public ImageChooseHandler(Looper looper) {
			super(looper);

		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Message 1 refreshes the title with the current selection count.
			case 1:
				h_text_title.setText("已选择"+count);
			break;
			}

		}
	}
	
}
