package com.bratetra.net_lib;

/**
 * 当错误的时候的回调
 *
 * @param code 错误码
 * @param msg  描述
 */
public interface ErrorCallback {
    /**
     * code is text: either the numeric BaseResponse code or "400" for errors raised in the stream.
     */
    void onError(String code, String msg);
}
