/*
 * Serves several account actions with one class; the type passed to the constructor chooses the
 * URL and how the reply is read. Fetching user info yields a GetUserInfoResponse. Every other
 * reply goes through checkStatus, which records success in isSuccessful and copies session, user
 * and code values onto BoxApplication and the shared HttpClient.
 */
package com.dranebex.boxpostman.web.request;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Logging;
import com.dranebex.boxpostman.util.StringUtil;
import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpClient;
import com.dranebex.boxpostman.web.response.GetUserInfoResponse;

import org.json.JSONObject;

public class UserActionRequestHandler extends BoxBaseHttpRequestHandler {

	/**
	 * Action codes 1 to 9, passed to the constructor; getURL and checkStatus branch on them.
	 */
	public static final int USERACTION_TYPE_LOGIN = 1;
	public static final int USERACTION_TYPE_UPDATEINFO = 2;
	public static final int USERACTION_TYPE_GETUSERINFO = 3;
	public static final int USERACTION_TYPE_LOGOUT = 4;
	public static final int USERACTION_TYPE_SHOWAUTHORCODE=5;
	public static final int USERACTION_TYPE_GETVERCODE=6;
	public static final int USERACTION_TYPE_UPDATESAFEMODE = 7;
	public static final int USERACTION_TYPE_UPDATAREMINDE = 8;
	public static final int USERACTION_TYPE_UPDATAAVTIVITYREMINDE = 9;

	private int type = -1;
	/**
	 * Stays false until a reply for some other type than user info is checked, then holds the last
	 * result.
	 */
	private boolean isSuccessful = false;

	private String status;

	public UserActionRequestHandler(int type) {
		this.type = type;
	}

	@Override
	public String getURL() {

		String url = null;

		// Every type but USERACTION_TYPE_UPDATEINFO gets a URL; any other type returns null.
		switch (type) {
		case USERACTION_TYPE_LOGIN:
			url = DataUtil.URL_LOGIN;

			break;
		case USERACTION_TYPE_GETUSERINFO:
			url = DataUtil.URL_GETUSERINFO;
			break;
		case USERACTION_TYPE_LOGOUT:
			url = DataUtil.URL_LOGOUT;
			break;
		case USERACTION_TYPE_SHOWAUTHORCODE:
			url = DataUtil.URL_GETAUTHOR_CODE;
			break;
		case USERACTION_TYPE_GETVERCODE:
			url = DataUtil.URL_LOGIN_GETVERCODE;
			break;
		case USERACTION_TYPE_UPDATESAFEMODE:
			url = DataUtil.URL_UPDATESAFEMODE;
			break;
		case USERACTION_TYPE_UPDATAREMINDE:
			url = DataUtil.URL_UPDATAREMINDE;
			break;
		case USERACTION_TYPE_UPDATAAVTIVITYREMINDE:
			url = DataUtil.URL_UPDATAACTIVITYREMINDE;
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public BaseResponse makeResponse(String response) {

		Logging.debug("UserActionRequestHandler", response);

		// A user info reply is wrapped rather than checked, so isSuccessful and the shared session
		// are left unchanged.
		if (type == USERACTION_TYPE_GETUSERINFO) {
			return new GetUserInfoResponse(response);

		} else {
			isSuccessful = checkStatus(response);
		}
		return null;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	/**
	 * Returns false on a "fail" status, on any parse error or missing key, and when
	 * StringUtil.isExistsData returns true. Otherwise it returns true after the type-specific
	 * step.
	 */
	public boolean checkStatus(String result) {

		try {
			if (!StringUtil.isExistsData(result)) {

				JSONObject jsonObject = new JSONObject(result.replaceAll(
						"[\\t\\n\\r]", ""));
				if (jsonObject.has("stat")) {
					// status persists across calls on this handler, so a reply without "stat" is
					// judged by the previous one.
					status = jsonObject.getString("stat");
				}

				if (status.equals("fail")) {
					// Unlike the other handlers, this toast shows only the message, without the
					// error code.
					BoxApplication.getInstance().showToast(
							jsonObject.getString("msg"));

					if (jsonObject.getString("code").equals("1000")) {
						BoxApplication.getInstance().isLoginError = true;
					}

					return false;
				}

				if (type == USERACTION_TYPE_LOGIN) {

					String datastr = jsonObject.getString("data");

					JSONObject jsonData = new JSONObject(datastr.replaceAll(
							"[\\t\\n\\r]", ""));

					// The login session id and user id go onto BoxApplication, and the session id
					// is also passed to the shared HttpClient as the Cookie header.
					BoxApplication.getInstance().sessionId = jsonData
							.getString("sessionId");
					BoxApplication.getInstance().userId = jsonData
							.getLong("userId");
					HttpClient.getInstance(BoxApplication.getInstance())
							.addHeader("Cookie",
									BoxApplication.getInstance().sessionId);

				} else if (type == USERACTION_TYPE_SHOWAUTHORCODE) {

					String datastr = jsonObject.getString("data");

					JSONObject jsonData = new JSONObject(datastr.replaceAll(
							"[\\t\\n\\r]", ""));
					BoxApplication.getInstance().authCode = jsonData
							.getString("authCode");
				} else if(type == USERACTION_TYPE_GETVERCODE){
					
					String datastr = jsonObject.getString("data");

					JSONObject jsonData = new JSONObject(datastr.replaceAll(
							"[\\t\\n\\r]", ""));

					// The SMS session replaces sessionId on BoxApplication and is likewise handed
					// to HttpClient as the Cookie header.
					BoxApplication.getInstance().sessionId = jsonData
							.getString("smsSession");
					HttpClient.getInstance(BoxApplication.getInstance())
							.addHeader("Cookie",
									BoxApplication.getInstance().sessionId);
				} else if(type == USERACTION_TYPE_UPDATAREMINDE){
					// For both reminder updates the server's message is shown as a toast; a reply
					// without "msg" throws and returns false.
					String msg = jsonObject.getString("msg");
					BoxApplication.getInstance().showToast(msg);
				} else if(type == USERACTION_TYPE_UPDATAAVTIVITYREMINDE){
					String msg = jsonObject.getString("msg");
					BoxApplication.getInstance().showToast(msg);
				}

				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getType() {
		return type;
	}

}
