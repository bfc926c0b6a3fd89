/*
 * An error handler whose onError ignores both the code and the message.
 */
package com.bratetra.wofanshenghuo.net;

import com.bratetra.net_lib.ErrorCallback;

/**
 * 静默的错误回调，不做任何处理
 */
public class SilentErrorCallback implements ErrorCallback {

    @Override
    public void onError(String code, String message) {

    }
}
