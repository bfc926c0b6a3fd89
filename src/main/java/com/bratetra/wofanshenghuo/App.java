/*
 * Application startup wiring. Utils.init runs first so that later calls to Utils.getApp, such as
 * those in the map helpers, have the application. The API base URL and the WeChat AppID come from
 * system properties, and the URL falls back to the test host. The auth interceptor and the
 * Gloading page-state views are registered globally. The Taobao SDK is told whether the build is
 * debuggable.
 */
package com.bratetra.wofanshenghuo;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.billy.android.loading.Gloading;
import com.blankj.utilcode.util.Utils;
import com.bratetra.net_lib.HttpClientProvider;
import com.bratetra.net_lib.RetrofitManager;
import com.bratetra.wofanshenghuo.common.PageStateViewCreator;
import com.bratetra.wofanshenghuo.net.ApiConfig;
import com.bratetra.wofanshenghuo.net.AuthHeaderInterceptor;
import com.bratetra.wofanshenghuo.util.TaobaoHelper;
import com.bratetra.wofanshenghuo.wxapi.WXEntryActivity;

public class App extends Application {
    /**
     * 接口地址的设置项,未设置时使用测试环境
     */
    public static final String API_BASE_URL = "api.base.url";
    /**
     * 微信开放平台的AppID设置项
     */
    public static final String WECHAT_APP_ID = "wechat.app.id";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        RetrofitManager.setBaseUrl(System.getProperty(API_BASE_URL, ApiConfig.testMobileUrl));
        HttpClientProvider.addInterceptors(new AuthHeaderInterceptor());
        Gloading.initDefault(new PageStateViewCreator());
        WXEntryActivity.registerApp(this, System.getProperty(WECHAT_APP_ID, ""));
        TaobaoHelper.initTradeSdk(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
