/*
 * Builds the settings screen: it shows the installed version name and routes each row tap to a
 * screen or action in one onClick. About and feedback each have two tappable views that lead to
 * the same place. The two reminder toggles post their new state as 1 or 0 through updateRemind.
 * The logout row wipes the session in memory and in preferences, resets the push alias and then
 * opens LoginActivity. Replies to the reminder posts reach onSuccessHttpRequest, which only defers
 * to BaseFragment.
 */
package com.dranebex.boxpostman.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.umeng.fb.FeedbackAgent;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.AboutActivity;
import com.dranebex.boxpostman.activity.LoginActivity;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.activity.ShowQrCodeActivity;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.util.UpateVersion;
import com.dranebex.boxpostman.web.base.BoxBaseParam;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.UpdataActivityRemindParam;
import com.dranebex.boxpostman.web.param.UpdataRemindParam;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;

/**
 * 设置
 * 
 */
public class SettingsFragment extends BaseFragment {
	private FeedbackAgent agent;
	private View view;
	private TextView mtextview_about,
			mTextView_version, mtextview_feedback, setting_updata_change;
	private LinearLayout show_qrcode, lin_setting_feedback, lin_seeting_about;
	private TextView mTextView_loginout;
	private TextView showauthor_code;
	private ImageView image_settting_menu;
	private ToggleButton mToggleButton_daliy, mToggleButton_activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_settings, null);
		initView();
		
		// The feedback agent is created with the view, so both feedback rows can use it in
		// onClick.
		agent = new FeedbackAgent(getActivity());
		agent.sync();		//同步开发者反馈消息

		return view;
	}

	private void initView() {
		
		lin_seeting_about = (LinearLayout) view
				.findViewById(R.id.settings_about_lin);
		lin_seeting_about.setOnClickListener(this);
		
		lin_setting_feedback = (LinearLayout) view
				.findViewById(R.id.lin_settings_feedback);
		lin_setting_feedback.setOnClickListener(this);

		image_settting_menu = (ImageView) view
				.findViewById(R.id.imageView_settings_person);
		image_settting_menu.setOnClickListener(this);

		mTextView_version = (TextView) view
				.findViewById(R.id.textView_settings_nowversion);

		mTextView_loginout = (TextView) view
				.findViewById(R.id.textView_settings_loginout);
		mTextView_loginout.setOnClickListener(this);

		mToggleButton_daliy = (ToggleButton) view
				.findViewById(R.id.toggleButton_settings_everyday);
		mToggleButton_daliy.setOnClickListener(this);

		mToggleButton_activity = (ToggleButton) view
				.findViewById(R.id.toggleButton_settings_activity);
		mToggleButton_activity.setOnClickListener(this);

		// 我的二维码
		show_qrcode = (LinearLayout) view.findViewById(R.id.show_qrcode);
		show_qrcode.setOnClickListener(this);
		
		//获取当前版本
        try {
			// If the package lookup throws, the error is only printed and the label keeps the text
			// from the layout.
			mTextView_version.setText("V" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 版本更新
		setting_updata_change = (TextView) view
				.findViewById(R.id.setting_updata_change);
		setting_updata_change.setOnClickListener(this);
		
		mtextview_about = (TextView) view.findViewById(R.id.text_setting_about);
		mtextview_about.setOnClickListener(this);
		
		// 意见反馈
		mtextview_feedback = (TextView) view
				.findViewById(R.id.text_setting_feedback);
		mtextview_feedback.setOnClickListener(this);

	}

	/**
	 * Reminder replies land here, but nothing beyond the base handling happens, so the toggles are
	 * not reverted if the server rejects a change.
	 */
	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,
			BaseResponse baseResponse) {

		super.onSuccessHttpRequest(httpRequestHandler, baseResponse);
	}

	/**
	 * 提醒设置：开为1，关为0
	 */
	private void updateRemind(int type, BoxBaseParam param) {
		// type selects which user action the handler posts for, and param carries the 1 or 0 value
		// built in onClick.
		UserActionRequestHandler mRequestHandler = new UserActionRequestHandler(type);
		mRequestHandler.setRequestListener(this);
		getHttpClient().postByJson(mRequestHandler.getURL(), param, mRequestHandler);
	}

	/**
	 * 注销
	 */
	public void logout() {
		// Only navigates to login. Clearing the session, the preferences and the push alias
		// happens in the logout case of onClick, not here.
		gotoLogin();
	}

	/**
	 * 跳转到登录界面
	 */
	public void gotoLogin() {
		// The host activity is finished after starting login, so pressing back on the login screen
		// does not return to it.
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(loginIntent);
		getActivity().finish();
	}
	
	/**
	 * [获取应用程序版本名称信息]
	 * @return 当前应用的版本名称
	 */
	private String getVersionName() throws Exception{
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getApplication().getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
        return packInfo.versionName;
	}
	
	/**
	 * [获取应用程序版本号]
	 * @return 当前应用的版本号
	 */
	private int getVersionCode() throws Exception{
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getApplication().getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
        return packInfo.versionCode;
	}

	/**
	 * One switch serves every registered view; ids not listed fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 打开左侧菜单
		case R.id.imageView_settings_person:
			((MainActivity) getActivity()).openMenu();
			break;
		//版本更新
		case R.id.setting_updata_change:
			UpateVersion utv = new UpateVersion(getActivity());
			utv.updateVersion(true);
			break;

		// 关于
		case R.id.settings_about_lin:
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
			
		// 关于
		case R.id.text_setting_about:
			Intent intent2 = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent2);
			break;
		// 进行反馈
		case R.id.lin_settings_feedback:
			// Both feedback views open the same screen through the agent made in onCreateView.
			agent.startFeedbackActivity();		//进入意见反馈界面
			break;
		// 进行反馈
		case R.id.text_setting_feedback:
			agent.startFeedbackActivity();		//进入意见反馈界面
			break;
		// 运单提醒
		case R.id.toggleButton_settings_everyday:
			// A ToggleButton flips its checked state before its click listener runs, so isChecked
			// here is the new state. Tapping an off toggle sends 1, and tapping an on toggle sends
			// 0.
			updateRemind(UserActionRequestHandler.USERACTION_TYPE_UPDATAREMINDE,
					new UpdataRemindParam(mToggleButton_daliy.isChecked() ? 1 : 0));
			break;
		// 活动提醒
		case R.id.toggleButton_settings_activity:
			// Follows the same rule as the daily toggle, but with the activity-reminder type and
			// parameter.
			updateRemind(UserActionRequestHandler.USERACTION_TYPE_UPDATAAVTIVITYREMINDE,
					new UpdataActivityRemindParam(mToggleButton_activity.isChecked() ? 1 : 0));
			break;
		// 我的二维码
		case R.id.show_qrcode:
			startActivity(new Intent(getActivity(), ShowQrCodeActivity.class));
			break;
			
		case R.id.textView_settings_loginout:
				// Clears the in-memory and stored session, user id and gesture pattern, so the
				// next launch starts logged out with safe mode off. 0 is the no-user value both in
				// memory and in preferences. All of this must finish before gotoLogin closes the
				// activity. The auth code, held in memory only, is cleared with them.
				BoxApplication.getInstance().userId = 0;
				BoxApplication.getInstance().userPhone = null;
				BoxApplication.getInstance().sessionId = null;
				BoxApplication.getInstance().authCode = null;
				SharedPreferencesUtil.putString(getActivity(),SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID, null);
				SharedPreferencesUtil.putLong(getActivity(),SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID, 0);
				SharedPreferencesUtil.putString(getActivity(),SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, null);

				// The alias is set through the application context with no callback, so the result
				// of the change is not reported back here.
				JPushInterface.setAlias(BoxApplication.getInstance(), "-1", null);	//清除别名
				
				gotoLogin();
			break;
			
		default:
			break;

		}
	}

}
