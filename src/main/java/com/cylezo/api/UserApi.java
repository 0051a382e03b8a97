/*
 * Posts a JSON object holding client_id to the user-info path under the client URL prefix, prints
 * the raw response and returns it. Any exception yields a code-201 JSON body carrying the
 * exception message.
 */
package com.cylezo.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cylezo.common.PathConstant;
import com.cylezo.dto.resp.BaseRespDto;
import com.cylezo.utils.HttpClientUtils;

public class UserApi
{
    public String getUserInfo(String clientId){
        try {
            JsonObject j = new JsonObject();
            j.addProperty("client_id", clientId);
            String result = HttpClientUtils.post(PathConstant.CLIENT_URLPRE+"/api/pgUser/getUserInfo",j.toString());
            System.out.println(result);
            return result;
        } catch (Exception ex) {
            BaseRespDto<String> resp = new BaseRespDto<>();
            resp.setCode(201);
            resp.setMsg(ex.getMessage());
            Gson gson = new Gson();
            return gson.toJson(resp);
        }
    }
}
