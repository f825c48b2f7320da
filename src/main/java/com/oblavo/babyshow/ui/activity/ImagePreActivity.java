/*
 * Shows a large preview of local image files passed in the "local_url" string list, with a
 * horizontal strip of thumbnails below it. initData builds the ImageBean list once. The click
 * handlers and the adapter share that list and selectedPosition, and the bean at selectedPosition
 * is the one whose isshow flag marks the highlighted thumbnail. Tapping a thumbnail moves the
 * selection, and the delete button removes the selected bean and moves the selection to a
 * neighbour. The back key and the left button both return the remaining paths under "imageUrls"
 * with result code 1 and finish.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.oblavo.babyshow.dto.ImageBean;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.ui.views.AsyncImageLoader;
import com.oblavo.ui.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 处理图片的预览
 */

public class ImagePreActivity extends Activity{
	
	private ImageView image;
	private HorizontalListView hlistview;
	private ImageView image_delete;
	private Button h_button_left;
	private HListviewAdapter adapter;
	/**
	 * Backing data for both the adapter and the click handlers; deleting removes entries from it
	 * in place.
	 */
	private List<ImageBean> images;
	/**
	 * Filled only just before finishing, from the current images list.
	 */
	private ArrayList<String> urlslist=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepre);
		image=(ImageView) findViewById(R.id.image);
		hlistview=(HorizontalListView) findViewById(R.id.hlistview);
		image_delete=(ImageView) findViewById(R.id.image_delete);
		h_button_left=(Button) findViewById(R.id.h_button_left);
		asyncImageLoader=new AsyncImageLoader();
		// initData must run before the adapter is created and before images.get(0), since both
		// read images.
		initData();
		handler=new ImageHandler(getMainLooper());
		adapter=new HListviewAdapter(this);
		hlistview.setAdapter(adapter);
		// The first path is shown at start, which matches initData marking index 0 and
		// selectedPosition starting at 0.
		showImage(images.get(0).getImageurl());
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageBean item=(ImageBean) parent.getAdapter().getItem(position);
				showImage(item.getImageurl());
				// Clears every other bean's flag, so after notifyDataSetChanged only the tapped
				// thumbnail gets the selected background.
				for (int i = 0; i < images.size(); i++) {
					if(i==position){
						images.get(i).setIsshow(true);
					}else{
						images.get(i).setIsshow(false);
					}
				}
				selectedPosition=position;
				adapter.notifyDataSetChanged();
			}
		});
		image_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					images.remove(selectedPosition);
					// The selection stays on the same index, which now holds the next image. For
					// example, with three images and index 0 selected, the removal leaves two and
					// index 0 shows the former second image.
					if (selectedPosition!=images.size()) {
						for (int i = 0; i < images.size(); i++) {
							if(i==selectedPosition){
								images.get(i).setIsshow(true);
							}else{
								images.get(i).setIsshow(false);
							}
						}
						showImage(images.get(selectedPosition).getImageurl());
					}else{
						// The removed image was the last one, so the selection steps back; for
						// example, three images with index 2 selected leaves two and selects index
						// 1. When the only image is removed the index becomes -1, images.get
						// throws, and the catch path below runs.
						selectedPosition-=1;
						showImage(images.get(selectedPosition).getImageurl());
						for (int i = 0; i < images.size(); i++) {
							if(i==selectedPosition){
								images.get(i).setIsshow(true);
							}else{
								images.get(i).setIsshow(false);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					// Reached when no image is left to select; the caller receives a null
					// "imageUrls" list with result code 1.
					Intent mIntent=new Intent();
					mIntent.putStringArrayListExtra("imageUrls", null);
					setResult(1, mIntent);
					finish();
				}
			}
		});
		h_button_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects the paths in their current order, after any deletions.
				for (int i = 0; i < images.size(); i++) {
					urlslist.add(images.get(i).getImageurl());
				}
				Intent mIntent=new Intent();
				mIntent.putStringArrayListExtra("imageUrls", urlslist);
				setResult(1, mIntent);
				finish();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		
		for (int i = 0; i < images.size(); i++) {
			urlslist.add(images.get(i).getImageurl());
		}
		Intent mIntent=new Intent();
		mIntent.putStringArrayListExtra("imageUrls", urlslist);
		setResult(1, mIntent);
		finish();
	}

	/**
	 * 预览图片 展示图
	 * @param url
	 */
	public void showImage(String url){
		// inSampleSize 2 decodes at half width and half height, a quarter of the pixels; for
		// example, a 2000x1500 file becomes a 1000x750 bitmap. The argument is a file path passed
		// to decodeFile.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize=2;
        Bitmap bm = BitmapFactory.decodeFile(url,options);
        image.setImageBitmap(bm);
	}
	
	
	private ImageHandler handler;
	/**
	 * Runs on the main looper, so a message with what 0 and a path string in obj can ask showImage
	 * to draw from another thread.
	 */
	private class ImageHandler extends Handler{
		

		public ImageHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String url=(String) msg.obj;
				showImage(url);
				break;

			default:
				break;
			}
		}
	}
	
	private class HListviewAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader ;;
		
		public HListviewAdapter(Context context){
			inflater=LayoutInflater.from(context);
			asyncImageLoader=new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.image_relat, null);
				holder.imageView=(ImageView) convertView.findViewById(R.id.imageview);
				holder.imageView_pre=(ImageView) convertView.findViewById(R.id.show_pre);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			ImageBean bean=images.get(position);
			// The path tag lets the async callback find this row's ImageView through
			// findViewWithTag. If the row has been reused for another path, no view matches and
			// the late drawable is dropped.
			holder.imageView.setTag(bean.getImageurl());
			Drawable cachedImage=asyncImageLoader.loadDrawable(bean.getImageurl(), false,new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag=(ImageView) hlistview.findViewWithTag(imageUrl);
					if(imageViewByTag!=null){
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// A null return means the drawable is not ready yet, so a loading placeholder is shown
			// until the callback replaces it.
			if(cachedImage==null){
				holder.imageView.setImageResource(R.drawable.loading_pic);
			}else{
				holder.imageView.setImageDrawable(cachedImage);
			}
			// The frame view's background shows whether this thumbnail is the selected one.
			if (bean.isIsshow()) {
				holder.imageView_pre.setBackgroundResource(R.drawable.image_bg_sel);
			}else{
				holder.imageView_pre.setBackgroundResource(R.drawable.image_bg_pre);
			}
			return convertView;
		}	
		private class ViewHolder{
			ImageView imageView;
			ImageView imageView_pre;
		}
	}
	/**
	 * Index into images of the previewed image; both click handlers keep it in step with the
	 * isshow flags.
	 */
	private int selectedPosition;
	private void initData(){
		ArrayList<String> urlList=getIntent().getStringArrayListExtra("local_url");
		images=new ArrayList<ImageBean>();
		for(int i=0;i<urlList.size();i++){
			// Only the first bean starts selected.
			if(i==0){
				ImageBean bean=new ImageBean(urlList.get(i), true);
				images.add(bean);
			}else{
				ImageBean bean=new ImageBean(urlList.get(i), false);
				images.add(bean);
			}
		}
	}
	
	private AsyncImageLoader asyncImageLoader;
	
}
