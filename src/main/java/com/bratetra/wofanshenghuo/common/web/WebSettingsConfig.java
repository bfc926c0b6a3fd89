package com.bratetra.wofanshenghuo.common.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;

/**
 * 网页设置:开启JavaScript和本地存储,页面按宽度适配
 */
public class WebSettingsConfig extends AbsAgentWebSettings {
    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
