/*
 * Generic API result of status code, message and typed payload; only code and msg have setters.
 */
package com.cylezo.dto.resp;

/**
 * 接口返回结果：code、msg 及数据
 */
public class BaseRespDto<T>
{
    private int code;
    private String msg;
    private T data;

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }
}
