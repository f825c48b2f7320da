/*
 * Shows a swipeable full-screen gallery of moment pictures passed in through the intent, with a
 * page counter, a caption, video playback, and save or share actions. onCreate turns each MemoryId
 * into a picture URL and a video id, kept in two parallel lists indexed like dataList. Every
 * position the pager adapter reports is looked up in dataList. A popup offers sending a
 * SaveMemoryAction for the current picture or copying it into the system photo store on a
 * background task. While the activity is resumed, a Timer posts a message each second to
 * InputHandler, which redraws the pages as the current video's download progresses.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageGalleryActivity extends BaseActivity
{
	private UrlPagerAdapter pagerAdapter;
	private Button rButton;
	private ImageGalleryActivity thisActivity = this;
	/**
	 * Parallel lists: entry i of each comes from dataList entry i, and UrlPagerAdapter receives
	 * both.
	 */
	private ArrayList<String> galleryData = new ArrayList<String>();
	private ArrayList<String> galleryVideoData = new ArrayList<String>();
	/**
	 * Filled from the "dataList" intent extra; every page position from the pager and adapter
	 * callbacks indexes into it.
	 */
	List<MemoryId> dataList = null;
	private GalleryViewPager mViewPager;
	private TextView tTitle;
	private Button fButton;
	private Button lButton;
	/**
	 * The only message code InputHandler acts on; the timer sends it once a second.
	 */
	private static final int MSG_PRO = 2;
	private InputHandler mHandler = new InputHandler();
	/**
	 * Non-null only between startTimer and stopTimer, that is while the activity is resumed.
	 */
	private Timer timer;
	private TextView tMomentContent;
	private Context context;
	private Button ButtonSend;
	private Button ButtonSave;
	private Button ButtonCancel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		context = this;
		Button rButton = (Button) findViewById(R.id.h_button_right);
		Button lButton = (Button) findViewById(R.id.h_button_left);

		tTitle = (TextView) findViewById(R.id.h_text_title);
		tMomentContent = (TextView) findViewById(R.id.moment_content);
		rButton.setText("收藏");
		
		
		
		// Teacher builds get no favourite action, so the button is hidden, though its listener is
		// still set below.
		if(Constants.VERSION_TYPE==Constants.VersionType.Teacher)
		{
			rButton.setVisibility(View.GONE);
		}
		

		rButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPopWindow();
			}
		});

		lButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				thisActivity.finish();
			}
		});

		// A missing dataList extra makes the size call below throw; a missing currentIndex
		// defaults to 0.
		dataList = (List<MemoryId>) getIntent().getSerializableExtra("dataList");
		int currentIndex = getIntent().getIntExtra("currentIndex", 0);
		if (galleryData == null)
		{
			galleryData = new ArrayList<String>();
		}
		if (galleryVideoData == null)
		{
			galleryVideoData = new ArrayList<String>();
		}
		final int count = dataList.size();
		for (int i = 0; i < count; i++)
		{
			MemoryId common = dataList.get(i);
			// Keeps only the part of the picture id after its last underscore, so "abc_42.jpg"
			// gives "42.jpg"; with no underscore, lastIndexOf is -1 and the whole id is kept.
			galleryData.add(i, "http://media.example:8181/Pictures/resources/weiboimage/inital/"+common.getPictureId().substring(common.getPictureId().lastIndexOf("_")+1));
			galleryVideoData.add(i, common.getVideoId());
		}
		
		pagerAdapter = new UrlPagerAdapter(this, galleryData, galleryVideoData);
		
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener()
		{
			@Override
			public void onItemChange(int currentPosition)
			{
				// Positions are zero-based, so page 0 of 5 shows 1/5.
				tTitle.setText("精彩瞬间" + (currentPosition + 1) + "/" + count);
				tMomentContent.setText(dataList.get(currentPosition).getContent());
			}
		});
		pagerAdapter.setOnClickListener(new BasePagerAdapter.OnClickListener()
		{
			
			@Override
			public void onClick(int currentPosition)
			{
				// Plays the video tied to the tapped page by handing its video id to
				// VideoPlayActivity as pathUrl.
				MemoryId common = dataList.get(currentPosition);
				Intent intent = new Intent(thisActivity, VideoPlayActivity.class);

				intent.putExtra("pathUrl", common.getVideoId());
				startActivity(intent);
			}
		});
		pagerAdapter.setOnImageClickListener(new BasePagerAdapter.OnImageClickListener()
		{
			@Override
			public void onClick(int currentPosition)
			{
				View header = thisActivity.findViewById(R.id.activity_header);
				// A tap on the picture toggles header and footer together, fading both out when
				// the header is visible and back in otherwise.
				if (header.getVisibility() == View.VISIBLE)
				{
					aQuery.id(header).animate(android.R.anim.fade_out).gone();
					aQuery.id(R.id.layout_foot).animate(android.R.anim.fade_out).gone();
				}
				else
				{
					aQuery.id(header).animate(android.R.anim.fade_in).visible();
					aQuery.id(R.id.layout_foot).animate(android.R.anim.fade_in).visible();
				}
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side alive, so nearby pictures stay loaded while
		// swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(currentIndex, true);

		// Sets the counter for the starting page directly rather than waiting for the adapter's
		// change callback.
		tTitle.setText("精彩瞬间" + (currentIndex + 1) + "/" + count);

		fButton = (Button) findViewById(R.id.button_foot);

		fButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Passes the index the activity opened at; the dialog itself works on the pager's
				// current view.
				showSelectDialog(currentIndex);

			}
		});
	}

	protected void showPopWindow()
	{
		 View view =LayoutInflater.from(context).inflate(R.layout.pop_shoucang_babyshow, null);  
		        //创建一个PopuWidow对象  
		        final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		        // A background drawable is set so that the outside-touch setting below can dismiss
		        // the popup.
		        pop.setBackgroundDrawable(new BitmapDrawable());
		        //设置点击窗口外边窗口消失  
		        pop.setOutsideTouchable(true);
		        // 设置此参数获得焦点，否则无法点击  
		        pop.setFocusable(true );   
		        // 设置弹出窗体的动画效果
		    	pop.setAnimationStyle(R.style.popAnimation);   
		        pop.showAtLocation(view,Gravity.BOTTOM, 0, -1);
		        Button save_to_babyshow=(Button) view.findViewById(R.id.save_to_babyshow);
		        Button save_to_photo=(Button) view.findViewById(R.id.save_to_photo);
		        Button quxiao=(Button) view.findViewById(R.id.quxiao);
		        save_to_babyshow.setOnClickListener(new OnClickListener()
				{					
					@Override
					//调用收藏接口
					public void onClick(View v)
					{
						
						if (pop.isShowing())
						{
							pop.dismiss();
						}
						
						// Files the picture under the first baby in the session, so an empty list
						// throws here and a non-numeric id fails in parseInt.
						final ArrayList<StudentInfo> list = BabyShowApplication.getInstance().getUserSessionInfo().getBabyList();
						final StudentInfo studentInfo = list.get(0);
						int stuId = Integer.parseInt(studentInfo.getId());
						int item = mViewPager.getCurrentItem();
						// Sends the record id of the page now shown, not its picture id.
						final String picId=dataList.get(item).getId();
						SaveMemoryAction memoryAction=new SaveMemoryAction();
						
						SaveMemoryReq req = new SaveMemoryReq(picId,stuId+"");
						System.out.println("图片id="+picId);
						memoryAction.setReq(req);
						doNewAsync(memoryAction, null, new AsyncCallBack()
						{
							@Override
							public void onCallBack(BaseAction action)
							{
								
								// The toast appears only when the callback runs; no failure path
								// is handled here.
								Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
							
							}
							}, false);
						
					}
				});
		        
		        save_to_photo.setOnClickListener(new OnClickListener()
				{					
					@Override
					public void onClick(View v)
					{
						if (pop.isShowing())
						{
							pop.dismiss();
						}
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// SD卡已装入
						{
							// The popup is already dismissed; it is passed so that onPostExecute
							// can close it if it is still showing.
							new SaveImageToPhoto(pop).execute((String[]) null);
						}
						else
						{
							Toast.makeText(context, "sd卡不存在,无法保存到相册", Toast.LENGTH_SHORT).show();
						}
					}
				});
		        quxiao.setOnClickListener(new OnClickListener()
				{					
					@Override
					public void onClick(View v)
					{
						if (pop.isShowing())
						{
							pop.dismiss();
						}						
					}
				});
	}

	/**
	 * Copies the current page's picture into the system photo store off the UI thread and reports
	 * the outcome in a toast; the result string is either "succ" or "error".
	 */
	private class SaveImageToPhoto extends AsyncTask<String, String, String>
	{
		private PopupWindow pop;

		public SaveImageToPhoto(PopupWindow pop)
		{
			this.pop = pop;
		}

		@Override
		protected String doInBackground(String... params)
		{
			String result = "";
			int item = mViewPager.getCurrentItem();
			// Unlike onCreate, this uses the whole picture id with the small-size path.
			String path = dataList.get(item).getPictureId();
			String pathUrl = UrlTouchImageView.getImageLocalPath(("http://media.example:8181/Pictures/resources/weiboimage/small/" + path));
			ContentResolver cr = getContentResolver();
			try
			{
				// This insertImage variant reads a file path and throws FileNotFoundException when
				// the file is absent; a null return is turned into the same exception, so both
				// cases give "error".
				if (MediaStore.Images.Media.insertImage(cr, pathUrl, pathUrl, "this is a Photo") == null) throw new FileNotFoundException("the image store kept no picture");
				// Asks the media scanner to scan external storage so the inserted image appears
				// in the gallery (MEDIA_MOUNTED is the system's own and throws).
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				result = "succ";
			}
			 catch (FileNotFoundException e)
			{
				e.printStackTrace();
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result.equals("succ"))
			{
				Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
			}
			if (pop.isShowing())
			{
				pop.dismiss();
			}
		}		
	}
	

	/**
	 * Offers save and share for the picture now displayed. Both branches take the bitmap from the
	 * pager's current view, which must hold a BitmapDrawable or the cast throws before either
	 * branch runs.
	 */
	private void showSelectDialog(final int currentIndex)
	{
		new AlertDialog.Builder(thisActivity).setItems(R.array.foot_array, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				GalleryViewPager mPager = (GalleryViewPager) findViewById(R.id.viewer);

				Drawable drawable = mPager.mCurrentView.getDrawable();
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (which == 0) // save
				{
					try
					{
						// Stores the in-memory bitmap itself, so no cached file is needed; any
						// exception, including the null-return case, shows the failure toast.
						if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "myPhoto", "this is a Photo") == null) throw new FileNotFoundException("the image store kept no picture");
						Toast.makeText(thisActivity, "保存成功！", 3).show();
					}
					catch (Exception e)
					{
						Toast.makeText(thisActivity, "保存失败！", 3).show();
					}
				}
				else if (which == 1)
				{ //share

					// Share writes the bitmap to disk first, so that it can be attached by file
					// URI.
					String detailPath = Utils.saveDiskBitmap(bitmap);
					sendEmail(thisActivity, null, null, null, detailPath);
				}

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();

	}

	/**
	 * Builds an ACTION_SEND intent, adding each extra only when its argument is non-null, and
	 * opens a chooser. The MIME type is set only with an attachment, so a call without attPath
	 * sends an untyped intent.
	 */
	private static void sendEmail(Context context, String[] emailArr, String cc, String content, String attPath)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		if (emailArr != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailArr);//邮件发送
		if (cc != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cc);//邮件主题
		if (content != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);//邮件内容
		if (attPath != null)
		{
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attPath)));
			emailIntent.setType("image/png");
		}
		context.startActivity(Intent.createChooser(emailIntent, "请选择发送软件"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a result from AllMomentActivity that carries data moves the pager; the title uses
		// the full dataList size as its total.
		if (data != null)
		{
			switch (requestCode)
			{
			case AllMomentActivity.REQUEST_CODE:
				int currentIndex = data.getIntExtra("currentIndex", 0);
				mViewPager.setCurrentItem(currentIndex, true);
				tTitle.setText("精彩瞬间" + (currentIndex + 1) + "/" + dataList.size());
				break;
			}
		}
		// Runs for every result, including ones this method ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Refreshes the pages while the current item's video download is tracked
	class InputHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_PRO:
				try
				{
					// Looks up the download for the page now shown; an index outside
					// galleryVideoData throws and is only printed.
					String videoPath = galleryVideoData.get(pagerAdapter.getCurrentPosition());
					DownloadFile downloadFile = BabyShowApplication.getInstance().getDownLoadFile(videoPath);
					if (downloadFile != null)
					{
						// A finished download is removed from the application's registry and the
						// pages are redrawn once; later ticks then get null and do nothing.
						if (downloadFile.getIsFinish())
						{
							BabyShowApplication.getInstance().delDownLoadFile(downloadFile);
							if (pagerAdapter != null)
							{
								pagerAdapter.notifyDataSetChanged();
							}
							return;
						}
						else
						{
							// An unfinished download redraws the pages on each tick, so its
							// progress stays current.
							if (pagerAdapter != null)
							{
								pagerAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}

			super.handleMessage(msg);
		}
	}

	public void onResume()
	{
		super.onResume();
		// Redraws the pages on return so that they show the present download state, then restarts
		// polling.
		if (pagerAdapter != null)
		{
			pagerAdapter.notifyDataSetChanged();
		}
		startTimer();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		stopTimer();
	}

	private void startTimer()
	{
		// Stopping first means at most one Timer runs, so the null check after it always passes.
		stopTimer();
		if (timer == null)
		{
			timer = new Timer();
			// The first tick fires at once and then every 1000 ms on the timer's own thread;
			// posting through mHandler, which is created with the activity, moves the work to that
			// thread, where the pager can be touched.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					if (mHandler != null)
					{
						Message message = Message.obtain(mHandler, MSG_PRO);
						if (mHandler != null)
						{
							mHandler.sendMessage(message);
						}
					}
				}
			}, 0, 1000);
		}
	}

	private void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			// Only asks the runtime for a collection; the timer is already cancelled and released
			// above.
			System.gc();
		}
	}
	
	
}
