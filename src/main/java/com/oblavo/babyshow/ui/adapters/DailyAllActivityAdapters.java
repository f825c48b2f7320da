/*
 * Feeds a grid with one cell per daily report: every cell shows the same daily report picture and
 * is labelled with the report's date, cut down to month and day. The list is held by reference, so
 * the caller changes it and then calls notifyDataSetChanged().
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavo.babyshow.dto.DailyReportInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Grid adapter that labels each daily report cell with its date; twin of WeekAllActivityAdapters.
 */
public class DailyAllActivityAdapters extends BaseAdapter
{
	private Context mContext;
	private ArrayList<DailyReportInfo> data;

	public DailyAllActivityAdapters(Context context,
			ArrayList<DailyReportInfo> list)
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
			// A recycled cell is reused as it is, so image and label are set again on every call.
			v = LayoutInflater.from(mContext).inflate(R.layout.activity_daily_gridview_cell, null);
		}

		ImageView imageView = (ImageView) v.findViewById(R.id.b_gridview_cell_img);
		imageView.setImageResource(R.drawable.daily_report);

		TextView name = (TextView) v.findViewById(R.id.b_gridview_cell_text);
		try
		{
			name.setText(dailyChange(data.get(position).getInfoDate()));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Turns a yyyy-MM-dd date into the label MM.d, as the baby detail screens do ("03.7").
	 */
	private String dailyChange(String inputDay) throws ParseException
	{
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputDay);
		// Date.getMonth() counts from 0, hence the plus one; only the month is padded, so
		// 2015-11-23 gives "11.23" and 2015-01-05 gives "01.5".
		int month = date.getMonth() + 1;
		return (month < 10 ? "0" + month : "" + month) + "." + date.getDate();
	}
}
