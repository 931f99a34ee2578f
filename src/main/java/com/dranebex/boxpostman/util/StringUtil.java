/*
 * Helpers for strings: reading the app's version name from the package manager, hashing text to a
 * lowercase hex MD5 digest, and testing for values that count as no data. Failures in the first
 * two are logged and become a null return.
 */
package com.dranebex.boxpostman.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;

/**
 * @name StringUtil
 * @description 字符串操作的类
 */
public class StringUtil {

    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        try {
            // Looks up this app's own package; if NameNotFoundException is thrown, the method
            // falls through to return null.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName().toString(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logging.debug(e.getMessage());
        }
        return null;
    }

    /**
     * 对字符串md5加密
     *
     * @param str 要加密的字符串
     * @return 加密后的字符串
     */
    public static String getMd5String(String str) {
        try {
            // 声明一个MD5对象, 对字符串进行加密
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            // 将md5对象重置
            mMessageDigest.reset();
            // 将一个要加密的字符串转换成字节数组, 增加到容器中, 准备加密
            mMessageDigest.update(str.getBytes("UTF-8"));
            // 将字节数组进行加密,返回一个字节数组
            byte[] s = mMessageDigest.digest();
            // 声明一个字符串缓冲区
            StringBuffer mStringBuffer = new StringBuffer();
            // 将字节数组中所有的通过位运算, 转换成32位字符串
            for (int i = 0; i < s.length; i++) {
                // Masking with 0xFF maps a negative byte to 0–255; toHexString gives one digit
                // below 16, so a leading 0 keeps each byte two characters, e.g. 0x0A becomes "0a",
                // giving 32 characters for the 16-byte digest.
                if (Integer.toHexString(0xFF & s[i]).length() == 1) {
                    mStringBuffer.append("0").append(
                            Integer.toHexString(0xFF & s[i]));
                } else {
                    mStringBuffer.append(Integer.toHexString(0xFF & s[i]));
                }
            }
            return mStringBuffer.toString();
        } catch (Exception e) {
            Log.e("StringUtil", e.getMessage());
        }
        // 如果失败, 返回null
        return null;
    }

    /*-
     * 判断数据是否为空，如果为null、为空字符串或者为null字符串时，返回true
     * @param str
     * @return boolean
     */
    public static boolean isExistsData(String str) {
        // True for null, "", or the text "null" in any letter case, so "NULL" counts as no data
        // while " " does not.
        return (null == str) || (str.equals("")) || (str.equalsIgnoreCase("null"));
    }

}
