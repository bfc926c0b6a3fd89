package com.bratetra.wofanshenghuo;

import android.app.Application;

import com.billy.android.loading.Gloading;
import com.blankj.utilcode.util.Utils;
import com.bratetra.net_lib.RetrofitManager;
import com.bratetra.wofanshenghuo.common.PageStateViewCreator;
import com.bratetra.wofanshenghuo.net.ApiConfig;

public class App extends Application {
    /**
     * 接口地址的设置项,未设置时使用测试环境
     */
    public static final String API_BASE_URL = "api.base.url";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        RetrofitManager.setBaseUrl(System.getProperty(API_BASE_URL, ApiConfig.testMobileUrl));
        Gloading.initDefault(new PageStateViewCreator());
    }
}
