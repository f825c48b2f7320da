/*
 * Downloads one file, described by a DownloadFile, on a worker thread. It resumes from a byte
 * count kept in a .temp file and reports size, progress, network failure and completion back
 * through the DownloadFile. prepareDownload must build the thread before startDownload starts it;
 * stopDownload clears flag so the copy loop exits at its next check. If the thread throws, it
 * stops and starts a RetryTimer. While a network is available, the timer rebuilds and restarts the
 * thread every 5 s for up to 100 s.
 */
package com.oblavo.babyshow.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;

import com.oblavo.babyshow.dto.DownloadFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @ClassName: HttpAsyncTaskDownloadFileServices
 */
public class HttpAsyncTaskDownloadFileServices {
	private Thread thread;
	private Context context;
	/**
	 * Byte offset where this attempt starts writing, taken from the .temp file or 0.
	 */
	private int startPosition;
	private int fileSize;
	private int downLoadFileSize;
	private DownloadFile downloadFile;
	private RetryTimer retryTimer;
	/**
	 * Running total of bytes written; it is saved to .temp and reported as progress after each
	 * chunk.
	 */
	private int start;
	private String urlString;
	private String localPathString;
	private String filename;
	/**
	 * Checked by the copy loop and again before the download is marked finished.
	 */
	private boolean flag = true;
	
	public HttpAsyncTaskDownloadFileServices(DownloadFile downloadFile, Context context) {
		this.downloadFile = downloadFile;
		// downLoadFileSize is still 0 at this point, so reported progress starts at 0.
		this.downloadFile.setDownLoadFileSize(downLoadFileSize);
		this.context = context;
		filename = downloadFile.getFileNameString();
		localPathString = downloadFile.getLocalPathString();
		urlString = downloadFile.getUrlString();
		// 100000 ms in total with a 5000 ms tick gives about 20 retry ticks.
		retryTimer = new RetryTimer(100000, 5000);
	}
	
	public void prepareDownload() {
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// Cancelled first so a countdown left from an earlier failure cannot start
					// another attempt while this one runs.
					retryTimer.cancel();
					resumeDownload();
				} catch (Exception e) {
					e.printStackTrace();
					stopDownload();
					retryTimer.start();
				}
			}
		};
	}
	
	private void resumeDownload() throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// This second connection is used only to read Content-Length. That value is -1 when the
		// header is absent, which flags a network failure and throws into the retry path.
		HttpURLConnection sizeConn = (HttpURLConnection) url.openConnection();

		fileSize = sizeConn.getContentLength();

		if (fileSize <= 0) {
			downloadFile.setNetworkFail(true);
			throw new RuntimeException("无法获知文件大小 ");
		}
		downloadFile.setFileSize(sizeConn.getContentLength());
		File pFile = new File(localPathString + filename);
		if (!pFile.exists()) {
			pFile.createNewFile();
		}
		// "rwd" mode writes each content update to storage synchronously.
		RandomAccessFile raf = new RandomAccessFile(pFile, "rwd");
		File progressFile = new File(localPathString + "/" + filename + ".temp");
		// The .temp file holds the bytes written so far as decimal text; e.g. "2048" resumes with
		// range bytes=2048-fileSize. Without it the download starts from 0.
		start = startPosition = 0;
		if (progressFile.exists() && progressFile.length() > 0) {
			FileInputStream fis = new FileInputStream(progressFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String strsize = br.readLine();
			// Text that is not a number throws NumberFormatException, which also ends in a retry.
			start = Integer.parseInt(strsize);
			System.out.println("读取下载之前：" + start);
			startPosition = start;
			br.close();
		}
		conn.setRequestProperty("range", "bytes=" + startPosition + "-" + fileSize);
		readResponse(filename, conn, new File(localPathString), raf, progressFile);
	}

	private void readResponse(String fileName, HttpURLConnection conn, File file, RandomAccessFile raf, File progressFile) throws IOException, FileNotFoundException {
		InputStream is = conn.getInputStream();
		copyToFile(file, raf, is);
		System.out.println("线程ID" + "：下载完毕");
		// Only a run that stopDownload did not interrupt deletes the progress file and marks the
		// download finished. If the body is empty, no .temp is ever written, so isFinish stays
		// unset.
		if (progressFile.exists() && flag) {
			progressFile.delete();
			downloadFile.setIsFinish(true);
		}
	}

	private void copyToFile(File file, RandomAccessFile raf, InputStream is) throws IOException, FileNotFoundException {
		byte[] buffer = new byte[1024];
		// Seeking to the saved offset makes resumed bytes continue where the earlier attempt
		// stopped.
		raf.seek(startPosition);
		System.out.println("下载开始的位置：" + startPosition);
		int len;
		while (((len = is.read(buffer)) != -1) && flag) {
			raf.write(buffer, 0, len);
			start += len;
			// The .temp file is rewritten from scratch after every chunk of at most 1024 bytes.
			// For example, after three full chunks starting from 0 it holds "3072".
			File temp = new File(file + "/" + filename + ".temp");
			FileOutputStream fos = new FileOutputStream(temp);
			fos.write((start + "").getBytes());
			downloadFile.setDownLoadFileSize(start);
			fos.flush();
			fos.close();
		}
		raf.close();
	}

	public void startDownload() {
		flag = true;
		// Fails unless prepareDownload has built the thread first.
		thread.start();
	}

	public void stopDownload() {
		flag = false;
	}

	/**
	 * Any exception, including a missing ConnectivityManager, leaves the result false.
	 */
	private boolean isConnected() {
		boolean connected = false;
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				connected = mNetworkInfo.isAvailable();
			}
		} catch (Exception e) {
		}
		return connected;
	}
	
	class RetryTimer extends CountDownTimer {
		public RetryTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick with a network builds and starts a new thread, and that thread's first
			// step cancels this timer.
			if (isConnected()) {
				prepareDownload();
				startDownload();
				System.out.println("网络异常断开，重新获取数据！");
			}
		}

		@Override
		public void onFinish() {
		}
	}
}
