/*
 * Asks a logged-in user to redraw the stored gesture pattern before reaching MainActivity. The
 * phone number is shown masked, and each failed drawing shakes a red error message. Five failures
 * or the forgot link log the user out through gotoLogin. gotoLogin clears the gesture password on
 * the server and the session in both BoxApplication and shared preferences, then opens
 * LoginActivity. The back key uses the same two-press exit as MainActivity.
 */
package com.dranebex.boxpostman.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.view.locuspwd.LocusPassWordView;
import com.dranebex.boxpostman.web.param.UserActionParam;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;

public class UnlockActivity extends BaseActivity {

	private LocusPassWordView mLocusPassWordView;

	private TextView mTextView_toast, mTextView_fogot;

	private AnimationSet mAnimationSet_shake;

	/** 错误次数 */
	private int errorNumber = 0;
	/** 最大错误次数 */
	private static int MAXERRORTIMES = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock);

		initView();

		mAnimationSet_shake = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.shake);
	}

	private void initView() {
		mTextView_toast = (TextView) findViewById(R.id.textView_unlock_toast);

		// 隐藏手机号中间四位
		String userphone = BoxApplication.getInstance().userPhone
				.substring(0, 3)
				+ "****"
				+ BoxApplication.getInstance().userPhone.substring(7, 11);

		mTextView_toast.setText(userphone);

		// 忘记手势密码
		mTextView_fogot = (TextView) findViewById(R.id.textView_unlock_forgot);
		mTextView_fogot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});

		mLocusPassWordView = (LocusPassWordView) findViewById(R.id.locusPassWordView_unlock);
		mLocusPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String password) {
				Log.e("LocusPassWordView", "password entered");
				// A match opens a new MainActivity and finishes this screen.
				if (mLocusPassWordView.verifyPassword(password)) {// 验证通过
					Intent mainIntent = new Intent(UnlockActivity.this, MainActivity.class);
					startActivity(mainIntent);
					finish();
				}
				// 验证失败
				else {
					mTextView_toast
							.setText(getResources().getString(R.string.locuspwd_unlock_error));
					mTextView_toast.startAnimation(mAnimationSet_shake);
					mTextView_toast.setTextColor(getResources().getColor(
							R.color.locuspwd_text_red));
					// 清除密码
					mLocusPassWordView.clearPassword(500);
					errorNumber++;
					// With MAXERRORTIMES at 5, the fifth failure triggers logout; the first four
					// only show the error.
					if (errorNumber >= MAXERRORTIMES) {
						gotoLogin();//退出重新登录
					}
				}
			}
		});
	}

	/**
	 * 转跳到登陆页面
	 */
	public void gotoLogin() {
		// The gesture password is cleared on the server before the local session is wiped below;
		// UserActionParam carries an empty string for this.
		clearGesturePwd();
		BoxApplication.getInstance().userId = 0;
		BoxApplication.getInstance().userPhone = null;
		BoxApplication.getInstance().sessionId = null;
		SharedPreferencesUtil.putString(this, SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID,
				null);
		// A zero userId, like a null sessionId, makes WelcomeActivity.getUserInfo route the next
		// launch to LoginActivity.
		SharedPreferencesUtil.putLong(this, SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID, 0);
		// Resets the push alias to "-1" for the logged-out state.
		JPushInterface.setAlias(BoxApplication.getInstance(), "-1", null);
		Intent goLoginIntent = new Intent(this, LoginActivity.class);
		startActivity(goLoginIntent);
		mLocusPassWordView.resetPassWord(null);
		finish();
	}
	
	/**
	 * 清除手势密码
	 */
	public void clearGesturePwd() {
		UserActionRequestHandler mRequestHandler = new UserActionRequestHandler(
				UserActionRequestHandler.USERACTION_TYPE_UPDATESAFEMODE);
		mRequestHandler.setRequestListener(this);
		UserActionParam mParam = new UserActionParam();
		mParam.setGesturePwd("");
		this.getHttpClient().postByJson(mRequestHandler.getURL(), mParam, mRequestHandler);
	}
	
	/** 是否退出应用程序标识 **/
	private boolean isExit;

	/** 退出方法 **/
	public void exit() {
		// Same two-second double-press exit as in MainActivity. The first back press arms isExit
		// and the Handler message clears it after 2000 ms. A second press in between opens the
		// home screen and calls System.exit(0).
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
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
