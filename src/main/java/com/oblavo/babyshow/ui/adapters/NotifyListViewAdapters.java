/*
 * Lists NotifyInfo items as weibo_notify_item rows. Each row shows who replied (photo and name),
 * the reply text and time, and the notified item as either its small picture or, when there is no
 * picture id, its text. Rows are bound with a fresh AQuery over the recycled view on each call,
 * with no holder.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.NotifyInfo;
import com.oblavo.babyshow.dto.ReplyInfo;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;

import java.util.ArrayList;

/**
 * 消息列表适配器
 *
 */
public class NotifyListViewAdapters extends BaseAdapter {
	private Context					mContext;
	private ArrayList<NotifyInfo>			mNotifyList			= null;

	
	
	public NotifyListViewAdapters(Context c, ArrayList<NotifyInfo> notifyList) {
		mContext = c;	
		mNotifyList = notifyList;
	}
	public int getCount() {
		return mNotifyList.size();
	}

	public Object getItem(int position) {
		return mNotifyList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final NotifyInfo notifyInfo = mNotifyList.get(position);		
		final ReplyInfo replyInfo = notifyInfo.getReplyInfo();
		
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weibo_notify_item, null);			
		}
		
		AQuery aQuery= new AQuery(convertView);
		
		// All binding sits in one try with an empty catch, so any exception, such as a null reply
		// or a short time string, leaves the row partly bound, and it is still returned.
		try{
			// The AQuery flags turn on memory and file caching, 0 sets no target width, and
			// place_holder is the fallback image.
			aQuery.id(R.id.reply_profile_photo).image(replyInfo.getIssueInfo().getIssuerPhotoToUse(Constants.HeadIconSize.Middle), 
					true, true, 0, R.drawable.place_holder);
			aQuery.id(R.id.reply_name).text(replyInfo.getIssueInfo().getIssuerName());
			aQuery.id(R.id.reply_content).text(replyInfo.getContent());
			
			// Only the first ten characters, the date part, are checked against today. A time from
			// today shows "今天" plus characters 10 to 15.
			String dateStr = replyInfo.getIssueInfo().getIssueTime().substring(0,10);
			if(BabyShowUtils.isToday(dateStr)) {
				aQuery.id(R.id.reply_time).text("今天" +
						replyInfo.getIssueInfo().getIssueTime().substring(10, 16)); 
			} else {
				aQuery.id(R.id.reply_time).text(replyInfo.getIssueInfo().getIssueTime().substring(5, 16));
			}
			
			if(notifyInfo.getPictureId() == null || notifyInfo.getPictureId().length() == 0) {
				aQuery.id(R.id.main_content).text(notifyInfo.getContent());
				aQuery.id(R.id.main_content).visible();
				aQuery.id(R.id.weibo_image).gone();			
			} else {
				aQuery.id(R.id.weibo_image).image(
						notifyInfo.getPictureToUse(Constants.MicroBlogPicSize.Small), true, true, 0, R.drawable.place_holder);
				aQuery.id(R.id.weibo_image).visible();
				aQuery.id(R.id.main_content).gone();
			}			
		}
		catch(Exception e){
		}
		
		
		return convertView;
	}
}
