/*
 * The camera follows the preview surface: it is opened in surfaceCreated, its parameters are
 * re-applied around a preview restart in surfaceChanged, and it is released in surfaceDestroyed.
 * The capture button runs doCapture, then autofocus when enabled, then takePicture, whose JPEG
 * callback saves the file, fills the launching intent and finishes. Both the result and the cancel
 * path write into the same intent field.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.oblavo.babyshow.ui.activity.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen camera. It returns REQUEST_CODE as the result code, with extra "type" set to
 * "cancel" or "takePic", plus the path of the JPEG it saved in DCIM/Camera in "imageUrl".
 */
public class CameraCaptureActivity extends Activity implements
		SurfaceHolder.Callback {

	private SurfaceView mSurfaceViewCamera;
	private Button mButtonCapture;
	private ImageView mButtonCancel;
	private Camera mCamera;
	private Camera.Size mPictureSize;
	/**
	 * Lets the anonymous listeners finish the activity.
	 */
	private Activity thisActivity = this;
	private boolean isAutoFocus = false;

	private Intent intent ;
	
	/**
	 * Sent as the result code, not used as a request code.
	 */
	public static int REQUEST_CODE = 1005;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//使intent变为成员变量，在callBack方法实时使用
		intent = getIntent();
		super.onCreate(savedInstanceState);

		// 设置屏幕属性
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏通知栏

		// 显示界面
		setContentView(R.layout.activity_camera_page);

		// 拿到控件基本对象信息
		mSurfaceViewCamera = (SurfaceView) findViewById(R.id.surface_view_camera);
		mButtonCapture = (Button) findViewById(R.id.camerapage_btn_capture);
		mButtonCancel = (ImageView) findViewById(R.id.camerapage_button_cancel);

		// SurfaceView 拿到holder来获取数据流
		SurfaceHolder holder = mSurfaceViewCamera.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 拍照，自动聚焦，捕获照片
		mButtonCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCapture();
			}

		});

		// 取消，返回调用方
		mButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A cancel result carries no "imageUrl".
				intent.putExtra("type", "cancel");
				setResult(REQUEST_CODE, intent);
				thisActivity.finish();
			}

		});

		// 切换按钮不做处理
		Button btnSwitch = (Button) findViewById(R.id.camerapage_button_switch);
		btnSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
	}

	private void doCapture() {
		// The camera is null before surfaceCreated, after surfaceDestroyed, or when preview setup
		// failed, so taps then do nothing.
		if (mCamera == null) return;
		if (isAutoFocus) {
			mCamera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// The picture is taken whether or not focusing succeeded.
					takePicture();
				}

			});
		} else {
			takePicture();
		}
	}

	private void takePicture() {
		// Only the JPEG callback is given; shutter, raw and postview callbacks are null.
		mCamera.takePicture(null, null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// A full-size JPEG is too large for the result intent, so it goes to a file.
				File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/babyshow_" + System.currentTimeMillis() + ".jpg");
				try {
					// The millisecond timestamp gives each shot its own name, and missing
					// DCIM/Camera folders are created first.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					intent.putExtra("type", "takePic");
					intent.putExtra("imageUrl", file.getAbsolutePath());
				} catch (IOException e) {
					// A write failure still sets a result and finishes, with type "cancel" and no
					// path.
					intent.putExtra("type", "cancel");
				}
				setResult(REQUEST_CODE, intent);
				
				mCamera.cancelAutoFocus();
				finish();
			}

		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mCamera == null) return;
		// The preview is stopped while the current parameters are applied again, then restarted.
		mCamera.stopPreview();
		Camera.Parameters parameters = mCamera.getParameters();
		mCamera.setParameters(parameters);
		mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = mCamera.getParameters();
			mPictureSize = parameters.getPictureSize();
			parameters.set("orientation", "portrait");

			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			String focusModeString = parameters.getFocusMode();
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusModeString)
					|| Camera.Parameters.FOCUS_MODE_MACRO.equals(focusModeString)) {
				// Decides whether doCapture focuses before shooting.
				isAutoFocus = true;
			}

			mCamera.setParameters(parameters);
			mCamera.startPreview();
		} catch (IOException e) {
			// Setup failure releases the camera and clears the field, so the capture and
			// surfaceChanged paths skip it.
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera == null) return;
		mCamera.stopPreview();
		// Releasing frees the camera device, and clearing the field makes later callbacks return
		// early.
		mCamera.release();
		mCamera = null;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // super.onKeyDown is not called for back, so the default back handling never runs
                // and the cancel button is the way to return a result.
                return false;                   //这里是关于禁用取景框返回键

            // D-pad keys are consumed with no action.
            case KeyEvent.KEYCODE_DPAD_UP:
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            default:
                // Every other key gets the normal Activity handling.
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
