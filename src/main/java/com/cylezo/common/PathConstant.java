/*
 * Static path and endpoint strings, built once when the class loads. The URL prefixes end in "?"
 * or "clientId=", so callers append query parameters to them.
 */
package com.cylezo.common;

import java.io.File;

public class PathConstant {
    public static String separator = File.separator;
    /**
     * With user.dir set to /home/app on Unix, this resolves to /home/app/config/tunnel.cfg.
     */
    public static String SCFGPATH = System.getProperty("user.dir") + separator + "config" + separator + "tunnel.cfg";
    public static String SCFGPATH_FOR_MAC = System.getProperty("java.library.path") + separator +separator + "mac" + separator;
    public static String apiKey="YOUR_API_KEY";

    public static String SDLAN_URLPRE = "http://api.service.example/serverapi/api/getSdlanByDevice?clientId=";
    public static String POP_URLPRE = "http://api.service.example/serverapi/api/getPopLists?";
    public static String TUANNEL_URLPRE = "http://api.service.example/serverapi/api/userTuannel/getTuannelInfoByUser?clientId=";
    public static String CLIENT_URLPRE = "http://tunnel.service.example";
}
