/*
 * Shows a WebView page for the logged-in user and acts on commands the page sends as custom
 * classzone:command: links. An editphoto link stores a photo type and id in fields and offers
 * camera or album. The chosen image path comes back through onActivityResult to editPhoto, which
 * uploads it and then calls the page's onUpdateIconSuccess script with the same id. A
 * sessionexpired link logs in again with the stored mobile number and password and then reloads
 * the page. An alert link, like the page's own alert and confirm calls, is shown as a native
 * dialog.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.EditBabyPhotoAction;
import com.oblavo.babyshow.dto.EditBabyPhotoReq;
import com.oblavo.babyshow.dto.EditGuardianPhotoAction;
import com.oblavo.babyshow.dto.EditGuardianPhotoReq;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.net.URLDecoder;

public class AboutActivity extends BaseActivity {
	/**
	 * Set to the newest created instance in onCreate; showMessageDialog2 builds its dialogs on
	 * this reference rather than on thisActivity.
	 */
	public static AboutActivity context;
	public WebView aboutWebView;
	private Activity thisActivity;

	/**
	 * Written by the editphoto link and read when the picture result comes back, so they must be
	 * set before the camera or album is opened. While the type is still the starting empty string,
	 * editPhoto uploads nothing.
	 */
	private String modifyPhotoId = "";
	private String modifyPhotoType = "";

	/**
	 * Tell the two picture sources apart when their results arrive in onActivityResult.
	 */
	public static int REQUEST_CODE_CAMERA = 3;
	public static int REQUEST_CODE_ALBUM = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_web);
		thisActivity = this;
		context = this;
		initWebView();

	}

	private void initWebView() {
		aboutWebView = (WebView) thisActivity.findViewById(R.id.about_web);
		aboutWebView.setWebChromeClient(webChromeClient);
		aboutWebView.setWebViewClient(webViewClient);
		WebSettings webSettings = aboutWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// The page gets the current session id as a query parameter. reLogin later reloads the
		// same address with the session id read again but without the version parameter.
		aboutWebView
				.loadUrl("http://app.kidsapp.example:8181/mobile/index?session="
						+ getUserSessionInfo().getBaseUserInfo().getSessionId()
						+ "&version=3.0.1.Android");

	}

	@Override
	public void onResume() {
		super.onResume();
	}



	private WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("url==" + url);
			// Mail and phone links go to whatever app handles ACTION_VIEW; if none can be started,
			// the exception is dropped and nothing happens.
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception ex) {
				}
			} else {
				// format: classzone:command:editphoto:<type>:<id>
				if (url.startsWith("classzone:command:editphoto")) {					
					// Example: classzone:command:editphoto:baby:42 splits into five parts, giving
					// type baby and id 42. The link needs at least five colon-separated parts, and
					// an id that contains a colon keeps only its first part.
					String[] temp = url.split(":");
					modifyPhotoType = temp[3];
					modifyPhotoId = temp[4];
					showImageCameraDialog();
				}

				// The three command checks are separate ifs, not else-if. Their prefixes differ,
				// so one link triggers at most one command.
				if (url.startsWith("classzone:command:sessionexpired")) {
					AboutActivity.this.reLogin();
				}
				if (url.startsWith("classzone:command:alert:")) {
					try {
						// Takes the text after "alert:" (6 characters) and splits it: message
						// first, then title. Example: classzone:command:alert:Hi%20there:Note
						// shows title Note with the message "Hi there". If the title part is
						// missing, the index error is caught and no dialog appears.
						String[] info = url.substring(
								url.indexOf("alert:") + 6).split(":");
						String message = URLDecoder.decode(info[0]);
						String title = URLDecoder.decode(info[1]);
						showMessageDialog2(title, message);
					} catch (Exception ex) {

					}
				}

			}

			// ordinary web links load in the page; the app's own commands, mail and phone links do not
			return !url.startsWith("http:") && !url.startsWith("https:");
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		// Returning true tells the WebView that the app shows the dialog itself. The page script
		// waits until result.confirm() is called, and the dialog cannot be cancelled, so its
		// button is the only way out.
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(thisActivity).setTitle("印象童年")
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setCancelable(false).create().show();
			return true;
		}

		// OK maps to confirm() and Cancel to cancel(), so the page's confirm() call returns true
		// or false to match. The cancel listener also reports cancel if the dialog is cancelled by
		// some other path.
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(thisActivity);
			localBuilder
					.setTitle("印象童年")
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});

			localBuilder
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					});
			localBuilder.setCancelable(false);
			localBuilder.create();
			localBuilder.show();
			return true;
		}

	};
	
	protected void showImageCameraDialog() {
		new AlertDialog.Builder(thisActivity).setTitle(null)
				.setItems(new String[] { "拍照选取", "从相册选取" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 opens the camera; any other index opens the album.
								if (which == 0) {
									tapCamera(true);
								} else {
									tapAlbum();
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The camera activity answers under REQUEST_CODE_CAMERA with a "type" extra and, for takePic,
	 * the image path in "imageUrl".
	 */
	protected void tapCamera(boolean isOnlyPic) {
		Intent intent = new Intent(thisActivity, CameraTestActivity.class);
		intent.putExtra("isOnlyPic", isOnlyPic);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	protected void tapAlbum() {
		Intent pictureSd = new Intent();
		// Asks for an image from external storage; the answer is a content Uri, which
		// onActivityResult turns into a file path.
		pictureSd.setAction(android.content.Intent.ACTION_GET_CONTENT);
		pictureSd.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(pictureSd, REQUEST_CODE_ALBUM);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// resultCode is not checked; only a result whose data Intent is null skips all handling
		// and reaches just the superclass call.
		if (data != null) { 
			if (requestCode == REQUEST_CODE_CAMERA) {
				String type = data.getStringExtra("type");
				if (type.equals("takePic")) {
					String resPath = data.getStringExtra("imageUrl");
					editPhoto(resPath);
				} else if (type.equals("cancel")) {
					
				} else {

				}
			} else if (requestCode == REQUEST_CODE_ALBUM && data != null) {
				try {
					Uri uri = data.getData();
					// If the path cannot be resolved, for example from an empty cursor, the toast
					// below is shown instead of an upload.
					String resPath = getRealPathFromURI(uri);
					editPhoto(resPath);
				} catch (Exception e) {
					Toast.makeText(thisActivity, "获取图片失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void editPhoto(String resPath) {
		// The type from the link is matched without regard to case. baby uploads through
		// EditBabyPhotoAction, parent and teacher through EditGuardianPhotoAction, and any other
		// type does nothing. Both calls pass the same further arguments.
		if ("baby".equalsIgnoreCase(modifyPhotoType)) {
			EditBabyPhotoAction action = new EditBabyPhotoAction();
			action.setReq(new EditBabyPhotoReq(modifyPhotoId, resPath));

			doAsync(action,null,new AsyncCallBack() {
				@Override
				public void onCallBack(BaseAction myAction) {
					Toast.makeText(thisActivity, "修改头像成功", Toast.LENGTH_SHORT).show();
					// The page is told only here, when doAsync invokes this callback, and it gets
					// the id that was stored from the link.
					modifyPhotoCallBack();
					
				}
			}, true,"头像上传中");
		} else if ("parent".equalsIgnoreCase(modifyPhotoType) || "teacher".equalsIgnoreCase(modifyPhotoType)) {
			EditGuardianPhotoAction action = new EditGuardianPhotoAction();
			action.setReq(new EditGuardianPhotoReq(modifyPhotoId, resPath));
			
			doAsync(action,null,new AsyncCallBack() {
				@Override
				public void onCallBack(BaseAction myAction) {
					Toast.makeText(thisActivity, "修改头像成功", Toast.LENGTH_SHORT).show();
					modifyPhotoCallBack();
				}
			}, true,"头像上传中");
		}
	}
	private void modifyPhotoCallBack() {
		// escape the id so it stays inside the JavaScript string literal
		String escapedId = modifyPhotoId.replace("\\", "\\\\").replace("'", "\\'");
		aboutWebView.loadUrl("javascript:onUpdateIconSuccess('" + escapedId + "');");
	}

	protected String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = thisActivity.managedQuery(contentUri, proj, null, null,
				null);
		// Reads the DATA column of the first row. If the cursor is empty, moveToFirst returns
		// false and getString throws, which the album branch of onActivityResult catches.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	
	private void reLogin() {
		UserConfigDao userConfigDao = new UserConfigDao(thisActivity);
		// Reloads the page only for a message whose what is 1, and reads the session id at that
		// moment rather than before login.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					aboutWebView
							.loadUrl("http://app.kidsapp.example:8181/mobile/index?session="
									+ getUserSessionInfo().getBaseUserInfo()
											.getSessionId());
				}
			}
		};
	
		// Logs in again with the mobile number and password saved through UserConfigDao; either
		// one comes back as "" if it was never stored.
		HttpAsyncTaskServices.login(thisActivity, handler, userConfigDao.getStringConfig(UserConfigDao.USER_LOGIN_MOBILE),
				userConfigDao.getStringConfig(UserConfigDao.USER_LOGIN_PWD), false);
	}
	
	public void showMessageDialog2(String title, String msg) {
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);
		MessageDialog.setTitle(title);
		MessageDialog.setMessage(msg);
		MessageDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		MessageDialog.create().show();
	}

	
}
