/*
 * Judges a submit reply by its "stat" field and keeps the outcome in isSuccessful for callers to
 * read after makeResponse runs. getURL returns null here.
 */
package com.dranebex.boxpostman.web.request;

import android.util.Log;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.StringUtil;
import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;

import org.json.JSONObject;

public class SubmitWaybillRequestHandler extends BoxBaseHttpRequestHandler{
	
	
	private boolean isSuccessful = false;
	private String status;

	public boolean isSuccessful(){
		return isSuccessful;
	}
	
	@Override
	public String getURL() {
		return null;
	}

	public boolean checkStatus(String result) {
		Log.e("SubmitWaybillRequestHandler", result);
		try {

			if (!StringUtil.isExistsData(result)) {

				JSONObject jsonObject = new JSONObject(result.replaceAll(
						"[\\t\\n\\r]", ""));

				if (jsonObject.has("stat")) {
					// status is kept between calls, so a reply without "stat" is tested against
					// the previous value. If no value has been stored yet, the equals call throws
					// and the method returns false.
					status = jsonObject.getString("stat");
				}

				if (status.equals("fail")) {

					BoxApplication.getInstance().showToast(
							"errorCode=" + jsonObject.getString("code") + ";"
									+ jsonObject.getString("msg"));

					if (jsonObject.getString("code").equals("1000")) {
						BoxApplication.getInstance().isLoginError = true;
					}

					return false;
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public BaseResponse makeResponse(String result) {
		
		// isSuccessful is overwritten on each reply; null is returned because the outcome lives
		// only in this flag.
		isSuccessful = checkStatus(result);
		return null;
	}
	
}
