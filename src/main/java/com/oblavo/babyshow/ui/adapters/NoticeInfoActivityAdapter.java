/*
 * Lists NoticeInfo items as rows of activity_noticeinfo_cell, reusing each row's ViewHodler from
 * its tag. A row shows an icon and label for its kind, a reply badge, the title, the issue time
 * with the issuer name, and the content. Type "1" is treated as an announcement (公告) and every
 * other type as a survey (调查). The reply badge depends on the reply code and on whether the build
 * is the teacher version.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.NoticeInfo;
import com.oblavo.babyshow.ui.activity.MessageActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;

import java.util.Vector;

public class NoticeInfoActivityAdapter extends BaseAdapter {
	private Context mContext;
	private Vector<NoticeInfo> noticeInfos;
	private LayoutInflater inflater;
	private MessageActivity activity;
	
	/**
	 * The activity doubles as the context for inflating rows and for reading colour resources.
	 */
	public NoticeInfoActivityAdapter(MessageActivity activity,Vector<NoticeInfo> noticeInfos) {
		super();
		this.activity=activity;
		mContext =activity;
		this.noticeInfos = noticeInfos;
		inflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return noticeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.activity_noticeinfo_cell, null);
			viewHodler.noticeinfo_gonggao=(TextView)convertView.findViewById(R.id.noticeinfo_gonggao);
			viewHodler.noticeinfo_huiying=(TextView)convertView.findViewById(R.id.noticeinfo_huiying);
			viewHodler.noticeinfo_title=(TextView)convertView.findViewById(R.id.noticeinfo_title);
			viewHodler.noticeinfo_teacher=(TextView)convertView.findViewById(R.id.noticeinfo_teacher);	
			viewHodler.noticeinfo_content=(TextView)convertView.findViewById(R.id.noticeinfo_content);
			viewHodler.noticeinfo_name=(TextView)convertView.findViewById(R.id.noticeinfo_name);
			convertView.setTag(viewHodler);
			
			
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		final NoticeInfo noticeInfo=noticeInfos.get(position);
		
		// Announcements never show a reply badge, so it is hidden.
		if(noticeInfo.getType().equals("1")){
			viewHodler.noticeinfo_gonggao.setBackgroundResource(R.drawable.notice_announcementx);
			viewHodler.noticeinfo_huiying.setVisibility(View.GONE);
			viewHodler.noticeinfo_name.setText("公告");
		}else{
			viewHodler.noticeinfo_gonggao.setBackgroundResource(R.drawable.notice_announcement2x);
			viewHodler.noticeinfo_name.setText("调查");
			// An empty reply or "1" counts as not yet answered: the teacher build hides the badge,
			// and other builds show 未回应 in red.
			if(noticeInfo.getReply().equals("")||noticeInfo.getReply().equals("1")){
				if (Constants.VERSION_TYPE==Constants.VersionType.Teacher) {
					viewHodler.noticeinfo_huiying.setVisibility(View.GONE);		
				}else {
					viewHodler.noticeinfo_huiying.setText("未回应");
					viewHodler.noticeinfo_huiying.setTextColor(mContext.getResources().getColor(R.color.red));
					viewHodler.noticeinfo_huiying.setVisibility(View.VISIBLE);
				}
			}else if(noticeInfo.getType().equals("2")&&noticeInfo.getReply().equals("2")){
				viewHodler.noticeinfo_huiying.setVisibility(View.VISIBLE);
				viewHodler.noticeinfo_huiying.setText("已回应");
				viewHodler.noticeinfo_huiying.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}
		
		viewHodler.noticeinfo_title.setText(noticeInfo.getTitle());
		// The issue time is cut by position, matching a "yyyy-MM-dd HH:mm:ss" layout, so it needs
		// at least 16 characters. For today, the row shows "今天" plus characters 10 to 15, "
		// HH:mm". Older items show characters 5 to 15, "MM-dd HH:mm". Either is followed by four
		// spaces and the issuer name.
		if (BabyShowUtils.isToday(noticeInfo.getIssueNoticeInfo().getIssueTime())) {
			viewHodler.noticeinfo_teacher.setText("今天"+noticeInfo.getIssueNoticeInfo().getIssueTime().substring(10, 16)
					+"    "+noticeInfo.getIssueNoticeInfo().getIssuerName());
		}else {
			viewHodler.noticeinfo_teacher.setText(noticeInfo.getIssueNoticeInfo().getIssueTime().substring(5, 16)
					+"    "+noticeInfo.getIssueNoticeInfo().getIssuerName());
		}
		viewHodler.noticeinfo_content.setText(noticeInfo.getContent());
		return convertView;
	}
	static class ViewHodler
	{
		public TextView noticeinfo_gonggao;//公告或调查图标
		public TextView noticeinfo_huiying;//是否回应
		public TextView noticeinfo_title;//主题
		public TextView noticeinfo_teacher;//发布时间和发布人
		public TextView noticeinfo_content;//内容
		public TextView noticeinfo_name;//公告或调查
	}
}
