/*
 * Builds a User-Agent string from the app label, the version name, the Android release and the
 * device name. There is no separator between label and version, so the label "App" with version
 * "1.2" on Android 10 device "x" gives "App1.2/AndroidOS_10/Device_x". If the package lookup
 * fails, the exception is printed and null is returned.
 */
package com.dranebex.boxpostman.web.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dranebex.boxpostman.util.Logging;

public class UserAgentUtil {
	public static String makeUserAgent(Context context) {
		String userAgent = null;
		try {
			String packageName = context.getApplicationContext()
					.getPackageName();
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, PackageManager.GET_META_DATA);
			String versionName = packageInfo.versionName;
			String appName = packageManager.getApplicationLabel(
					packageInfo.applicationInfo).toString();
			userAgent = String.format("%s%s/AndroidOS_%s/Device_%s", appName,
					versionName, Build.VERSION.RELEASE,
					Build.DEVICE);
			Logging.debug("UserAgent" + userAgent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return userAgent;
	}

}
