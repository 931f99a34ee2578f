/*
 * Shows the current user's score and links to related screens. Each onResume posts a user-info
 * request for the application's userId. BaseFragment's callbacks show and hide the loading dialog
 * around that request. onSuccessHttpRequest stores the returned UserInfoEntity and signals
 * mHandler, which writes the score into the text view. The header image opens the host's menu, and
 * each of the three rows starts its own activity.
 */
package com.dranebex.boxpostman.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.GoldActivity;
import com.dranebex.boxpostman.activity.IntegarexapleActivity;
import com.dranebex.boxpostman.activity.IntegerActivity;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.entity.UserInfoEntity;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.UserActionParam;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;
import com.dranebex.boxpostman.web.response.GetUserInfoResponse;

/**
 * 类描述：我的金币
 */
public class IntegralFragment extends BaseFragment{
	private View view;
	/**我的金币*/
	private RelativeLayout gold_btn;
	private ImageView mImageView_nemu;
	/**用户信息*/
	private UserInfoEntity mUserInfoEntity;
	/**我的金币*/
	private TextView mTextView_integral;
	/**用户活动*/
	private RelativeLayout activitys_btn;
	/**抵扣说明*/
	private RelativeLayout exaple_btn;
	
	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs the fragment.
	 * The text update therefore runs on that thread, whichever thread reports success.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(null != mUserInfoEntity) {
				int score = mUserInfoEntity.getScore();
				// Negative scores are shown as 0, so -5 displays "0". Values of 0 and above are
				// shown unchanged.
				if(score < 0) {
					score = 0;
				}
				mTextView_integral.setText(score + "");
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout attributes on the layout's root element are not
		// applied.
		view = inflater.inflate(R.layout.fragment_integral, null);
		
		initView();
		
		return view;
	}
	/***
	 * 初始化
	 * 
	 */
	private void initView(){
		gold_btn = (RelativeLayout)view.findViewById(R.id.integral_gold);
		gold_btn.setOnClickListener(this);
		
		mImageView_nemu = (ImageView) view.findViewById(R.id.imageView_integral_person);
		mImageView_nemu.setOnClickListener(this);
		
		mTextView_integral = (TextView) view.findViewById(R.id.textView_integral_integral);
		
		activitys_btn = (RelativeLayout)view.findViewById(R.id.integral_activitys);
		activitys_btn.setOnClickListener(this);
		
		exaple_btn = (RelativeLayout) view.findViewById(R.id.integral_explain);
		exaple_btn.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume updates the score when the user returns from any of the
		// screens opened below.
		getUserInfo();
	}
	
	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,	BaseResponse baseResponse) {
		if (httpRequestHandler instanceof UserActionRequestHandler) {
			UserActionRequestHandler mUserActionRequestHandler = (UserActionRequestHandler)httpRequestHandler;
			// Only the get-user-info type is handled, and for it the response is cast to
			// GetUserInfoResponse. Other handlers pass through with nothing done.
			if(mUserActionRequestHandler.getType() == UserActionRequestHandler.USERACTION_TYPE_GETUSERINFO) {
				mUserInfoEntity = ((GetUserInfoResponse) baseResponse).getUserInfoEntity();
				// The entity is stored before the message is sent because handleMessage reads the
				// field, not the message.
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**网络请求用户信息*/
	public void getUserInfo(){
		UserActionRequestHandler mRequestHandler = new UserActionRequestHandler(UserActionRequestHandler.USERACTION_TYPE_GETUSERINFO);
		// Registers this fragment so that the start, success and finish callbacks run for this
		// request.
		mRequestHandler.setRequestListener(this);
		UserActionParam mParam = new UserActionParam(BoxApplication.getInstance().userId);
		getHttpClient().postByJson(mRequestHandler.getURL(), mParam,mRequestHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_integral_person:
			((MainActivity)getActivity()).openMenu();
			break;

		case R.id.integral_activitys:
			Intent activitint = new Intent(getActivity(),IntegerActivity.class);
			startActivity(activitint);
			break;
		case R.id.integral_gold:
			Intent goldint = new Intent(getActivity(),GoldActivity.class);
			startActivity(goldint);
			break;
		case R.id.integral_explain:
			Intent exapleint = new Intent(getActivity(),IntegarexapleActivity.class);
			startActivity(exapleint);
		default:
			break;
		}
	}

}
