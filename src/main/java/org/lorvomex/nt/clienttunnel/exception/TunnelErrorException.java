/*
 * Checked exception pairing a numeric error code with its message; toErrorJsonString renders both
 * as one JSON object, with Gson escaping the message text.
 */
package org.lorvomex.nt.clienttunnel.exception;

import com.google.gson.JsonObject;

public class TunnelErrorException extends Exception {
    private int code;

    public TunnelErrorException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 错误信息转为 {"code":N,"msg":"..."}
     */
    public String toErrorJsonString() {
        JsonObject j = new JsonObject();
        j.addProperty("code", code);
        j.addProperty("msg", getMessage());
        return j.toString();
    }
}
