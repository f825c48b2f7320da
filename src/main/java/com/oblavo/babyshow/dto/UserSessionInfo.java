/*
 * Holds the signed-in user's state in one lazily created shared instance. It keeps the login
 * fields copied in by updateSession, the contact lists with their version strings, the notify
 * counters, and in-memory caches of posts, messages and notices. The post, message and notice
 * caches are Vectors that their insert, append, update and delete methods change in place and then
 * write whole, as a fastjson string, to UserConfigDao under a fixed key. The FromDB methods read a
 * key back and replace a list's contents only when parsing succeeds. Callers that hold the list
 * reference therefore see the reload.
 */
package com.oblavo.babyshow.dto;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.sqllite.UserConfigDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class UserSessionInfo {
	/**
	 * Single shared instance, created on the first getInstance call and never reset by this class.
	 */
	private static UserSessionInfo instance = null;
	/**
	 * Key-value store behind every FromDB read and every saveToDataBase write; it is created with
	 * the application instance when the singleton is built.
	 */
	private UserConfigDao dao = new UserConfigDao(BabyShowApplication.getInstance());
	private BaseUserInfo baseUserInfo;
	private String id;
	private String classId;
	private String className;
	private String name;
	private String photo;
	private ArrayList<String> dailyTemplate = new ArrayList<String>();
	private ArrayList<String> weekTemplate = new ArrayList<String>();
	private ArrayList<StudentInfo> studentList = new ArrayList<StudentInfo>();
	private ArrayList<StudentInfo> babyList = new ArrayList<StudentInfo>();
	private ArrayList<TeacherInfo> teacherList = new ArrayList<TeacherInfo>();
	private ArrayList<ClassNameInfo> classNameList = new ArrayList<ClassNameInfo>();
	private String studentListVersion;
	private String babyListVersion;
	private String teacherListVersion;
	private String classNameListVersion;
	private String weiboNotifyCount;
	private String messageNotifyCount;
	/**
	 * Index of weiboList by post id, rebuilt by setWeiboList and read by getOneWeibo.
	 */
	private HashMap<String, MicroBlogInfo> weiboMap = new HashMap<String, MicroBlogInfo>();
	private ArrayList<MicroBlogInfo> weiboList = new ArrayList<MicroBlogInfo>();
	/**
	 * Post cache that getMicroBlogListFromDB refills in place and every post edit method saves
	 * under MICROBLOG_LIST.
	 */
	private Vector<MicroBlogInfo> microBlogList = new Vector<MicroBlogInfo>();
	/**
	 * Message cache that getMessageListFromDB refills in place and the message edit methods save
	 * under MESSAGE_LIST.
	 */
	private Vector<MicroBlogInfo> messageList = new Vector<MicroBlogInfo>();
	/**
	 * Notice cache that getNoticeInfoListFromDB refills in place and the notice edit methods save
	 * under NOTICEINFO_LIST.
	 */
	private Vector<NoticeInfo> noticeInfosList = new Vector<NoticeInfo>();
	private String oPwd = "";
	private AppVersionInfo appVersionInfo;

	public AppVersionInfo getAppVersionInfo() {
		return appVersionInfo;
	}

	public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
		this.appVersionInfo = appVersionInfo;
	}

	private UserSessionInfo() {

	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances.
	 */
	public static synchronized UserSessionInfo getInstance() {
		if (instance == null) {
			instance = new UserSessionInfo();
		}

		return instance;
	}

	/**
	 * Copies every field of a fresh login response into the shared instance, including a new
	 * BaseUserInfo built from the session id. The post, message and notice caches and the notify
	 * counts are left as they were, and the student, baby and teacher setters turn a null list
	 * into an empty one.
	 */
	public void updateSession(LoginResp loginResp) {
		Log.i("babyshow", "新sessionID");
		UserSessionInfo userSessionInfo = UserSessionInfo.getInstance();
		userSessionInfo.setBaseUserInfo(new BaseUserInfo(loginResp.getSessionId()));
		userSessionInfo.setId(loginResp.getId());
		userSessionInfo.setClassId(loginResp.getClassId());
		userSessionInfo.setClassName(loginResp.getClassName());
		userSessionInfo.setName(loginResp.getName());
		userSessionInfo.setPhoto(loginResp.getPhoto());
		userSessionInfo.setDailyTemplate(loginResp.getDailyTemplate());
		userSessionInfo.setWeekTemplate(loginResp.getWeekTemplate());
		userSessionInfo.setStudentList(loginResp.getStudentList());
		userSessionInfo.setBabyList(loginResp.getBabyList());
		userSessionInfo.setTeacherList(loginResp.getTeacherList());
		userSessionInfo.setClassNameList(loginResp.getClassNameList());
		userSessionInfo.setStudentListVersion(loginResp.getStudentListVersion());
		userSessionInfo.setBabyListVersion(loginResp.getBabyListVersion());
		userSessionInfo.setTeacherListVersion(loginResp.getTeacherListVersion());
		userSessionInfo.setClassNameListVersion(loginResp.getClassNameListVersion());
		userSessionInfo.setAppVersionInfo(loginResp.getAppVersionInfo());
	}

	public ArrayList<MicroBlogInfo> getWeiboList() {
		return weiboList;
	}

	public MicroBlogInfo getOneWeibo(String id) {
		return weiboMap.get(id);
	}

	public HashMap<String, MicroBlogInfo> getWeiboMap() {
		return weiboMap;
	}

	/**
	 * Replaces the list and rebuilds weiboMap from it, so the list must not be null. With
	 * duplicate ids the later entry wins: ids [7, 7] leave the map holding the second post.
	 */
	public void setWeiboList(ArrayList<MicroBlogInfo> weiboList) {
		this.weiboList = weiboList;
		weiboMap.clear();
		for (int i = 0; i < weiboList.size(); i++) {
			MicroBlogInfo info = weiboList.get(i);
			weiboMap.put(info.getId(), info);
		}
	}

	public String getStudentListVersion() {
		return studentListVersion;
	}

	public void setStudentListVersion(String studentListVersion) {
		this.studentListVersion = studentListVersion;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * An empty photo is returned as is. Otherwise the file name gets the head-icon path plus a
	 * prefix chosen by size; Original uses a separate directory with no prefix, and any other
	 * type, null included, returns the bare name.
	 */
	public String getPhotoToUse(Constants.HeadIconSize type) {
		if ("".equals(photo)) {
			return photo;
		}

		return type == Constants.HeadIconSize.Small ? "http://photos.example:8181/Pictures/resources/headicon/" + "6060_" + photo : type == Constants.HeadIconSize.Middle ? "http://photos.example:8181/Pictures/resources/headicon/" + "120120_" + photo : type == Constants.HeadIconSize.Large ? "http://photos.example:8181/Pictures/resources/headicon/" + "200200_" + photo : type == Constants.HeadIconSize.Original ? "http://photos.example:8181/Pictures/resources/initalheadicon/" + photo : photo;

	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public ArrayList<String> getDailyTemplate() {
		return dailyTemplate;
	}

	public void setDailyTemplate(ArrayList<String> dailyTemplate) {
		this.dailyTemplate = dailyTemplate;
	}

	public ArrayList<String> getWeekTemplate() {
		return weekTemplate;
	}

	public void setWeekTemplate(ArrayList<String> weekTemplate) {
		this.weekTemplate = weekTemplate;
	}

	public ArrayList<StudentInfo> getStudentList() {
		return studentList;
	}

	/**
	 * Reloads from the STUDENTLIST entry. Any exception in reading or parsing is swallowed and the
	 * current list is returned unchanged; on success its contents are replaced in place, so the
	 * same list object always comes back.
	 */
	public ArrayList<StudentInfo> getStudentListFromDB() {
		Vector<StudentInfo> cache = null;
		try {
			cache = new Vector<StudentInfo>(JSONObject.parseArray(dao.getStringConfig("STUDENTLIST"), StudentInfo.class));
		} catch (Exception e) {
		}
		if (cache != null) {
			this.studentList.clear();
			this.studentList.addAll(cache);
		}
		return this.studentList;
	}

	/**
	 * A null argument becomes a fresh empty list, so getStudentList does not return null after
	 * this call.
	 */
	public void setStudentList(ArrayList<StudentInfo> studentList) {
		if (studentList == null)
			this.studentList = new ArrayList<StudentInfo>();
		else
			this.studentList = studentList;
	}

	/**
	 * Replaces the first student whose id equals info's id at the same index, so order is kept:
	 * ids [a, b, c] updated with b give [a, b', c]. With no match the list is unchanged but still
	 * saved, and info's id must not be null.
	 */
	public void updateStudentList(StudentInfo info) {
		for (int i = 0, n = studentList.size(); i < n; i++) {
			StudentInfo temp = studentList.get(i);
			if (info.getId().equals(temp.getId())) {
				studentList.remove(i);
				studentList.add(i, info);
				break;
			}
		}
		this.saveToDataBase("STUDENTLIST", studentList);
	}

	public ArrayList<StudentInfo> getBabyList() {
		return babyList;
	}

	public void setBabyList(ArrayList<StudentInfo> babyList) {
		if (babyList == null)
			this.babyList = new ArrayList<StudentInfo>();
		else
			this.babyList = babyList;
	}

	public ArrayList<TeacherInfo> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(ArrayList<TeacherInfo> teacherList) {
		if (teacherList == null)
			this.teacherList = new ArrayList<TeacherInfo>();
		else
			this.teacherList = teacherList;
	}

	public BaseUserInfo getBaseUserInfo() {
		return baseUserInfo;
	}

	public void setBaseUserInfo(BaseUserInfo baseUserInfo) {
		this.baseUserInfo = baseUserInfo;
	}

	public String getBabyListVersion() {
		return babyListVersion;
	}

	public void setBabyListVersion(String babyListVersion) {
		this.babyListVersion = babyListVersion;
	}

	public String getTeacherListVersion() {
		return teacherListVersion;
	}

	public void setTeacherListVersion(String teacherListVersion) {
		this.teacherListVersion = teacherListVersion;
	}

	public ArrayList<ClassNameInfo> getClassNameList() {
		return classNameList;
	}

	public void setClassNameList(ArrayList<ClassNameInfo> classNameList) {
		this.classNameList = classNameList;
	}

	public String getClassNameListVersion() {
		return classNameListVersion;
	}

	public void setClassNameListVersion(String classNameListVersion) {
		this.classNameListVersion = classNameListVersion;
	}

	public String getWeiboNotifyCount() {
		// A null or empty count reads as "0".
		return weiboNotifyCount != null && !"".equals(weiboNotifyCount) ? weiboNotifyCount : "0";
	}

	public void setWeiboNotifyCount(String weiboNotifyCount) {
		this.weiboNotifyCount = weiboNotifyCount;
	}

	public String getMessageNotifyCount() {
		// Same null-or-empty rule as the post count.
		return messageNotifyCount != null && !"".equals(messageNotifyCount) ? messageNotifyCount : "0";
	}

	public void setMessageNotifyCount(String messageNotifyCount) {
		this.messageNotifyCount = messageNotifyCount;
	}

	/**
	 * Replaces the index alone and leaves weiboList untouched; getOneWeibo reads whatever map is
	 * set here.
	 */
	public void setWeiboMap(HashMap<String, MicroBlogInfo> weiboMap) {
		this.weiboMap = weiboMap;
	}

	/**
	 * Empties the in-memory posts without saving, so the stored MICROBLOG_LIST stays until the
	 * next edit writes it.
	 */
	public void initMicroBlogList() {
		this.microBlogList.clear();
	}

	public Vector<MicroBlogInfo> getMicroBlogListFromMem() {
		return this.microBlogList;
	}

	/**
	 * Same reload rule as getStudentListFromDB, for the MICROBLOG_LIST entry.
	 */
	public Vector<MicroBlogInfo> getMicroBlogListFromDB() {
		Vector<MicroBlogInfo> cache = null;
		try {
			cache = new Vector<MicroBlogInfo>(JSONObject.parseArray(dao.getStringConfig("MICROBLOG_LIST"), MicroBlogInfo.class));
		} catch (Exception e) {
		}
		if (cache != null) {
			this.microBlogList.clear();
			this.microBlogList.addAll(cache);
		}
		return this.microBlogList;
	}

	/**
	 * Reads the key MICROBLOG_DETAIL followed by the id, so id 42 uses MICROBLOG_DETAIL42. Any
	 * exception while reading or parsing yields null.
	 */
	public MicroBlogInfo getSingleMicroBlogFromDB(String id) {
		MicroBlogInfo cache = null;
		try {
			cache = JSONObject.parseObject(dao.getStringConfig("MICROBLOG_DETAIL" + id), MicroBlogInfo.class);
		} catch (Exception e) {
		}
		return cache;
	}

	/**
	 * Appends to the current list, then saves the whole list. replaceMicroBlogList clears the list
	 * first instead.
	 */
	public void appendMicroBlogList(ArrayList<MicroBlogInfo> list) {
		for (MicroBlogInfo temp : list)
			this.microBlogList.add(temp);
		this.saveToDataBase("MICROBLOG_LIST", this.microBlogList);
	}

	/**
	 * Copies the elements, so later changes to the argument list do not reach the cache.
	 */
	public void replaceMicroBlogList(ArrayList<MicroBlogInfo> list) {
		this.microBlogList.clear();
		for (MicroBlogInfo temp : list)
			this.microBlogList.add(temp);
		this.saveToDataBase("MICROBLOG_LIST", this.microBlogList);
	}

	/**
	 * 新发的微博插入到缓存
	 */
	public void insertMicroBlogList(MicroBlogInfo info) {
		// Index 0 puts the new post ahead of all cached ones before the whole list is saved.
		this.microBlogList.add(0, info);
		this.saveToDataBase("MICROBLOG_LIST", this.microBlogList);
	}

	/**
	 * 用传入的数据替换缓存中相同id的微博
	 */
	public void updateMicroBlog(MicroBlogInfo info) {
		// n is read once, and the loop breaks right after the remove/add pair, so the size never
		// changes mid-loop. Only the first matching id is replaced, and with no match the list is
		// saved unchanged.
		for (int i = 0, n = this.microBlogList.size(); i < n; i++) {
			MicroBlogInfo temp = this.microBlogList.get(i);
			if (info.getId().equals(temp.getId())) {
				this.microBlogList.remove(i);
				this.microBlogList.add(i, info);
				break;
			}
		}
		this.saveToDataBase("MICROBLOG_LIST", this.microBlogList);
	}

	/**
	 * 删除微博
	 */
	public void deleteMicroBlog(MicroBlogInfo info) {
		// Removes only the first post with info's id; break stops the loop before the shrunken
		// list could be indexed past its end.
		for (int i = 0, n = this.microBlogList.size(); i < n; i++) {
			MicroBlogInfo temp = this.microBlogList.get(i);
			if (info.getId().equals(temp.getId())) {
				this.microBlogList.remove(i);
				break;
			}
		}
		this.saveToDataBase("MICROBLOG_LIST", this.microBlogList);
	}

	/**
	 * Clears the in-memory messages without saving.
	 */
	public void initMessageList() {
		this.messageList.clear();
	}

	public Vector<MicroBlogInfo> getMessageListFromMem() {
		return this.messageList;
	}

	/**
	 * Same reload rule as getMicroBlogListFromDB, for the MESSAGE_LIST entry.
	 */
	public Vector<MicroBlogInfo> getMessageListFromDB() {
		Vector<MicroBlogInfo> cache = null;
		try {
			cache = new Vector<MicroBlogInfo>(JSONObject.parseArray(dao.getStringConfig("MESSAGE_LIST"), MicroBlogInfo.class));
		} catch (Exception e) {
		}
		if (cache != null) {
			this.messageList.clear();
			this.messageList.addAll(cache);
		}
		return this.messageList;
	}

	/**
	 * Reads the MESSAGE_DETAIL entry for the id; null if the read or parse throws.
	 */
	public MicroBlogInfo getSingleMessageFromDB(String id) {
		MicroBlogInfo cache = null;
		try {
			cache = JSONObject.parseObject(dao.getStringConfig("MESSAGE_DETAIL" + id), MicroBlogInfo.class);
		} catch (Exception e) {
		}
		return cache;
	}

	/**
	 * Appends without clearing, like appendMicroBlogList.
	 */
	public void appendMessageList(ArrayList<MicroBlogInfo> list) {
		for (MicroBlogInfo temp : list)
			this.messageList.add(temp);
		this.saveToDataBase("MESSAGE_LIST", this.messageList);
	}

	/**
	 * 更新消息
	 */

	public void updateMessage(MicroBlogInfo info) {
		// Same in-place, first-match replace as updateMicroBlog, saved under MESSAGE_LIST.
		for (int i = 0, n = this.messageList.size(); i < n; i++) {
			MicroBlogInfo temp = this.messageList.get(i);
			if (info.getId().equals(temp.getId())) {
				this.messageList.remove(i);
				this.messageList.add(i, info);
				break;
			}
		}
		this.saveToDataBase("MESSAGE_LIST", this.messageList);
	}

	/**
	 * 删除单条消息
	 */

	public void deleteMessage(MicroBlogInfo info) {
		// Removes the first message with info's id; with no match MESSAGE_LIST is still rewritten.
		for (int i = 0, n = this.messageList.size(); i < n; i++) {
			MicroBlogInfo temp = this.messageList.get(i);
			if (info.getId().equals(temp.getId())) {
				this.messageList.remove(i);
				break;
			}
		}
		this.saveToDataBase("MESSAGE_LIST", this.messageList);
	}

	/**
	 * 获取用户资料
	 */
	public ProfileInfoResp getSingleUserDetailFromDB(String id) {
		ProfileInfoResp cache = null;
		try {
			cache = JSONObject.parseObject(dao.getStringConfig("USER_DETAIL" + id), ProfileInfoResp.class);
		} catch (Exception e) {
		}
		return cache;
	}

	/**
	 * Clears the in-memory notices without saving.
	 */
	public void initNoticeInfoList() {
		this.noticeInfosList.clear();
	}

	public Vector<NoticeInfo> getNoticeInfoListForMem() {
		return this.noticeInfosList;
	}

	/**
	 * Same reload rule as the other FromDB reads, for NOTICEINFO_LIST, except that a failure's
	 * stack trace is printed.
	 */
	public Vector<NoticeInfo> getNoticeInfoListFromDB() {
		Vector<NoticeInfo> cache = null;
		try {
			cache = new Vector<NoticeInfo>(JSONObject.parseArray(dao.getStringConfig("NOTICEINFO_LIST"), NoticeInfo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cache != null) {
			this.noticeInfosList.clear();
			this.noticeInfosList.addAll(cache);
		}
		return this.noticeInfosList;
	}

	/**
	 * Reads the key NOTICEINFO_LIST followed by the id; null if the read or parse throws.
	 */
	public NoticeInfo getSingleNoticeInfoFromDB(String id) {
		NoticeInfo cache = null;
		try {
			cache = JSONObject.parseObject(dao.getStringConfig("NOTICEINFO_LIST" + id), NoticeInfo.class);
		} catch (Exception e) {
		}
		return cache;
	}

	/**
	 * Adds each notice at the end, keeping the current ones, then saves the whole list.
	 */
	public void appendNoticeInfoList(ArrayList<NoticeInfo> list) {
		for (NoticeInfo info : list) {
			this.noticeInfosList.add(info);
		}
		this.saveToDataBase("NOTICEINFO_LIST", this.noticeInfosList);
	}

	/**
	 * Replaces the first notice whose id matches at its own index and saves; with no match the
	 * list is saved as is.
	 */
	public void updateNoticeInfo(NoticeInfo info) {
		for (int i = 0, n = noticeInfosList.size(); i < n; i++) {
			NoticeInfo temp = noticeInfosList.get(i);
			if (info.getId().equals(temp.getId())) {
				noticeInfosList.remove(i);
				noticeInfosList.add(i, info);
				break;
			}
		}
		this.saveToDataBase("NOTICEINFO_LIST", this.noticeInfosList);
	}

	/**
	 * Removes the first notice with info's id; break keeps the cached n from indexing past the
	 * shrunken list.
	 */
	public void deleteNoticeInfo(NoticeInfo info) {
		for (int i = 0, n = noticeInfosList.size(); i < n; i++) {
			NoticeInfo temp = noticeInfosList.get(i);
			if (info.getId().equals(temp.getId())) {
				noticeInfosList.remove(i);
				break;
			}
		}
		this.saveToDataBase("NOTICEINFO_LIST", this.noticeInfosList);
	}

	/**
	 * Deletes by id string. Each stored notice's id must be non-null since equals is called on it,
	 * while a null argument simply matches nothing.
	 */
	public void deleteNoticeInfo(String id) {
		for (int i = 0, n = noticeInfosList.size(); i < n; i++) {
			String tempid = noticeInfosList.get(i).getId();
			if (tempid.equals(id)) {
				noticeInfosList.remove(i);
				break;
			}
		}
		this.saveToDataBase("NOTICEINFO_LIST", this.noticeInfosList);
	}

	/**
	 * Writes any object as a fastjson string under the given key; updateStudentList uses this for
	 * its ArrayList.
	 */
	public void saveToDataBase(String type, Object object) {
		dao.setStringConfig(type, JSONObject.toJSONString(object));
	}

	/**
	 * Java picks this overload for Vector arguments as the more specific match; it writes the same
	 * JSON form as the Object version.
	 */
	private <E> void saveToDataBase(String type, Vector<E> vector) {
		dao.setStringConfig(type, JSONObject.toJSONString(vector));
	}
}
