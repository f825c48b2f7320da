/*
 * Plays a video either from a local path passed in, or from a URL that is first downloaded to the
 * app's video folder and then played from there. Each download is a DownloadFile record registered
 * with BabyShowApplication, so reopening the same URL resumes watching an earlier download instead
 * of starting another. Two Timers post to the main-thread Handler: timer sends what 0 every 100 ms
 * to poll download progress, and videoTimer sends what 1 every second to refresh the remaining and
 * total time. When the download finishes, polling stops, the file is loaded into the VideoView and
 * the play control is clicked in code. A playback error deletes the downloaded file and downloads
 * it again once, and leaving returns the URL to the caller with SendWeiboActivity.RESULT_VIDEO_OK.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.service.HttpAsyncTaskDownloadFileServices;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener {
    private VideoView mVideoView;
    private MediaController mMediaController;
    private ImageView mVideoPlayImageView;

    /**
     * Drives download-progress polling; it is null whenever polling is stopped, which onResume
     * relies on.
     */
    private Timer timer;
    /**
     * Drives the once-a-second time display during playback; videoPause cancels it and sets it to
     * null.
     */
    private Timer videoTimer;

    private HttpAsyncTaskDownloadFileServices downloadservice;

    /**
     * The "pathUrl" extra: a remote URL, or a file path when isLocalVideo is set.
     */
    private String urlString = "";
    /**
     * The file actually played, and the one deleted when playback fails.
     */
    private String localUrlString = "";
    /**
     * Download record polled by updateProgress for its finished flag, byte counts and
     * network-failure flag.
     */
    DownloadFile downloadFile;
    ProgressBar progressBar;

    /**
     * Caps re-downloads after playback errors at one.
     */
    int retryCount = 0;; //播放失败后重新下载的次数
    /**
     * Built on the main thread, so ticks posted from Timer threads can safely change views here.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    updateProgress();
                    break;
                case 1:
                    updateVideoPlayTextView();
                    break;
                default:
                    break;
            }
        }
        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);

        aQuery.id(R.id.h_text_title).text("视频");
        aQuery.id(R.id.h_button_right).text("收藏").gone();
        mVideoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mVideoPlayImageView  = (ImageView) findViewById(R.id.video_play_image);

        urlString = getIntent().getStringExtra("pathUrl");
        Boolean isLocalVideo = getIntent().getBooleanExtra("isLocalVideo", false);
        initActivity();
        //本地视频播放逻辑
        if(isLocalVideo){
            //下载进度条隐藏并播放视频。
            aQuery.id(R.id.progress_bar).gone();
            aQuery.id(R.id.progress_bar_text).gone();
            aQuery.id(R.id.weibo_video_download_thumb).gone();
            mVideoView.setVisibility(View.VISIBLE);
            localUrlString = urlString;
            videoLoading(localUrlString);
            aQuery.id(R.id.video_play).click();
        }else{
            // An existing record for this URL means a download was started before: unfinished ones
            // are only watched, and finished ones get one polling tick that plays the file.
            downloadFile = BabyShowApplication.getInstance().getDownLoadFile(urlString);
            if(downloadFile != null) {
                if(!downloadFile.getIsFinish()){
                    startDownFileIfNeed();
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    startTimer();
                }
            }else{
                startDownFileIfNeed();
            }
        }

    }

    private void startDownFileIfNeed(){
        //给定参数——>文件存储路径、文件名、下载url
        String path = Utils.videoLocalPath();
        // Takes the text after the last '/'; for ".../v/abc.mp4" that is "abc.mp4", and with no
        // slash the whole string, since -1 + 1 = 0.
        String fileName = urlString.substring(urlString.lastIndexOf('/') + 1);
        if (!Utils.isVideoDownloaded(path + fileName)) {
            aQuery.id(R.id.progress_bar).visible();
            aQuery.id(R.id.progress_bar_text).visible();
            aQuery.id(R.id.weibo_video_download_thumb).visible();
            mVideoView.setVisibility(View.GONE);
            //下载未完成时只查询进度；已下载完而文件已删（播放出错）时重新下载
            if(downloadFile != null && !downloadFile.getIsFinish()){
                startTimer();
            }else{
                // A new record is registered with the application so later opens of the same URL
                // find it.
                downloadFile = new DownloadFile();
                downloadFile.setUrlString(urlString);
                downloadFile.setLocalPathString(path);
                downloadFile.setFileNameString(fileName);
                downloadFile.setIsFinish(false);
                downloadservice = new HttpAsyncTaskDownloadFileServices(downloadFile,this);
                BabyShowApplication.getInstance().addDownLoadFile(downloadFile);
                downloadservice.prepareDownload();      //新建下载线程。
                downloadservice.startDownload();    //开始下载。
                progressBar.setVisibility(View.VISIBLE);
                startTimer();   //启动进度条循环
            }
        } else {
            aQuery.id(R.id.progress_bar).gone();
            aQuery.id(R.id.progress_bar_text).gone();
            aQuery.id(R.id.weibo_video_download_thumb).gone();
            mVideoView.setVisibility(View.VISIBLE);
            // The file is already on disk, so no download or polling is started.
            localUrlString = path + fileName;;
            videoLoading(localUrlString);
            //如果本地已经存在则直接播放。
            aQuery.id(R.id.video_play).click();
        }
    }
    private void videoLoading(String path){
        //加载视频
        mVideoView.setVideoPath(path);

        // The controller is attached but hidden, so playback is driven only by the video_play
        // control.
        mMediaController = new MediaController(this);
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(mMediaController);
        // Routes playback failures to onError below, which deletes the file and downloads it
        // again.
        mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();
        setOnClickVideoPlay();
    }
    private void videoStart(){
        // Hides the play overlay before starting and begins the once-a-second time refresh.
        aQuery.id(R.id.video_play_image).animate(android.R.anim.fade_out).gone();
        mVideoView.start();
        startVideoPlayTimer();
    }
    private void videoPause(){
        mVideoPlayImageView.setVisibility(View.VISIBLE);
        aQuery.id(R.id.activity_header).animate(android.R.anim.fade_in).visible();
        if (videoTimer != null){
            videoTimer.cancel();
            videoTimer = null;
        }
        mVideoView.pause();
    }
    private void initActivity(){
        //对于头部控制的行为。
        aQuery.id(R.id.activity_header).clicked(null); //阻止activity_header块的点击时间向下传递。
        // Back returns the URL to the caller as the result.
        aQuery.id(R.id.h_button_left).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("urlString", urlString);
                setResult(SendWeiboActivity.RESULT_VIDEO_OK, intent);
                finish();
            }
        });
        // This button is hidden in onCreate; if it were used, it would return an empty URL.
        aQuery.id(R.id.h_button_right).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("urlString", "");
                setResult(SendWeiboActivity.RESULT_VIDEO_OK, intent);
                finish();
            }
        });
    }
    private void startVideoPlayTimer(){
        // Stops download polling, which is finished by the time playback can start; the null check
        // keeps only one time ticker running.
        stopTimer();
        if (videoTimer == null) {
            videoTimer = new Timer();
            videoTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendMessage(1);
                }
            }, 0, 1000);
        }
    }
    public void updateVideoPlayTextView(){
        int currentTime = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        // Within the last second of a playing video, playback is paused and rewound to 0, so the
        // video stops at its start instead of running to the end.
        if(mVideoView.isPlaying() && currentTime > (duration - 1000)){
            videoPause();
            mVideoView.seekTo(0);
        }
        Log.d("isPlay", currentTime + ":" + duration + " ===" + !mVideoView.isPlaying());
        // Shows the remaining time; for example, duration 65000 ms and position 20000 ms give 45
        // s, so "00:45".
        int allSecond = (duration- currentTime)/1000;
        int minute = allSecond/60;
        int second = allSecond%60;
        aQuery.id(R.id.video_play_time).visible().text(format(minute) + ":" + format(second));

        // Shows the total time; 65000 ms gives 65 s, so "01:05".
        allSecond = duration/1000;
        minute = allSecond/60;
        second = allSecond%60;
        aQuery.id(R.id.video_play_total_time).visible().text(format(minute) + ":" + format(second));
    }

    private void setOnClickVideoPlay(){
        aQuery.id(R.id.video_play).visible().clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mVideoView.isPlaying()){
                    videoStart();
                }else{
                    videoPause();
                }
            }
        });
    }

    /**
     * Ticks every 100 ms from a background thread, and each tick posts what 0 to mHandler.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendMessage(0);
            }
        }, 0, 100);
    }

    /**
     * 结束查询
     */
    private void stopTimer() {
        if (timer != null){
            timer.cancel();
            timer = null;
            System.gc();
        }
    }

    /**
     * 消息处理
     *
     * @param id
     */
    public void sendMessage(int id) {
        // Called from Timer threads; Message.obtain targets mHandler, so handling happens on the
        // main thread.
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    private void updateProgress(){
        Boolean isFinish = downloadFile.getIsFinish();
        // Once the download is finished, polling stops, the record leaves the application list,
        // and the file is loaded and played automatically.
        if(isFinish){
            stopTimer();
            BabyShowApplication.getInstance().delDownLoadFile(downloadFile);
            aQuery.id(R.id.progress_bar).gone();
            aQuery.id(R.id.progress_bar_text).gone();
            aQuery.id(R.id.weibo_video_download_thumb).gone();
            mVideoView.setVisibility(View.VISIBLE);
            localUrlString = downloadFile.getLocalPathString() + downloadFile.getFileNameString();
            videoLoading(localUrlString);
            aQuery.id(R.id.video_play).click();
            return;
        }else{
            boolean isNetworkFail = downloadFile.isNetworkFail();
            if(isNetworkFail) {
                //下载服务自己会重试，并从已保存的位置继续下载。
                downloadFile.setNetworkFail(false);
            }
        }
        int downloadSize = downloadFile.getDownLoadFileSize();
        // A minimum of 1 keeps the divisor nonzero before the size is known; for example,
        // 3,000,000 of 12,000,000 bytes shows "25 %", and the result is capped at 100.
        int fileSize = Math.max(downloadFile.getFileSize(),1);
        progressBar.setMax(fileSize);
        progressBar.setProgress(downloadSize);
        if (fileSize != 0) {
            int result = downloadSize * 100 / fileSize;
            if (result > 100) {
                result = 100;
            }
            aQuery.id(R.id.progress_bar_text).visible().text(result + " %");
        }
    }

    /**
     * Pads single digits to two characters, so 5 becomes "05" and 12 stays "12".
     */
    public String format(int i) {
        String s = i + "";
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //本地视频是用户自己的文件：不删除也不下载，由VideoView提示无法播放
        if (getIntent().getBooleanExtra("isLocalVideo", false)) {
            return false;
        }
        // Returning true below tells VideoView the error is handled, so its own error dialog is
        // not shown.
        Toast.makeText(this, "视频无法播放,正在尝试更新。", Toast.LENGTH_LONG).show();
        //清除异常文件
        File file = new File(localUrlString);
        if (file.delete() == false) {
            try {
                throw new IOException();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Allows one retry; a second failure only deletes the file.
        if(urlString != null && retryCount < 1){
            retryCount++;
            // With the file gone, this takes the download branch and creates a new record when the
            // old one is finished.
            startDownFileIfNeed();
        }
        return true;
    }


    /**
     * Pauses playback and progress polling only; the download itself is not stopped here.
     */
    protected void onPause() {
        super.onPause();
        videoPause();
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //暂停时停下的进度查询在下载仍未完成时重新开始
        if (timer == null && downloadFile != null && BabyShowApplication.getInstance().getDownLoadFile(downloadFile) != null) {
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the header back button.
        Intent intent = new Intent();
        intent.putExtra("urlString", urlString);
        setResult(SendWeiboActivity.RESULT_VIDEO_OK, intent);
        stopTimer();
        super.onBackPressed();
    }
}
