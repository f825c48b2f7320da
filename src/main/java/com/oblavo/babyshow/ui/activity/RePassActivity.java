/*
 * Lets the user change the login password using three fields: old, new and confirm. The submit
 * handler checks the input against the password saved in UserConfigDao. Only when every check
 * passes does editPassword send both passwords, encoded, through doAsync. Its callback then
 * rewrites the saved password, clears the remember-password flag and empties the form. The back
 * button closes the keyboard and returns through whichever tab group is current, and messages
 * appear in dialogs built on the parent activity.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.EditPasswordAction;
import com.oblavo.babyshow.dto.EditPasswordReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.babyshow.util.CheckInputUtil;

public class RePassActivity extends BaseActivity{
	
	private EditText editOldPass;
	private EditText editNewPass;
	private EditText editConNewPass;
	
	private Button buttonSub;
	private Button buttonBack;
	private Button buttonSubmit;
	private TextView textTitle;
	
	private Activity thisActivity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The layout is inflated with the parent activity's inflater rather than this activity's,
		// and showMessageDialog also builds its dialogs on that parent.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.activity_re_pass, null);
		setContentView(viewToLoad);
		
		editOldPass = (EditText)findViewById(R.id.edit_old_pass);
		editNewPass = (EditText)findViewById(R.id.edit_new_pass);
		editConNewPass = (EditText)findViewById(R.id.edit_conf_new_pass);
		
		buttonBack = (Button)findViewById(R.id.h_button_left);
		buttonSubmit = (Button)findViewById(R.id.h_button_right);
		
		textTitle = (TextView)findViewById(R.id.h_text_title);
		buttonSub = (Button)findViewById(R.id.submit);
		
		// The right header button is hidden because the form has its own submit button.
		buttonSubmit.setVisibility(View.GONE);
		textTitle.setText("修改密码");
		buttonBack.setText("账号管理");
		
		buttonSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing below runs unless CheckInputUtil.checkNull returns true for all three
				// fields.
				if(CheckInputUtil.checkNull(thisActivity, new EditText[] {editOldPass,editNewPass,editConNewPass})){
					String oldPass = editOldPass.getText().toString();
					String newPass = editNewPass.getText().toString();
					String confNewPass = editConNewPass.getText().toString();
					
					// The checks run in this order and only the first failing one shows a message.
					// For example, with saved "abc", old "abc" and new "abc", the second check
					// fails even when the confirmation differs.
					String saveOldPass = new UserConfigDao(thisActivity).getStringConfig("USER_LOGIN_PWD");
					if(!oldPass.equals(saveOldPass)){
						showMessageDialog("温馨提示", "原密码输入错误，请重新输入！");
					}
					else if(oldPass.equals(newPass)){
						showMessageDialog("温馨提示", "新旧密码不能相同，请重新输入！");
					}
					else if(!newPass.equals(confNewPass)){
						showMessageDialog("温馨提示", "两次新密码输入不一致，请重新输入！");
					}
					else{
						// At this point confNewPass equals newPass, so the value sent is the new
						// password.
						editPassword(oldPass,confNewPass);
					}
				}
			}
		});
		
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Tab 0 routes back through MainGroupTab and any other tab through
				// MessageGroupTab; both branches close the keyboard first.
				if(MainTabActivity.getCurrentTabHost().getCurrentTab() == 0){
					closeKeyBoard();
					MainGroupTab.group.back();
				}
				else{
					closeKeyBoard();
					MessageGroupTab.group.back();
				}
			}
		});
	}
	
	/**
	 * Both passwords go through BabyShowUtils.encPassword before entering the request, while the
	 * local copy is kept as typed. newPass is final so the callback can read it.
	 */
	private void editPassword(String oldPass, final String newPass){
		EditPasswordAction action = new EditPasswordAction();
		
		EditPasswordReq req = new EditPasswordReq(BabyShowUtils.encPassword(oldPass),BabyShowUtils.encPassword(newPass));
		action.setReq(req);
		
		doAsync(action, null, new AsyncCallBack() {
			
			@Override
			public void onCallBack(BaseAction action) {
				UserConfigDao userConfigDao = new UserConfigDao(thisActivity);
				
				// Saving the typed new password keeps the next old-password check in step with the
				// change, and clearing REMEMBER_PWD_FLAG turns the remembered login off.
				userConfigDao.setStringConfig("USER_LOGIN_PWD", newPass);
				userConfigDao.setBoolConfig("REMEMBER_PWD_FLAG",false);
				
				editOldPass.setText("");
				editNewPass.setText("");
				editConNewPass.setText("");
				
				showMessageDialog("温馨提示", "修改密码成功");
			}
		}, true);
	}
	
	private void closeKeyBoard(){
		//hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The keyboard is toggled only when the input method reports itself active;
		// toggleSoftInput flips the keyboard's current state rather than setting a fixed one.
		if(imm.isActive()){
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void showMessageDialog(String title,String msg) {
        // Built on the parent activity; its single button only dismisses the dialog.
        AlertDialog.Builder MessageDialog = new AlertDialog.Builder(this.getParent());

        MessageDialog.setTitle(title);
        MessageDialog.setMessage(msg);
        MessageDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
        
        MessageDialog.create().show();
    }
	
	public void showMessageDialog2(String title,String msg) {
        // Unlike showMessageDialog, this uses the activity itself as context. After dismissal it
        // navigates back through the current tab's group, the same way the back button does.
        AlertDialog.Builder MessageDialog = new AlertDialog.Builder(this);

        MessageDialog.setTitle(title);
        MessageDialog.setMessage(msg);
        MessageDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				if(MainTabActivity.getCurrentTabHost().getCurrentTab() == 0){
					MainGroupTab.group.back();
				}
				else{
					MessageGroupTab.group.back();
				}
			}
		});
        
        MessageDialog.create().show();
        
    }
}
