/*
 * AgentWeb settings hook. toSetting passes the WebView straight to WebViewConfigurator.configure
 * and adds nothing of its own.
 */
package com.bratetra.wofanshenghuo.common.web;

import android.webkit.WebView;

import com.bratetra.base.web.WebViewConfigurator;
import com.just.agentweb.AbsAgentWebSettings;

/**
 * 网页设置:与其他网页相同({@link WebViewConfigurator})
 */
public class WebSettingsConfig extends AbsAgentWebSettings {
    @Override
    public void toSetting(WebView webView) {
        WebViewConfigurator.configure(webView);
    }
}
