package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * STAND-IN for the Alibaba Baichuan trade SDK and its Taobao login (not to be had here): they
 * need the Taobao app and Alibaba's servers. Nobody is signed in to Taobao, a sign-in fails and a
 * trade page is not opened; each says so to its callback.
 */
public class AlibcTradeSDK {
    public static final int UNAVAILABLE = -1;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onFailure(UNAVAILABLE, "AlibcTradeSDK unavailable");
    }
}
