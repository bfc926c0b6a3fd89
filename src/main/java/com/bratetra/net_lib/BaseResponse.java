/*
 * Gson model of the response envelope: checkSuccess treats code 200 as success, and extractResult
 * converts result again.
 */
package com.bratetra.net_lib;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * REST api返回数据基类
 */
public class BaseResponse<T> {
    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("result")
    @Expose
    public T result;
}
