/*
 * Base for JSON responses. checkStatus parses the common envelope, reports server errors, and
 * keeps the data and list members as raw strings for subclasses. The String constructor runs
 * doResponse through parseCommonValue, which turns any exception into isParseError.
 */
package com.dranebex.boxpostman.web.base;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Logging;
import com.dranebex.boxpostman.util.StringUtil;
import com.dranebex.boxpostman.web.core.BaseResponse;

import org.json.JSONObject;

public abstract class BoxBaseResponse extends BaseResponse {
	protected String TAG = this.getClass().getSimpleName();
	protected String status;
	protected String dataJson;
	protected String listJson;

	public BoxBaseResponse() {
		super();
	}

	/**
	 * @param xml
	 */
	public BoxBaseResponse(String xml) {
		// doResponse runs here, inside the superclass constructor, before the subclass's field
		// initializers. A subclass field that has an initializer is therefore reset after
		// doResponse sets it.
		parseCommonValue(xml);
	}

	protected boolean checkStatus(String result) {
		boolean isExtractAppError = false;
		Logging.info(TAG, "response = " + result);
		try {
			if (!StringUtil.isExistsData(result)) {
				JSONObject jsonObject = new JSONObject(result.replaceAll(
						"[\\t\\n\\r]", ""));
				if (jsonObject.has("stat")) {
					status = jsonObject.getString("stat");
				}

				// status keeps its value across calls. If the reply has no stat and none was
				// stored, this line throws, the catch prints the exception and false is returned.
				if (status.equals("fail")) {
					isExtractAppError = false;
					BoxApplication.getInstance().showToast(
							"errorCode="
									+ jsonObject.getString("code")
									+ ";"
									+ jsonObject.getString("msg"));
					// Any code ending in 1000, such as 1000 or 11000, flags a login error on the
					// application.
					if (jsonObject.getString("code").endsWith("1000")) {
						BoxApplication.getInstance().isLoginError = true;
					}
				} else {
					isExtractAppError = true;
					if (jsonObject.has("data")) {
						dataJson = jsonObject.getString("data");
					}
					if (jsonObject.has("list")) {
						listJson = jsonObject.getString("list");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExtractAppError;
	}

	public String getListJson() {
		return listJson;
	}

	public String getDataJson() {
		return dataJson;
	}

	protected void parseCommonValue(String xml) {
		try {
			doResponse(xml);
		} catch (Exception e) {
			isParseError = true;
			e.printStackTrace();
			Logging.debug(e.getMessage());
		}
	}

	public abstract void doResponse(String xml);

}
