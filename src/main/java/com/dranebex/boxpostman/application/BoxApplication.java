/*
 * Application object created before any activity: it publishes itself as a process-wide singleton,
 * restores the saved login phone, session id and user id from shared preferences, starts push
 * messaging and the Baidu map engine, and writes the launcher icon to external storage for
 * sharing. Other classes read its public fields, such as the timeout used by the waybill list,
 * through getInstance, which returns null until onCreate has run.
 */
package com.dranebex.boxpostman.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.util.BitmapUtils;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;

import java.io.File;

public class BoxApplication extends Application {

	private static BoxApplication mInstance = null;
	public static String deviceType = "a";
	public static int roleId = 1;
	public static boolean isopen = false;
	public String  sessionId,authCode,userPhone;
	public long userId;
	/**
	 * The waybill list subtracts an elapsed span in milliseconds from this value to get the
	 * remaining storage time.
	 */
	public long overTime=24;
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	public int versionCode = 0;
	public File dir;
	public long curTime;
	public boolean isLoginError = false;
	
	public File share_imagepath; // 分享用的logo图片路径
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup so that getInstance works inside initEngineManager and
		// the listener callbacks, which show toasts through it.
		mInstance = this;
		
		userPhone=SharedPreferencesUtil.getString(this.getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE);
		sessionId=SharedPreferencesUtil.getString(this.getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID);
		userId=SharedPreferencesUtil.getLong(this.getApplicationContext(), SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID);
		
		JPushInterface.setDebugMode(false); 
		JPushInterface.init(this);   
				initEngineManager(this);
		createDir();
	}
	private void createDir(){
		dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Boxpsotman");
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		//保存企业logo图片到SD卡上 以便分享功能使用
		Bitmap share_image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		share_imagepath=new File(dir,"Q-BOX.png");
		// A failed save is caught and ignored so startup continues; share_imagepath is set before
		// the attempt either way.
		try {
			BitmapUtils.save(share_image, share_imagepath);
			share_image.recycle();
		} catch (Exception e) {
		}
	}
	public void initEngineManager(Context context) {
		// Reuses an existing manager on repeat calls, but init is called again each time; a false
		// result only shows a long toast.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(BoxApplication.getInstance().getApplicationContext(), 
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Only error codes 2 and 3 show a toast; any other code is ignored.
			if (iError == 2) {
				Toast.makeText(BoxApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(BoxApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any non-zero permission result clears m_bKeyRight and zero sets it back to true, so
			// the flag reflects the latest check.
			if (iError != 0) {
				Toast.makeText(BoxApplication.getInstance().getApplicationContext(),
						"请在 DemoApplication.java文件输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError,
						Toast.LENGTH_LONG).show();
				BoxApplication.getInstance().m_bKeyRight = false;
			} else {
				BoxApplication.getInstance().m_bKeyRight = true;
				Toast.makeText(BoxApplication.getInstance().getApplicationContext(), "key认证成功", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	public static BoxApplication getInstance() {
		return mInstance;
	}

	/**
	 * Toast提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
