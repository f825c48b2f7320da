/*
 * Shows up to 100 reply notifications of the kind given by the "type" extra. onCreate builds the
 * header and the list, then requests the entries through doAsync. The callback replaces
 * notifyList's contents in place and tells the adapter, which was built over that same list, to
 * redraw.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.NotifyInfo;
import com.oblavo.babyshow.dto.ReplyNotifyListAction;
import com.oblavo.babyshow.dto.ReplyNotifyListReq;
import com.oblavo.babyshow.dto.ReplyNotifyListResp;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.NotifyListViewAdapters;

import java.util.ArrayList;

/**
 * Lists replies of one type. Tapping an entry opens the weibo or message detail screen for the
 * entry's own type.
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener{
	private Activity thisActivity;

	private ListView mNotifyListView;
	private ArrayList<NotifyInfo> notifyList = new ArrayList<NotifyInfo>();
	private NotifyListViewAdapters notifyAdapters;
	/**
	 * Count sent with the single request. The start offset is always "0", so one call fetches up
	 * to 100 entries and no later pages are requested.
	 */
	private static final String GET_COUNT = "100";

	private String enter;
	private String type;
	
	/**
	 * thisActivity is set here and used as the Context and Activity throughout the class.
	 */
	public NotifyActivity() {
		thisActivity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		initActivity();
		getReplyNotifyList();
	}

	private void initActivity() {
        // "enter" becomes the back button label. "type" is the kind of list asked of the server.
        enter=getIntent().getStringExtra("enter");
        type=getIntent().getStringExtra("type");
		AQuery aQuery = new AQuery(thisActivity);
		aQuery.id(R.id.h_button_left).text(enter).clicked(this);
		aQuery.id(R.id.h_text_title).text("回复列表");
		aQuery.id(R.id.h_button_right).gone();
		mNotifyListView = (ListView) thisActivity.findViewById(R.id.notify_listview);
		notifyAdapters = new NotifyListViewAdapters(thisActivity, notifyList);
		mNotifyListView.setAdapter(notifyAdapters);
		mNotifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads from notifyList, the list the adapter shows, so position matches
						// the tapped row. Notify type "1" opens WeiboDetailActivity and any other
						// type opens MessageDetailActivity; both receive the id and type.
						NotifyInfo notifyInfo = notifyList.get(position);
						Intent intent = new Intent();
						if(notifyInfo.getNotifyType().equals("1")){
							intent.setClass(thisActivity, WeiboDetailActivity.class);
						}else{
							intent.setClass(thisActivity, MessageDetailActivity.class);
						}
						intent.putExtra("id", notifyInfo.getId());
						intent.putExtra("type", notifyInfo.getNotifyType());
						startActivity(intent);
					}
				});

	}
	
	
	private void getReplyNotifyList(){
		ReplyNotifyListAction action = new ReplyNotifyListAction();
		ReplyNotifyListReq req = new ReplyNotifyListReq("0", GET_COUNT, type);
		action.setReq(req);
		doAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				ReplyNotifyListResp resp = ((ReplyNotifyListAction)action).getResp();
				// Clearing and then adding keeps the list object the adapter was built with.
				// Assigning a new list would leave the adapter drawing the old one.
				notifyList.clear();
				notifyList.addAll(resp.getNotifyList());
				notifyAdapters.notifyDataSetChanged();
			}
		},false);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// Only the back button is registered with this listener.
		case R.id.h_button_left:
			thisActivity.finish();
			break;
		default:
			break;
		}
			
	}
	

}
