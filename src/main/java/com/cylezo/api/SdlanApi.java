/*
 * Requests one page of the SDLAN list with a GET, placing clientId right after the URL prefix and
 * then pageIndex and pageSize. A failure returns JSON with code 201 and the exception message.
 */
package com.cylezo.api;

import com.google.gson.Gson;
import com.cylezo.common.PathConstant;
import com.cylezo.dto.resp.BaseRespDto;
import com.cylezo.utils.HttpClientUtils;

public class SdlanApi
{

    public String getSdlanList(String clientId,Integer currentPage,Integer pageSize){
        try {
            return HttpClientUtils.get(PathConstant.SDLAN_URLPRE+clientId+"&pageIndex="+currentPage+"&pageSize="+pageSize);
        } catch (Exception ex) {
            BaseRespDto<String> resp = new BaseRespDto<>();
            resp.setCode(201);
            resp.setMsg(ex.getMessage());
            Gson gson = new Gson();
            return gson.toJson(resp);
        }
    }
}
