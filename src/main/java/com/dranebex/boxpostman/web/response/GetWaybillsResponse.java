/*
 * Parses a server reply into a list of WaybillEntity objects, taking the same
 * checkStatus-then-Gson path as the box response, and logs the raw list JSON before parsing.
 */
package com.dranebex.boxpostman.web.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranebex.boxpostman.entity.WaybillEntity;
import com.dranebex.boxpostman.web.base.BoxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetWaybillsResponse extends BoxBaseResponse {

    private ArrayList<WaybillEntity> arr_waybills;

    public GetWaybillsResponse(String data) {
        super(data);
    }

    public GetWaybillsResponse() {
        super();
    }
    @Override
    public void doResponse(String data) {
        if(checkStatus(data)){
            Gson gson = new Gson();
            // Logs the list JSON at error level on each accepted reply, before Gson reads it.
            Log.e("GetWaybillsResponse",getListJson());
            arr_waybills = gson.fromJson(getListJson(),new TypeToken<List<WaybillEntity>>() {
            }.getType());
        }
    }

    public ArrayList<WaybillEntity> getWaybillList(){
        return arr_waybills;
    }
}
