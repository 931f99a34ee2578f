/*
 * Holds the server endpoints: HOST comes from the box.host system property, falling back to a
 * built-in default, and each URL_ field appends a path to it. The URLs are joined once, at class
 * initialization, so assigning HOST afterwards leaves them unchanged.
 */
package com.dranebex.boxpostman.web;

public class DataUtil {
	public static String HOST = System.getProperty("box.host", "https://203.0.113.21/box/");
	public static String URL_LOGIN_GETVERCODE = HOST + "user/getSecCode";
	public static String URL_LOGIN = HOST + "user/loginUser";
	public static String URL_LOGOUT = HOST + "user/logout";
	public static String URL_GETAUTHOR_CODE = HOST + "user/authCode";
	public static String URL_UPDATESAFEMODE = HOST + "user/updateSafeMode";
	public static String URL_GETBOXES = HOST + "locker/findLocker";
	public static String URL_GETUSERINFO = HOST + "user/userInfoById";
	public static String URL_GETWAYBILLS = HOST + "waybill/waybilllist";
	public static String URL_GETCONFIG = HOST + "config/getconfig";
	public static String URL_UPDATAREMINDE = HOST + "user/updatebillremind";
	public static String URL_UPDATAACTIVITYREMINDE = HOST + "user/updateactivityremind";

}
