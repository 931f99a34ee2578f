/*
 * Stand-in for the Umeng update SDK, an app-store-like update check. No update server is reached
 * and nothing is downloaded: the only newer version it knows is one that a test's own call to
 * setLatestVersion gives it; by default there is none.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	private static boolean autoPopup = true;
	private static UpdateResponse latest;

	/** For tests only: the newest version the stand-in's server would report. */
	public static void setLatestVersion(int versionCode, String version) {
		latest = versionCode > 0 ? new UpdateResponse(versionCode, version) : null;
	}

	/** The stand-in checks on any network. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	/** The stand-in downloads nothing, so there is nothing to report to a download listener. */
	public static void setDownloadListener(Object listener) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		UpdateResponse newer = latest != null && latest.versionCode > installed ? latest : null;
		if (newer != null && autoPopup) {
			showUpdateDialog(context, newer);
		}
		if (updateListener != null) {
			// Called at once, inside update; the Umeng agent answers later, after its server
			// replies.
			updateListener.onUpdateReturned(newer != null ? 0 : 1, newer);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Just an OK button; the Umeng dialog offers to download the update.
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("V" + response.version)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
