/*
 * Validation helpers for arrays of EditText fields that stop at the first failing field. Both move
 * focus to that field: checkNull shows its hint in a toast, while checkInput shows the matching
 * tip in a dialog.
 */
package com.oblavo.babyshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public class CheckInputUtil {

	public static boolean checkNull(Context context,EditText[] edittext) {
		for (EditText temp : edittext) {
			// Whitespace-only text counts as empty.
			if("".equals(temp.getText().toString().trim())){
				temp.requestFocus();
				Toast.makeText(context, temp.getHint(), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The three arrays are matched by index, and each pattern must match the field's whole text.
	 * If an index's pattern or tip is missing or does not compile, the exception is swallowed and
	 * that field counts as passing.
	 */
	public static boolean checkInput(Context context,EditText[] edittext,String[] pattern,String[] tip){
		int n=edittext.length;
		for(int i=0;i<n;i++){
			try {
				EditText tempEditText=edittext[i];
				Pattern tempPattern=Pattern.compile(pattern[i]);
				String tempTip=tip[i];
				if(!tempPattern.matcher(tempEditText.getText()).matches()){
					tempEditText.requestFocus();
					showMessageDialog(context,"温馨提示",tempTip);
					return false;
				}
			} catch (Exception e) {
			}
		}
		return true;
	}
	
	public static void showMessageDialog(Context context,String title,String msg) {
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);
		MessageDialog.setTitle(title);
		MessageDialog.setMessage(msg);
		// The single button only dismisses the dialog; nothing is run on close.
		MessageDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		MessageDialog.create().show();
	}

}
