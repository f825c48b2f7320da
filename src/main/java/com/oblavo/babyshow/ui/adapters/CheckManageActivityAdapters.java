/*
 * Drives an attendance list in which each row shows a photo, a name and three buttons that act as
 * one choice among come, leave and sick. The choice lives in each CheckManage's flag, and getView
 * draws it through updateBtn. In the teacher version, a tap goes to checkClicked, which stores the
 * button's tag as the new flag and redraws that row. In other versions the buttons are disabled
 * and only show the stored flag.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.CheckManage;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.List;

public class CheckManageActivityAdapters extends BaseAdapter {

	private Context mContext;
	private List<CheckManage>cm;
	/**
	 * Reassigned on every getView and updateBtn call, so they point at the row handled last rather
	 * than at any fixed row.
	 */
	private Button rCome,rThing,rWeak;
	public CheckManageActivityAdapters(Context context,List<CheckManage>cma)
	{
		mContext=context;
		cm =cma;
	}
	@Override
	public int getCount() {
		return cm.size();
	}

	@Override
	public Object getItem(int position) {
		return cm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null)
		{
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.activity_check_manage_cell, null);
		}
		AQuery aQuery = new AQuery(convertView);
		ImageView img=(ImageView) convertView.findViewById(R.id.checkPhoto);
		TextView name=(TextView) convertView.findViewById(R.id.checkName);
		rCome=(Button) convertView.findViewById(R.id.radio_come);
		rThing=(Button) convertView.findViewById(R.id.radio_leave);
		rWeak=(Button) convertView.findViewById(R.id.radio_sick);
		
		// Final so the listeners set in this bind change this item.
		final CheckManage data=cm.get(position);
		
		// Each button's tag is its flag: 0 come, 1 leave, 2 sick. checkClicked parses the tag, so
		// tags must stay numeric strings. Only the teacher version can change a flag.
		if(Constants.VERSION_TYPE==Constants.VersionType.Teacher){
		aQuery.id(rCome).tag("0").clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkClicked(v,data);
			}
		});
		aQuery.id(rThing).tag("1").clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkClicked(v,data);
			}
		});
		aQuery.id(rWeak).tag("2").clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkClicked(v,data);
			}
		});
		}else
		{
			rCome.setEnabled(false);
			rThing.setEnabled(false);
			rWeak.setEnabled(false);
		}
		
		// The headicon address puts a size prefix in front of getImgUrl. An exception here is
		// logged and shown as a toast, and the row is still filled in.
		try {
			aQuery.id(img).image("http://photos.example:8181/Pictures/resources/headicon/6060_"+data.getImgUrl(),true,true,0, R.drawable.place_holder);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext,"图片访问异常，请检查图片地址",Toast.LENGTH_SHORT).show();
		}
		name.setText(data.getName());
		// Drawing from the stored flag makes a recycled row show this item's choice rather than
		// the previous item's.
		updateBtn(convertView,data.getFlag());
		return convertView;
	}
	/**
	 * For example, a tap on rThing parses tag "1", sets the flag to 1 and highlights only rThing.
	 * The row root is reached as the parent of the button's parent, so the buttons must sit
	 * exactly two levels below it in the cell layout.
	 */
	public void checkClicked(View view,CheckManage data) {
		int tag=Integer.parseInt((String) view.getTag());
		data.setFlag(tag);
		updateBtn((View) view.getParent().getParent(),tag);
	}
	
	/**
	 * Clears all three buttons first, then highlights one; a flag outside 0 to 2 leaves none
	 * highlighted.
	 */
	private void updateBtn(View view,int flag)
    {
		rCome=(Button) view.findViewById(R.id.radio_come);
		rThing=(Button) view.findViewById(R.id.radio_leave);
		rWeak=(Button) view.findViewById(R.id.radio_sick);
        rCome.setBackgroundResource( R.drawable.check_not_select);
        rThing.setBackgroundResource( R.drawable.check_not_select);
        rWeak.setBackgroundResource( R.drawable.check_not_select);
        if(flag==0)
        {
            rCome.setBackgroundResource( R.drawable.check_selected);
        }
        else if(flag== 1)
        {
        	rThing.setBackgroundResource( R.drawable.check_selected);
        }
        else if(flag== 2)
        {
        	rWeak.setBackgroundResource( R.drawable.check_selected);
        }
    }
}
