/*
 * Shows a swipeable gallery of Pictures objects passed in the intent, and adds a right-button
 * popup for keeping the picture on screen. One choice sends a SaveMemoryAction with that picture's
 * id and the first baby's id through doNewAsync. The other starts SaveImageToPhoto, which
 * downloads the picture on a worker thread, writes it to an img directory, inserts it into the
 * MediaStore and reports the result in a toast. Both choices use pager.getCurrentItem() as the
 * index into the pictures field, which onCreate fills before either button can be pressed.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.oblavo.babyshow.dto.Pictures;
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

public class ImageBrowsingShoucangActivity extends BaseActivity {
	private int pos;
	private Button public_title_back;
	private AQuery aQuery;
	private TextView pageNumberText;
	private TextView pageCountText;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Button h_button_right;
	private Context context;
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_pic222 )//放个默认的loading
				.showImageForEmptyUri(R.drawable.loading_pic222 )
				.showImageOnFail(R.drawable.loading_pic222 ).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	private HackyViewPager pager;

	private ImageHandler handler;
	private boolean islocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.iamgebrowsing2);
		// context keeps this activity for the popup inflater and for the toasts shown from inner
		// classes and callbacks.
		context=this;
		initImageLoader();
		handler = new ImageHandler();
		aQuery = new AQuery(this);
		//接收图片url
		pictures = (ArrayList<Pictures>) getIntent().getSerializableExtra(
				"urlList");
		//是否加载本地URL
		islocal = getIntent().getBooleanExtra("islocal", false);
		//接收加载位置
		int pagerPosition = getIntent().getIntExtra("imagePos", 0);

		pager = (HackyViewPager) findViewById(R.id.pager);
		pageNumberText = (TextView) findViewById(R.id.curr_total);
		pageCountText = (TextView) findViewById(R.id.curr_pos);
		public_title_back = (Button) findViewById(R.id.h_button_left);
		h_button_right = (Button)findViewById(R.id.h_button_right);
		// Same 1-based convention: pageNumberText gets the position and pageCountText the count.
		// setCurrentItem below subtracts one.
		pageNumberText.setText(pagerPosition + "");
		pageCountText.setText(pictures.size() + "");
		pager.setAdapter(new ImagePagerAdapter(pictures));
		pager.setCurrentItem(pagerPosition - 1);
		// Attached after setCurrentItem, so the initial jump does not fire onPageSelected and the
		// counter keeps its first value.
		pager.setOnPageChangeListener(new ImagePagerListener());
		public_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageBrowsingShoucangActivity.this.finish();
			}
		});
		h_button_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopWindow();			
			}
		});
	}
	/**
	 * Builds a new popup on every tap of the right button. Each button listener closes over its
	 * own pop, so it dismisses the popup it came from.
	 */
	protected void showPopWindow() {
		View view=LayoutInflater.from(context).inflate(R.layout.pop_shoucang_babyshow, null);
		final PopupWindow pop=new  PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background, even an empty BitmapDrawable, together with outside-touchable and
		// focusable, lets a tap outside or the back key dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.popAnimation);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, -1);
		Button save_to_babyshow=(Button) view.findViewById(R.id.save_to_babyshow);
		Button save_to_photo=(Button) view.findViewById(R.id.save_to_photo);
		Button quxiao=(Button) view.findViewById(R.id.quxiao);
		//教师版不显示保存到宝贝秀按钮
		if (Constants.VERSION_TYPE==Constants.VersionType.Teacher) {
			save_to_babyshow.setVisibility(View.GONE);
		}
		//保存到宝贝秀按钮
		save_to_babyshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// Only the first baby in the session list is used. An empty list throws at get(0),
				// and a non-numeric id throws at parseInt.
				ArrayList<StudentInfo> list=BabyShowApplication
						.getInstance().getUserSessionInfo().getBabyList();
				StudentInfo info = list.get(0);
			   int	studentId=Integer.parseInt(info.getId());
			   // The picture is the one on screen at the moment of the tap. getId() is sent here,
			   // while the download uses getPictureId().
			   int items = pager.getCurrentItem();
			   Pictures pic = pictures.get(items);
			   String imgId=pic.getId();
				
				SaveMemoryAction action=new SaveMemoryAction();
				SaveMemoryReq req=new SaveMemoryReq(imgId, studentId+"");
				System.out.println("图片id="+ imgId);
				action.setReq(req);
				// The callback only shows a success toast and reads nothing from the returned
				// action.
				doNewAsync(action, null, new AsyncCallBack() {
					@Override
					public void onCallBack(BaseAction paramBaseAction) {
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					}
				}, false);
			}
		});
		//保存到相册按钮
		save_to_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// The task takes no parameters, so a null array is passed. The popup is handed
				// over so that onPostExecute can dismiss it if it is still showing.
				new SaveImageToPhoto(pop).execute((String[]) null);
			}
		});
		//取消按钮
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
	}
	
	
	//保存图片到内存卡
	private class SaveImageToPhoto extends AsyncTask<String, String, String>{
		private PopupWindow pop;

		public SaveImageToPhoto(PopupWindow pop){
			this.pop = pop;
		}

		/**
		 * Places name inside baseDir and throws IOException for any name whose canonical path
		 * falls outside that directory, such as one with '..' segments; doInBackground turns that
		 * into "error".
		 */
		private File resolveImageFile(String baseDir, String name) throws IOException {
			File dir = new File(baseDir);
			File file = new File(dir, name);
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid image name: " + name);
			}
			return file;
		}
		
		@Override
		protected String doInBackground(String... params) {
			   // Runs on the worker thread and reads whichever item the pager shows when the task
			   // starts.
			   int items = pager.getCurrentItem();
			   Pictures pic = pictures.get(items);
			   String imgId=pic.getPictureId();
		       // The address takes the text after the picture id's last underscore: an id
		       // "abc_123.jpg" fetches "123.jpg", and an id without an underscore gives
		       // lastIndexOf -1, so the whole id is used.
		       String urlString="http://pictures.example:8181/Pictures/resources/weiboimage/inital/"+imgId.substring(imgId.lastIndexOf("_")+1);
				String returnString;
				// 下载失败时仍以网络地址插入相册
				String imgPath = urlString;
				try {  
				        URL url=new URL(urlString);  
			            HttpURLConnection connection=(HttpURLConnection) url.openConnection();  
			            connection.setRequestMethod("GET");  
			            connection.setConnectTimeout(6000);  
			            // Only a 200 response writes a file and replaces imgPath. Any other code
			            // leaves imgPath as the URL string, which insertImage then receives as its
			            // path.
			            if (connection.getResponseCode()==HttpURLConnection.HTTP_OK) {  
			                InputStream inputStream=connection.getInputStream();  
			                // The whole response body is held in memory before it is written.
			                byte[] data =readStream(inputStream);
			                File file;
			                // Without external storage the file goes under the data directory.
			                // Either img directory is made when missing.
			                if (!Utils.isSDCardExist()) {
			                	// The saved file is named by the full picture id, not by the
			                	// shortened name used in the address.
			                	file=resolveImageFile(Environment.getDataDirectory() + "/data/com.oblavo.babyshow.ui.activity/hfdatabase/babyshow/img/", imgId);
			                	imgPath = file.getAbsolutePath();
			                }else{
			                	file=resolveImageFile(Environment.getExternalStorageDirectory() + "/hfdatabase/babyshow/img/", imgId);
			                	imgPath=file.getAbsolutePath();
			                }
			                file.getParentFile().mkdirs();
			                FileOutputStream outStream=new FileOutputStream(file);    
                            outStream.write(data);  
                            outStream.close();  
			            }
			            
			            // Copies the image into the MediaStore with imgPath as both title and
			            // name (null when the store took nothing). The broadcast then asks the media
			            // scanner to scan external storage; MEDIA_MOUNTED is the system's own and throws.
			            if (MediaStore.Images.Media.insertImage(getContentResolver(), imgPath, imgPath, "this is a Photo") == null) throw new IOException("the image store kept no picture");
			            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + Environment.getExternalStorageDirectory()))); 
			            // "succ" is set only when insertImage and the broadcast both return
			            // without throwing; every catch below sets "error" and prints the stack
			            // trace.
			            returnString = "succ";
			    }catch (FileNotFoundException e) {
			    	returnString = "error";
			        e.printStackTrace();  
			    } catch (MalformedURLException e) {
			    	returnString = "error";
				        e.printStackTrace();  
				}catch(IOException e){
			    	returnString = "error";
			        e.printStackTrace();  
			    }catch(Exception e){
			    	returnString = "error";
			        e.printStackTrace();  
			    }
				return returnString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread. "succ" shows the success toast, and "error" from
			// doInBackground falls through to the final failure toast.
			if (result.equals("succ")) {
				Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
				
			} else {
				if (result.equals("nosdcard")) {
					Toast.makeText(context, "sd卡不存在!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
				}
			}
			// The click handler already dismissed the popup, so this check stops a second dismiss
			// of a closed window.
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	}
	
	//读取流
	public byte[] readStream(InputStream inputStream) throws Exception{  
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();  
		byte[] buffer=new byte[1024];  
		int len=0;  
		while ((len=inputStream.read(buffer))!= -1) {  
			outputStream.write(buffer, 0, len);  
		}  
		inputStream.close();  
		outputStream.close();  
		return outputStream.toByteArray();  
	} 
	
	/**
	 * Works like the plain browser's adapter, except that each page is inflated from image_play
	 * and the PhotoView is found inside it. The inflated root is the page object that
	 * isViewFromObject and destroyItem work with.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<Pictures> images;
		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		ImagePagerAdapter(ArrayList<Pictures> images) {
			this.images = images;
			inflater = getLayoutInflater();
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemview=LayoutInflater.from(container.getContext()).inflate(R.layout.image_play, null);
			PhotoView photoView = (PhotoView) itemview.findViewById(R.id.moment_cell_img);
			// Local entries pass getPictureId() to loadDrawableNor; a null drawable falls back to
			// place_holder.
			if (islocal) {
				Drawable drawableNor = asyncImageLoader.loadDrawableNor(
						images.get(position).getPictureId(), false );
				if (drawableNor != null) {
					photoView.setImageDrawable(drawableNor);
				} else  {// 加载默认 图片
					photoView.setImageResource(R.drawable.place_holder);
				}
			} else {
				// The address uses the same after-last-underscore rule as the download. An
				// exception here, for example from a null picture id, is printed, and the page is
				// still added, without an image.
				try {
				imageLoader.displayImage(
						"http://pictures.example:8181/Pictures/resources/weiboimage/inital/"
								+ images.get(position).getPictureId()
												.substring(images.get(position).getPictureId().lastIndexOf("_")+1),
												photoView, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			container.addView(itemview, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return itemview;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * clearMemoryCache empties the singleton's memory cache for the whole app, not just this
	 * screen; the disc cache stays.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	private class ImagePagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Converts the 0-based position to the 1-based counter: item 0 shows 1.
			pos = position + 1;
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * The adapter, the counter in onCreate and both popup actions share this one list, so they all
	 * use the same index from pager.getCurrentItem().
	 */
	private ArrayList<Pictures> pictures;

	private class ImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message code 1 is the only one handled; any other code is ignored.
			switch (msg.what) {
			case 1:
				pageNumberText.setText(pos + "");
				break;
			}
		}
	}
}
