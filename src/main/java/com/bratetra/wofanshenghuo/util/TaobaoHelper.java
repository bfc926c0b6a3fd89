/*
 * Wraps the Alibaba trade and login SDKs. It initialises the trade SDK with the Application,
 * checks and starts the Taobao login, opens a Taobao URL through AlibcTrade, and forwards activity
 * results to the auth SDK. Login state lives in the AlibcLogin singleton, so isTaobaoLoggedIn and
 * getTaobaoSession read whatever the SDK currently holds. Failures reported by the SDK callbacks
 * are logged. Only opening a URL may show a toast, and only loginTaobao reports back, by running
 * its callback after a successful login.
 */
package com.bratetra.wofanshenghuo.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratetra.base.callback.Callback;

import java.util.HashMap;

public class TaobaoHelper {

    public static void initTradeSdk(Application application, boolean isDebug) {
        // Debug mode only switches on the SDK's debug output before init.
        if (isDebug) {
            AlibcTradeCommon.turnOnDebug();
        }

        // Initialisation is asynchronous and its outcome is only logged; callers are not told
        // whether it succeeded.
        AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("AlibcTradeSDK onFailure code = " + code + " msg = " + msg);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("AlibcTradeSDK onSuccess");
            }
        });
    }

    /**
     * Asks the SDK on each call; nothing is cached here.
     */
    public static boolean isTaobaoLoggedIn() {
        return AlibcLogin.getInstance().isLogin();
    }

    public static Session getTaobaoSession() {
        return AlibcLogin.getInstance().getSession();
    }

    public static void loginTaobao(Callback callback) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // init runs on every login attempt, and its result is only logged. showLogin is called
        // straight after it without waiting on this callback.
        alibcLogin.init(new AlibcLoginCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("init onFailure s：" + msg);
            }

            @Override
            public void onSuccess(int code, String msg, String trustId) {
                LogUtils.d("init onSuccess s：" + msg + " s1：" + trustId);
            }
        });
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d(" onFailure code " + code + " msg " + msg);
            }

            @Override
            public void onSuccess(int code, String msg, String trustId) {
                LogUtils.d("获取淘宝用户信息: " + AlibcLogin.getInstance().getSession());
                // callback runs only on success and may be null. A failed login is only logged, so
                // the caller hears nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    public static void openTaobaoUrl(Activity activity, String url) {
        LogUtils.d("taoBao：" + url);
        // Lets the SDK choose how to open the page (OpenType.Auto) and targets the taobao client.
        // It also sets the URL used to return to the app, and asks for the H5 page when a native
        // open fails (AlibcNativeFailModeJumpH5).
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("example_scheme://bridge.example/goods_detail_taobao");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        HashMap<String, String> exParams = new HashMap<>();
        // Apart from url and showParams, every argument is empty, null, or a default WebView
        // client instance.
        AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("code=" + code + ", msg=" + msg);
                // Only failure code -1 shows the SDK's message to the user; other codes are just
                // logged.
                if (code == -1) {
                    ToastUtils.showShort(msg);
                }
            }

            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                // A successful trade result is serialised to JSON only for the log.
                String tradeObj = JSON.toJSONString(alibcTradeResult);
                LogUtils.d(tradeObj);
            }
        });
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A null or finishing activity is not handed to the SDK. The result is still forwarded,
        // through the overload that takes no activity.
        if (activity != null && !activity.isFinishing()) {
            CallbackContext.onActivityResult(activity, requestCode, resultCode, data);
        } else {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }
}
