/*
 * Runs an update check through the Umeng update agent and records whether a newer version was
 * reported. updateVersion sets the agent's options and a result listener, then starts the check;
 * the listener shows the update dialog and sets isNewVersion on status 0, clears it on status 1,
 * and shows a timeout toast on status 3.
 */
package com.dranebex.boxpostman.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dranebex.boxpostman.application.BoxApplication;

/**
 * 版本更新类
 * @name UpateVersion
 */
public class UpateVersion {
	private Context context ;
	private boolean isNewVersion = false;
	public UpateVersion(Context _context){
		context = _context;
	}
	public void setNewVersion(boolean isNewVersion){
		this.isNewVersion = isNewVersion;
	}
	public boolean isNewVersion(){
		return this.isNewVersion;
	}
	public void updateVersion(final boolean isShowTips){
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With auto-popup off, the dialog appears only through the listener's showUpdateDialog
		// call.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: 
					// 有更新
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					setNewVersion(true);
					break;
				case 1: 
					// 无更新
					setNewVersion(false);
					// The up-to-date toast shows only when the caller asked for tips.
					if(isShowTips){
						BoxApplication.getInstance().showToast("当前已是最新版本");
					}
					break;
				case 2: 
					// none wifi
					break;
				case 3: 
					// 超时
					Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(context);
	}
}
