/*
 * Supplies grid cells for a list of weekly report entries. Each cell shows the same weekly report
 * icon and a label for the Monday-to-Sunday week that contains the entry's date. getView inflates
 * a cell or reuses the recycled one, then calls weeklyChange to turn the entry's yyyy-MM-dd date
 * into an MM.dd-MM.dd label. If the date fails to parse, the stack trace is printed and the label
 * keeps whatever text the cell already held.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.dto.WeekReportInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeekAllActivityAdapters extends BaseAdapter
{
	private Context mContext;
	private ArrayList<WeekReportInfo> data;

	public WeekAllActivityAdapters(Context context,
			ArrayList<WeekReportInfo> list)
	{
		mContext = context;
		data = list;
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			LayoutInflater li = LayoutInflater.from(mContext);
			v = li.inflate(R.layout.activity_daily_gridview_cell, null);
		}

		new AQuery(v);
		WeekReportInfo dateInfo = data.get(position);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.b_gridview_cell_img);
		imageView.setImageResource(R.drawable.weekly_report);

		TextView name = (TextView) v.findViewById(R.id.b_gridview_cell_text);
		try
		{
			name.setText(weeklyChange(dateInfo.getInfoDate()));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return v;
	}
	
	private String weeklyChange(String inputDay) throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");			//设置时间格式
		Date date = sdf.parse(inputDay);
		// Date.getDay counts from Sunday as 0, so Sunday is moved to 7 to make Monday 1 and Sunday
		// the last day. For a Wednesday, day is 3, so the start goes back 2 days and the end goes
		// forward 4 days.
		int day = date.getDay() == 0 ? 7 : date.getDay(); // Sunday ends its week
		// The offset is computed in int milliseconds and stays in range: the largest is 6 *
		// 86,400,000 = 518,400,000, well below 2^31.
		long startTime = date.getTime() - (day-1)*24 * 3600 * 1000;
		long endTime = date.getTime() + (7-day)*24 * 3600 * 1000;
    	// Formatting the millisecond values and parsing them back gives Date objects at midnight,
    	// which the label reads month and day from.
    	String startDate = sdf.format(startTime);
    	Date dateStart = sdf.parse(startDate);
    	String endDate = sdf.format(endTime);
    	Date dateEnd = sdf.parse(endDate);
    	StringBuilder nameString = new StringBuilder();
    	// getMonth is zero-based, hence the +1. Month and day are padded to two digits, so month
    	// index 2 becomes "03" and day 7 becomes "07".
    	nameString.append(dateStart.getMonth()+1<10?"0"+(dateStart.getMonth()+1):(dateStart.getMonth()+1)).append(".")
    	.append(dateStart.getDate()<10?"0"+dateStart.getDate():dateStart.getDate()).append("-")
    	.append(dateEnd.getMonth()+1<10?"0"+(dateEnd.getMonth()+1):(dateEnd.getMonth()+1)).append(".")
    	.append(dateEnd.getDate()<10?"0"+dateEnd.getDate():dateEnd.getDate());
		return nameString.toString();
	}
}
