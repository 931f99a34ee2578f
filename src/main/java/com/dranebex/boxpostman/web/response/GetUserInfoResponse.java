/*
 * Reads a single user record from a server reply. doResponse maps the data part onto
 * UserInfoEntity with Gson when checkStatus passes, and getUserInfoEntity returns it.
 */
package com.dranebex.boxpostman.web.response;

import com.google.gson.Gson;
import com.dranebex.boxpostman.entity.UserInfoEntity;
import com.dranebex.boxpostman.web.base.BoxBaseResponse;

public class GetUserInfoResponse extends BoxBaseResponse{

    private UserInfoEntity mUserInfoEntity;

    public GetUserInfoResponse(String data) {
        super(data);
    }

    public GetUserInfoResponse() {
        super();
    }

    @Override
    public void doResponse(String data) {
        if(checkStatus(data)){
            Gson gson = new Gson();
            mUserInfoEntity = gson.fromJson(getDataJson(),UserInfoEntity.class);
        }
    }

    /**
     * Returns null if doResponse has not run or checkStatus rejected the reply.
     */
    public UserInfoEntity getUserInfoEntity(){
        return mUserInfoEntity;
    }
}
