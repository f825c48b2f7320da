/*
 * Static helpers built on the application instance: version labels from Constants.VERSION_TYPE,
 * package version data, a device identifier, Base64 password encoding, a same-day date check and a
 * comparison with the session user id.
 */
package com.oblavo.babyshow.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BabyShowUtils {
	
	/**
	 * Captured once when the class loads, so BabyShowApplication.getInstance must already return
	 * the application before any helper here is first used.
	 */
	private static BabyShowApplication context = BabyShowApplication
			.getInstance();
	
	public static String getVersionTypeName(){
		
		return Constants.VERSION_TYPE==Constants.VersionType.Teacher?"宝贝秀教师版":"宝贝秀家长版";
	}	
	
	public static String getVersionType(){
		String vType="";
		try {
			// Teacher gives "1"; every other version type gives "2".
			vType=Constants.VERSION_TYPE==Constants.VersionType.Teacher?"1":"2";
		} catch (Exception e) {}
		return vType;
	}
	
	//获取当前程序的版本号
	public static String getVersionCode() {  
		String versionCode="0";
		try {
			// If the package lookup throws, the result stays "0"; getVersionName falls back to an
			// empty string the same way.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"";
		} catch (Exception e) {}
        return versionCode;  
    }      
	//获取当前程序的版本名  
	public static String getVersionName() {  
		String versionName="";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {}
		return versionName;  
    }  

	public static String getDeviceToken() {
		String tokenId;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Prefers the telephony device id. A null or empty id falls back to
		// Settings.Secure.ANDROID_ID.
		String deviceId = tm.getDeviceId();
		tokenId = deviceId == null ? "" : deviceId;
		if ("".equals(tokenId)) {
			tokenId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return tokenId;
	}
	
	public static String encPassword(String password) {
		// Base64 of the password's bytes in the platform default charset; decoding gives the
		// password back.
		return new String(Base64Coder.encode(password.getBytes()));
	}
	
	public static boolean isToday(String dateStr) {
		boolean bl = false;
		// Null, empty or unparsable input returns false. parse reads only a leading yyyy-MM-dd, in
		// the default time zone, so trailing text is ignored.
		if (dateStr != null && dateStr.length() != 0) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(dateStr);

				if (DateUtils.isToday(date.getTime())) {
					bl = true;
				}
			} catch (Exception e) {
			}
		}
		return bl;
	}
	
	public static Boolean isUserId(String id) {
		if (id == null)
			return false;
		// A null id is false; otherwise the id must equal the session user's id exactly.
		if (id.equals(BabyShowApplication.getInstance().getUserSessionInfo()
				.getId()))
			return true;
		else
			return false;
	}
}
