/*
 * Runs a server request off the UI thread and reports the parsed outcome through callbacks, with
 * an optional modal progress dialog. onPreExecute runs the pre-call hook and builds the dialog.
 * doInBackground posts the action's single entity, or posts each entity of a circulate action in
 * turn and stops at the first failure. onPostExecute then parses the response into the action and
 * dispatches on its result code. The static login method builds a login request from versions
 * cached in UserConfigDao, and on success loginSuccessProcess stores the returned lists, or
 * restores the cached ones, before updating the session.
 */
package com.oblavo.babyshow.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.application.BabyShowCrashHandler;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.constant.Constants.VersionType;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.BaseAction.ActionType;
import com.oblavo.babyshow.dto.CirculateAction;
import com.oblavo.babyshow.dto.ClassNameInfo;
import com.oblavo.babyshow.dto.LoginAction;
import com.oblavo.babyshow.dto.LoginReq;
import com.oblavo.babyshow.dto.LoginResp;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.TeacherInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.network.http.HttpReqResult;
import com.oblavo.babyshow.network.http.HttpReqResult.ResultType;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.LoginActivity;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpEntity;

/**
 * Takes no execute parameters; progress values count the circulate entities posted so far, and the
 * result is the last HTTP outcome.
 */
public class HttpAsyncTaskServicesSendWeibo extends AsyncTask<Void, Integer, HttpReqResult> {

	/**
	 * Holds the request URL and entities and receives the parsed response; both the background
	 * stage and the UI stage read and mutate it, one after the other.
	 */
	private BaseAction action;

	private Context context;
	private Dialog progressDialog = null;
	private AsyncCallBack asyncCallBack;
	private AsyncFailCallBack asyncFailCallBack;
	private boolean showDialog;
	private String showDialogTips;
	/**
	 * Assigned only by getProgressDialog, so it stays null when showDialog is false.
	 */
	private ProgressBar progressBar;
	/**
	 * Milliseconds doInBackground sleeps before the first request; 0 means no delay.
	 */
	private int stopTimes;
	private AsyncPreCall asyncPreCall;
	/**
	 * Filled here only when a dialog is shown for a circulate action; otherwise doInBackground
	 * fetches it itself.
	 */
	private ArrayList<HttpEntity> httpEntityList;

	public HttpAsyncTaskServicesSendWeibo(Context context, BaseAction action, AsyncPreCall asyncPreCall,
			AsyncCallBack asyncCallBack, boolean showDialog, String showDialogTips, int stopTimes,
			AsyncFailCallBack asyncFailCallBack) {
		this.context = context;
		this.action = action;
		this.asyncCallBack = asyncCallBack;
		this.asyncPreCall = asyncPreCall;
		this.showDialog = showDialog;
		this.showDialogTips = showDialogTips;
		this.stopTimes = stopTimes;
		this.asyncFailCallBack = asyncFailCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Exceptions from the hook are swallowed so the request still runs.
		if (asyncPreCall != null) {
			try {
				asyncPreCall.onPreCall();
			} catch (Exception e) {
			}
		}
		if (showDialog) {
			progressDialog = getProgressDialog(showDialogTips);
			// The dialog must be built first because getProgressDialog assigns progressBar. Its
			// max is the entity count, so publishing i + 1 after the last entity fills the bar.
			if (action.getType() == ActionType.Circulate) {
				CirculateAction requestAction = (CirculateAction) action;
				httpEntityList = requestAction.getHttpEntityArray();
				progressBar.setMax(httpEntityList.size());
			} 
			progressDialog.show();
		}
	}

	@Override
	protected HttpReqResult doInBackground(Void... params) {
		HttpReqResult httpResultObj = null;
		// A task cancelled before it starts returns a Cancel result without touching the network.
		if (this.isCancelled()) {
			httpResultObj = new HttpReqResult(ResultType.Cancel, "");
		} else {
			try {
				// An interrupted sleep is ignored and the request proceeds.
				Thread.sleep(this.stopTimes);
			} catch (Exception e) {
			}
			try {
				// Normal posts one entity to the fixed server address plus the trimmed request
				// URL; any other type apart from Circulate leaves the result null.
				if (action.getType() == ActionType.Normal) {
					System.out.println("url444==" + "http://server.example:8181" +  action.getRequestUrl().trim());
					httpResultObj = HttpClientHelper.executePost( "http://server.example:8181"+action.getRequestUrl().trim(), action.getHttpEntity());
				} else if (action.getType() == ActionType.Circulate) {
					CirculateAction requestAction = (CirculateAction) action;
					// without the dialog onPreExecute has not fetched the list
					if (httpEntityList == null)
						httpEntityList = requestAction.getHttpEntityArray();
					int size = httpEntityList.size();
					// Cancellation is checked before each post, so cancel(true) takes effect
					// between requests and returns the last completed result, or null if none ran.
					// afterCirculate runs on every exit from an iteration. Example: with three
					// entities where the second returns code 2, progress 1 is published and the
					// second result is returned.
					for (int i = 0; i < size; i++) {
						if (isCancelled())
							break;
						HttpEntity httpEntity = httpEntityList.get(i);
						requestAction.beforeCirculate(i, action, httpEntity);
						httpResultObj = HttpClientHelper.executePost( "http://server.example:8181"+action.getRequestUrl().trim(), httpEntity);
						if (ResultType.SUCCESS == httpResultObj.getResult()) {
							String result = httpResultObj.getResultMsg();
							try {
								// A response that cannot be parsed ends the loop and returns that
								// result as it is.
								action.setResponseObject(result);
							} catch (Exception e) {
								requestAction.afterCirculate(i, action, httpEntity);
								return httpResultObj;
							}
							// Only code 1 lets the loop continue; any other code stops it at this
							// entity.
							int resultCode = action.getResultCode();
							if (resultCode == 1) {
								requestAction.afterCirculate(i, action, httpEntity);
								publishProgress(i + 1);
							} else {
								requestAction.afterCirculate(i, action, httpEntity);
								return httpResultObj;
							}
						} else {
							requestAction.afterCirculate(i, action, httpEntity);
							return httpResultObj;
						}
					}
				} 
			} catch (Exception e) {
				// The result stays whatever was last assigned, which may be null.
				e.printStackTrace();
			}
		}
		return httpResultObj;
	}

	/**
	 * progress[0] is the number of entities finished; the null check covers runs without a dialog.
	 */
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if (progressBar != null)
			progressBar.setProgress(progress[0]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(HttpReqResult result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null result reaches this try and throws on getResult. The exception is written to the
		// crash file, and control then falls through to the failure callback below.
		try{
		if (ResultType.SUCCESS == result.getResult()) {
			String resultTxt=result.getResultMsg();
			
			try {
				// The response is parsed again on the UI thread; for a circulate action this is
				// the last entity's response. If parsing fails, the method returns with no
				// callback at all.
				action.setResponseObject(resultTxt);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				int resCode = action.getResultCode();
	
				// Code 1 calls the success callback, and codes 2 to 10 call the failure callback
				// and return. Any other code leaves the switch and reaches the failure callback
				// after the try blocks, so it is still reported once.
				switch (resCode) {
				case 1:
					if (asyncCallBack != null) {
						try {
							asyncCallBack.onCallBack(action);
						} catch (Exception e) {
							System.out.println(e);
						}
					}
					return;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					if (asyncFailCallBack != null) {
						try {
							asyncFailCallBack.onFailCallBack(action);
						} catch (Exception e) {
						}
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ResultType.Cancel == result.getResult()) {
			return;
		}
		}
		catch(Exception e){BabyShowCrashHandler.saveCrashInfo2File("analysis", e);}	
		// every result that was neither successful nor cancelled reaches the failure callback
		if(asyncFailCallBack!=null){
			try {
				asyncFailCallBack.onFailCallBack(action);
        } catch (Exception e) {
        }
		}
	}

	/**
	 * Inflates the indicator layout; an empty tip keeps the layout's own text. Circulate actions
	 * get a determinate bar and a cancel button that calls cancel(true). Other actions get the
	 * circular indicator. The back key cannot dismiss the dialog.
	 */
	private Dialog getProgressDialog(String showDialogTips) {
		Dialog dialog = new Dialog(context, R.style.ProgressDialog1);
		View view = LayoutInflater.from(context).inflate(R.layout.progressdialog_indicator, null);
		AQuery aquery = new AQuery(view);
		if(!"".equals(showDialogTips)){
			aquery.id(R.id.processTxt).text(showDialogTips);
		}
		if (action.getType() == ActionType.Circulate) {
			progressBar = (ProgressBar) aquery.id(R.id.rectangleProgressBar).getView();
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(false);
			aquery.id(R.id.cancel_btn).visible().clicked(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HttpAsyncTaskServicesSendWeibo.this.cancel(true);
				}
			});
		} else {
			progressBar = (ProgressBar) aquery.id(R.id.circleProgressBar).getView();
			progressBar.setVisibility(View.VISIBLE);
		}
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * The OK button opens LoginActivity and finishes the context, so the context must be an
	 * Activity.
	 */
	public void showMessageDialog(String string) {
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);
		MessageDialog.setTitle("温馨提示");
		MessageDialog.setMessage(string);
		MessageDialog.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			// 設定「確定」按鈕被點選後要做的事情
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				Intent intent = new Intent();
			    intent.setClass(context,LoginActivity.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		// 建立對話窗物件並顯示之
		MessageDialog.create().show();
	}
	
	/**
	 * Uses the static MainTabActivity.context instead of this task's context, and does nothing on
	 * OK when that field is null.
	 */
	public void showMessageDialog2(String tip,String string) {
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(context);
		MessageDialog.setTitle(tip);
		MessageDialog.setMessage(string);
		MessageDialog.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			// 設定「確定」按鈕被點選後要做的事情
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				if(MainTabActivity.context!=null){
				    MainTabActivity.context.startActivity(new Intent(MainTabActivity.context, LoginActivity.class));
					MainTabActivity.context.finish();
				}
			}
		});
		// 建立對話窗物件並顯示之
		MessageDialog.create().show();
	}
	
	public void showMsg(String string) {
		Utils.toast(context,string);
	}
	
	/**
	 * The handler receives 1 after a successful login and 0 for result code "7", any failure
	 * callback, or any exception in the success handling. The task runs with no start delay. The
	 * dialog is shown only when waitDialog is true.
	 */
	public static void login(final Context context, final Handler handler, final String mobile, final String password,
			boolean waitDialog) {
	  	final UserConfigDao userConfigDao = new UserConfigDao(context);
		LoginAction action = new LoginAction();
		LoginReq req = new LoginReq();
		req.setLoginName(mobile);
		// The password is sent through BabyShowUtils.encPassword, while the raw value is what gets
		// stored on success.
		req.setPwd(BabyShowUtils.encPassword(password));
		req.setAppVersion("3");
		
		String templateVersion = userConfigDao.getStringConfig("TEMPLATE_VERSION");
		if("".equals(templateVersion)){
		}
		// The template version is always sent as "0", whatever is stored.
		req.setTemplateVersion("0");  //每次都请求一次
		
		String studentListVersion = userConfigDao.getStringConfig("STUDENTLIST_VERSION");
		// A list version that was never stored is sent as "0".
		if("".equals(studentListVersion)){
			studentListVersion="0";
		}
		req.setStudentListVersion(studentListVersion);
		
		String babyListVersion = userConfigDao.getStringConfig("BABYLIST_VERSION");
		if("".equals(babyListVersion)){
			babyListVersion="0";
		}
		req.setBabyListVersion(babyListVersion);
		
		String teacherListVersion = userConfigDao.getStringConfig("TEACHERLIST_VERSION");
		if("".equals(teacherListVersion)){
			teacherListVersion="0";
		}
		req.setTeacherListVersion(teacherListVersion);
		
		String classNameListVersion = userConfigDao.getStringConfig("CLASSNAMELIST_VERSION");
		if("".equals(classNameListVersion)){
			classNameListVersion="0";
		}
		req.setClassNameListVersion(classNameListVersion);
		
		req.setDeviceInfo(BabyShowUtils.getDeviceToken());
		// The user type is "1" for teacher builds and "2" for every other build.
		if (Constants.VERSION_TYPE == VersionType.Teacher) {
			req.setUserType("1");
		} else {
			req.setUserType("2");
		}
		action.setReq(req);
		HttpAsyncTaskServicesSendWeibo httpAsyncTaskServices = new HttpAsyncTaskServicesSendWeibo(context, action,null,
				new AsyncCallBack() {
					@Override
					public void onCallBack(BaseAction callBackAction) {
						try{
						LoginAction action = (LoginAction) callBackAction;
						LoginResp resp = action.getResp();
						
						// This string code comes from the response body; the numeric result code
						// has already been 1 for this callback to run.
						if(resp.getResultCode().equals("7")){
							handler.sendEmptyMessage(0);
							System.out.println("账号密码错误!!");
						}
						else{
						  System.out.println("dafsdfadf"+resp.getOpenDailyReport()+resp.getOpenWeeklyReport()+resp.getOpenStudentCondition());
						  // Each feature flag is true only when its field is exactly "1".
						  if(resp.getOpenDailyReport().equals("1")){
							  BabyShowApplication.openDailyReport=true;
						  }
						  else{
							  BabyShowApplication.openDailyReport=false;
						  }
						  if(resp.getOpenWeeklyReport().equals("1")){
							  BabyShowApplication.openWeeklyReport=true;
						  }
						  else{
							  BabyShowApplication.openWeeklyReport=false;
						  }
						  if(resp.getOpenStudentCondition().equals("1")){
							  BabyShowApplication.openStudentCondition=true;
						  }
						  else{
							  BabyShowApplication.openStudentCondition=false;
						  }
						  
						  // The response is saved before loginSuccessProcess fills any empty lists
						  // from the cache, so LOGIN_RESP holds the lists exactly as received.
						  userConfigDao.setStringConfig("LOGIN_RESP", JSONObject.toJSONString(resp));
						  userConfigDao.setStringConfig("USER_LOGIN_MOBILE", mobile);
	                      userConfigDao.setStringConfig("USER_LOGIN_PWD", password);
	                      loginSuccessProcess(context,resp);
	                      handler.sendEmptyMessage(1);
						}
						
						}
						catch(Exception e){handler.sendEmptyMessage(0);}
					}
				}, waitDialog, "登录中，请稍候", 0,new AsyncFailCallBack() {
					@Override
					public void onFailCallBack(BaseAction failAction) {
						handler.sendEmptyMessage(0);
					}
				});
		httpAsyncTaskServices.execute();
	}
	
	
	/**
	 * A non-empty version string overwrites its cached value. A non-empty list replaces its cached
	 * JSON. An empty list is replaced in resp by the cached copy, or by a new empty list if
	 * nothing is cached. For example, zero students returned with a cached STUDENTLIST leaves resp
	 * holding the parsed cached students. Every list must be non-null because size() is called on
	 * it.
	 */
	public static void  loginSuccessProcess(Context context, LoginResp resp){
	  	final UserConfigDao userConfigDao = new UserConfigDao(context);
	  	
	  	if(!"".equals(resp.getClassName())){
	  		MainActivity.CLASS_NAME=resp.getClassName();
	  	}
	  	
	  	if(!"".equals(resp.getTemplateVersion())){
	  		userConfigDao.setStringConfig("TEMPLATE_VERSION", resp.getTemplateVersion());
	  	}
	  	
	  	if(!"".equals(resp.getStudentListVersion())){
	  		userConfigDao.setStringConfig("STUDENTLIST_VERSION", resp.getStudentListVersion());
	  	}
	
	  	if(!"".equals(resp.getBabyListVersion())){
	  		userConfigDao.setStringConfig("BABYLIST_VERSION", resp.getBabyListVersion());
	  	}
	  	
	  	if(!"".equals(resp.getTeacherListVersion())){
	  		userConfigDao.setStringConfig("TEACHERLIST_VERSION", resp.getTeacherListVersion());
	  	}

	  	if(!"".equals(resp.getClassNameListVersion())){
	  		userConfigDao.setStringConfig("CLASSNAMELIST_VERSION", resp.getClassNameListVersion());
	  	}
	  	
	  	
  	  	if(resp.getStudentList().size()!=0){
  		  userConfigDao.setStringConfig("STUDENTLIST", JSONObject.toJSONString(resp.getStudentList()));
	  	}
	  	else{
	  		String studentlist = userConfigDao.getStringConfig("STUDENTLIST");
	  		if("".equals(studentlist)){
	  			resp.setStudentList(new ArrayList<StudentInfo>());
	  		}
	  		else{
	  			resp.setStudentList(new ArrayList<StudentInfo>(JSONObject.parseArray(studentlist, StudentInfo.class)));
	  		}
	  		
	  	}
	  	
	  	
	  	if(resp.getBabyList().size()!=0){
	  		userConfigDao.setStringConfig("BABYLIST", JSONObject.toJSONString(resp.getBabyList()));
	  	}
	  	else{
	  		String babylist = userConfigDao.getStringConfig("BABYLIST");
	  		if("".equals(babylist)){
	  			resp.setBabyList(new ArrayList<StudentInfo>());
	  		}
	  		else{
	  			resp.setBabyList(new ArrayList<StudentInfo>(JSONObject.parseArray(babylist, StudentInfo.class)));
	  		}
	  		
	  	}
	  	
	  	
	  	if(resp.getTeacherList().size()!=0){
	  		userConfigDao.setStringConfig("TEACHERLIST", JSONObject.toJSONString(resp.getTeacherList()));
	  	}
	  	else{
	  		String teacherlist = userConfigDao.getStringConfig("TEACHERLIST");
	  		if("".equals(teacherlist)){
	  			resp.setTeacherList(new ArrayList<TeacherInfo>());
	  		}
	  		else{
	  			resp.setTeacherList(new ArrayList<TeacherInfo>(JSONObject.parseArray(teacherlist, TeacherInfo.class)));
	  		}
	  		
	  	}
	  	
	  	
	  	if(resp.getClassNameList().size()!=0){
	  		userConfigDao.setStringConfig("CLASSNAMELIST", JSONObject.toJSONString(resp.getClassNameList()));
	  	}
	  	else{
	  		String classNameList = userConfigDao.getStringConfig("CLASSNAMELIST");
	  		if("".equals(classNameList)){
	  			resp.setClassNameList(new ArrayList<ClassNameInfo>());
	  		}
	  		else{
	  			resp.setClassNameList(new ArrayList<ClassNameInfo>(JSONObject.parseArray(classNameList, ClassNameInfo.class)));
	  		}
	  		
	  	}
	  	
	  	if(resp.getDailyTemplate().size()!=0){
	  		userConfigDao.setStringConfig("DAILYTEMPLATE", JSONObject.toJSONString(resp.getDailyTemplate()));
	  	}
	  	else{
	  		String dailytemplate = userConfigDao.getStringConfig("DAILYTEMPLATE");
	  		if("".equals(dailytemplate)){
	  			resp.setDailyTemplate(new ArrayList<String>());
	  		}
	  		else{
	  			resp.setDailyTemplate(new ArrayList<String>(JSONObject.parseArray(dailytemplate, String.class)));
	  		}
	  		
	  	}
	  	
	  	if(resp.getWeekTemplate().size()!=0){
	  		userConfigDao.setStringConfig("WEEKTEMPLATE", JSONObject.toJSONString(resp.getWeekTemplate()));
	  	}
	  	else{
	  		String weektemplate = userConfigDao.getStringConfig("WEEKTEMPLATE");
	  		if("".equals(weektemplate)){
	  			resp.setWeekTemplate(new ArrayList<String>());
	  		}
	  		else{
	  			resp.setWeekTemplate(new ArrayList<String>(JSONObject.parseArray(weektemplate, String.class)));
	  		}
	  		
	  	}
	 
	  	
	  	// The session is updated last so it receives the merged lists.
	  	UserSessionInfo userSessionInfo = BabyShowApplication.getInstance().getUserSessionInfo();
	  	userSessionInfo.updateSession(resp);
	  	
	}

}
