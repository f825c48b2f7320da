/*
 * Downloads a file over HTTP GET into the root of external storage while a horizontal dialog shows
 * percent progress. When it finishes, it sends SUCCESS or FAILED as msg.obj to a Handler. Call
 * execute with the URL, the file name and the Handler in that order; doInBackground unpacks them
 * and keeps the Handler for onPostExecute.
 */
package com.oblavo.babyshow.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.network.http.HttpReqResult.ResultType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpAsyncTaskUpdateServices extends AsyncTask<Object, String, ResultType> {
	private ProgressDialog progressDialog;
	/**
	 * Set on the background thread from params[2] and read later in onPostExecute.
	 */
	private Handler handler;
	
	public HttpAsyncTaskUpdateServices(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("软件下载");
		progressDialog.setMessage("程序下载中，请稍候...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	protected void onPreExecute() {
		progressDialog.show();
		super.onPreExecute();
	};

	@Override
	protected ResultType doInBackground(Object... params) {
		// Starts as FAILED, so any exception, including a wrong parameter type, yields a failure
		// message.
		ResultType result = ResultType.FAILED;
		try {
			String url = (String) params[0];
			String fileName = (String) params[1];
			handler = (Handler) params[2];
			result = downLoad(url,fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(ResultType result) {
		Message msg;
		// The Handler gets a fresh Message for either outcome, and the dialog is dismissed
		// afterwards.
		switch (result) {
		case SUCCESS:
			msg = Message.obtain();
			msg.obj = ResultType.SUCCESS;
			handler.sendMessage(msg);
			break;
		case FAILED:
			msg = Message.obtain();
			msg.obj = ResultType.FAILED;
			handler.sendMessage(msg);
			break;
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	protected void onProgressUpdate(String... progress) {
		// Progress travels as a decimal string of a whole percent and is parsed back here.
		progressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	public ResultType downLoad(String downUrl,String fileName) throws Exception {
		HttpClient client = HttpClientHelper.getDefaultHttpClient();
		HttpGet get = new HttpGet(downUrl);
		HttpResponse response;
		HttpEntity entity;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		long total = 0;
		ResultType result;
		try {
			response = client.execute(get);
			entity = response.getEntity();
			long length = entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				// Any existing file with the same name is deleted before writing starts.
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				if (file.exists()) {
					file.delete();
				}
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int count = -1;
				while ((count = is.read(buf)) > 0){
					total += count;
					// The percent is computed from bytes received against Content-Length: 512000
					// of 1024000 bytes gives 50.
					publishProgress("" + (int) ((total * 100) / length));
					fileOutputStream.write(buf, 0, count);
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			// Success needs status 200, checked only after the body is written; any exception
			// gives FAILED.
			result = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? ResultType.SUCCESS : ResultType.FAILED;
		} catch (Exception e) {
			result = ResultType.FAILED;
		}
		return result;
	}
}
