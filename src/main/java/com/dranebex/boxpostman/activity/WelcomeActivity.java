/*
 * Splash screen that waits two seconds and then decides where to go. On the first run, recorded by
 * the isFirst preference that MainActivity clears, it requests the server config and opens
 * GuideActivity. Otherwise it requests the config and restores the saved session. A complete
 * session leads to UnlockActivity when a gesture password is stored and to MainActivity when not;
 * anything missing leads to LoginActivity.
 */
package com.dranebex.boxpostman.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.web.base.BoxBaseParam;
import com.dranebex.boxpostman.web.core.HttpClient;
import com.dranebex.boxpostman.web.request.GetConfigRequestHandler;

public class WelcomeActivity extends BaseActivity {

	/** 是否是第一次登陆 */
	private boolean isFirst = true;
	/** Runs the delayed jump; cleared when the splash is closed first. */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		isFirst = SharedPreferencesUtil.getBoolean(WelcomeActivity.this,
				"isFirst", true);

		// Any exception from the preference read or the package lookup is only printed, so startup
		// continues.
		try {
			SharedPreferencesUtil
					.getInteger(getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_VERSIONCODE);
			getVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isFirst) {

			// Both branches run on the main thread after 2000 ms through mHandler.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getConfigInfo();
					Intent intent = new Intent(WelcomeActivity.this,
							GuideActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2000);
		} else {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getConfigInfo();
					getUserInfo();
				}
			}, 2000);

		}
	}

	public void getUserInfo() {
		String userPhone = SharedPreferencesUtil.getString(getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE);
		String sessionId = SharedPreferencesUtil.getString(getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID);
		long userId = SharedPreferencesUtil.getLong(getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID);
		// All three values must be present: a null phone or session, or a userId of 0 as written
		// by UnlockActivity.gotoLogin, sends the user to login.
		if(userPhone != null && sessionId != null && userId != 0){
			BoxApplication.getInstance().userPhone = userPhone;
			BoxApplication.getInstance().userId = userId;
			BoxApplication.getInstance().sessionId = sessionId;
			// Adds the stored sessionId as a Cookie header on the shared HttpClient instance.
			HttpClient.getInstance(BoxApplication.getInstance()).addHeader("Cookie",
					BoxApplication.getInstance().sessionId);
			// The gesture check uses the same LOCUSPWD key that MainActivity tests when the screen
			// turns off.
			if(SharedPreferencesUtil.getString(WelcomeActivity.this, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD) != null){//已设置手势密码
				gotoUnlock();
			}
			else{
				gotoMain();
			}
		}
		else{
			gotoLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);

	}

	public void getConfigInfo() {
		GetConfigRequestHandler mRequestHandler = new GetConfigRequestHandler();
		mRequestHandler.setRequestListener(this);
		// The response goes to this activity as listener; the request body is a fresh
		// BoxBaseParam.
		this.getHttpClient().postByJson(mRequestHandler.getURL(),
				new BoxBaseParam(),
				mRequestHandler);
	}
	
	/**
	 * 转跳到解锁页面
	 */
	public void gotoUnlock() {
		Intent goUnlockIntent = new Intent(WelcomeActivity.this, UnlockActivity.class);
		startActivity(goUnlockIntent);
		finish();
	}

	/**
	 * 转跳到主界面
	 */
	public void gotoMain() {
		Intent goMainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(goMainIntent);
		finish();
	}

	/**
	 * 转跳到登陆页面
	 */
	public void gotoLogin() {
		Intent goLoginIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(goLoginIntent);
		finish();
	}

	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getApplication().getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Reads the installed app's versionCode from its own package info; getPackageInfo can
		// throw NameNotFoundException, which the throws clause passes on.
		return packInfo.versionCode;
	}

}
