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
	 * @param paramString
	 */
	public static void debug(String paramString)
	{
		if (isDebug) {
			Log.d("Logging",paramString);
		}
	}
	/**
	 * 打印debug信息
	 * @param tag
	 * @param paramString
	 */
	public static void debug(String tag,String paramString)
	{
		if (isDebug) 
			Log.d(tag,paramString);
	}
	/**
	 * 打印info信息
	 * @param tag
	 * @param paramString
	 */
	public static void info(String tag,String paramString)
	{
		if (isDebug) 
			Log.i(tag,paramString);
	}
}
