/*
 * Runs one server request, or a sequence of them, off the UI thread as an AsyncTask, optionally
 * behind a progress dialog, and then dispatches on the result code in the response. onPreExecute
 * runs the pre-call hook and builds the dialog, which also sets progressBar and, for the looped
 * type, its maximum. doInBackground posts either the single entity or each listed entity in order,
 * publishing progress after each accepted step. onPostExecute parses the response into the action
 * and routes each code to the callback, a dialog or a silent re-login. login builds a request from
 * stored list versions and runs it through this same task; loginSuccessProcess saves what comes
 * back, or reloads cached lists, before updating the session.
 */
package com.oblavo.babyshow.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.application.BabyShowCrashHandler;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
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
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.oblavo.babyshow.ui.activity.LoginActivity;
import com.oblavo.babyshow.ui.activity.MainActivity;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.SplashScreenActivity;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.util.BabyShowUtils;
import com.oblavo.utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpEntity;

//网络请求
public class HttpAsyncTaskServices extends AsyncTask<Void, Integer, HttpReqResult> {

	/**
	 * Stays null unless showDialog is set, which is why both dismiss paths check it.
	 */
	private Dialog progressDialog = null;
	private Context context;
	private BaseAction action;
	/**
	 * Assigned only in getProgressDialog, so it stays null when no dialog is built;
	 * onProgressUpdate checks for that.
	 */
	private ProgressBar progressBar;
	/**
	 * Filled in onPreExecute when a dialog is shown for a looped action, otherwise on the
	 * background thread in doInBackground.
	 */
	private ArrayList<HttpEntity> httpEntityList;

	private AsyncCallBack asyncCallBack;// 网络请求回调
	private AsyncPreCall asyncPreCall;// 网络请求之前被调用
	private boolean showDialog;// 数据加载中提示框
	private String showDialogTips;// 提示框内容
	/**
	 * Milliseconds passed to Thread.sleep before any request starts; login passes 0.
	 */
	private int stopTimes;// 线程休眠时间

	/**
	 * Called at the end of onPostExecute on every path that does not return early; see there.
	 */
	private AsyncFailCallBack asyncFailCallBack;// 网络请求回调

	/**
	 * Only stores the arguments; nothing runs until execute(). A task runs once, so the code 4
	 * retry builds a new instance.
	 */
	public HttpAsyncTaskServices(Context context, BaseAction action,
			AsyncPreCall asyncPreCall, AsyncCallBack asyncCallBack,
			boolean showDialog, String showDialogTips, int stopTimes, AsyncFailCallBack asyncFailCallBack) {
		super();
		this.context = context;
		this.action = action;
		this.asyncCallBack = asyncCallBack;
		this.asyncPreCall = asyncPreCall;
		this.showDialog = showDialog;
		this.showDialogTips = showDialogTips;
		this.stopTimes = stopTimes;
		this.asyncFailCallBack = asyncFailCallBack;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// The hook's exceptions are swallowed, so a failing hook never stops the request.
		if (asyncPreCall != null) {
			try {
				asyncPreCall.onPreCall();
			} catch (Exception e) {
			}
		}

		if (showDialog) {
			// The dialog must be built first because getProgressDialog assigns progressBar. With
			// three entities the maximum is 3, and the bar reaches it only after the third step
			// succeeds.
			progressDialog = getProgressDialog(showDialogTips);
			if (action.getType() == BaseAction.ActionType.Circulate) {
				CirculateAction circulateAction = (CirculateAction) action;
				httpEntityList = circulateAction.getHttpEntityArray();
				progressBar.setMax(httpEntityList.size());
			}
			progressDialog.show();
		}
	}

	@Override
	protected HttpReqResult doInBackground(Void... params) {
		// For a task that is already cancelled, AsyncTask hands this Cancel result to onCancelled
		// instead of onPostExecute.
		if (isCancelled())
			return new HttpReqResult(HttpReqResult.ResultType.Cancel, "");

		try {
			// cancel(true) interrupts the thread, which ends this wait early; the exception is
			// ignored.
			Thread.sleep(this.stopTimes);
		} catch (Exception e) {

		}

		// Stays null when the type matches neither branch or the first post throws.
		// onPostExecute's outer catch then writes the resulting exception to the crash file.
		HttpReqResult reqResult = null;
		try {
			// 普通(Normal)/循环(Circulate)
			if (action.getType() == BaseAction.ActionType.Normal) {
				// A Normal action posts its one entity to the fixed server base plus the trimmed
				// request path.
				reqResult = HttpClientHelper.executePost(
						"http://server.example:8181" + action.getRequestUrl().trim(),
						action.getHttpEntity());

			} else if (action.getType() == BaseAction.ActionType.Circulate) {
				CirculateAction circulateAction = (CirculateAction) action;

				// without the dialog onPreExecute has not fetched the list
				if (httpEntityList == null)
					httpEntityList = circulateAction.getHttpEntityArray();
				// Each step runs beforeCirculate, the post, a transport check, parsing and a
				// result-code check. The first failure stops the loop, so reqResult holds the
				// result of the last step that was tried.
				int size = httpEntityList.size();
				for (int i = 0; i < size; i++) {
					// Cancellation is checked only between steps, never during a post.
					if (isCancelled())
						break;
					HttpEntity httpEntity = httpEntityList.get(i);

					// Gets the index and the entity before its post, so the action can be prepared
					// for this step.
					circulateAction.beforeCirculate(i, action, httpEntity);

					reqResult = HttpClientHelper.executePost("http://server.example:8181"
							+ action.getRequestUrl().trim(), httpEntity);

					if (HttpReqResult.ResultType.SUCCESS != reqResult.getResult()) {
						// afterCirculate runs on every exit from a step, so each beforeCirculate
						// has a matching call.
						circulateAction.afterCirculate(i, action, httpEntity);
						break;
					}

					String responseString = reqResult.getResultMsg();
					try {
						// Parsing per step makes getResultCode reflect this step. onPostExecute
						// parses the returned result again.
						action.setResponseObject(responseString);
					} catch (Exception e) {
						circulateAction.afterCirculate(i, action, httpEntity);
						break;
					}

					// Example: entities A, B and C, where B answers with code 4. The loop breaks
					// after afterCirculate for B, progress stays at 1, and onPostExecute takes the
					// code 4 branch using B's response.
					int resultCode = action.getResultCode();
					if (resultCode != 1) {
						circulateAction.afterCirculate(i, action, httpEntity);
						break;
					}

					circulateAction.afterCirculate(i, action, httpEntity);
					// Counts completed steps (i + 1), so the bar is full only when every step has
					// succeeded.
					this.publishProgress(i + 1);
				}
			}
		} catch (Exception e) {
			// The exception is printed and whatever result was last assigned is returned.
			e.printStackTrace();
		}
		return reqResult;
	}

	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the number of completed steps.
		if (progressBar != null)
			progressBar.setProgress(values[0]);
	}

	protected void onCancelled() {
		super.onCancelled();
		// Cancelling only closes the dialog; no callback runs on this path.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	protected void onPostExecute(HttpReqResult httpResult) {
		super.onPostExecute(httpResult);
		// The dialog is dismissed first, so toasts and dialogs below are not hidden behind it.
		if (progressDialog != null)
			progressDialog.dismiss();
		try {
			// 判断http请求是否执行成功
			if (HttpReqResult.ResultType.SUCCESS != httpResult.getResult()) {
				// A Cancel result returns silently and skips the fail callback; any other
				// transport failure shows its message as a toast.
				if (HttpReqResult.ResultType.Cancel == httpResult.getResult()) {
					return;
				}
				Toast.makeText(context, httpResult.getResultMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					String responseString = httpResult.getResultMsg();
					action.setResponseObject(responseString);

				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure returns before the fail callback is reached.
					return;
				}

				try {
					// 判断http请求响应数据中的resultCode
					int resultCode = action.getResultCode();
					switch (resultCode) {

					// Code 1 is the only path that calls the callback and then returns before the
					// fail callback.
					case 1:
						if (asyncCallBack != null) {
							try {
								asyncCallBack.onCallBack(action);
							} catch (Exception e) {
								System.out.println(e);
							}
						}
						return;
					case 2:// 账号被停用
						// Confirming this dialog opens LoginActivity and finishes the current one.
						showMessageDialog("您的账号已停用");
						break;
					case 3:// 账号未激活
						showMessageDialog("您的账号还未激活");
						break;
					case 4: {// 自动重新登录，成功后重发本次请求
						// Logs in again with the stored credentials and no progress dialog. A
						// handler built here on the UI thread repeats the request when it receives
						// 1.
						UserConfigDao userConfigDao = new UserConfigDao(context);
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// A 0 from a failed login repeats nothing. The retry passes a null
								// fail callback, while this task still calls its own one after the
								// break.
								if (msg.what == 1) {
									new HttpAsyncTaskServices(HttpAsyncTaskServices.this.context,
											HttpAsyncTaskServices.this.action,
											HttpAsyncTaskServices.this.asyncPreCall,
											HttpAsyncTaskServices.this.asyncCallBack,
											HttpAsyncTaskServices.this.showDialog,
											HttpAsyncTaskServices.this.showDialogTips,
											HttpAsyncTaskServices.this.stopTimes, null).execute();
								}
							}
						};
						login(context, handler, userConfigDao.getStringConfig("USER_LOGIN_MOBILE"),
								userConfigDao.getStringConfig("USER_LOGIN_PWD"), false);
						break;
					}
					case 5:// 账号到期
						showMessageDialog("您的账号过期已过期");
						break;
					case 9:// 手机号已注册
						// Code 9 calls the callback and also shows a toast.
						if (asyncCallBack != null) {
							try {
								asyncCallBack.onCallBack(action);
							} catch (Exception e) {
								System.out.println(e);
							}
						}
						showMsg("该号码已注册");
						break;
					case 7:// 用户登录失败！
						// Code 7 reaches the callback only when the request came from the splash
						// screen. That is the only way the "7" branch inside login's callback can
						// be reached.
						if (context instanceof SplashScreenActivity) {
							if (asyncCallBack != null) {
								try {
									asyncCallBack.onCallBack(action);
								} catch (Exception e) {
									System.out.println(e);
								}
							}
						} else {
							showMessageDialog2("温馨提示", "请检查用户名密码后重新登录");
						}
						break;
					case 8:// 用户密码错误！
						Toast.makeText(context, "您的旧密码输入不正确", Toast.LENGTH_SHORT).show();
						break;
					// Code 10 calls the callback without setting up a return, so the fail callback
					// still follows.
					case 10:
						if (asyncCallBack != null) {
							try {
								asyncCallBack.onCallBack(action);
							} catch (Exception e) {
								System.out.println(e);
							}
						}
						break;
					// Unknown codes show nothing and fall through to the fail callback.
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any exception not caught further in, such as a null result from doInBackground, is
			// recorded under the "analysis" tag.
			BabyShowCrashHandler.saveCrashInfo2File("analysis", e);
		}

		// Runs after non-cancel transport failures and every code other than 1, including 9 and 10
		// after their callback. Its exceptions are ignored.
		if (asyncFailCallBack != null) {
			try {
				asyncFailCallBack.onFailCallBack(action);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A looped action gets the determinate rectangle bar and a visible cancel button; any other
	 * action gets the circle bar. The chosen bar is stored in progressBar.
	 */
	private Dialog getProgressDialog(String showDialogTips) {
		Dialog progressDialog = new Dialog(context, R.style.ProgressDialog1);

		View view = LayoutInflater.from(context).inflate(
				R.layout.progressdialog_indicator, null);
		AQuery aquery = new AQuery(view);

		// An empty tip leaves the layout's own text in place.
		if (!"".equals(showDialogTips)) {
			aquery.id(R.id.processTxt).text(showDialogTips);
		}

		if (action.getType() == BaseAction.ActionType.Circulate) {
			progressBar = (ProgressBar) aquery.id(R.id.rectangleProgressBar)
					.getView();
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(false);
			aquery.id(R.id.cancel_btn).visible().clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Interrupts the background thread; the loop stops at its next isCancelled
					// check.
					HttpAsyncTaskServices.this.cancel(true);
				}
			});
		} else {
			progressBar = (ProgressBar) aquery
					.id(R.id.circleProgressBar).getView();
			progressBar.setVisibility(View.VISIBLE);
		}

		progressDialog.setContentView(view);
		// With the dialog not cancelable, the back key cannot close it, so only the looped
		// action's cancel button can stop the task.
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * The context must be an Activity, because confirming casts it in order to finish it.
	 */
	public void showMessageDialog(String msg) {
		android.app.AlertDialog.Builder MessageDialog = new android.app.AlertDialog.Builder(
				context);
		MessageDialog.setTitle("温馨提示");
		MessageDialog.setMessage(msg);
		MessageDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
						((Activity) context).finish();
					}
				});
		MessageDialog.create().show();
	}

	/**
	 * Navigation uses the static MainTabActivity.context; when that is null, confirming only
	 * closes the dialog.
	 */
	public void showMessageDialog2(String title, String msg) {
		android.app.AlertDialog.Builder MessageDialog = new android.app.AlertDialog.Builder(
				context);
		MessageDialog.setTitle(title);
		MessageDialog.setMessage(msg);
		MessageDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (MainTabActivity.context != null) {
							MainTabActivity.context.startActivity(new Intent(
									MainTabActivity.context, LoginActivity.class));
							MainTabActivity.context.finish();
						}
					}
				});
		MessageDialog.create().show();
	}

	public void showMsg(String msg) {
		Utils.toast(context, msg);
	}

	/**
	 * The handler receives 1 after the response is saved and processed, and 0 on result "7" or any
	 * exception in the callback.
	 */
	public static void login(final Context context, final Handler handler,
			final String mobile,
			final String password, final boolean showProgress) {
		final UserConfigDao userConfigDao = new UserConfigDao(context);

		LoginAction loginAction = new LoginAction();
		LoginReq loginReq = new LoginReq();
		loginReq.setLoginName(mobile);
		loginReq.setPwd(BabyShowUtils.encPassword(password));
		loginReq.setAppVersion("4");

		// 服务器加载模板版本
		String templateVersion = userConfigDao
				.getStringConfig("TEMPLATE_VERSION");
		if ("".equals(templateVersion)) {
		}
		loginReq.setTemplateVersion("0");

		String studentListVersion = userConfigDao
				.getStringConfig("STUDENTLIST_VERSION");
		// A missing stored version becomes "0". On a first login all list versions are "0"; after
		// loginSuccessProcess saves, say, "12", the next login sends "12".
		if ("".equals(studentListVersion))
			studentListVersion = "0";
		loginReq.setStudentListVersion(studentListVersion);

		String babyListVersion = userConfigDao
				.getStringConfig("BABYLIST_VERSION");
		if ("".equals(babyListVersion))
			babyListVersion = "0";
		loginReq.setBabyListVersion(babyListVersion);

		String teacherListVersion = userConfigDao
				.getStringConfig("TEACHERLIST_VERSION");
		if ("".equals(teacherListVersion))
			teacherListVersion = "0";
		loginReq.setTeacherListVersion(teacherListVersion);

		String classNameListVersion = userConfigDao
				.getStringConfig("CLASSNAMELIST_VERSION");
		if ("".equals(classNameListVersion))
			classNameListVersion = "0";
		loginReq.setClassNameListVersion(classNameListVersion);

		loginReq.setDeviceInfo(BabyShowUtils.getDeviceToken());

		// Constants.VERSION_TYPE selects user type 1 for the Teacher build and 2 for any other
		// build.
		if (Constants.VERSION_TYPE == Constants.VersionType.Teacher) {
			loginReq.setUserType("1");
		} else {
			loginReq.setUserType("2");
		}

		loginAction.setReq(loginReq);
		new HttpAsyncTaskServices(context, loginAction, null,
				new AsyncCallBack() {
					@Override
					public void onCallBack(BaseAction action) {
						try {
							LoginAction loginAction = (LoginAction) action;
							LoginResp loginResp = loginAction.getResp();
							if (loginResp.getResultCode().equals("7")) {
								handler.sendEmptyMessage(0);
								System.out.println("账号密码错误!!");
							} else {
								// Each flag is true only when the field equals "1".
								if(loginResp.getOpenDailyReport().equals("1"))
								{
									BabyShowApplication.openDailyReport = true;
								}else{
									BabyShowApplication.openDailyReport = false;
								}
								
								if(loginResp.getOpenWeeklyReport().equals("1"))
								{
									BabyShowApplication.openWeeklyReport = true;
								}else{
									BabyShowApplication.openWeeklyReport = false;
								}
								if(loginResp.getOpenStudentCondition().equals("1"))
								{
									BabyShowApplication.openStudentCondition = true;
								}else{
									BabyShowApplication.openStudentCondition = false;
								}
									
								userConfigDao.setStringConfig("LOGIN_RESP",JSONObject.toJSONString(loginResp));

								userConfigDao.setStringConfig("USER_LOGIN_MOBILE",mobile);
								// Stored so that code 4 in onPostExecute can log in again without
								// asking the user.
								userConfigDao.setStringConfig("USER_LOGIN_PWD",password);

								// Persistence happens before the handler signals, so a retried
								// request sees the saved state.
								HttpAsyncTaskServices.loginSuccessProcess(context,loginResp);

								
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(0);
						}
					}
				}, showProgress, "登录中，请稍候", 0, null).execute();
	}

	/**
	 * Each non-empty version string is saved. A non-empty list is saved as JSON; an empty one is
	 * replaced by the cached JSON, or by an empty list if nothing is cached. For example, an empty
	 * teacher list in the response is refilled from TEACHERLIST. The session is updated last, with
	 * the filled lists.
	 */
	public static void loginSuccessProcess(Context context, LoginResp loginResp) {
		UserConfigDao userConfigDao = new UserConfigDao(context);
		
		// The class name is overwritten only when the response carries one.
		if(!"".equals(loginResp.getClassName())){
			MainActivity.CLASS_NAME = loginResp.getClassName();
		}
		
		if (!"".equals(loginResp.getTemplateVersion())){
			userConfigDao.setStringConfig("TEMPLATE_VERSION",loginResp.getTemplateVersion());
		}
		if (!"".equals(loginResp.getStudentListVersion())){
			userConfigDao.setStringConfig("STUDENTLIST_VERSION",loginResp.getStudentListVersion());
		}

		if (!"".equals(loginResp.getBabyListVersion()))
			userConfigDao.setStringConfig("BABYLIST_VERSION",loginResp.getBabyListVersion());
		if (!"".equals(loginResp.getTeacherListVersion()))
			userConfigDao.setStringConfig("TEACHERLIST_VERSION",loginResp.getTeacherListVersion());
		if (!"".equals(loginResp.getClassNameListVersion()))
			userConfigDao.setStringConfig("CLASSNAMELIST_VERSION",loginResp.getClassNameListVersion());

		if (loginResp.getStudentList().size() != 0) {
			userConfigDao.setStringConfig("STUDENTLIST",JSONObject.toJSONString(loginResp.getStudentList()));
		} else {
			String list = userConfigDao.getStringConfig("STUDENTLIST");
			if ("".equals(list)) {
				loginResp.setStudentList(new ArrayList<StudentInfo>());
			} else {
				loginResp.setStudentList(new ArrayList<StudentInfo>(JSONObject.parseArray(list, StudentInfo.class)));
			}
		}

		if (loginResp.getBabyList().size() != 0) {
			userConfigDao.setStringConfig("BABYLIST",JSONObject.toJSONString(loginResp.getBabyList()));
		} else {
			String list = userConfigDao.getStringConfig("BABYLIST");
			if ("".equals(list)) {
				loginResp.setBabyList(new ArrayList<StudentInfo>());
			} else {
				loginResp.setBabyList(new ArrayList<StudentInfo>(JSONObject.parseArray(list, StudentInfo.class)));
			}
		}

		if (loginResp.getTeacherList().size() != 0) {
			userConfigDao.setStringConfig("TEACHERLIST",JSONObject.toJSONString(loginResp.getTeacherList()));
		} else {
			String list = userConfigDao.getStringConfig("TEACHERLIST");
			if ("".equals(list)) {
				loginResp.setTeacherList(new ArrayList<TeacherInfo>());
			} else {
				loginResp.setTeacherList(new ArrayList<TeacherInfo>(JSONObject.parseArray(list, TeacherInfo.class)));
			}
		}

		if (loginResp.getClassNameList().size() != 0) {
			userConfigDao.setStringConfig("CLASSNAMELIST",JSONObject.toJSONString(loginResp.getClassNameList()));
		} else {
			String list = userConfigDao.getStringConfig("CLASSNAMELIST");
			if ("".equals(list)) {
				loginResp.setClassNameList(new ArrayList<ClassNameInfo>());
			} else {
				loginResp.setClassNameList(new ArrayList<ClassNameInfo>(JSONObject.parseArray(list, ClassNameInfo.class)));
			}
		}

		if (loginResp.getDailyTemplate().size() != 0) {
			userConfigDao.setStringConfig("DAILYTEMPLATE",JSONObject.toJSONString(loginResp.getDailyTemplate()));
		} else {
			String list = userConfigDao.getStringConfig("DAILYTEMPLATE");
			if ("".equals(list)) {
				loginResp.setDailyTemplate(new ArrayList<String>());
			} else {
				loginResp.setDailyTemplate(new ArrayList<String>(JSONObject.parseArray(list, String.class)));
			}
		}

		if (loginResp.getWeekTemplate().size() != 0) {
			userConfigDao.setStringConfig("WEEKTEMPLATE",JSONObject.toJSONString(loginResp.getWeekTemplate()));
		} else {
			String list = userConfigDao.getStringConfig("WEEKTEMPLATE");
			if ("".equals(list)) {
				loginResp.setWeekTemplate(new ArrayList<String>());
			} else {
				loginResp.setWeekTemplate(new ArrayList<String>(JSONObject.parseArray(list, String.class)));
			}
		}

		// 更新session
		UserSessionInfo userSessionInfo = BabyShowApplication.getInstance().getUserSessionInfo();
		// Runs after every list has been filled, so the session never receives the server's empty
		// lists.
		userSessionInfo.updateSession(loginResp);
		
	}
}
