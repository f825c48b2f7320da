/*
 * Launches the system camera for a photo, or for a photo or video chosen from a dialog. onCreate
 * presets a cancel result, capture picks the target file and starts the camera, and
 * onActivityResult swaps in the file path only when the camera reports success and the file
 * exists. The target file is saved in the instance state so the result can still be matched after
 * the activity is recreated.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture (or, when isOnlyPic is false and the user asks, a video) with the system camera
 * into DCIM/Camera. Result: "type" = "takePic" with the file path in "imageUrl", or "cancel".
 */
public class CameraTestActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;
	/**
	 * Target of the current capture; null until capture runs, and restored after a restart so
	 * onActivityResult can still check it.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers read "type" without a null check, so even a cancel returns data.
		setResult(RESULT_CANCELED, new Intent().putExtra("type", "cancel"));
		// After a restart the camera started before is still running; its result comes here.
		file = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("file");
		if (file != null) {
			return;
		}
		// isOnlyPic defaults to true, so a caller that sets nothing gets a photo without the
		// dialog.
		if (getIntent().getBooleanExtra("isOnlyPic", true)) {
			capture(false);
		} else {
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "录像" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 takes a photo and item 1 records a video, following the order
							// of the two labels.
							capture(which == 1);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Closing the dialog without a choice finishes with the preset cancel
							// result.
							finish();
						}
					}).show();
		}
	}

	/**
	 * 启动系统相机，录像文件以.mp4结尾（调用方据此判断视频）
	 */
	private void capture(boolean video) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		// The millisecond time keeps names apart: at 123 a photo is babyshow_123.jpg and a video
		// babyshow_123.mp4.
		file = new File(dir, "babyshow_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
		Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write into this file, so the returned data Intent is never
		// read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the target before the system can kill this activity while the camera is in front.
		outState.putSerializable("file", file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_CAPTURE is ever started here, so any result is the camera's; an OK with no
		// file on disk still leaves the preset cancel result.
		if (resultCode == RESULT_OK && file != null && file.exists()) {
			setResult(RESULT_OK, new Intent().putExtra("type", "takePic").putExtra("imageUrl",
					file.getAbsolutePath()));
		}
		// finish runs for every outcome, so this activity never stays on screen after the camera
		// returns.
		finish();
	}
}
