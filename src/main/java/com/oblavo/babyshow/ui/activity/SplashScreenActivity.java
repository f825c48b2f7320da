/*
 * Shows a splash image, starts BabyShowMonitorService, asks the server whether a newer build
 * exists, and then moves on to the login screen. Two paths lead into the login flow: a 4-second
 * timer and the "not now" button of the update dialog. Both go through PopSelectVersionDialog,
 * which uses the shared flags isUpdate and isStarted to proceed only when no update is pending,
 * and only once. Accepting an update downloads the APK through HttpAsyncTaskUpdateServices, and a
 * Handler receives the outcome; on success the system installer is opened on the downloaded file.
 * The login flow then restores a saved login, logs in again with stored credentials, or opens
 * LoginActivity plainly.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.dto.AndroidUpdateCheckAction;
import com.oblavo.babyshow.dto.AndroidUpdateCheckReq;
import com.oblavo.babyshow.dto.AndroidUpdateCheckResp;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.LoginResp;
import com.oblavo.babyshow.network.http.HttpReqResult;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.BabyShowMonitorService;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.service.HttpAsyncTaskUpdateServices;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.utils.Utils;

import java.io.File;

public class SplashScreenActivity extends BaseActivity {
    /** Duration of wait **/
    private final int SPLASH_DISPLAY_LENGHT = 500;
    private int type;
    /**
     * Holds the update-check response once the callback arrives; UpdateDialog and downFile read
     * its flags and download URLs.
     */
    private AndroidUpdateCheckResp resp = new AndroidUpdateCheckResp();
    /**
     * True while an update is offered or downloading; it blocks the login flow until the user
     * declines.
     */
    private boolean isUpdate = false;
    /**
     * Set the first time the login flow starts, so the timer and the decline button cannot both
     * launch it.
     */
    private boolean isStarted = false;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        Intent service = new Intent(this, BabyShowMonitorService.class);
        startService(service);
        checkUpdate();

        // After 4000 ms the login flow starts unless the update check has already set isUpdate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PopSelectVersionDialog();
            }
        }, 4*1000);
        init();
    }

    private void init(){
        // Picks the teacher or parent splash image from the variant that isTeacherVersion reports.
        if (isTeacherVersion()) {
            aQuery.id(R.id.SplashImageView).image(R.drawable.splashscreen_teacher);
        } else {
            aQuery.id(R.id.SplashImageView).image(R.drawable.splashscreen_parent);
        }
    }

    private void checkUpdate(){
        // The request carries the installed version code and version type.
        AndroidUpdateCheckReq req = new AndroidUpdateCheckReq(BabyShowUtils.getVersionCode(), BabyShowUtils.getVersionType());
        AndroidUpdateCheckAction action = new AndroidUpdateCheckAction();
        action.setReq(req);
        doAsync(action, null, new AsyncCallBack() {

            @Override
            public void onCallBack(BaseAction action) {
                resp = ((AndroidUpdateCheckAction) action).getResp();
                // Only the exact string "1" counts as an update; any other flag leaves the timer
                // to start the login flow.
                if (resp.getUpdateFlag().equals("1")) {
                    // Setting the flag before showing the dialog stops the pending 4-second timer
                    // from starting login underneath it.
                    isUpdate = true;
                    UpdateDialog();
                }
            }
        }, false);
    }

    private void UpdateDialog(){
        StringBuffer sb = new StringBuffer();
        sb.append("发现印象童年新版本，建议您更新到最新版本，请确认是否更新？");
        Dialog dialog = null;

        AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
        dialog2.setTitle("软件更新");
        dialog2.setMessage(sb.toString());
        dialog2.setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downFile();
                    }
                });
        // With a force flag of "1" there is no decline button, so this dialog offers no way into
        // the login flow.
        if(!resp.getForceUpdateFlag().equals("1")){
            dialog2.setNegativeButton("暂不更新",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The flag must be cleared first, because PopSelectVersionDialog
                            // refuses to proceed while it is true; if the timer already fired and
                            // was blocked, this is the only way into login.
                            isUpdate = false;
                            PopSelectVersionDialog();
                        }
                    });
        }
        dialog = dialog2.create();
        dialog.show();
    }

    private void downFile(){
        // Created on the main thread, so the outcome is handled there; msg.obj is compared by
        // reference with the ResultType constants.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.obj == HttpReqResult.ResultType.SUCCESS){
                        updateSuccess();
                }
                if(msg.obj == HttpReqResult.ResultType.FAILED){
                    updateFailed();
                }
            }
        };
        HttpAsyncTaskUpdateServices ATDS = new HttpAsyncTaskUpdateServices(this);
        if(isTeacherVersion()){
            // Both variants save as "babyshow.apk", the same name updateSuccess opens from the
            // external storage root.
            ATDS.execute(resp.getApkDownloadURL_Teacher(),"babyshow.apk", handler);
        }else{
            ATDS.execute(resp.getApkDownloadURL_Parent(),"babyshow.apk", handler);
        }
    }
    private void updateSuccess(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type hands the downloaded APK to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"babyshow.apk")), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Only informs the user; isUpdate stays true, so the login flow does not start after a failed
     * download.
     */
    private void updateFailed(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("软件更新");
        dialog.setMessage("网络错误，客户端版本下载失败。");
        dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    private void initActivity(){
        final UserConfigDao userConfigDao = new UserConfigDao(this);


        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(userConfigDao.getBoolConfig("AUTO_LOGIN_FLAG")){
                    String loginString = userConfigDao.getStringConfig("LOGIN_RESP");

                    // A saved non-empty login response is parsed and reused without a network
                    // call, and LoginActivity is told to skip via skipFlag.
                    if(!"".equals(loginString)){
                        LoginResp resp = JSONObject.parseObject(loginString, LoginResp.class);
                        HttpAsyncTaskServices.loginSuccessProcess(SplashScreenActivity.this,resp);
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(SplashScreenActivity.this, LoginActivity.class);
                        mainIntent.putExtra("skipFlag", true);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(mainIntent);
                        finish();
                    } else{
                        // With no saved response, a fresh login is made with the stored mobile and
                        // password; a reply with what == 1 also sets skipFlag.
                        Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Intent mainIntent = new Intent();
                                mainIntent.setClass(SplashScreenActivity.this, LoginActivity.class);
                                if(msg.what == 1){
                                    mainIntent.putExtra("skipFlag", true);
                                }
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(mainIntent);
                                finish();
                            }
                        };
                        HttpAsyncTaskServices.login(SplashScreenActivity.this, handler, userConfigDao.getStringConfig("USER_LOGIN_MOBILE"), userConfigDao.getStringConfig("USER_LOGIN_PWD"), false);
                    }
                }else{
                    // Auto-login is off, so the plain login screen opens with a fade transition.
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(SplashScreenActivity.this, LoginActivity.class);
                    startActivity(mainIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * 不在更新时进入登录流程，只进入一次（计时和暂不更新都会来到这里）
     */
    private void PopSelectVersionDialog() {
        if (!isUpdate && !isStarted) {
            isStarted = true;
            initActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.deleteTemp();
    }


}
