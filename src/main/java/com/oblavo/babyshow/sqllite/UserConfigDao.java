/*
 * Keeps per-user settings as key/value text rows in the User_Config table, so cached lists, login
 * details, flags and version markers all share one table, keyed by the constants below. Every
 * public method opens the connection, does its work and closes it in a finally block, so callers
 * need no setup. A write replaces a value by deleting any row with that key and then inserting a
 * new one, both in one transaction. A read turns a missing row or any exception into a default
 * value instead of failing.
 */
package com.oblavo.babyshow.sqllite;

import android.content.ContentValues;
import android.content.Context;

public class UserConfigDao extends BaseDao<Void>{
	
	private static final String TABLE_NAME = "User_Config";
	private static final String KEY_COLUMN = "cKey";
	private static final String VALUE_COLUMN = "cValue";
	
	/**
	 * Key strings written to the cKey column; each key names at most one row, because every write
	 * deletes the old row first.
	 */
	public static final String USER_LOGIN_MOBILE = "USER_LOGIN_MOBILE";
	public static final String USER_LOGIN_PWD = "USER_LOGIN_PWD";
	
	public static final String  CLASSNAMELIST = "CLASSNAMELIST";
	public static final String  BABYLIST = "BABYLIST";
	public static final String  WEEKTEMPLATE = "WEEKTEMPLATE";
	public static final String  DAILYTEMPLATE = "DAILYTEMPLATE";
	
	public static final String NOTICEINFO = "NOTICEINFO_LIST";
	public static final String ATTENDANCE_LIST = "ATTENDANCE_LIST";
	public static final String MESSAGE_LIST = "MESSAGE_LIST";
	public static final String MESSAGE_DETAIL = "MESSAGE_DETAIL";
	public static final String MICROBLOG_LIST = "MICROBLOG_LIST";
	public static final String MICROBLOG_DETAIL = "MICROBLOG_DETAIL";
	
	public static final String   AUTO_LOGIN_FLAG = "AUTO_LOGIN_FLAG";
	public static final String   REMEMBER_PWD_FLAG = "REMEMBER_PWD_FLAG";
	
	public static final String TEMPLATE_VERSION = "TEMPLATE_VERSION";
	public static final String BABYLIST_VERSION = "BABYLIST_VERSION";
	public static final String CLASSNAMELIST_VERSION = "CLASSNAMELIST_VERSION";
	
	public static final String USER_DETAIL = "USER_DETAIL";
	
	public static final String LOGIN_RESP = "LOGIN_RESP";
	
	
	
	public static final String TEACHERLIST = "TEACHERLIST";
	public static final String STUDENTLIST = "STUDENTLIST";
	public static final String TEACHERLIST_VERSION = "TEACHERLIST_VERSION";
	public static final String STUDENTLIST_VERSION = "STUDENTLIST_VERSION";
	
	public UserConfigDao(Context context) {
		super(context);
	}
	
	public void setStringConfig(String key,String value){
		ContentValues values=new ContentValues();
		values.put(KEY_COLUMN, key);
		values.put(VALUE_COLUMN, value);
		open();
		beginTransaction();
		try{
			// Deleting before inserting makes the write replace any earlier value. If either step
			// throws, rollback runs instead of commit and close runs either way; the exception is
			// not passed on to the caller.
			delete(TABLE_NAME,KEY_COLUMN+"=?",new String[]{key});
			insert(TABLE_NAME, values);
			commit();
		}catch(Exception e){
			rollback();
		}finally{
			close();
		}
	}
	
	public String getStringConfig(String key){
		String value="";
		open();
		try{
			Object object = queryField(String.class, TABLE_NAME, new String[]{VALUE_COLUMN}, KEY_COLUMN+"=?", new String[]{key});
			// Gives "" both when no row matches and, through the empty catch, when the query
			// throws, so callers cannot tell a stored empty value from a missing key.
			value=object==null?"":(String)object;
		}catch(Exception e){
		}finally{
			close();
		}
		return value;
	}
	
	public void setBoolConfig(String key,boolean value){
		ContentValues values=new ContentValues();
		values.put(KEY_COLUMN, key);
		// Stored as the text "true" or "false" so flags use the same string column as every other
		// setting.
		values.put(VALUE_COLUMN, String.valueOf(value));
		open();
		beginTransaction();
		try{
			delete(TABLE_NAME,KEY_COLUMN+"=?",new String[]{key});
			insert(TABLE_NAME, values);
			commit();
		}catch(Exception e){
			rollback();
		}finally{
			close();
		}
	}
	
	public boolean getBoolConfig(String key){
		boolean value=false;
		open();
		try{
			String temp = (String) queryField(String.class, TABLE_NAME, new String[]{VALUE_COLUMN}, KEY_COLUMN+"=?", new String[]{key});
			// Boolean.valueOf gives true only for "true" in any letter case. A null from a missing
			// row, or any other text such as "yes", gives false, the same as the starting default.
			value=Boolean.valueOf(temp);
		}catch(Exception e){
		}finally{
			close();
		}
		return value;
	}
	

}
