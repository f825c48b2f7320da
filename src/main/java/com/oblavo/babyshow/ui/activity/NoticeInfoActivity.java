/*
 * Shows one notice and lets the user act on it, with behaviour split by Constants.VERSION_TYPE.
 * onCreate reads the intent extras, fills the header from them, then requests the full notice
 * through doAsync. The callback stores noticeInfoDetails, and showNoticeInfo redraws the views
 * from it. In the Teacher build the issuer gets a delete button, and tapping an option opens
 * ReplyItemActivity with that option's replies. Otherwise the option list is a single- or
 * multi-choice picker, chosen by the notice's choose field. Picks build up in singleId/option or
 * in optionIds/optionStringS, which the submit button shows in a confirmation dialog before
 * uploadReply sends the ids.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DeleteNoticeAction;
import com.oblavo.babyshow.dto.DeleteNoticeReq;
import com.oblavo.babyshow.dto.NoticeInfoAction;
import com.oblavo.babyshow.dto.NoticeInfoDetails;
import com.oblavo.babyshow.dto.NoticeInfoReq;
import com.oblavo.babyshow.dto.NoticeInfoResp;
import com.oblavo.babyshow.dto.OptionReplyInfo;
import com.oblavo.babyshow.dto.OptionsInfo;
import com.oblavo.babyshow.dto.UploadReplyNoticeAction;
import com.oblavo.babyshow.dto.UploadReplyNoticeReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.service.AsyncPreCall;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.MessageChooseAdapter;
import com.oblavo.babyshow.ui.adapters.MessageOptionsAdapter;
import com.oblavo.babyshow.ui.adapters.MessageSingleChooseAdapter;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.touchgallery.TouchView.InnerListView;

import java.util.ArrayList;

public class NoticeInfoActivity extends BaseActivity {

	private NoticeInfoDetails noticeInfoDetails;
	private Context context;
	private MessageChooseAdapter chooseAdapter;
	private MessageSingleChooseAdapter singleAdapter;
	private Button h_button_left;
	private TextView h_text_title;
	private Button h_button_right;
	private TextView message_title;
	private TextView message_time;
	private TextView message_content;
	private InnerListView innerListView;
	/**
	 * Id of the option picked in single-choice mode. It stays null until a row is tapped, and the
	 * submit handler treats null as nothing chosen.
	 */
	private String singleId = null;
	private AQuery aQuery;
	private String id;
	private String title;
	private String content;
	private String type;
	private String reply;
	private String time;
	private String username;
	/**
	 * Set by getInitData: false when the reply extra is "1", true otherwise. It is passed to the
	 * choice adapters, and when true the submit button is hidden.
	 */
	private boolean isshowSelect=false;
	/**
	 * Text of the option picked in single-choice mode, kept alongside singleId.
	 */
	private String option;
	private Handler handler;
	/**
	 * Ids and texts of the picked options, changed together: each multi-choice tap adds to both
	 * lists or removes from both. In single-choice mode both are cleared and refilled with just
	 * the one pick before the dialog opens.
	 */
	private ArrayList<String> optionIds = new ArrayList<String>();
	private ArrayList<String> optionStringS = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_noticeinfo);
		context = this;
		handler = new Handler(getMainLooper());
		// Must run first: InitElements and getNoticeInfo read id, title, time and the other
		// extras it stores.
		getInitData();
		// Views and aQuery must exist before the fetch below, because its callback writes to them
		// through showNoticeInfo.
		InitElements();
		getNoticeInfo(id);
		setListener();

	}

	private void setListener() {

		h_button_left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NoticeInfoActivity.this.finish();
					}
				});

	}

	/**
	 * Reached only from the delete button, which showNoticeInfo adds after the notice loads, so
	 * noticeInfoDetails is set by then.
	 */
	protected void delNotice() {

		// On confirm, sends a DeleteNoticeAction for the id from the intent. On success the notice
		// is also removed from the user session info by noticeInfoDetails.getId(), and the screen
		// closes. Cancel only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(null)
				.setTitle("确定删除此条微博？")
				.setMessage(null)
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								DeleteNoticeAction deleteNoticeAction = new DeleteNoticeAction();
							    DeleteNoticeReq deleteNoticeReq = new DeleteNoticeReq(id);
							    deleteNoticeAction.setReq(deleteNoticeReq);
							    doAsync(deleteNoticeAction, null, new AsyncCallBack() {
							     
							     @Override
							     public void onCallBack(BaseAction action) {
							      Toast.makeText(context, "删除成功",
							        Toast.LENGTH_SHORT).show();
							      getUserSessionInfo().deleteNoticeInfo(noticeInfoDetails.getId());
							      finish();
							     }
							    }, false, "");
							}
						})
				.setNeutralButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	
	}

	/**
	 * Sends the chosen option ids for this notice. Result code "1" shows a success toast and
	 * closes the screen. "10" only shows a toast and keeps the screen open. Any other code shows
	 * nothing.
	 */
	protected void uploadReply(ArrayList<String> optionId) {
		UploadReplyNoticeAction replyNoticeAction = new UploadReplyNoticeAction();
	    UploadReplyNoticeReq noticeReq = new UploadReplyNoticeReq(id, optionId);
	    replyNoticeAction.setReq(noticeReq);
	    doAsync(replyNoticeAction, new AsyncPreCall() {
	    	
		    @Override
			    public void onPreCall() {
			    }
			   }, new AsyncCallBack() {
			   
			    @Override
			    public void onCallBack(BaseAction action) {
			     UploadReplyNoticeAction infoAction = (UploadReplyNoticeAction) action;
			     if(infoAction.getResp().getResultCode().equals("1")){
					    Toast.makeText(NoticeInfoActivity .this, "回应成功",
					      Toast.LENGTH_SHORT).show();
					    finish();
			     }else if (infoAction.getResp().getResultCode().equals("10")) {
			      Toast.makeText(NoticeInfoActivity .this, "已回应",
			      Toast.LENGTH_SHORT).show();
			     }
			    }
			   },true,"提交中..",0,this);
			 }

	/**
	 * Fills the header from the intent extras so something shows before the server response
	 * arrives; showNoticeInfo overwrites these fields later.
	 */
	private void InitElements() {
		h_button_left = (Button) findViewById(R.id.h_button_left);
		aQuery = new AQuery(this);
	    // The title bar text is hidden; the notice title goes in message_title instead.
	    aQuery.id(R.id.h_text_title).visibility(View.GONE);
	    h_button_right = (Button) findViewById(R.id.h_button_right);
		message_title = (TextView) findViewById(R.id.message_title);
		message_time = (TextView) findViewById(R.id.message_time);
		message_content = (TextView) findViewById(R.id.message_content);
		innerListView = (InnerListView) findViewById(R.id.message_listview);
		if (title != null) {
			message_title.setText(title);
		}

		if (content != null) {
			message_content.setText(content);
		}
		// substring(10, 16) keeps characters 10 to 15, the time part of a value laid out as
		// yyyy-MM-dd HH:mm..., and substring(5, 16) drops the first five characters. A value
		// shorter than 16 characters throws StringIndexOutOfBoundsException here. Entries from
		// today get the 今天 prefix instead of the date.
		if(time!=null&&username!=null){
			if(BabyShowUtils.isToday(time)){
				   aQuery.id(R.id.message_time).text(
						   "今天" + time.substring(10, 16) + "   " + username);
			   }else{
				   aQuery.id(R.id.message_time).text(
						   time.substring(5, 16) + "   " + username);
			   }
		}

	}

	/**
	 * Fetches the full notice. The success callback stores the response's details and calls
	 * showNoticeInfo. The failure callback is empty, so after a failure the screen keeps only what
	 * InitElements set from the extras.
	 */
	private void getNoticeInfo(String noticeId) {
		NoticeInfoAction infoAction = new NoticeInfoAction();
		NoticeInfoReq infoReq = new NoticeInfoReq(noticeId);
		infoAction.setReq(infoReq);
		doAsync(infoAction, new AsyncPreCall() {

			@Override
			public void onPreCall() {
			}
		},
				new AsyncCallBack() {
					@Override
					public void onCallBack(BaseAction action) {
						NoticeInfoAction noticeAction = (NoticeInfoAction) action;
						NoticeInfoResp noticeInfoResp=noticeAction.getResp();
						noticeInfoDetails = noticeInfoResp.getNoticeInfo();
						showNoticeInfo();
					}
						}, false, "", 0, null,
				new AsyncFailCallBack() {
					@Override
					public void onFailCallBack(BaseAction myAction) {
					}
				});
	}

	/**
	 * Confirmation dialog listing the picked option texts. Yes dismisses it and calls uploadReply
	 * with the ids; no only dismisses.
	 */
	protected void showDialog(ArrayList<String> optionStrings,final ArrayList<String> optionIds) {
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.noticeinfo_dialog, null);
		dialog.setContentView(view);
		
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay(); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// display.getWidth() is in pixels, so on a display 1080 pixels wide the dialog is 980
		// pixels wide. Its height wraps its content.
		lp.width=display.getWidth()-100;
		lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        
        ListView dialog_listview = (ListView) view.findViewById(R.id.dialog_listview);
        DialogAdapter adapter = new DialogAdapter(context, optionStrings);
		dialog_listview.setAdapter(adapter);
        Button dialog_yes = (Button) view.findViewById(R.id.dialog_yes);
		Button dialog_no = (Button) view.findViewById(R.id.dialog_no);
		dialog_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog.isShowing()){
      			 dialog.dismiss();
				}
             uploadReply(optionIds);
			}
		});
		dialog_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 if(dialog.isShowing()){
	      			 dialog.dismiss();
					}
			}
		});
		dialog.show();
	}

	/**
	 * Runs from the fetch callback and needs noticeInfoDetails to be set. It sets up the right
	 * header button first, then fills title, time and content from the server copy, then picks the
	 * option list adapter and its click handling.
	 */
	protected void showNoticeInfo() {
		if (Constants.VERSION_TYPE==Constants.VersionType.Teacher) {
			// Only the notice's issuer gets the delete button. For anyone else the right button is
			// left as the layout set it.
			if (noticeInfoDetails.getIssueNoticeInfo().getIssuerId().equals(getUserSessionInfo().getId())) {
				aQuery.id(R.id.h_button_right).visible().text("删除");
				h_button_right.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								delNotice();
							}
						});
			}
		} else {
			aQuery.id(R.id.h_button_right).visibility(View.VISIBLE);
			aQuery.id(R.id.h_button_right).text("提交");
			// type "1" hides the submit button; its click listener is still attached below.
			if(type.equals("1")){
				aQuery.id(R.id.h_button_right).gone();
			}
			h_button_right.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// choose "1" means single choice. The one pick replaces whatever
							// optionIds and optionStringS held, so the dialog shows exactly one
							// entry.
							if (noticeInfoDetails.getChoose().equals("1")) {
								if (singleId != null) {
									optionIds.clear();
									optionStringS.clear();
					                               optionIds.add(singleId);
					                               optionStringS.add(option);
					                               showDialog(optionStringS,optionIds);
								} else {
									Toast.makeText(NoticeInfoActivity.this, "您还未选择",Toast.LENGTH_SHORT).show();
								}
							} else  {
								// Multi-choice needs at least one pick; both lists are kept in
								// step by the item click handler below.
								if(optionIds.size()>0&&optionStringS.size()>0){
									showDialog(optionStringS,optionIds);
								} else {
									Toast.makeText(NoticeInfoActivity.this, "您还未选择",Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}

		message_title.setText(noticeInfoDetails.getTitle());
		// Same time formatting as InitElements, now taken from the server's create date and issuer
		// name.
		if(BabyShowUtils.isToday(noticeInfoDetails.getCreateDate())){
			   aQuery.id(R.id.message_time).text(
					   "今天" + noticeInfoDetails.getCreateDate().substring(10, 16) + "   " + noticeInfoDetails.getIssueNoticeInfo().getIssuerName());
		   }else{
			   aQuery.id(R.id.message_time).text(
					   noticeInfoDetails.getCreateDate().substring(5, 16) + "   " + noticeInfoDetails.getIssueNoticeInfo().getIssuerName());
		   }
		message_content.setText(noticeInfoDetails.getContent());
		ArrayList<OptionsInfo> optionsInfos = noticeInfoDetails.getOptionsList();
		if (Constants.VERSION_TYPE==Constants.VersionType.Teacher) {
			final MessageOptionsAdapter optionsAdapter = new MessageOptionsAdapter(context, optionsInfos);
			innerListView.setAdapter(optionsAdapter);
			// A tap puts the option text and its reply list in a bundle under "repleitembundle"
			// and opens ReplyItemActivity. An option with no replies, or a null list, shows a
			// toast instead.
			innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int pos, long arg3) {
							OptionsInfo optionsInfo = (OptionsInfo) parent.getAdapter().getItem(pos);
							String option = optionsInfo.getOption();
							ArrayList<OptionReplyInfo> replyitem = optionsInfo.getOptionReplyList();
							if (replyitem != null&&replyitem.size()>0) {
								Intent intent = new Intent(NoticeInfoActivity.this, ReplyItemActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("option", option);
								bundle.putSerializable("replyitem",replyitem);
								intent.putExtra("repleitembundle", bundle);
								startActivity(intent);
							} else {
								Toast.makeText(NoticeInfoActivity.this, "没有选择此项的家长", Toast.LENGTH_SHORT).show();
							}

						}
					});
		} else {
			if (noticeInfoDetails.getChoose().equals("1")) {
				                 singleAdapter = new MessageSingleChooseAdapter(context, optionsInfos,isshowSelect);
				 // When isshowSelect is true the submit button is hidden, overriding the
				 // visibility set above.
				 if(isshowSelect)
				    aQuery.id(R.id.h_button_right).gone();
				                 innerListView.setAdapter(singleAdapter);
				                 innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		      // The adapter marks the row, and the pick is kept in singleId and option for the
		      // submit button. Tapping another row overwrites both.
		      singleAdapter.select(pos); // 选中该位置
		      OptionsInfo info = (OptionsInfo) parent.getAdapter().getItem(pos);
		      singleId = info.getId();
		      option=info.getOption();
		     } 
		    }); 
			} else {
				chooseAdapter = new MessageChooseAdapter(context, optionsInfos,isshowSelect);
				if(isshowSelect)
				aQuery.id(R.id.h_button_right).gone();
				innerListView.setAdapter(chooseAdapter);

				innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int pos, long arg3) {
								// setSelect runs before isSelected is read, so the branch below
								// sees the row's state after this tap. A selected row adds its id
								// and text; otherwise both are removed if the id is present.
								chooseAdapter.setSelect(pos);
								OptionsInfo info = (OptionsInfo) parent.getAdapter().getItem(pos);
								if(info.isSelected()){
									optionIds.add(info.getId());
									optionStringS.add(info.getOption());
								}else{
									if(optionIds.contains(info.getId())){
										optionIds.remove(info.getId());
										optionStringS.remove(info.getOption());
									}
								}
							}
						});
			}

		}

	}

	/**
	 * The reply extra must be present, since equals is called on it. The id stored here is used
	 * for the fetch, the delete and the upload.
	 */
	private void getInitData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		type = intent.getStringExtra("type");
		reply = intent.getStringExtra("reply");
		time = intent.getStringExtra("time");
		username = intent.getStringExtra("username");
		
		
		if(reply.equals("1")){
			isshowSelect = false;
		}else{
			isshowSelect = true;
		}
	}
	
	
	/**
	 * Read-only adapter over the option texts, one android simple_list_item_1 row each. Rows are
	 * reused through a ViewHolder kept in the view's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	private class DialogAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ArrayList<String> optionStrings;

		public DialogAdapter(Context context,
				ArrayList<String> optionStrings) {
			this.optionStrings = optionStrings;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return optionStrings.size();
		}

		public Object getItem(int position) {
			return optionStrings.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						android.R.layout.simple_list_item_1, null);
				holder.textView = (TextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textView.setText(optionStrings.get(position));
			return convertView;
		}

		private class ViewHolder {
			TextView textView;
		}
	}

}
