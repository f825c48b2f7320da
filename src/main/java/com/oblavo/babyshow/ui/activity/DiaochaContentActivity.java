/*
 * Composes a survey with a title, content text and up to five option fields, then either previews
 * it or sends it. onCreate reads the option count from the launching intent, builds the recipient
 * list from the user session, inflates one option row per count and wires the buttons. CheckNull
 * validates the fields and fills title, content and diaochaTextList. The preview and send handlers
 * pass those values on, and each handler path clears the list afterwards. Sending wraps them in an
 * UploadNoticeReq with the chosen recipient and runs it through doNewAsync.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.AtReciverInfo;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.GongGaoSendAction;
import com.oblavo.babyshow.dto.ReciverInfo;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.TeacherInfo;
import com.oblavo.babyshow.dto.UploadNoticeReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

public class DiaochaContentActivity extends BaseActivity {
	private Button h_button_left, h_button_right, diaocha_preview;
	private TextView h_text_title;
	private EditText diaocha_title, diaocha_content,editText1,editText2,editText3,editText4,editText5;
	/**
	 * Option texts in order, appended by CheckNull. It is cleared after a preview launch, in both
	 * send callbacks and on a failed option check, so the next validation starts empty instead of
	 * appending a second set.
	 */
	private ArrayList<String> diaochaTextList = new ArrayList<String>();
	private TextView print_calssname;
	private LinearLayout diaocha_xuanxiang; // 调查项
	private Context context;
	/**
	 * Count of option rows, from the intent extra "number" (default 2). Only indexes 0 to 4 have a
	 * case in initElements and CheckNull, so values above 5 still give five rows.
	 */
	private int number;
	/**
	 * From the intent extra "xuanxiang" (default 1). It is forwarded unchanged to the preview and
	 * sent as a string in the request.
	 */
	private int xuanxiang;
	/**
	 * Recipients sent with the request; getAtReciverList appends one entry when it runs to its
	 * end.
	 */
	private ArrayList<ReciverInfo> reciverList = new ArrayList<ReciverInfo>();
	private ArrayList<AtReciverInfo> atReciverList = new ArrayList<AtReciverInfo>();
	/**
	 * Compared with each student id to preselect that student. It is reset to empty on a match, so
	 * only the first match is selected.
	 */
	private String studentId = "";
	private int currentType = 1;
	/**
	 * With this true, the condition in getAtReciverList takes its first branch whatever
	 * currentType holds.
	 */
	private boolean isWeibo = true;
	/**
	 * Also guards getAtReciverList so the same list is not rebuilt when it already has this type.
	 */
	private int AtReciverListType = 0;// 1.仅老师，2.班级、学生和老师
	/**
	 * Written by CheckNull; the handlers read them only after CheckNull returns true.
	 */
	String title = null,content = null;
	
  
	
	/**
	 * getIntentData must run before initElements, which inflates one option row per "number";
	 * setListener must run after initElements, which binds the buttons it uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_diaocha_content);
		context = this;
		getIntentData();
		getAtReciverList();
		initElements();
		setListener();
	}
	
	
	private void setListener() {
		h_button_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		diaocha_preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CheckNull()) {
					Intent intent = new Intent(context,
							DiaochaPreviewActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("xuanxiang", xuanxiang);
					intent.putStringArrayListExtra("diaochaTextList", diaochaTextList);
					intent.putExtra("number", number);
					startActivity(intent);
					// The intent was built before this clear, and the next preview or send re-runs
					// CheckNull, which refills the list.
					diaochaTextList.clear();
				}
			}
		});
		h_button_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (CheckNull()) {
					// The send button is enabled again only when the send fails.
					h_button_right.setClickable(false);
					// The options come from the diaochaTextList that CheckNull just filled. The
					// recipients are the single entry chosen in getAtReciverList.
					UploadNoticeReq req = new UploadNoticeReq("2", xuanxiang+"", reciverList, title,content,diaochaTextList);
					GongGaoSendAction action = new GongGaoSendAction();
					action.setReq(req);
					doNewAsync(action, null,
							new AsyncCallBack() {
								@Override
								public void onCallBack(BaseAction myAction) {
									// Cleared before the result is checked, so a later send starts
									// from an empty option list. A result code of 1 shows success
									// and opens MainTabActivity with "isshowmessage" set; any
									// other code shows the failure toast.
									diaochaTextList.clear();
									GongGaoSendAction gaoSendAction = (GongGaoSendAction) myAction;
									try {
										int code = gaoSendAction.getResultCode();
										if(code==1){
											Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(DiaochaContentActivity.this,MainTabActivity.class);
											intent.putExtra("isshowmessage", true);
											startActivity(intent);
										}else {
											Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, true, "发送中，请稍候。", null, this, new AsyncFailCallBack() {
								@Override
								public void onFailCallBack(BaseAction myAction) {
									// Clearing the list and enabling the button lets the user
									// retry, and the retry runs a fresh validation.
									diaochaTextList.clear();
									h_button_right.setClickable(true);
								}
							});

				}
			}
		});
		
	}

	/**
	 * Checks the trimmed title, then the content, then options 1 to number, in that order. The
	 * first empty field shows its toast and returns false. Example: number 3 with option 2 blank
	 * adds option 1, then clears the list, shows "选项2不能为空" and returns false. A false result after
	 * title succeeds still leaves title assigned.
	 */
	protected boolean CheckNull(){
		if (diaocha_title.getText().toString().trim()!=null&&diaocha_title.getText().toString().trim().length()>0) {
			title = diaocha_title.getText().toString().trim();
		}else {
			Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (diaocha_content.getText().toString().trim()!=null&&diaocha_content.getText().toString().trim().length()>0) {
			content = diaocha_content.getText().toString().trim();
		}else {
			Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
        // Case i reads editTexti+1, which initElements bound for the same number. So this loop
        // only touches fields whose rows were inflated.
        for (int i = 0; i < number; i++) {
			switch (i) {
				case 0:
					String text1 = editText1.getText().toString().trim();
					if (text1.trim()!=null&&text1.trim().length()>0) {
						diaochaTextList.add(text1);
					}else {
						diaochaTextList.clear();
						Toast.makeText(context, "选项1不能为空", Toast.LENGTH_SHORT).show();
						return false;
					}
					break;
				case 1:
					String text2 = editText2.getText().toString().trim();
					if (text2.trim()!=null&&text2.trim().length()>0) {
						diaochaTextList.add(text2);
					}else {
						diaochaTextList.clear();
						Toast.makeText(context, "选项2不能为空", Toast.LENGTH_SHORT).show();
						return false;
					}
					break;
				case 2:
					String text3 = editText3.getText().toString().trim();
					if (text3.trim()!=null&&text3.trim().length()>0) {
						diaochaTextList.add(text3);
					}else {
						diaochaTextList.clear();
						Toast.makeText(context, "选项3不能为空", Toast.LENGTH_SHORT).show();
						return false;
					}
					break;
				case 3:
					String text4 = editText4.getText().toString().trim();
					if (text4.trim()!=null&&text4.trim().length()>0) {
						diaochaTextList.add(text4);
					}else {
						diaochaTextList.clear();
						Toast.makeText(context, "选项4不能为空", Toast.LENGTH_SHORT).show();
						return false;
					}
					break;
				case 4:
					String text5 = editText5.getText().toString().trim();
					if (text5.trim()!=null&&text5.trim().length()>0) {
						diaochaTextList.add(text5);
					}else {
						diaochaTextList.clear();
						Toast.makeText(context, "选项5不能为空", Toast.LENGTH_SHORT).show();
						return false;
					}
					break;

				default:
					break;
				}
			}
        return true;
	}
	

	/**
	 * Binds the header and form views, hides the header title and shows the class name from the
	 * session as the publish scope.
	 */
	private void initElements() {
		h_text_title = (TextView) findViewById(R.id.h_text_title);
		h_text_title.setVisibility(View.GONE);
		h_button_left = (Button) findViewById(R.id.h_button_left);
		h_button_right = (Button) findViewById(R.id.h_button_right);
		diaocha_title = (EditText) findViewById(R.id.diaocha_title);
		diaocha_content = (EditText) findViewById(R.id.diaocha_content);
		diaocha_preview = (Button) findViewById(R.id.diaocha_preview);
		diaocha_xuanxiang = (LinearLayout) findViewById(R.id.diaocha_xuanxiang);
		print_calssname = (TextView) findViewById(R.id.print_calssname);
		print_calssname.setText("发布范围为:"+getUserSessionInfo().getClassName());
		// Each row is a fresh R.layout.diaocha_xuanxiang labelled "选项N", and its dc_xx_content
		// field is kept in editTextN.
		for (int i = 0; i < number; i++) {
			switch (i) {
			case 0:
				View view1 = LayoutInflater.from(context).inflate(
						R.layout.diaocha_xuanxiang, null);
				TextView xuanxiang_one = (TextView) view1.findViewById(R.id.dc_xx_title);
				xuanxiang_one.setText("选项1");
				editText1 = (EditText) view1.findViewById(R.id.dc_xx_content);
				diaocha_xuanxiang.addView(view1);
				break;
			case 1:
				View view2 = LayoutInflater.from(context).inflate(
						R.layout.diaocha_xuanxiang, null);
				TextView xuanxiang_two = (TextView) view2.findViewById(R.id.dc_xx_title);
				xuanxiang_two.setText("选项2");
				editText2 = (EditText) view2.findViewById(R.id.dc_xx_content);
				diaocha_xuanxiang.addView(view2);
				// The row at index i hides its xuanxiang_line only when it is the last row, that
				// is when number - 1 equals i. Example: number 3 hides the line under row 3 only.
				// Row 1 has no such check, so with number 1 its line stays visible.
				int num_two = number - 1;
				if(num_two == 1){
	        	    View view = view2.findViewById(R.id.xuanxiang_line);
	        	    view.setVisibility(View.GONE);
				}
				break;
			case 2:
				View view3 = LayoutInflater.from(context).inflate(
						R.layout.diaocha_xuanxiang, null);
				TextView xuanxiang_three = (TextView) view3.findViewById(R.id.dc_xx_title);
				xuanxiang_three.setText("选项3");
				editText3 = (EditText) view3.findViewById(R.id.dc_xx_content);
				diaocha_xuanxiang.addView(view3);
				int num_three = number - 1;
				if(num_three == 2){
	        	    View view = view3.findViewById(R.id.xuanxiang_line);
	        	    view.setVisibility(View.GONE);
				}
				break;
			case 3:
				View view4 = LayoutInflater.from(context).inflate(
						R.layout.diaocha_xuanxiang, null);
				TextView xuanxiang_four = (TextView) view4.findViewById(R.id.dc_xx_title);
				xuanxiang_four.setText("选项4");
				editText4 = (EditText) view4.findViewById(R.id.dc_xx_content);
				diaocha_xuanxiang.addView(view4);
				int num_four = number - 1;
				if(num_four == 3){
	        	    View view = view4.findViewById(R.id.xuanxiang_line);
	        	    view.setVisibility(View.GONE);
				}
				break;
			case 4:
				View view5 = LayoutInflater.from(context).inflate(
						R.layout.diaocha_xuanxiang, null);
				TextView xuanxiang_five = (TextView) view5.findViewById(R.id.dc_xx_title);
				xuanxiang_five.setText("选项5");
				editText5 = (EditText) view5.findViewById(R.id.dc_xx_content);
				diaocha_xuanxiang.addView(view5);
				int num_five = number - 1;
				if(num_five == 4){
	        	    View view = view5.findViewById(R.id.xuanxiang_line);
	        	    view.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	}
	

	/**
	 * Builds atReciverList from the session. In the first non-teacher branch it holds the class
	 * (type "2"), the students ("1") and the teachers ("0"); the other non-teacher branch holds
	 * teachers only; the teacher version holds the class and the students. Guards return early
	 * when the list is already built, and then nothing is added to reciverList. Otherwise the
	 * first selected entry becomes the recipient.
	 */
	private void getAtReciverList() {
		if (!isTeacherVersion()) {
			if (isWeibo || !(currentType == 1 || currentType == 6 || currentType == 4))
			{
				if (AtReciverListType == 2)
					return;
				atReciverList.clear();

				AtReciverInfo reciverClass = new AtReciverInfo();
				reciverClass.setId(getUserSessionInfo().getClassId());
				reciverClass.setImgURL("");
				reciverClass.setName(getUserSessionInfo().getClassName());
				reciverClass.setSelected(false);
				reciverClass.setType("2");
				atReciverList.add(reciverClass);

				ArrayList<StudentInfo> studentList = getUserSessionInfo()
						.getStudentList();
				for (StudentInfo info : studentList) {
					AtReciverInfo reciverStudent = new AtReciverInfo();
					reciverStudent.setId(info.getId());
					reciverStudent.setImgURL(info.getHeadIconToUse(Constants.HeadIconSize.Small));
					reciverStudent.setName(info.getStudentName());
					// A matching student becomes the preselected recipient instead of the class
					// entry.
					if (info.getId().equals(this.studentId)) {
						reciverStudent.setSelected(true); // 有id且满足条件，默认为选中
						this.studentId = "";
					} else {
						reciverStudent.setSelected(false);
					}

					reciverStudent.setType("1");
					atReciverList.add(reciverStudent);
				}

				ArrayList<TeacherInfo> teacherList = getUserSessionInfo()
						.getTeacherList();
				for (TeacherInfo info : teacherList) {
					AtReciverInfo reciverTeacher = new AtReciverInfo();
					reciverTeacher.setId(info.getId());
					reciverTeacher.setImgURL(info.getPhotoToUse(Constants.HeadIconSize.Small));
					reciverTeacher.setName(info.getName());
					reciverTeacher.setSelected(false);
					reciverTeacher.setType("0");
					atReciverList.add(reciverTeacher);
				}
				AtReciverListType = 2;
			} else {
				if (AtReciverListType == 1)
					return;
				atReciverList.clear();
				ArrayList<TeacherInfo> teacherList = getUserSessionInfo()
						.getTeacherList();
				for (TeacherInfo info : teacherList) {
					AtReciverInfo reciverTeacher = new AtReciverInfo();
					reciverTeacher.setId(info.getId());
					reciverTeacher.setImgURL(info.getPhotoToUse(Constants.HeadIconSize.Small));
					reciverTeacher.setName(info.getName());
					reciverTeacher.setSelected(false);
					reciverTeacher.setType("0");
					atReciverList.add(reciverTeacher);
				}
				AtReciverListType = 1;
			}	
		} else {
			// Any existing entries mean the list was already built, so this call returns without
			// touching reciverList.
			if (atReciverList.size() > 0)
				return;
			atReciverList.clear();
			AtReciverInfo reciverClass = new AtReciverInfo();
			reciverClass.setId(getUserSessionInfo().getClassId());
			reciverClass.setImgURL("");
			reciverClass.setName(getUserSessionInfo().getClassName());
			reciverClass.setSelected(false);
			reciverClass.setType("2");
			atReciverList.add(reciverClass);

			ArrayList<StudentInfo> studentList = getUserSessionInfo()
					.getStudentList();
			for (StudentInfo info : studentList) {
				AtReciverInfo reciverStudent = new AtReciverInfo();
				reciverStudent.setId(info.getId());
				reciverStudent.setImgURL(info.getHeadIconToUse(Constants.HeadIconSize.Small));
				reciverStudent.setName(info.getStudentName());
				if (info.getId().equals(studentId)) {
					reciverStudent.setSelected(true);
					studentId = "";
				} else {
					reciverStudent.setSelected(false);
				}
				reciverStudent.setType("1");
				atReciverList.add(reciverStudent);
			}

		}
		// Only one recipient is taken: the loop stops at the first selected entry.
		boolean selectFlag = false;
		AtReciverInfo temp;
		for (int i = 0; i < atReciverList.size(); i++) {
			temp = atReciverList.get(i);
			if (temp.getSelected()) {
				reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));
				selectFlag = true;
				break;
			}
		}
		// With no preselected student, index 0 is chosen: the class entry in the branches that
		// build it, the first teacher in the teachers-only branch.
		if (!selectFlag) {
			temp = atReciverList.get(0);
			temp.setSelected(true);
			reciverList.add(new ReciverInfo(temp.getId(), temp.getType()));
		}
	}
    /**
     * Works only while some view has focus, because the window token comes from that view.
     */
    private void hideKeyboard()
    {
        if (this.getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	/**
	 * Must run before initElements, since number decides how many option rows are inflated.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		xuanxiang = intent.getIntExtra("xuanxiang", 1);
		number = intent.getIntExtra("number", 2);
	}
}
