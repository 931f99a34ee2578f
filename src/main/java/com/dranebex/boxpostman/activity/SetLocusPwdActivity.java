/*
 * Lets the user set a gesture password by drawing the same pattern twice. The first completed
 * drawing is stored in password1 and mirrored on ShowPwdView, and the second is compared with it.
 * On a match the joined digits are posted to the server as the new gesture password. The activity
 * closes only when that update request reports success, and the reset link returns the flow to the
 * first drawing.
 */
package com.dranebex.boxpostman.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.view.locuspwd.LocusPassWordView;
import com.dranebex.boxpostman.view.locuspwd.ShowPwdView;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.UserActionParam;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;

public class SetLocusPwdActivity extends BaseActivity {
	private ImageView mImageView_back;

	private ShowPwdView mShowPwdView;

	private LocusPassWordView mLocusPassWordView;

	private TextView mTextView_toast, mTextView_reset;

	/** 是否第一次输入密码 */
	private boolean isFirst = true;

	/** 第一次输入的密码 */
	private String password1;

	/** 第二次输入的密码 */
	private String password2;

	private AnimationSet mAnimationSet_shake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setlocuspwd);

		initView();
		
		mAnimationSet_shake = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	private void initView() {
		mImageView_back = (ImageView) findViewById(R.id.imageView_setlocuspwd_back);
		mImageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mShowPwdView = (ShowPwdView) findViewById(R.id.showPwdView_setlocuspwd);

		mTextView_toast = (TextView) findViewById(R.id.textView_setlocuspwd_toast);

		// 重置手势密码
		mTextView_reset = (TextView) findViewById(R.id.textView_setlocuspwd_reset);
		mTextView_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping password1 and clearing the preview restarts the two-step entry. The
				// link stays hidden until a first drawing exists again.
				isFirst = true;
				mTextView_reset.setVisibility(View.INVISIBLE);
				password1 = null;
				mTextView_toast.setText(getResources().getString(R.string.locuspwd_set_toast));
				mShowPwdView.resetItems();
			}
		});
		mTextView_reset.setVisibility(View.INVISIBLE);

		mShowPwdView = (ShowPwdView) findViewById(R.id.showPwdView_setlocuspwd);

		mLocusPassWordView = (LocusPassWordView) findViewById(R.id.locusPassWordView_setlocuspwd);
		mLocusPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String password) {
				Log.e("LocusPassWordView", "password entered");
				if (isFirst) {// 第一次输入密码
					isFirst = false;
					password1 = password;
					mTextView_reset.setVisibility(View.VISIBLE);
					mTextView_toast.setText(getResources().getString(R.string.locuspwd_set_toast2));
					// The pattern arrives as comma-separated cell indices, each of which must lie
					// in 0..8 to index this nine-cell array. Example: "0,4,8" marks items[0],
					// items[4] and items[8] as selected.
					int[] items = new int[9];
					String[] strs = password.split(",");
					for (String str : strs) {
						int index = Integer.parseInt(str);
						items[index] = 1;// 将手势密码切换为选中
					}
					mShowPwdView.setItems(items);// 刷新ShowPwdView

					mLocusPassWordView.clearPassword(600);// 清除密码

				} else {
					password2 = password;
					// 两次密码一致，保存
					if (password2.equals(password1)) {
						mLocusPassWordView.resetPassWord(password2);
						// Commas are stripped before sending, so "0,4,8" is posted as "048".
						setGesturePwd(password2.replaceAll(",", "").trim());
					}
					// 与上次绘制不一致
					else {
						// On a mismatch isFirst stays false and password1 is kept, so the next
						// drawing is again compared with the first one.
						mTextView_toast.setText(getResources().getString(R.string.locuspwd_set_error));
						mTextView_toast.startAnimation(mAnimationSet_shake);
						mLocusPassWordView.clearPassword(100);// 清除密码
					}
				}
			}
		});
	}

	public void setGesturePwd(String gesturePwd) {
		UserActionRequestHandler mRequestHandler = new UserActionRequestHandler(
				UserActionRequestHandler.USERACTION_TYPE_UPDATESAFEMODE);
		mRequestHandler.setRequestListener(this);
		UserActionParam mParam = new UserActionParam();
		mParam.setGesturePwd(gesturePwd);
		// The response comes back through onSuccessHttpRequest, since this activity is registered
		// as the handler's listener.
		this.getHttpClient().postByJson(mRequestHandler.getURL(), mParam, mRequestHandler);
	}
	
	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler, BaseResponse baseResponse) {
		super.onSuccessHttpRequest(httpRequestHandler, baseResponse);
		if (httpRequestHandler instanceof UserActionRequestHandler) {
			UserActionRequestHandler mRequestHandler = (UserActionRequestHandler) httpRequestHandler;
			if (mRequestHandler.getType() == UserActionRequestHandler.USERACTION_TYPE_UPDATESAFEMODE) {
				// Only a successful update-safe-mode response closes the screen; any other outcome
				// leaves the user on it.
				if(mRequestHandler.isSuccessful()){
					BoxApplication.getInstance().showToast("开启安全模式信息更安全");
					finish();
				}
			}

		} 
	}
	
}
