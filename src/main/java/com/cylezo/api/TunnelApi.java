/*
 * Fetches a client's tunnel list with a GET on the URL prefix followed by clientId. Any exception
 * returns JSON with code 201 and the exception message.
 */
package com.cylezo.api;

import com.google.gson.Gson;
import com.cylezo.common.PathConstant;
import com.cylezo.dto.resp.BaseRespDto;
import com.cylezo.utils.HttpClientUtils;

public class TunnelApi
{
    public String getTunnelList(String clientId){
        try {
            return HttpClientUtils.get(PathConstant.TUANNEL_URLPRE+clientId);
        } catch (Exception ex) {
            BaseRespDto<String> resp = new BaseRespDto<>();
            resp.setCode(201);
            resp.setMsg(ex.getMessage());
            Gson gson = new Gson();
            return gson.toJson(resp);
        }
    }
}
