/*
 * Keeps the signed-in user's id, cookie, real name, image, image server, first-use flag and three
 * message counters in one private SharedPreferences file. A lazily built singleton opens the file
 * once and holds both the SharedPreferences and a single Editor. Every setter writes through that
 * Editor and commits at once, so the value is on disk before the setter returns. Most getters read
 * straight from the preferences and supply a default when a key is absent.
 */
package com.dralarex.educationcph.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.entity.UserInfoEntity;

public class ConfigDao extends BaseDao {

	/**
	 * Changing this name opens a new, empty file, so values saved under the old name would no
	 * longer be read.
	 */
	final private String SETTING_INFOS = "education_c_conf";// 设置存储配置文件名字
	private SharedPreferences mSharePref;
	/**
	 * All setters share this one Editor; since each commits immediately, no edit is left pending
	 * between calls.
	 */
	private SharedPreferences.Editor mEditor;
	private static ConfigDao instance;

	/**
	 * These strings are the stored keys; renaming one leaves values already saved under the old
	 * key unreachable.
	 */
	private static final String USER_UUID = "user_uuid";
	private static final String USER_COOKIE = "user_cookie";
	private static final String IS_FIRST_USE = "is_first_use";
	private static final String USER_IMAGE = "user_image";
	private static final String USER_REAL_NAME = "real_name";
	private static final String IMAGE_SERVER = "imgServer";
	private static final String SYSTEM_MESSAGE_COUNT = "system_message_count";
	private static final String CLASS_MESSAGE_COUNT = "class_message_count";
	private static final String NEW_COURSE_MESSAGE_COUNT = "new_course_message_count";

	private ConfigDao(Context context) {
		mSharePref = context.getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);
		mEditor = mSharePref.edit();
	}

	/**
	 * Builds the instance on the first call from the context MainApp supplies. The second null
	 * check, made while holding the class lock, stops two threads from each creating an instance.
	 */
	public static ConfigDao getInstance() {
		if (instance == null) {
			synchronized (ConfigDao.class) {
				if (instance == null) {
					instance = new ConfigDao(MainApp.getContext());
				}
			}
		}
		return instance;
	}

	public long getUserId() {
		// Returns -1 when no id has been saved yet, that is, before any setUserId or setUserInfo
		// call.
		return mSharePref.getLong(USER_UUID, -1);
	}

	public void setUserId(long userId) {
		mEditor.putLong(USER_UUID, userId).commit();
	}

	public void setCookie(String cookie) {
		mEditor.putString(USER_COOKIE, cookie).commit();
	}

	public String getCookie() {
		// Falls back to "guest" when no cookie is stored.
		return mSharePref.getString(USER_COOKIE, "guest");
	}

	public String getRealName() {
		return mSharePref.getString(USER_REAL_NAME, "");
	}

	public void setRealName(String realName) {
		mEditor.putString(USER_REAL_NAME, realName).commit();
	}

	public String getUserImage() {
		return mSharePref.getString(USER_IMAGE, "");
	}

	public void setImgServer(String imgServer) {
		mEditor.putString(IMAGE_SERVER, imgServer).commit();
	}
	public void setUserImage(String userImage) {
		mEditor.putString(USER_IMAGE, userImage).commit();
	}

	public boolean getIsFirstUse() {
		// Reads true on a fresh install until setFirstUse(false) stores otherwise.
		return mSharePref.getBoolean(IS_FIRST_USE, true);
	}

	public void setFirstUse(boolean isFirst) {
		mEditor.putBoolean(IS_FIRST_USE, isFirst).commit();
	}

	/**
	 * Writes id, image and real name in one commit, so readers see all three change together; a
	 * null user throws before anything is written.
	 */
	public void setUserInfo(UserInfoEntity user) {
		mEditor.putLong(USER_UUID, user.getUserId())
				.putString(USER_IMAGE, user.getUserImage())
				.putString(USER_REAL_NAME, user.getRealName()).commit();
	}

	public int getSystemMessageCount() {
		// Each counter reads 0 until its setter has stored a value.
		return mSharePref.getInt(SYSTEM_MESSAGE_COUNT, 0);
	}

	public void setSystemMessageCount(int count) {
		mEditor.putInt(SYSTEM_MESSAGE_COUNT, count).commit();
	}

	public int getClassMessageCount() {
		return mSharePref.getInt(CLASS_MESSAGE_COUNT, 0);
	}

	public void setClassMessageCount(int count) {
		mEditor.putInt(CLASS_MESSAGE_COUNT, count).commit();
	}


	
	public int getNewCourseMessageCount() {
		return mSharePref.getInt(NEW_COURSE_MESSAGE_COUNT, 0);
	}
	
	public void setNewCourseMessageCount(int count) {
		mEditor.putInt(NEW_COURSE_MESSAGE_COUNT, count).commit();
	}
	public String getImgServer() {
		return "https://img-server.example/adks";
	}
}
