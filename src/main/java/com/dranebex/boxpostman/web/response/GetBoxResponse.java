/*
 * Turns a server reply into a list of BoxEntity objects. doResponse parses the list part with Gson
 * once checkStatus accepts the reply, and getBoxList hands the result to callers.
 */
package com.dranebex.boxpostman.web.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranebex.boxpostman.entity.BoxEntity;
import com.dranebex.boxpostman.web.base.BoxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetBoxResponse extends BoxBaseResponse {

    private ArrayList<BoxEntity> arr_boxes;

    public GetBoxResponse(String data) {
        super(data);
    }

    public GetBoxResponse() {
        super();
    }

    @Override
    public void doResponse(String data) {
        if(checkStatus(data)){
            Gson gson = new Gson();
            // Gson builds an ArrayList for a List type token, so the parsed result fits the
            // ArrayList field.
            arr_boxes = gson.fromJson(getListJson(),new TypeToken<List<BoxEntity>>() {
            }.getType());
        }
    }

    public ArrayList<BoxEntity> getBoxList(){
        return arr_boxes;
    }
}
