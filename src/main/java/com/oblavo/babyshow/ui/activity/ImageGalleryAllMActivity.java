/*
 * Shows a swipeable full-screen gallery of memory items handed over in the intent extra
 * "dataList", starting at the "currentIndex" extra. onCreate builds two parallel lists, image URLs
 * and video ids, from that list. It hands both to a UrlPagerAdapter whose callbacks update the
 * title and caption, open the video player, and toggle the header and footer. A footer dialog and
 * a bottom popup save or share the picture on screen. While the screen is resumed, a one-second
 * Timer posts MSG_PRO to the main-thread handler, which checks the current video's download record
 * and refreshes the pager; onPause stops it.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.dto.SaveMemoryAction;
import com.oblavo.babyshow.dto.SaveMemoryReq;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.touchgallery.GalleryWidget.BasePagerAdapter;
import com.oblavo.touchgallery.GalleryWidget.GalleryViewPager;
import com.oblavo.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.oblavo.touchgallery.TouchView.UrlTouchImageView;
import com.oblavo.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 精彩瞬间 - 大图浏览
 */
public class ImageGalleryAllMActivity extends BaseActivity{
        
        

        /**
         * Set to this activity in onCreate; later used for the popup inflater, toasts and the
         * media-scanner broadcast.
         */
        private Context context;
        
        
        /**
         * Lets anonymous listeners reach the activity, since inside them "this" is the listener
         * object.
         */
        private ImageGalleryAllMActivity thisActivity = this;
        
        /**
         * Created in onCreate; the popup and the save task read its current item to decide which
         * memory to act on.
         */
        private GalleryViewPager mViewPager;
        /**
         * Receives both parallel lists; its position callbacks index straight into dataList.
         */
        private UrlPagerAdapter pagerAdapter;
        /**
         * Image URL list; entry i is built from dataList entry i, so position i means the same
         * memory everywhere.
         */
        private ArrayList<String> galleryData = new ArrayList<String>();
        /**
         * Video id list parallel to galleryData; the handler reads it by the adapter's current
         * position to look up download state.
         */
        private ArrayList<String> galleryVideoData = new ArrayList<String>();
        /**
         * Footer button that opens the save/share dialog.
         */
        private Button fButton;
        
        /**
         * Memory items from the launching screen. Each page position i maps to dataList.get(i),
         * and the list is passed on unchanged to the all-moments screen.
         */
        List<MemoryId> dataList = null;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_image_gallery_m);  
                
                context = this;
                Button rButton = (Button)findViewById(R.id.h_button_right);
                final Button lButton = (Button)findViewById(R.id.h_button_left);
                tTitle = (TextView)findViewById(R.id.h_text_title);
                tMomentContent = (TextView) findViewById(R.id.moment_content); 
                //从上个Activity中获取的参数
                dataList = (List<MemoryId>) getIntent().getSerializableExtra("dataList");
                //设置右侧按钮
                rButton.setText("所有瞬间");
                // Opens the all-moments screen with the same list and finishes this one, so
                // pressing back there does not come back here.
                rButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        	Intent i = new Intent(ImageGalleryAllMActivity.this,BabyHappyAllMomentActivity.class);
                            i.putExtra("dataList", (Serializable) dataList);
                            startActivity(i);
                            finish();
                        }
                });
                //设置返回按钮
                lButton.setOnClickListener(new View.OnClickListener() {
                        // The left header button only closes the screen.
                        public void onClick(View v) {
                                thisActivity.finish();
                        }
                });
                
                //得到传入的当前序号
                final int currentIndex = getIntent().getIntExtra("currentIndex", 0);
                
                if(galleryData == null){
                        galleryData = new ArrayList<String>();
                }  
        
                if(galleryVideoData == null){
                        galleryVideoData = new ArrayList<String>();
                }  
                
                //添加图片
                int len = dataList.size(); 
                for (int i = 0; i < len; i++) {
                        MemoryId item = dataList.get(i);                       

                        //添加到galleryData中去
                        String pre = "http://media.example:8181/Pictures/resources/weiboimage/inital/";
                		// Keeps the part of the picture id after its last underscore. For
                		// "abc_123.jpg" that is "123.jpg". With no underscore, lastIndexOf gives
                		// -1, so the whole id is used.
                		String info = item.getPictureId().substring(item.getPictureId().lastIndexOf("_")+1);
                		
                        // Both lists start empty and grow in loop order, so add(i, ...) appends
                        // and the indexes stay aligned with dataList.
                        galleryData.add(i, pre + info);//添加网络原图片
                        // The video id is stored unchanged; it is both the adapter's video source
                        // and the key for the application's download records.
                        galleryVideoData.add(i, item.getVideoId());//videoUrl
                }
                
                //初始化内容
                pagerAdapter = new UrlPagerAdapter(this, galleryData, galleryVideoData);
        
                //设置切换页卡事件监听器
                pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener(){
                        // currentPosition is 0-based, so position 0 of 5 items shows "精彩瞬间1/5";
                        // len comes from onCreate's local count.
                        public void onItemChange(int currentPosition) {
                                tTitle.setText("精彩瞬间"+ (currentPosition+1) + "/"+ len);
                                
                                // The caption under the image follows the page through the same
                                // index as dataList.
                                tMomentContent.setText(dataList.get(currentPosition).getContent());
                                
                        }                
                });
                //设置点击视频播放按钮事件监听器
                pagerAdapter.setOnClickListener(new BasePagerAdapter.OnClickListener(){

					// Fires when the play control of a page is tapped; opens the player for that
					// page's video.
					@Override
					public void onClick(int currentPosition) {
						// 转到播放页面
                        MemoryId mid = dataList.get(currentPosition);
                        Intent intent = new Intent(thisActivity, VideoPlayActivity.class);
                        // The raw video id is passed as "pathUrl"; the player decides whether it
                        // is local or remote.
                        intent.putExtra("pathUrl", mid.getVideoId());
                        startActivity(intent);
					}                	
                });
        
                // Tapping the image toggles the header and footer together. Only the header's
                // visibility is read, and the footer always gets the same change.
                pagerAdapter.setOnImageClickListener(new BasePagerAdapter.OnImageClickListener() {
                        public void onClick(int currentPosition) {
                                //让标题、底部按钮显示或者隐藏
                                View headerView = thisActivity.findViewById(R.id.activity_header);
                                //找到header组件
                                if(headerView.getVisibility() == View.VISIBLE) {
                                        //隐藏其他附加信息
                                        aQuery.id(headerView).animate(android.R.anim.fade_out).gone();
                                        // The footer fades out along with the header so the image
                                        // fills the screen.
                                        aQuery.id(R.id.layout_foot).animate(android.R.anim.fade_out).gone();
                                }else {
                                        //显示其他附加信息
                                        aQuery.id(headerView).animate(android.R.anim.fade_in).visible();
                                        // Both bars fade back in together.
                                        aQuery.id(R.id.layout_foot).animate(android.R.anim.fade_in).visible();
                                }
                        }
                });
                //初始化滑动切换控件 
                mViewPager = (GalleryViewPager)findViewById(R.id.viewer);
                // Keeps neighbouring pages alive while swiping, so adjacent images and video icons
                // are not rebuilt on every page change.
                mViewPager.setOffscreenPageLimit(3);
                // The adapter is attached before setCurrentItem so the requested index exists in
                // the pager's page count.
                mViewPager.setAdapter(pagerAdapter);                
                // The start index comes from the intent, defaulting to 0; the title below is set
                // to match.
                mViewPager.setCurrentItem(currentIndex, true);
                
                //初始化标题
                tTitle.setText("精彩瞬间"+ (currentIndex + 1) + "/"+ len);
                

                // Footer button wired to the save/share dialog.
                fButton = (Button)findViewById(R.id.button_foot);
                fButton.setOnClickListener(new View.OnClickListener() {        
                        public void onClick(View v) {
                                // Passes the start index. The dialog itself takes the bitmap from
                                // whatever view the pager currently shows.
                                showSelectDialog(currentIndex);
                        }
                });
                
        }
        @Override
        public void onBackPressed() {
        
                super.onBackPressed();

        }
        
        private TextView tTitle;
        private TextView tMomentContent;
        private Button ButtonSend;
        private Button ButtonCancel;
        private Button ButtonSave;
        
        /**
         * Inflates a bottom popup with three actions for the page on screen: collect it to the
         * account, save it to the photo album, or cancel. Each action dismisses the popup first.
         */
        protected void showPopWindow()
        {
        	View view = LayoutInflater.from(context).inflate(R.layout.pop_shoucang_babyshow, null);
    	    final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
    	            LayoutParams.WRAP_CONTENT);
    	    // A non-null background together with outside-touchable and focusable lets the popup
    	    // close on outside taps and the back key.
    	    pop.setBackgroundDrawable(new BitmapDrawable());
    	    pop.setOutsideTouchable(true);
    	    pop.setFocusable(true);
    	    pop.setAnimationStyle(R.style.popAnimation);
    	    // Shown at the bottom edge, spanning the full width from the MATCH_PARENT width above.
    	    pop.showAtLocation(view, Gravity.BOTTOM, 0, -1);
    	    Button save_to_babyshow = (Button)view.findViewById(R.id.save_to_babyshow);
    	    Button save_to_photo = (Button) view.findViewById(R.id.save_to_photo);
    	    Button quxiao = (Button) view.findViewById(R.id.quxiao);
    	    save_to_babyshow.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(pop.isShowing())
					{
						pop.dismiss();
					}
					// Uses the first baby in the session. An empty list fails at get(0), and a
					// non-numeric id fails in parseInt.
					ArrayList<StudentInfo> list = BabyShowApplication.getInstance().getUserSessionInfo().getBabyList();
					StudentInfo info = list.get(0);
					int stuId = Integer.parseInt(info.getId());
					// Reads the pager at click time, so the memory on screen is collected, not the
					// one the screen opened with.
					int currentIndex = mViewPager.getCurrentItem();
					// The server request uses the memory's own id, not the picture id used for
					// image URLs.
					String pictureId = dataList.get(currentIndex).getId();
					SaveMemoryAction act = new SaveMemoryAction();
					SaveMemoryReq req = new SaveMemoryReq(pictureId, stuId+"");
					
					System.out.println("图片id="+pictureId);
					
					act.setReq(req);
					// Sends the save request through the base activity's async helper. The success
					// toast appears only when the callback runs.
					doNewAsync(act, null, new AsyncCallBack(){

						@Override
						public void onCallBack(BaseAction act) {
							Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
						}
						
					},false);
				}
    	    });
    	    
    	    save_to_photo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(pop.isShowing())
					{
						pop.dismiss();
					}
					
					// Saving to the album needs mounted external storage; otherwise only a toast
					// is shown.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						SaveImageToPhoto save = new SaveImageToPhoto(pop);
						// No arguments are needed; doInBackground reads the current page itself.
						save.execute((String[])null);
					}
					else
					{
						Toast.makeText(context, "sd卡不存在,无法保存到相册", Toast.LENGTH_SHORT).show();
					}
					
				}
    	    	
    	    });
            // Cancel only closes the popup.
            quxiao.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(pop.isShowing())
					{
						pop.dismiss();
					}
				}
            	
            }); 
        }
        
        /**
         * Created during construction on the main thread, so its messages, and thus adapter
         * refreshes, run on the UI thread.
         */
        private InputHandler mHandler = new InputHandler();
        /**
         * The only message code; the timer posts it once a second.
         */
        private static final int MSG_PRO = 2;
        
        /**
         * 主线程消息处理
         * */
        class InputHandler extends Handler{
                /**
                 * On each tick, looks up the download record for the current page's video. With no
                 * record, nothing happens. A finished download has its record removed and the
                 * pager refreshed once. An unfinished one refreshes the pager on every tick so the
                 * video icon shows progress.
                 */
                public void handleMessage(Message msg){
                    switch (msg.what) {
                    case MSG_PRO:
                            // 判断下载文件是否结束.
                            try {
                                // Uses the adapter's tracked position, which is the same index
                                // used for galleryVideoData.
                                int currentIndex = pagerAdapter.getCurrentPosition();
                                String videoPath = galleryVideoData.get(currentIndex);
                                // Any exception in the lookup, such as an index outside the list,
                                // is caught below and only printed.
                                DownloadFile fileInfo = BabyShowApplication.getInstance().getDownLoadFile(videoPath);
                                //如果下载结束.
                                if (fileInfo != null) {
                                        if(fileInfo.getIsFinish()) {
                                                //删除下载文件.
                                        	BabyShowApplication.getInstance().delDownLoadFile(fileInfo);
                                                //刷新图片
                                                if (pagerAdapter != null)
                                                {
                                                    //更新当前视频图标
                                                    pagerAdapter.notifyDataSetChanged();
                                                }
                                                // After a finished download the method returns
                                                // early, skipping super.handleMessage.
                                                return;
                                        }
                                        //更新当前视频图标
                                        if (pagerAdapter != null)
                                        {
                                            //更新当前视频图标
                                            pagerAdapter.notifyDataSetChanged();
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
        
        /**
         * Item 0 of R.array.foot_array saves the shown bitmap to the media store. Item 1 writes it
         * to disk and offers it through a share chooser. Any other item does nothing.
         */
        private void showSelectDialog(final int currentIndex) {
                new AlertDialog.Builder(thisActivity)      
                .setItems(R.array.foot_array, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                                
                                // The bitmap comes from the pager's current view, not from the
                                // index argument.
                                GalleryViewPager mPager = (GalleryViewPager)findViewById(R.id.viewer);
                                //获得当前view的图片
                                Drawable drawable = mPager.mCurrentView.getDrawable();
                                // This requires the current view to hold a BitmapDrawable; another
                                // drawable type fails the cast.
                                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();

                                if(which == 0){
                                        //将bmp保存到相册
                                        try {
                                                // insertImage reports failure by returning null.
                                                // Turning that into an exception sends it to the
                                                // same failure toast as thrown errors.
                                                if (MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "myPhoto" , "this is a Photo") == null) throw new FileNotFoundException("the image store kept no picture");
												Toast.makeText(thisActivity, "保存成功！", 3).show();
										} catch (Exception e) {
											Toast.makeText(thisActivity, "保存失败！", 3).show();
										}

                                }
                                
                                if(which == 1){
                                        //邮件
                                        String filePath = Utils.saveDiskBitmap(bmp);
                                        // Only the attachment path is given, so receivers, subject
                                        // and body are left for the user to fill in.
                                        sendEmail(thisActivity, null, null, null, filePath);
                                }
                        }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {        
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                })
                .show();                
        }

        
        /**      
         * 发送邮件       
         * @param context      
         * @param strEmailReceiver      
         * @param strEmailSubject      
         * @param strEmailBody       
         * @param filePath       
         */       
        private static void sendEmail(Context context, String[] strEmailReceiver, String strEmailSubject, String strEmailBody, String filePath) {           
                // Builds a share intent, adds each extra only when its argument is non-null, and
                // always goes through a chooser so the user picks the app.
                Intent intent = new Intent(Intent.ACTION_SEND);         
                if (strEmailReceiver != null) {          
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReceiver);          
                }          
                if (strEmailSubject != null) {          
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);          
                }          
                if (strEmailBody != null) {          
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);          
                }          
                if (filePath != null) {          
                        // The attachment is a file URI to the saved bitmap; the MIME type is set
                        // only when there is an attachment.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));      
                        intent.setType("image/png"); 
                        
                }                     
                // Started from the given context, so callers pass an activity.
                context.startActivity(Intent.createChooser(intent, "请选择发送软件"));          
        }
        
        /**
         * Handles only results that carry data and use AllMomentActivity's request code. It jumps
         * to the returned index, defaulting to 0, and resets the title to match.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                
                if(data != null){
                        
                        if(requestCode == AllMomentActivity.REQUEST_CODE){
                                //返回某个位置
                                int currentIndex = data.getIntExtra("currentIndex",0);
                                mViewPager.setCurrentItem(currentIndex, true);                        
                                // The total comes from dataList, the same list the pages were
                                // built from.
                                tTitle.setText("精彩瞬间"+ (currentIndex + 1) + "/"+ dataList.size());
                        }
                }
                
                super.onActivityResult(requestCode, resultCode, data);
        }
        
        /**
         * Refreshes the pager so video icons reflect downloads finished while paused, then
         * restarts polling.
         */
        @Override
        public void onResume() {
                //刷新状态
                super.onResume();
                //监听是否有下载的视频
                if (pagerAdapter != null)
                {
                    //更新当前视频图标
                    pagerAdapter.notifyDataSetChanged();
                }
                //启动计时器
                startTimer();
        }
        
        /**
         * Stopping here, paired with startTimer in onResume, means polling only runs while the
         * screen is in the foreground.
         */
        @Override
        protected void onPause() {
                super.onPause();
                
                //停止计时器
                stopTimer();
        }
        


        /**
         * Null whenever no polling is active; startTimer and stopTimer keep it that way.
         */
        private Timer timer;
        /**
         * Cancels any existing timer first, so repeated resumes never leave two timers posting
         * messages.
         */
        private void startTimer(){
                stopTimer();
                if(timer == null) {
                        timer = new Timer();
                        // Runs at once and then every 1000 ms on the Timer's own thread. The task
                        // therefore only posts a message and leaves UI work to the handler.
                        timer.schedule(new TimerTask(){
                                @Override
                                public void run() {
                                        //如果没有添加主线程的话,不会进行任何操作.
                                        if (mHandler != null) {
                                                // obtain reuses a pooled Message with what set to
                                                // MSG_PRO and the target set to mHandler.
                                                Message msg = Message.obtain(mHandler, MSG_PRO);
                                                mHandler.sendMessage(msg);
                                        }
                                }
                        }, 0, 1000);
                }
        }
        
        /**
         * A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
         * builds a new one.
         */
        private void stopTimer(){
                if(timer != null) {
                        timer.cancel();
                        timer = null;
                        System.gc();
                }
        }
        
        /**
         * Copies the cached small image of the current memory into the device's media store in the
         * background. It then reports the result with a toast on the UI thread.
         */
        private class SaveImageToPhoto extends AsyncTask<String, String, String>
        {
        	
        	/**
        	 * Kept so the popup can be closed when the task ends.
        	 */
        	private PopupWindow pop;
        	public SaveImageToPhoto(PopupWindow pop)
        	{
        		this.pop = pop;
        	}

			@Override
			protected String doInBackground(String... arg0) {
				// The page is read when the task runs, not when it was created.
				int currentIndex = mViewPager.getCurrentItem();
				MemoryId item = dataList.get(currentIndex);                       

                String pictureId = item.getPictureId();
				// Builds the local cache path from the small-image URL and the full picture id.
				// This differs from the gallery's URLs, which use only the suffix after the
				// underscore and the original-size path.
				final String tmpPicName = UrlTouchImageView.getImageLocalPath("http://media.example:8181/Pictures/resources/weiboimage/small/"+pictureId);
				
				String rs = "";
				ContentResolver cr = getContentResolver();
                try {
					// The cached file path is both the source file and the title. A missing file
					// throws FileNotFoundException, and a null return is treated the same way.
					if (MediaStore.Images.Media.insertImage(cr, tmpPicName, tmpPicName, "this is a Photo") == null) throw new FileNotFoundException("the image store kept no picture");
					// Asks the media scanner to scan external storage so the gallery app lists
					// the new picture (MEDIA_MOUNTED is the system's own and throws).
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+Environment.getExternalStorageDirectory())));
					// The result strings "succ" and "error" are what onPostExecute compares
					// against.
					rs = "succ";
				} catch (FileNotFoundException e) {
					rs = "error";
					e.printStackTrace();
				}
				
				return rs;
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// Runs on the UI thread after doInBackground, so toasts are allowed here.
				if(result.equals("succ"))
				{
					Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
				}
				
				// The click handler already dismissed the popup before starting the task, so this
				// normally does nothing.
				if(pop.isShowing())
				{
					pop.dismiss();
				}
			}
        }
        
}
