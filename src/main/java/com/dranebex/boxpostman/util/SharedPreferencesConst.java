/*
 * Holds the name of the app's preference file and the key strings for the stored phone number,
 * user ID, session ID, version data, remember-password setting and auth code.
 */
package com.dranebex.boxpostman.util;

public class SharedPreferencesConst {

	/**
	 * Passed by SharedPreferencesUtil as the file name to getSharedPreferences.
	 */
	public static String SHAREDPREFERENCES_KEY_APPNAME = "qubaopostman";
	//用户手机号
	public static String SHAREDPREFERENCES_KEY_USERPHONE = "userPhone";
	//登录用户ID
	public static String SHAREDPREFERENCES_KEY_USERID = "userId";
	//登录sessionID
	public static String SHAREDPREFERENCES_KEY_SESSIONID = "sessionId";
	//版本号
	public static String SHAREDPREFERENCES_KEY_VERSIONCODE = "versionCode";
	//版本名称
	public static String SHAREDPREFERENCES_KEY_VERSIONNAME = "versionName";
	//记住密码
	public static String SHAREDPREFERENCES_KEY_LOCUSPWD = "locuspwd";
	//用户标识
	public static String SHAREDPREFERENCES_KEY_AUTHCODE = "authcode";
}
