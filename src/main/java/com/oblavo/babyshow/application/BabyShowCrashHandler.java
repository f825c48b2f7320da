/*
 * A singleton uncaught-exception handler: init points the crash directory at the Context's files
 * dir and installs the instance as the default handler, keeping the previous one. On a crash,
 * saveCrashInfo2File writes the stack trace before the previous handler runs. That static method
 * can also be called directly with any tag and Throwable.
 */
package com.oblavo.babyshow.application;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to a file under the app's files dir, then
 * hands the exception on to the handler that was the default before init.
 */
public class BabyShowCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final BabyShowCrashHandler INSTANCE = new BabyShowCrashHandler();
	/**
	 * It is static so that saveCrashInfo2File can use it without the instance, and it stays null
	 * until init runs.
	 */
	private static File crashDir;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private BabyShowCrashHandler() {
	}

	public static BabyShowCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		crashDir = new File(context.getFilesDir(), "crash");
		// Calling init a second time leaves defaultHandler alone, so it never points back at this
		// instance and a crash cannot loop into itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file is written first because the previous handler may end the process; if there is
		// no previous handler, nothing more happens after the write.
		saveCrashInfo2File("crash", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Saves the stack trace of ex as crash/<tag>-<time>.log. Returns the file name, or null
	 * when it could not be written.
	 */
	public static String saveCrashInfo2File(String tag, Throwable ex) {
		try {
			File dir = crashDir;
			// If init has not run yet, it falls back to a crash folder under BabyShowApplication's
			// filesDir.
			if (dir == null) {
				dir = new File(BabyShowApplication.getInstance().filesDir, "crash");
			}
			// The result is ignored; if the folder cannot be made, opening the file throws and the
			// method returns null.
			dir.mkdirs();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.close();
			// The timestamp goes down to milliseconds and uses Locale.US, so its digits stay ASCII
			// in any device locale; two calls with the same tag in the same millisecond produce
			// the same file name.
			String fileName = tag + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".log";
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
			return fileName;
		} catch (Exception e) {
			return null;
		}
	}
}
