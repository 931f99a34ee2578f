package com.dranebex.boxpostman.util;

import android.util.Log;

/**
 * Log的功能类
 */
public final class Logging 
{
	/**
	 * Public and mutable. Setting it to false silences all three methods, including info.
	 */
	public static boolean isDebug = true;
	/**
	 * 打印debug信息
	 * @param msg
	 */
	public static void debug(String msg)
	{
		if (isDebug) {
			Log.d("Logging",msg);
		}
	}
	/**
	 * 打印debug信息
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag,String msg)
	{
		if (isDebug) 
			Log.d(tag,msg);
	}
	/**
	 * 打印info信息
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag,String msg)
	{
		if (isDebug) 
			Log.i(tag,msg);
	}
}
