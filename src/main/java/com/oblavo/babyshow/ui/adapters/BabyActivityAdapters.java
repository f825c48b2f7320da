/*
 * Binds a list of StudentInfo into grid cells with a head icon, a name and, when
 * BabyShowApplication.openStudentCondition is on, a button whose background shows the student's
 * attendance status. Tapping the button goes through selectSimpleDialog to one of four
 * single-choice dialogs, picked by the current status code. Each dialog stores the tapped row as a
 * code in one of the select fields. On OK it sends an EditStudentConditionReq through
 * HttpAsyncTaskServices. When the reply's result code is "1", the callback writes the chosen code
 * into the student and calls notifyDataSetChanged, which rebinds the button.
 */
package com.oblavo.babyshow.ui.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.EditStudentConditionAction;
import com.oblavo.babyshow.dto.EditStudentConditionReq;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

public class BabyActivityAdapters extends BaseAdapter
{

	/**
	 * Holds the three views looked up once per inflated cell; it is stored as the cell's tag so
	 * recycled cells skip findViewById.
	 */
	static class ViewHolder
	{
		ImageView avatarImageView;

		TextView name;

		Button button;
	}

	String[] items = new String[]
	{ "未打卡", "事假 ", "病假", "在园", "已出园" };

	String[] items1 = new String[]
	{ "入园", "事假 ", "病假" };

	String[] items2 = new String[]
	{ "出园", "事假 ", "病假" };

	String[] items3 = new String[]
	{ "入园" };

	/**
	 * Parallel to items: the drawable at index i belongs to the label at index i.
	 */
	int[] items_pictures = new int[]
	{ R.drawable.baby_weidaka_select, R.drawable.baby_shijia_select, R.drawable.baby_bingjia_select, R.drawable.baby_zaiyuan_select, R.drawable.baby_chuyuan_select };
	private AQuery aQuery;

	private Context mContext;

	private ArrayList<StudentInfo> data;
	private Activity activity;
	/**
	 * Each select field holds the status code of the row tapped in its dialog. The start values
	 * match row 0, which every dialog preselects: select1 is 1, select2 is 2 and select3 is 1.
	 */
	private int select1 = 1;
	private int select2 = 2;
	private int select3 = 1;

	/**
	 * Dialogs are built on activity.getParent(), so the adapter expects an activity that is hosted
	 * inside a parent activity.
	 */
	public BabyActivityAdapters(Context context, Activity activity, ArrayList<StudentInfo> data)
	{
		mContext = context;
		this.data = data;
		this.activity = activity;
		aQuery = new AQuery(mContext);
	}

	public ArrayList<StudentInfo> getData()
	{
		return data;
	}

	/**
	 * Replaces the list reference only; cells are redrawn after notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<StudentInfo> data)
	{
		this.data = data;
	}

	public int getCount()
	{
		return data.size();
	}

	/**
	 * Returns the position itself, not the StudentInfo; read students through getData().
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_baby_gridview_cell, null);
			viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.b_gridview_cell_img);
			viewHolder.button = (Button) convertView.findViewById(R.id.baby_item_condition);
			viewHolder.name = (TextView) convertView.findViewById(R.id.b_gridview_cell_text);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AQuery aQuery = new AQuery(convertView);
		// Final so the click listener below reads this student's status at the moment of the tap.
		final StudentInfo studentInfo = data.get(position);

		// The last entry is drawn as an add cell with a plus icon, but its name is still read from
		// data.get(position). The list must therefore end with a placeholder entry.
		if (position == data.size() - 1)
		{
			viewHolder.avatarImageView.setImageResource(R.drawable.plus);
			viewHolder.button.setVisibility(View.GONE);
		}
		else
		{
			// AQuery loads the large head icon with memory and file caching and no target width,
			// and shows place_holder until the image arrives or if it fails.
			aQuery.id(viewHolder.avatarImageView).image(studentInfo.getHeadIconToUse(Constants.HeadIconSize.Large), true, true, 0, R.drawable.place_holder);
		}

		viewHolder.name.setText(studentInfo.getStudentName());
		
		// This global switch hides every status button when it is off.
		if (BabyShowApplication.openStudentCondition)
		{
			if (studentInfo.getAccessNursery() != null)
			{
				viewHolder.button.setVisibility(View.VISIBLE);
				// 状态: 1 在园, 2 出园, 3 事假, 4 病假, 5 未打卡
				if (studentInfo.getAccessNursery().equals("1"))
				{
					viewHolder.button.setBackgroundResource(R.drawable.baby_zaiyuan_select);
				}
				else if (studentInfo.getAccessNursery().equals("2"))
				{
					viewHolder.button.setBackgroundResource(R.drawable.baby_chuyuan_select);
				}
				else if (studentInfo.getAccessNursery().equals("3"))
				{
					viewHolder.button.setBackgroundResource(R.drawable.baby_shijia_select);
				}
				else if (studentInfo.getAccessNursery().equals("4"))
				{
					viewHolder.button.setBackgroundResource(R.drawable.baby_bingjia_select);
				}
				else if (studentInfo.getAccessNursery().equals("5"))
				{
					viewHolder.button.setBackgroundResource(R.drawable.baby_weidaka_select);
				}
				// The listener is set on every bind because a recycled button still carries the
				// previous student's listener. position is final so the callback later updates the
				// row that was tapped.
				viewHolder.button.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						selectSimpleDialog(studentInfo.getId(), position, studentInfo.getAccessNursery());
					}
				});
			}
			else
			{
				// a recycled cell may still show another student's button
				viewHolder.button.setVisibility(View.GONE);
			}
		}
		else
		{
			viewHolder.button.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Called with the status read at tap time, so after a callback changes it, the next tap opens
	 * the dialog for the new status. Codes 3 and 4 share one dialog, and a code outside 1 to 5
	 * opens nothing.
	 */
	private void selectSimpleDialog(String id, int position, String accessNursery)
	{
		if (accessNursery.equals("5"))
			showNotClockedInDialog(id, position);
		else if (accessNursery.equals("1"))
			showInNurseryDialog(id, position);
		else if (accessNursery.equals("3") || accessNursery.equals("4"))
			showOnLeaveDialog(id, position);
		else if (accessNursery.equals("2"))
			showLeftNurseryDialog(id, position);

	}

	/**
	 * Used for status 5: rows 0, 1 and 2 map to codes 1, 3 and 4. For example, the user taps row
	 * 2, select1 becomes 4 and OK sends "4". A result code "1" then sets the student's status to
	 * "4", which rebinds with baby_bingjia_select.
	 */
	private void showNotClockedInDialog(final String id, final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		builder.setIcon(com.marczych.androidsectionheaders.R.drawable.ic_launcher);
		builder.setTitle("选择考勤");
		// Row 0 is preselected, but this listener fires only on a tap. select1 must therefore
		// already hold row 0's code when the dialog opens, and the reset after show provides that.
		builder.setSingleChoiceItems(items1, 0, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						select1 = 1;
						break;
					case 1:
						select1 = 3;
						break;
					case 2:
						select1 = 4;
						break;
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				EditStudentConditionAction conditionAction = new EditStudentConditionAction();
				// The code is read when OK is tapped, so it reflects the last row tapped in this
				// dialog.
				// kept for the answer: another dialog may change the field before it comes
				final String chosen = String.valueOf(select1);
				// The request pairs the student id with the code as a string, such as "3".
				EditStudentConditionReq conditionReq = new EditStudentConditionReq(id, chosen);
				System.out.println("上传的id" + select1);
				conditionAction.setReq(conditionReq);
				// Runs the request asynchronously; the dialog closes without waiting for the
				// reply.
				HttpAsyncTaskServices httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(mContext, conditionAction, null, new AsyncCallBack()
				{

					@Override
					public void onCallBack(BaseAction myAction)
					{
						EditStudentConditionAction conditionAction = (EditStudentConditionAction) myAction;
						// A result code other than "1" leaves the student's status and select1
						// unchanged.
						if (conditionAction.getResp().getResultCode().equals("1"))
						{
							data.get(position).setAccessNursery(chosen);
							notifyDataSetChanged();
							// Back to row 0's code so the next dialog starts from the preselected
							// row.
							select1 = 1;
						}
					}

				}, false, null, 0, null);
				httpAsyncTaskServicesAllNew.execute();
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Cancel also resets the field, so an abandoned choice does not carry into the
				// next dialog.
				select1 = 1;
			}

		});
		builder.create().show();
		// show() returns without waiting for the user, so this runs as the dialog opens and makes
		// row 0's code the default before any tap.
		select1 = 1;
	}

	/**
	 * Used for status 1: rows 0, 1 and 2 map to codes 2, 3 and 4, and select2 defaults to 2 for
	 * the preselected row.
	 */
	private void showInNurseryDialog(final String id, final int position)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		builder.setIcon(com.marczych.androidsectionheaders.R.drawable.ic_launcher);
		builder.setTitle("选择考勤");
		builder.setSingleChoiceItems(items2, 0, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						select2 = 2;
						break;
					case 1:
						select2 = 3;
						break;
					case 2:
						select2 = 4;
						break;
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				EditStudentConditionAction conditionAction = new EditStudentConditionAction();
				final String chosen = String.valueOf(select2);
				EditStudentConditionReq conditionReq = new EditStudentConditionReq(id, chosen);
				System.out.println("上传的id" + select2);
				conditionAction.setReq(conditionReq);
				HttpAsyncTaskServices httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(mContext, conditionAction, null, new AsyncCallBack()
				{

					@Override
					public void onCallBack(BaseAction myAction)
					{
						EditStudentConditionAction conditionAction = (EditStudentConditionAction) myAction;
						if (conditionAction.getResp().getResultCode().equals("1"))
						{
							data.get(position).setAccessNursery(chosen);
							notifyDataSetChanged();
							// On success the next dialog again starts from code 2, the code of its
							// row 0.
							select2 = 2;
						}
					}

				}, false, null, 0, null);
				httpAsyncTaskServicesAllNew.execute();
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				select2 = 2;
			}

		});
		builder.create().show();
		// Runs as soon as the dialog opens, so OK without a tap sends code 2.
		select2 = 2;
	}

	/**
	 * Used for statuses 3 and 4: the single row maps to code 1, so a student on leave can only be
	 * moved to status 1.
	 */
	private void showOnLeaveDialog(final String id, final int position)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		builder.setIcon(com.marczych.androidsectionheaders.R.drawable.ic_launcher);
		builder.setTitle("选择考勤");
		builder.setSingleChoiceItems(items3, 0, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						select3 = 1;
						break;
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				EditStudentConditionAction conditionAction = new EditStudentConditionAction();
				final String chosen = String.valueOf(select3);
				EditStudentConditionReq conditionReq = new EditStudentConditionReq(id, chosen);
				System.out.println("上传的id" + select3);
				conditionAction.setReq(conditionReq);
				HttpAsyncTaskServices httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(mContext, conditionAction, null, new AsyncCallBack()
				{

					@Override
					public void onCallBack(BaseAction myAction)
					{
						EditStudentConditionAction conditionAction = (EditStudentConditionAction) myAction;
						if (conditionAction.getResp().getResultCode().equals("1"))
						{
							data.get(position).setAccessNursery(chosen);
							notifyDataSetChanged();
							select3 = 1;
						}
					}

				}, false, null, 0, null);
				httpAsyncTaskServicesAllNew.execute();
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				select3 = 1;
			}

		});
		builder.create().show();
		// Runs as the dialog opens, so OK without a tap sends code 1.
		select3 = 1;
	}

	/**
	 * Used for status 2. Because it shares select1 with showNotClockedInDialog, the resets to 1 in
	 * both methods make either dialog start from code 1, whichever one opened last.
	 */
	private void showLeftNurseryDialog(final String id, final int position)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		builder.setIcon(com.marczych.androidsectionheaders.R.drawable.ic_launcher);
		builder.setTitle("选择考勤");
		// Reuses the options and the select1 field of showNotClockedInDialog, so status 2 offers the
		// same choices as status 5.
		builder.setSingleChoiceItems(items1, 0, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						select1 = 1;
						break;
					case 1:
						select1 = 3;
						break;
					case 2:
						select1 = 4;
						break;
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				EditStudentConditionAction conditionAction = new EditStudentConditionAction();
				final String chosen = String.valueOf(select1);
				EditStudentConditionReq conditionReq = new EditStudentConditionReq(id, chosen);
				System.out.println("上传的id" + select1);
				conditionAction.setReq(conditionReq);
				HttpAsyncTaskServices httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(mContext, conditionAction, null, new AsyncCallBack()
				{

					@Override
					public void onCallBack(BaseAction myAction)
					{
						EditStudentConditionAction conditionAction = (EditStudentConditionAction) myAction;
						if (conditionAction.getResp().getResultCode().equals("1"))
						{
							// Writes the code captured when OK was tapped, so a later change to
							// select1 does not affect this row.
							data.get(position).setAccessNursery(chosen);
							notifyDataSetChanged();
							select1 = 1;
						}
					}

				}, false, null, 0, null);
				httpAsyncTaskServicesAllNew.execute();
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				select1 = 1;
			}

		});
		builder.create().show();
		select1 = 1;
	}

	private void simpleDialog(final String id, final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		builder.setIcon(com.marczych.androidsectionheaders.R.drawable.ic_launcher);
		builder.setTitle("选择考勤");
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}

		});
		builder.create().show();
	}

}
