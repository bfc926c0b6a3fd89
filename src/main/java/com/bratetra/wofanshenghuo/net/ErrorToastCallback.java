/*
 * Error handler for network calls that logs the code and message, then shows the server message as
 * a short toast.
 */
package com.bratetra.wofanshenghuo.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratetra.net_lib.ErrorCallback;
import com.bratetra.wofanshenghuo.R;

/**
 * Toast错误提示
 */
public class ErrorToastCallback implements ErrorCallback {
    @Override
    public void onError(String code, String message) {
        LogUtils.d("code = " + code + " error " + message);
        // A null or empty message falls back to a generic string resource instead of showing an
        // empty toast.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShort(R.string.web_error_text2);
        } else {
            ToastUtils.showShort(message);
        }
    }
}
