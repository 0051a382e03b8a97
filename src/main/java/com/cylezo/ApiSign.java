/*
 * Builds a signature over a single domainName entry with the shared API key, and returns an empty
 * string when the signer gives null or empty.
 */
package com.cylezo;

import com.cylezo.common.PathConstant;
import com.cylezo.utils.SignAlgorithmUtil;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ApiSign
{

    public String getPopAddrSign(String domainName)
    {
        HashMap<String,Object> map = new HashMap<>();
        map.put("domainName",domainName);
        String sign = SignAlgorithmUtil.generateSign(map, PathConstant.apiKey);
        if(!StringUtils.isEmpty(sign))
        {
            return sign;
        }
        return "";
    }
}
