/*
 * Builds an upper-case MD5 hex signature for a parameter map. The map is flattened into key=value
 * pairs, joined by & in ascending key order, and then "&signkey=" plus the key is appended before
 * hashing. generateSign depends on sortByAscii for the ordering. Both methods print to standard
 * output.
 */
package com.cylezo.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public class SignAlgorithmUtil {

    /**
     * 加签的主方法
     *
     * @param map 传进来的是用于通信的参数的所有对象
     * @param signKey 签名密钥
     * @return 大写的MD5签名
     */
    public static String generateSign(HashMap<String, Object> map, String signKey) {
        String sign = "";
        // 将参数按键的ASCII升序排序并拼接
        String param = sortByAscii(map);
        // 拼接字符串
        String stringSignTemp = param + "&signkey=" + signKey;
        // 生成MD5字符串
        sign = DigestUtils.md5Hex(stringSignTemp).toUpperCase();
        System.out.println(sign);
        return sign;

    }

    /**
     * 按键的ASCII升序将参数拼接为 key=value&key=value 形式
     *
     * @param map 参数集合
     * @return 排序完成的字符串
     */
    public static String sortByAscii(HashMap<String, Object> map) {
        // StringBuilder 线程不安全 效率要高点 用在这地方不存在安全问题
        StringBuilder sb = new StringBuilder();
        //首先获取出keyset 生成迭代器
        Collection<String> keyset = map.keySet();
        List<String> list = new ArrayList<String>(keyset);
        // 去掉空的键
        for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
            // Null or empty keys are removed here, so their values never reach the signature.
            if (StringUtils.isEmpty(iter.next())) {
                iter.remove();
            }
        }
        // Natural String order compares UTF-16 code units, so upper-case keys sort before
        // lower-case ones. For example, keys b, A and a come out as A, a, b.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            System.out.println(list.get(i) + "=" + map.get(list.get(i)));
            if (i > 0) {
                // String.valueOf turns a null value into the text "null", which is then signed
                // like any other value.
                sb.append("&" + list.get(i) + "=" + String.valueOf(map.get(list.get(i))));
            } else {
                sb.append(list.get(i) + "=" + String.valueOf(map.get(list.get(i))));
            }
        }
        if (sb != null) {
            return sb.toString();
        } else {
            return "";
        }
    }


}
