package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;

import java.util.Map;

/**
 * STAND-IN for the Alibaba Baichuan trade SDK and its Taobao login (not to be had here): they
 * need the Taobao app and Alibaba's servers. Nobody is signed in to Taobao, a sign-in fails and a
 * trade page is not opened; each says so to its callback.
 */
public class AlibcTrade {
    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, Object taokeParams,
                                Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(AlibcTradeSDK.UNAVAILABLE, "淘宝不可用");
        return AlibcTradeSDK.UNAVAILABLE;
    }
}
