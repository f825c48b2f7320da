/*
 * Process-wide application object: on start it turns on push messaging, installs the crash
 * handler, records the private files path and configures the global image loader, then stays
 * reachable through a static instance. It also keeps an in-memory registry of DownloadFile entries
 * keyed by URL string; the overloads that take an object just read its URL and delegate to the
 * string versions.
 */
package com.oblavo.babyshow.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.UserSessionInfo;

import java.io.File;
import java.util.HashMap;

public class BabyShowApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null before the platform creates the
     * application.
     */
    private static BabyShowApplication instance;
    private static UserSessionInfo userSessionInfo;

    /**
     * A second add with the same URL replaces the earlier entry; getDownloadFiles hands out this
     * live map itself.
     */
    private HashMap<String,DownloadFile> downloadFiles = new HashMap<String,DownloadFile>() ;

    public static boolean openDailyReport = true ;
    public static boolean openWeeklyReport = true ;
    public static boolean openStudentCondition = true ;
    public static boolean isLoadLocal = false;
    //判断是否提示下载新的APP
    public static boolean isPointDownloadNewapp=true;


    public static BabyShowApplication getInstance() {
        return instance;
    }

    public String filesDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the JPush calls, since the notification limit below reads the base
        // context through this field.
        instance = this;
        //激活 JPush  推送 功能
        // 设置开启日志
        JPushInterface.setDebugMode(true);
        //初始化 JPush
        JPushInterface.init(this);
        JPushInterface.setLatestNotifactionNumber(instance.getBaseContext(), 5);
        BabyShowCrashHandler crashHandler = BabyShowCrashHandler.getInstance() ;
        crashHandler.init(getApplicationContext());
        filesDir = getFilesDir().getAbsolutePath();
        initImageLoader(getApplicationContext());
    }

    private void initImageLoader(Context context) {

        File cacheDir = null;
        // Mounted external storage gets the app's own cache folder at the given path; otherwise
        // the per-app internal cache directory is used.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                    "/babyshow/pricture/");
            StorageUtils.getCacheDirectory(context);
        } else {
            cacheDir = StorageUtils.getIndividualCacheDirectory(context);
        }
        // Thread priority is 5 − 2 = 3, in-memory images are decoded to at most 400 by 800, only
        // one size per image is kept in memory, cache file names are the MD5 of the URI, and LIFO
        // loads the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheExtraOptions(400, 800)
                .discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5加密
                .discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public UserSessionInfo getUserSessionInfo() {
        // Re-reads the UserSessionInfo singleton on every call and stores it in the static field,
        // so callers always get what the singleton holds now.
        userSessionInfo = UserSessionInfo.getInstance();
        return userSessionInfo;
    }

    public HashMap<String,DownloadFile> getDownloadFiles() {
        return downloadFiles ;
    }

    public void addDownLoadFile(DownloadFile downloadFile) {
        downloadFiles.put(downloadFile.getUrlString(), downloadFile) ;
    }

    public DownloadFile getDownLoadFile(DownloadFile downloadFile) {
        return getDownLoadFile(downloadFile.getUrlString()) ;
    }

    public DownloadFile getDownLoadFile(String urlString) {
        return downloadFiles.get(urlString) ;
    }

    public void delDownLoadFile(DownloadFile downloadFile) {
        delDownLoadFile(downloadFile.getUrlString()) ;
    }

    public void delDownLoadFile(String urlString) {
        downloadFiles.remove(urlString) ;
    }

}
