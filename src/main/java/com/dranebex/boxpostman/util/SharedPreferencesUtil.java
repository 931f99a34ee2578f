/*
 * Wraps one private SharedPreferences file, named by
 * SharedPreferencesConst.SHAREDPREFERENCES_KEY_APPNAME, behind static getters and setters. The
 * first call of any method builds the singleton, whose constructor fills the static
 * mSharedPreferences and mEditor fields; later calls reuse those fields and do not use the Context
 * they are passed. Getters read straight from the preferences, and the overloads without a default
 * return null, 0 or false for an absent key. Each put and remove goes through the one shared
 * editor and commits at once.
 */
package com.dranebex.boxpostman.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtil {

	/**
	 * Assigned only by the constructor; every getter checks it for null and builds the singleton
	 * first.
	 */
	private static SharedPreferences mSharedPreferences = null;
	/**
	 * One editor shared by all writes; because each write commits immediately, no change is left
	 * pending in it between calls.
	 */
	private static SharedPreferences.Editor mEditor = null;
	private static SharedPreferencesUtil mSharedPreferencesUtil = null;

	/**
	 * Private so that construction goes through getSharedPreferencesUtilInstance; it assigns the
	 * static fields, not instance state.
	 */
	private SharedPreferencesUtil(Context mContext) {
		mSharedPreferences = mContext.getSharedPreferences(
				SharedPreferencesConst.SHAREDPREFERENCES_KEY_APPNAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	public static SharedPreferencesUtil getSharedPreferencesUtilInstance(
			Context mContext) {
		// Lazy creation: only the first caller's context opens the file, and no lock guards this
		// check.
		if (null == mSharedPreferencesUtil) {
			mSharedPreferencesUtil = new SharedPreferencesUtil(mContext);
		}
		return mSharedPreferencesUtil;
	}

	public static String getString(Context mContext, String key,
			String defaultValue) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getString(key, defaultValue);
	}

	public static String getString(Context mContext, String key) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		// An absent key yields null here, unlike the three-argument overload.
		return mSharedPreferences.getString(key, null);
	}

	public static int getInteger(Context mContext, String key, int defaultVlaue) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getInt(key, defaultVlaue);
	}

	public static int getInteger(Context mContext, String key) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		// An absent key reads as 0, so it cannot be told apart from a stored 0.
		return mSharedPreferences.getInt(key, 0);
	}

	public static float getFloat(Context mContext, String key, float defaultValue) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	public static float getFloat(Context mContext, String key) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getFloat(key, 0);
	}

	public static boolean getBoolean(Context mContext, String key,
			boolean defaultValue) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	public static boolean getBoolean(Context mContext, String key) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		// An absent key reads as false.
		return mSharedPreferences.getBoolean(key, false);
	}

	public static long getLong(Context mContext, String key, long defaultValue) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getLong(key, defaultValue);
	}

	public static long getLong(Context mContext, String key) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getLong(key, 0);
	}

	public static Map<String, ?> getAll(Context mContext) {
		if (null == mSharedPreferences) {
			getSharedPreferencesUtilInstance(mContext);
		}
		return mSharedPreferences.getAll();
	}

	public static void putBoolean(Context mContext, String key, boolean value) {
		if (null == mEditor) {
			getSharedPreferencesUtilInstance(mContext);
		}
		mEditor.putBoolean(key, value);
		// commit() writes to storage before returning, so a read made right after sees the new
		// value.
		mEditor.commit();
	}

	public static void putFloat(Context mContext, String key, float value) {
		if (null == mEditor) {
			getSharedPreferencesUtilInstance(mContext);
		}
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	public static void putInt(Context mContext, String key, int value) {
		if (null == mEditor) {
			getSharedPreferencesUtilInstance(mContext);
		}
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public static void putLong(Context mContext, String key, long value) {
		if (null == mEditor) {
			getSharedPreferencesUtilInstance(mContext);
		}
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public static void putString(Context mContext, String key, String value) {
		if (null == mEditor) {
			getSharedPreferencesUtilInstance(mContext);
		}
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static void remove(Context mContext, String key) {
		if (null == mEditor) {
			getSharedPreferencesUtilInstance(mContext);
		}
		// Removing a key that is not present still commits, leaving the file unchanged.
		mEditor.remove(key);
		mEditor.commit();
	}
}
