/*
 * Fetches the POP address list for a domain with a GET whose query carries the domain and a
 * signature over it. Any exception is turned into a JSON body with code 201 and the exception
 * message.
 */
package com.cylezo.api;

import com.google.gson.Gson;
import com.cylezo.common.PathConstant;
import com.cylezo.dto.resp.BaseRespDto;
import com.cylezo.utils.HttpClientUtils;
import com.cylezo.utils.SignAlgorithmUtil;

import java.util.HashMap;

public class PopAddrApi
{
    public String getPopList(String domainName){
        try {
            HashMap<String,Object> map = new HashMap<>();
            map.put("domainName",domainName);
            String sign = SignAlgorithmUtil.generateSign(map, PathConstant.apiKey);
            return HttpClientUtils.get(PathConstant.POP_URLPRE+"domainName="+domainName+"&sign="+sign);
        } catch (Exception ex) {
            BaseRespDto<String> resp = new BaseRespDto<>();
            resp.setCode(201);
            resp.setMsg(ex.getMessage());
            Gson gson = new Gson();
            return gson.toJson(resp);
        }
    }
}
