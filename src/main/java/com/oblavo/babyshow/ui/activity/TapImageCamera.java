/*
 * Launches the picture flows for a screen: a chooser dialog leads to CameraTestActivity or
 * MediaChooseActivity, and cropImageUri sends a picture to the system crop action, which writes
 * into a uri the caller gives. Every request leaves through startForResult, so the caller only
 * picks a request code and later matches it in handleActivityResult. getRealPathFromURI then turns
 * a content uri from those results into a file path.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Base of the screens that take a picture: camera, album and crop requests. Inside a tab group
 * the requests go through getParent(), and the group hands the result to handleActivityResult;
 * a standalone screen gets onActivityResult and forwards it there too.
 * Camera result: "type" ("takePic" / "cancel"), "imageUrl"; album result: "imageUrl".
 */
public class TapImageCamera extends BaseActivity {

	/**
	 * These codes keep the kinds of result apart in handleActivityResult; a crop may use
	 * REQUEST_CODE_CROP or any other code the caller passes to cropImageUri.
	 */
	public static final int REQUEST_CODE_ALBUM = 2;
	public static final int REQUEST_CODE_CAMERA = 3;
	public static final int REQUEST_CODE_CROP = 4;

	/**
	 * 图片来源，取消裁剪等操作后据此返回
	 */
	public enum ParentType {
		rootTab, cameraType, albumType, filterType
	}

	/**
	 * This class never reads or writes it, so it stays null until a subclass sets it.
	 */
	protected ParentType parentType;

	/**
	 * 选择拍照或相册
	 */
	protected void showImageCameraDialog() {
		// A child of a tab group has no window of its own, so the dialog goes on the top activity.
		Activity owner = this;
		// The loop climbs every level, so a screen nested several groups deep still reaches the
		// top window.
		while (owner.getParent() != null) {
			owner = owner.getParent();
		}
		new AlertDialog.Builder(owner).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into the item array: 0 opens the camera and any other index
				// the album, both in picture-only mode.
				if (which == 0) {
					tapCamera(true);
				} else {
					tapAlbum(true);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照（isOnlyPic为false时可录像）
	 */
	protected void tapCamera(boolean isOnlyPic) {
		Intent intent = new Intent(this, CameraTestActivity.class);
		intent.putExtra("isOnlyPic", isOnlyPic);
		startForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 从相册选择
	 */
	protected void tapAlbum(Boolean isOnlyPic) {
		Intent intent = new Intent(this, MediaChooseActivity.class);
		// isOnlyPic must not be null, since unboxing a null Boolean throws.
		intent.putExtra("isOnlyPic", isOnlyPic.booleanValue());
		startForResult(intent, REQUEST_CODE_ALBUM);
	}

	protected void tapAlbum1(boolean isOnlyPic) {
		tapAlbum(isOnlyPic);
	}

	/**
	 * 裁剪图片，结果写入outUri
	 */
	protected void cropImageUri(Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
		// Passing the output size as the aspect ratio keeps the crop box in proportion with the
		// result, e.g. 300 by 200 gives a 3:2 box.
		cropImageUri(uri, outUri, outputX, outputY, outputX, outputY, requestCode);
	}

	protected void cropImageUri(Uri uri, Uri outUri, int outputX, int outputY, int aspectX, int aspectY,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false no bitmap comes back in the result intent, so the caller reads
		// the cropped picture from outUri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startForResult(intent, requestCode);
	}

	/**
	 * Path of a media content uri; throws for a uri the media store does not know (callers fall
	 * back to getEncodedPath()).
	 */
	protected String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}

	private void startForResult(Intent intent, int requestCode) {
		Activity parent = getParent();
		if (parent == null) {
			startActivityForResult(intent, requestCode);
		} else {
			parent.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}
}
