/*
 * Reads the config reply itself instead of building a response object. makeResponse runs
 * checkStatus, which shows a toast on failure and otherwise copies the server's overTime and
 * curTime onto BoxApplication.
 */
package com.dranebex.boxpostman.web.request;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.StringUtil;
import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;

import org.json.JSONObject;

public class GetConfigRequestHandler extends BoxBaseHttpRequestHandler {
	


	private String status;
	
	
	/**
	 * Returns true when the reply has a "stat" other than "fail", whether or not "data" is
	 * present. It returns false when "stat" is missing, on any parse error, or when
	 * StringUtil.isExistsData returns true.
	 */
	public boolean checkStatus (String result){
		
		
		  try {

			  if(!StringUtil.isExistsData(result)){
          	           	   
          	   JSONObject jsonObject = new JSONObject(result.replaceAll("[\\t\\n\\r]", ""));
          	   
          	   if(jsonObject.has("stat")){
          		    status = jsonObject.getString("stat");
          	   
          		    if(status.equals("fail")){
          		   
					BoxApplication.getInstance().showToast("errorCode="+ jsonObject.getString("code")+ ";" + jsonObject.getString("msg"));
					

					// Code "1000" raises BoxApplication's isLoginError flag as well as showing the
					// toast.
					if(jsonObject.getString("code").equals("1000")){
						BoxApplication.getInstance().isLoginError = true;
					}
          		   
					return false;
          		    }
          	   	
	        if(jsonObject.has("data")){
	     	  	 
	          	   
	         	    // The data value is parsed again from its string form. A missing curTime
	         	    // throws and returns false after overTime has already been stored.
	         	    JSONObject jsonData = new JSONObject(jsonObject.getString("data").replaceAll("[\\t\\n\\r]", ""));
	          	   
	         	    BoxApplication.getInstance().overTime = jsonData.getInt("overTime");    
	         	    BoxApplication.getInstance().curTime  = jsonData.getLong("curTime");

	    
	          	}
	  			return true; 
          	   }
			  }
        }catch(Exception e) {
              e.printStackTrace();
         }
          return false;
   }
	
	@Override
	public String getURL() {
		return DataUtil.URL_GETCONFIG;
	}


	@Override
	public BaseResponse makeResponse(String result) {
		
		// The boolean is discarded and null is returned, so the only effect is on BoxApplication.
		checkStatus(result);
				
		return null;
	}

}
