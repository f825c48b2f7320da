/*
 * Static helpers used across the app: screen width, toasts, format checks, dates and ages,
 * dialing, and bitmap decoding and saving. Every storage path comes from dir, which falls back to
 * the app's files directory when external storage is unmounted or its directory cannot be made, so
 * callers always get a directory path. Download state hangs on a NAME.temp marker next to each
 * video: isVideoDownloaded reads it, delete removes it along with its file, and deleteTemp uses it
 * to find abandoned downloads.
 */
package com.oblavo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * App-wide helpers. Files go under &lt;external storage&gt;/babyshow/ (the app's files dir when
 * there is no SD card): video/ for downloaded videos (with NAME.temp while NAME is unfinished),
 * temp/ for crop output, bg/ for the main background, img/ for shared pictures.
 */
public class Utils {

	/** Screen width in pixels. */
	public static int screenWidth;

	static {
		// Read once at class load from the system display metrics; 480 is used when those report
		// no width.
		int w = Resources.getSystem().getDisplayMetrics().widthPixels;
		screenWidth = w > 0 ? w : 480;
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Decodes an image file, halving its size until neither side exceeds 1280 px. Null when the
	 * file is missing or not an image.
	 */
	public static Bitmap getDiskBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// A 3000x2000 image gives 3000/1 and 3000/2 above 1280 but 3000/4 = 750, so the sample is
		// 4 and the result is 750x500. A non-image leaves outWidth at -1, so the loop stops at 1
		// and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A new file path for a cropped picture. */
	public static String getNewPath() {
		// Named from the current millisecond, so two calls within one millisecond give the same
		// path.
		return dir("temp") + System.currentTimeMillis() + ".jpg";
	}

	/** A new file path for the main screen background (a new name, so no cached image is reused). */
	public static String getMainBGPath() {
		return dir("bg") + "main_bg_" + System.currentTimeMillis() + ".jpg";
	}

	/** Directory of downloaded videos, ending with "/". */
	public static String videoLocalPath() {
		return dir("video");
	}

	/**
	 * True when the video named after the last "/" of url (a URL or a local path) is complete in
	 * videoLocalPath().
	 */
	public static boolean isVideoDownloaded(String url) {
		if (url == null) {
			return false;
		}
		File file = new File(videoLocalPath() + url.substring(url.lastIndexOf('/') + 1));
		// For a url ending in a/clip.mp4, the check is that video/clip.mp4 is a non-empty file and
		// that video/clip.mp4.temp does not exist.
		return file.isFile() && file.length() > 0 && !new File(file.getPath() + ".temp").exists();
	}

	public static boolean isMobile(String s) {
		// Eleven digits, the first 1 and the second 3 to 9; surrounding spaces are ignored.
		return s != null && s.trim().matches("1[3-9]\\d{9}");
	}

	/** Landline such as 010-12345678, 0571 1234567-8, 12345678, or a mobile number. */
	public static boolean isPhoneNumber(String s) {
		// An optional area code of 0 plus two or three digits, an optional dash or space, 7 or 8
		// digits, then an optional dash and an extension of 1 to 6 digits.
		return s != null && (isMobile(s) || s.trim().matches("(0\\d{2,3}[- ]?)?\\d{7,8}(-\\d{1,6})?"));
	}

	public static boolean isEmail(String s) {
		return s != null && s.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String getCurrentDate(String pattern) {
		// Locale.CHINA fixes how the pattern's digits and names are written, whatever the device
		// locale.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** Monday of the current week. */
	public static String getCurrentWeekDate(String pattern) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d+5)%7 gives Monday 0 and
		// Sunday 6, and a Sunday counts in the week that began six days earlier.
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;// days since Monday
		c.add(Calendar.DAY_OF_MONTH, -back);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/**
	 * Age from a yyyy-MM-dd birthday, e.g. "3岁", "3岁5个月", "8个月"; "" when there is no valid
	 * date.
	 */
	public static String getAge(String birthday) {
		Date date = stringToDate(birthday);
		if (date == null) {
			return "";
		}
		Calendar b = Calendar.getInstance();
		b.setTime(date);
		Calendar now = Calendar.getInstance();
		// Example: birth in year Y, month index 7, day 20, and now year Y+3, month index 2, day
		// 10. That gives 36 + 2 - 7 = 31 months, less one because day 20 is not yet reached, so 30
		// months, shown as 2岁6个月. A future birthday is clamped to 0个月.
		int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		months = Math.max(months, 0);
		if (months < 12) {
			return months + "个月";
		}
		return months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
	}

	/** Parses yyyy-MM-dd; null when s is null or not a date. */
	public static Date stringToDate(String s) {
		try {
			// A null s fails on trim and is caught like a parse error, so it also gives null. The
			// parser is lenient, so an out-of-range month or day rolls over instead of failing.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Calls number (ACTION_CALL with the CALL_PHONE permission, else the dialer). A failure to
	 * start the call comes as InvocationTargetException.
	 */
	public static void dial(String number, Activity activity) throws InvocationTargetException {
		try {
			// With the permission granted, ACTION_CALL places the call at once; without it,
			// ACTION_DIAL only opens the dialer with the number filled in.
			boolean call = activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
			activity.startActivity(new Intent(call ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
		} catch (RuntimeException e) {
			// Any RuntimeException from building or starting the intent, including a null number
			// or no activity to handle it, reaches the caller as this checked exception.
			throw new InvocationTargetException(e);
		}
	}

	/** Saves bitmap as JPEG in the app's files dir (img/); returns its path or null. */
	public static String saveRomBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, new File(BabyShowApplication.getInstance().getFilesDir(), "img"));
	}

	/** Saves bitmap as JPEG on the SD card (babyshow/img/), readable by other apps; returns its path or null. */
	public static String saveDiskBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, new File(dir("img")));
	}

	/** Deletes a file or a directory tree, and a file's pending download marker NAME.temp. */
	public static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children go first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
		// Tried for every file and directory; deleting a missing file just returns false.
		new File(file.getPath() + ".temp").delete();
	}

	/**
	 * Removes old crop output and unfinished video downloads (the .temp marker and the partial
	 * file), except downloads this process still has registered.
	 */
	public static void deleteTemp() {
		delete(new File(dir("temp")));
		HashSet<String> running = new HashSet<String>();
		// A download still registered with the application keeps both its marker and its partial
		// file.
		for (DownloadFile d : BabyShowApplication.getInstance().getDownloadFiles().values()) {
			running.add(d.getFileNameString() + ".temp");
		}
		File[] files = new File(videoLocalPath()).listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(".temp") && !running.contains(name)) {
					// Cutting the five characters of ".temp" names the video itself, and deleting
					// it also removes the marker.
					delete(new File(f.getParent(), name.substring(0, name.length() - 5)));
				}
			}
		}
	}

	private static String saveBitmap(Bitmap bitmap, File dir) {
		try {
			// The result of mkdirs is not checked; a missing directory makes opening the stream
			// fail, and the method returns null.
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** babyshow/name/ on the SD card, or name/ in the app's files dir; created, ending with "/". */
	private static String dir(String name) {
		File d = new File(Environment.getExternalStorageDirectory(), "babyshow/" + name);
		// An existing directory, or one just created, keeps the external path; otherwise the
		// files-dir fallback is used.
		if (!isSDCardExist() || !(d.isDirectory() || d.mkdirs())) {
			d = new File(BabyShowApplication.getInstance().getFilesDir(), name);
			d.mkdirs();
		}
		return d.getAbsolutePath() + "/";
	}
}
