/*
 * Hosts the app's main screen: a left sliding menu whose LeftMenuFragment is created once in
 * onCreate, and a content area that swichFragment swaps. A screen-state listener is registered in
 * onCreate and stopped in onDestroy. When the screen turns off while a gesture password is stored,
 * it sends the user to UnlockActivity. The back key goes to a double-press exit, guarded by isExit
 * and a Handler that clears it two seconds later.
 */
package com.dranebex.boxpostman.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.umeng.update.UmengUpdateAgent;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.bodercast.Screenobservice;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.dranebex.boxpostman.slidingmenu.SlidingMenu;
import com.dranebex.boxpostman.slidingmenu.app.SlidingFragmentActivity;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;

public class MainActivity extends SlidingFragmentActivity {
	
	private String TAG = "ScreenObserverActivity";
	/** 屏幕监听器 */
	private Screenobservice mScreenObserver;

	private LeftMenuFragment mFragment_menu;

	protected SlidingMenu mSlidingMenu;

	private Fragment mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSlidingMenu();

		setContentView(R.layout.activity_main);

		// 友盟更新服务
		UmengUpdateAgent.setUpdateOnlyWifi(true);// 设置友盟只在wifi条件下更新
		UmengUpdateAgent.update(this);// 加这个就会自动检测
		UmengUpdateAgent.setUpdateCheckConfig(false);

		// 屏幕状态监听器实例化
		mScreenObserver = new Screenobservice(this);
		// 启动对屏幕状态的监听
		mScreenObserver.requestScreenStateUpdate(new Screenobservice.ScreenStateListener() {
			public void onScreenOn() { // 开屏
				doSomethingOnScreenOn();
			}

			public void onScreenOff() { // 锁屏
				doSomethingOnScreenOff();
			}
		});		

		// Marks the first run as finished. WelcomeActivity reads this key with a default of true
		// and opens the guide only while it is still unset.
		SharedPreferencesUtil.putBoolean(MainActivity.this, "isFirst", false);
	}

	/**
	 * 开屏时调用此方法
	 */
	private void doSomethingOnScreenOn() {
		Log.i(TAG, "Screen is on");
	}

	/**
	 * 锁屏时调用此方法
	 */
	private void doSomethingOnScreenOff() {
		// Locking is skipped while BoxApplication.isopen is true, and also when no gesture
		// password is stored under the LOCUSPWD key.
		if (!BoxApplication.isopen) {
			if(SharedPreferencesUtil.getString(MainActivity.this, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD) != null){//已设置手势密码
				gotoUnlock();//进行解锁
			}
		}
		Log.i(TAG, "Screen is off");
	}

	public void gotoUnlock() {
		Intent goUnlockIntent = new Intent(this, UnlockActivity.class);
		startActivity(goUnlockIntent);
		// Finishing here means a successful unlock must start a fresh MainActivity, as
		// UnlockActivity does.
		finish();
	}
	
	/** 初始化SlidingMenu **/
	private void initSlidingMenu() {

		// SlidingMenu左边menu
		setBehindContentView(R.layout.left_slidingmenu);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragment_menu = new LeftMenuFragment();// 获取左边menu的对象
		mFragementTransaction.replace(R.id.frameLayout_leftslidingmenu,
				mFragment_menu);
		mFragementTransaction.commit();

		// 实例化滑动菜单SlidingMenu的对象
		mSlidingMenu = getSlidingMenu();
		// 设置左右滑动菜单CANTENT的范围
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// 设置菜单打开后主界面剩余的宽度
		mSlidingMenu.setBehindOffsetRes(R.dimen.main_leftmenu_width);
		mSlidingMenu.setFadeDegree(0.35f);
		// 触摸模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置阴影图片
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 设置SlidingMenu滑动时的渐变效果
		mSlidingMenu.setFadeEnabled(true);
		// 设置SlidingMenu内容界面在拖动时按左右按1/3的比例缩放
		mSlidingMenu.setBehindScrollScale(0.333f);
		// 设置进入程序后可滑动的范围
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 打开slidingmenu时会执行里面的onOpen方法
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				mFragment_menu.open();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relies on mFragment_menu having been set by initSlidingMenu during onCreate.
		mFragment_menu.swich();
	}

	/** SlidingMenu打开事件 **/
	public void openMenu() {
		// 打开滑动菜单
		mSlidingMenu.showMenu(true);
	}

	/** 切换滑动菜单 **/
	public void swichFragment(Fragment mFragment) {
		// 切换滑动菜单
		mContent = mFragment;
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, though this change may then be lost on restore. showContent then closes the menu
		// so the new fragment is visible.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameLayout_main_content, mContent)
				.commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScreenObserver.stopScreenStateUpdate();
		// The menu selection is held in static fields that outlive this activity, so both are
		// reset to the home entry for the next MainActivity.
		LeftMenuFragment.index = LeftMenuFragment.LEFTMENU_INDEX_HOME;
		LeftMenuFragment.oldindex = LeftMenuFragment.LEFTMENU_INDEX_HOME;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 是否退出应用程序标识 **/
	private boolean isExit;

	/** 退出方法 **/
	public void exit() {
		// The first press only arms isExit. A second press before the Handler clears it opens the
		// home screen and ends the process with System.exit(0). Example: presses at 0 ms and 1500
		// ms exit, while presses at 0 ms and 2500 ms each just show the toast.
		if (!isExit) {
			isExit = true;
			BoxApplication.getInstance().showToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// The back key never reaches super, so the default finish does not happen; exit()
			// decides instead.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
