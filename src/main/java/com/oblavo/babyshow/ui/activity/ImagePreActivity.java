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
	private List<ImageBean> iamges;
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
		initData();
		handler=new ImageHandler(getMainLooper());
		adapter=new HListviewAdapter(this);
		hlistview.setAdapter(adapter);
		shouImage(iamges.get(0).getImageurl());
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageBean item=(ImageBean) parent.getAdapter().getItem(position);
				shouImage(item.getImageurl());
				for (int i = 0; i < iamges.size(); i++) {
					if(i==position){
						iamges.get(i).setIsshow(true);
					}else{
						iamges.get(i).setIsshow(false);
					}
				}
				po_del=position;
				adapter.notifyDataSetChanged();
			}
		});
		image_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					iamges.remove(po_del);
					if (po_del!=iamges.size()) {
						for (int i = 0; i < iamges.size(); i++) {
							if(i==po_del){
								iamges.get(i).setIsshow(true);
							}else{
								iamges.get(i).setIsshow(false);
							}
						}
						shouImage(iamges.get(po_del).getImageurl());
					}else{
						po_del-=1;
						shouImage(iamges.get(po_del).getImageurl());
						for (int i = 0; i < iamges.size(); i++) {
							if(i==po_del){
								iamges.get(i).setIsshow(true);
							}else{
								iamges.get(i).setIsshow(false);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}catch(Exception e){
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
				for (int i = 0; i < iamges.size(); i++) {
					urlslist.add(iamges.get(i).getImageurl());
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
		
		for (int i = 0; i < iamges.size(); i++) {
			urlslist.add(iamges.get(i).getImageurl());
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
	public void shouImage(String url){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize=2;
        Bitmap bm = BitmapFactory.decodeFile(url,options);
        image.setImageBitmap(bm);
	}
	
	
	private ImageHandler handler;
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
				shouImage(url);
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
			return iamges.size();
		}

		@Override
		public Object getItem(int position) {
			return iamges.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodle hodle;
			if(convertView==null){
				hodle=new ViewHodle();
				convertView=inflater.inflate(R.layout.image_relat, null);
				hodle.imageView=(ImageView) convertView.findViewById(R.id.imageview);
				hodle.imageView_pre=(ImageView) convertView.findViewById(R.id.show_pre);
				convertView.setTag(hodle);
			}else{
				hodle=(ViewHodle) convertView.getTag();
			}
			ImageBean datas=iamges.get(position);
			hodle.imageView.setTag(datas.getImageurl());
			Drawable cachedImage=asyncImageLoader.loadDrawable(datas.getImageurl(), false,new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag=(ImageView) hlistview.findViewWithTag(imageUrl);
					if(imageViewByTag!=null){
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			if(cachedImage==null){
				hodle.imageView.setImageResource(R.drawable.loading_pic);
			}else{
				hodle.imageView.setImageDrawable(cachedImage);
			}
			if (datas.isIsshow()) {
				hodle.imageView_pre.setBackgroundResource(R.drawable.image_bg_sel);
			}else{
				hodle.imageView_pre.setBackgroundResource(R.drawable.image_bg_pre);
			}
			return convertView;
		}	
		private class ViewHodle{
			ImageView imageView;
			ImageView imageView_pre;
		}
	}
	private int po_del;
	private void initData(){
		ArrayList<String> urlList=getIntent().getStringArrayListExtra("local_url");
		iamges=new ArrayList<ImageBean>();
		for(int i=0;i<urlList.size();i++){
			if(i==0){
				ImageBean bean=new ImageBean(urlList.get(i), true);
				iamges.add(bean);
			}else{
				ImageBean bean=new ImageBean(urlList.get(i), false);
				iamges.add(bean);
			}
		}
	}
	
	private AsyncImageLoader asyncImageLoader;
	
}
