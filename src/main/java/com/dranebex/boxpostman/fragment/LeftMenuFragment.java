/*
 * Drives the side menu: it binds six rows, highlights the chosen one and asks MainActivity to show
 * the matching content fragment. A click stores the previous choice in oldindex and the new one in
 * index. Then swich clears every row's selected state, selects the row at index and hands over a
 * fragment that is created on first use and reused later. open refreshes the header phone text and
 * the safe-mode toggle from the stored gesture pattern. Turning the toggle on starts
 * SetLocusPwdActivity; turning it off wipes the stored pattern and posts an empty one to the
 * server, whose success raises a warning toast.
 */
package com.dranebex.boxpostman.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.fb.FeedbackAgent;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.activity.SetLocusPwdActivity;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.util.StringUtil;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.UserActionParam;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;

import java.util.ArrayList;

/**
 * 侧滑菜单
 * 
 */
public class LeftMenuFragment extends BaseFragment {

	/**
	 * These values are both list positions in the arr_ lists and the case labels in swich(), so
	 * they must stay 0 to 5 and match the order in which initView adds rows.
	 */
	public static final int LEFTMENU_INDEX_HOME = 0;// 首页
	public static final int LEFTMENU_INDEX_INTEGRAL = 1;// 积分
	public static final int LEFTMENU_INDEX_WAYBILL = 2;// 运单
	public static final int LEFTMENU_INDEX_QRCODE = 3;// 二维码
	public static final int LEFTMENU_INDEX_SHARE = 4;// 分享
	public static final int LEFTMENU_INDEX_SETTINGS = 5;// 设置

	/**
	 * Root of the inflated menu layout; initView looks up every row and child view inside it, so
	 * it must be set before initView runs.
	 */
	private View view;
	private FeedbackAgent agent;

	/**
	 * Four parallel lists hold one entry per menu row in LEFTMENU_INDEX order, so the same
	 * position reaches a row's container, icon, arrow and label. reset and swich depend on the
	 * lists having equal length.
	 */
	private ArrayList<RelativeLayout> arr_RelativeLayout;
	private ArrayList<ImageView> arr_icons;
	private ArrayList<ImageView> arr_arrows;
	private ArrayList<TextView> arr_texts;
	private RelativeLayout mRelativeLayout_home, mRelativeLayout_integral,
			mRelativeLayout_waybill, mRelativeLayout_qrcode,
			mRelativeLayout_share, mRelativeLayout_settings;

	private TextView mTextView_userPhone;
	private ToggleButton mToggleButton_safemode;

	/**
	 * Content fragments are created lazily in swich and kept for this menu instance, so returning
	 * to an entry reuses the same fragment object rather than building a new one.
	 */
	private HomeFragment mHomeFragment = null;// 首页
	private IntegralFragment mIntegralFragment = null;// 积分
	private WaybillFragment mWaybillFragment = null;// 运单
	private MyQrcodeFragment mmyQrcodeFragment=null;
	private ShareFragment mShareFragment = null;// 分享
	private SettingsFragment mSettingsFragment = null;// 设置

	/**
	 * Static, so the selection outlives a rebuilt menu fragment and is shared by every instance;
	 * each click copies index here before overwriting it.
	 */
	public static int oldindex = 0;// 上次点击的
	/**
	 * Position of the highlighted row and of the fragment that swich shows; it starts at 0, the
	 * home entry.
	 */
	public static int index = 0;// 最新点击的

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_leftmenu, null);

		// initView must run before open or swich, since both use the views and lists it fills.
		initView();
		
		agent = new FeedbackAgent(getActivity());
		agent.sync();		//同步开发者反馈消息
		

		return view;
	}

	/**
	 * Looks up each row, registers this fragment as its click handler and fills the parallel lists
	 * in a fixed order. Changing the order of any add call would make swich highlight another
	 * row's views for the chosen index.
	 */
	private void initView() {

		arr_RelativeLayout = new ArrayList<RelativeLayout>();
		arr_icons = new ArrayList<ImageView>();
		arr_arrows = new ArrayList<ImageView>();
		arr_texts = new ArrayList<TextView>();

		// 首页
		mRelativeLayout_home = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_leftmenu_home);
		mRelativeLayout_home.setOnClickListener(this);

		// 积分
		mRelativeLayout_integral = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_leftmenu_integral);
		mRelativeLayout_integral.setOnClickListener(this);

		// 运单
		mRelativeLayout_waybill = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_leftmenu_waybill);
		mRelativeLayout_waybill.setOnClickListener(this);

		// 二维码
		mRelativeLayout_qrcode = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_leftmenu_qrcode);
		mRelativeLayout_qrcode.setOnClickListener(this);

		// 分享
		mRelativeLayout_share = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_leftmenu_share);
		mRelativeLayout_share.setOnClickListener(this);

		// 设置
		mRelativeLayout_settings = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_leftmenu_settings);
		mRelativeLayout_settings.setOnClickListener(this);

		arr_RelativeLayout.add(mRelativeLayout_home);
		arr_RelativeLayout.add(mRelativeLayout_integral);
		arr_RelativeLayout.add(mRelativeLayout_waybill);
		arr_RelativeLayout.add(mRelativeLayout_qrcode);
		arr_RelativeLayout.add(mRelativeLayout_share);
		arr_RelativeLayout.add(mRelativeLayout_settings);

		arr_icons.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_home));
		arr_icons.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_integral));
		arr_icons.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_waybill));
		arr_icons.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_qrcode));
		arr_icons.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_share));
		arr_icons.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_settings));

		arr_arrows.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_arrow_home));
		arr_arrows.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_arrow_integral));
		arr_arrows.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_arrow_waybill));
		arr_arrows.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_arrow_qrcode));
		arr_arrows.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_arrow_share));
		arr_arrows.add((ImageView) view
				.findViewById(R.id.imageView_leftmenu_arrow_settings));

		arr_texts.add((TextView) view
				.findViewById(R.id.textView_leftmenu_home));
		arr_texts.add((TextView) view
				.findViewById(R.id.textView_leftmenu_integral));
		arr_texts.add((TextView) view
				.findViewById(R.id.textView_leftmenu_waybill));
		arr_texts.add((TextView) view
				.findViewById(R.id.textView_leftmenu_qrcode));
		arr_texts.add((TextView) view
				.findViewById(R.id.textView_leftmenu_share));
		arr_texts.add((TextView) view
				.findViewById(R.id.textView_leftmenu_settings));

		// The phone label and safe-mode toggle are only looked up here; open fills them in later.
		mTextView_userPhone = (TextView) view
				.findViewById(R.id.textView_leftmenu_userphone);

		mToggleButton_safemode = (ToggleButton) view
				.findViewById(R.id.toggleButton_leftmenu_safemode);

	}

	/**
	 * Re-reads the phone and the stored gesture pattern on every call, so the header and toggle
	 * reflect the current application state rather than the state when the view was built.
	 */
	public void open() {
		if (!StringUtil.isExistsData(BoxApplication.getInstance().userPhone)) {

			mTextView_userPhone.setText(BoxApplication.getInstance().userPhone);
		} else {
			mTextView_userPhone.setText(getActivity().getResources().getString(
					R.string.leftmenu_nologin));
		}

		// The listener is removed while the stored state is copied into the toggle. Otherwise any
		// setChecked call that changes the state would start SetLocusPwdActivity or wipe the
		// pattern and post to the server.
		mToggleButton_safemode.setOnCheckedChangeListener(null);
		// A null stored gesture pattern means safe mode is off; any stored value shows the toggle
		// as on.
		if (SharedPreferencesUtil.getString(getActivity(),
				SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD) == null) {
			mToggleButton_safemode.setChecked(false);
		} else {
			mToggleButton_safemode.setChecked(true);
		}

		mToggleButton_safemode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.e("onCheckedChanged", isChecked + "");
						// 开启安全模式时，提示用户去设置手势密码

						if (isChecked) {
							Intent setLocusPwd = new Intent(getActivity(),
									SetLocusPwdActivity.class);
							getActivity().startActivity(setLocusPwd);
						} else {
							// Switching off clears the local pattern first and then tells the
							// server through clearGesturePwd, so the local state changes even if
							// the request fails.
							SharedPreferencesUtil
									.putString(
											getActivity(),
											SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD,
											null);
							clearGesturePwd();
						}

					}
				});

	}

	/**
	 * 清除用户手势密码
	 */
	public void clearGesturePwd() {
		// Posts an update of type USERACTION_TYPE_UPDATESAFEMODE with an empty gesture password.
		// The reply arrives in onSuccessHttpRequest below because this fragment is the listener.
		UserActionRequestHandler mRequestHandler = new UserActionRequestHandler(
				UserActionRequestHandler.USERACTION_TYPE_UPDATESAFEMODE);
		mRequestHandler.setRequestListener(this);
		UserActionParam mParam = new UserActionParam();
		mParam.setGesturePwd("");
		getHttpClient().postByJson(mRequestHandler.getURL(), mParam,
				mRequestHandler);
	}

	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,
			BaseResponse baseResponse) {

		super.onSuccessHttpRequest(httpRequestHandler, baseResponse);

		if (httpRequestHandler instanceof UserActionRequestHandler) {
			UserActionRequestHandler mRequestHandler = (UserActionRequestHandler) httpRequestHandler;

			// Only the safe-mode update is handled here, and the warning toast shows only when the
			// handler reports success.
			if (mRequestHandler.getType() == UserActionRequestHandler.USERACTION_TYPE_UPDATESAFEMODE
					&& mRequestHandler.isSuccessful()) {
				BoxApplication.getInstance().showToast("关闭安全模式，可能会对您的信息造成泄漏哦！");
			}

		}

	}

	@Override
	public void onClick(View v) {

		// Every row case saves the current index before replacing it. A view with another id
		// leaves both values unchanged, and swich still runs, redrawing the current selection. For
		// example, on home (index 0) a tap on the waybill row gives oldindex 0 and index 2.
		switch (v.getId()) {
		case R.id.RelativeLayout_leftmenu_home:
			oldindex = index;
			index = LEFTMENU_INDEX_HOME;
			break;
		case R.id.RelativeLayout_leftmenu_integral:
			oldindex = index;
			index = LEFTMENU_INDEX_INTEGRAL;
			break;
		case R.id.RelativeLayout_leftmenu_waybill:
			oldindex = index;
			index = LEFTMENU_INDEX_WAYBILL;
			break;
		case R.id.RelativeLayout_leftmenu_qrcode:
			oldindex = index;
			index = LEFTMENU_INDEX_QRCODE;
			break;
		case R.id.RelativeLayout_leftmenu_share:
			oldindex = index;
			index = LEFTMENU_INDEX_SHARE;
			break;
		case R.id.RelativeLayout_leftmenu_settings:
			oldindex = index;
			index = LEFTMENU_INDEX_SETTINGS;
			break;
		default:
			break;
		}

		swich();

	}

	/**
	 * 重置菜单的状态
	 */
	private void reset() {

		// The size comes from the row list alone, so the icon, arrow and text lists need at least
		// as many entries or get throws.
		int size = arr_RelativeLayout.size();

		for (int i = 0; i < size; i++) {
			arr_RelativeLayout.get(i).setSelected(false);
			arr_icons.get(i).setSelected(false);
			arr_arrows.get(i).setSelected(false);
			arr_texts.get(i).setSelected(false);
		}

	}

	/**
	 * Rebuilds the highlight and the content from index alone, so any caller that sets index first
	 * can use it to jump to an entry.
	 */
	public void swich() {
		reset();

		// index is used directly as a list position, so a value outside 0 to 5 throws
		// IndexOutOfBoundsException before any fragment is chosen.
		arr_RelativeLayout.get(index).setSelected(true);
		arr_icons.get(index).setSelected(true);
		arr_arrows.get(index).setSelected(true);
		arr_texts.get(index).setSelected(true);

		Fragment mFragment = null;

		// Each case creates its fragment on first use only; later picks of the same entry hand
		// over the cached object.
		switch (index) {
		case LEFTMENU_INDEX_HOME:
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
			}
			mFragment = mHomeFragment;
			break;

		case LEFTMENU_INDEX_INTEGRAL:
			if (mIntegralFragment == null) {
				mIntegralFragment = new IntegralFragment();
			}
			mFragment = mIntegralFragment;
			break;
		case LEFTMENU_INDEX_WAYBILL:
			if (mWaybillFragment == null) {
				mWaybillFragment = new WaybillFragment();
			}
			mFragment = mWaybillFragment;
			break;
		case LEFTMENU_INDEX_QRCODE:
			if (mmyQrcodeFragment == null) {
				mmyQrcodeFragment = new MyQrcodeFragment();
			}
			mFragment = mmyQrcodeFragment;
			break;
		case LEFTMENU_INDEX_SHARE:
			if (mShareFragment == null) {
				mShareFragment = new ShareFragment();
			}
			mFragment = mShareFragment;
			break;
		case LEFTMENU_INDEX_SETTINGS:
			if (mSettingsFragment == null) {
				mSettingsFragment = new SettingsFragment();
			}
			mFragment = mSettingsFragment;
			break;

		default:
			break;
		}

		// The host must be MainActivity, or the cast throws ClassCastException.
		if (mFragment != null) {
			((MainActivity) getActivity()).swichFragment(mFragment);
		}

	}

}
