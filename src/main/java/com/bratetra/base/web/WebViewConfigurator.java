/*
 * Applies shared WebView settings, and tears a WebView down when its page is no longer needed.
 */
package com.bratetra.base.web;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView的通用设置与释放
 */
public class WebViewConfigurator {

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, pages are laid out at their own viewport width and zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    public static void release(WebView webView) {
        if (webView == null) return;
        // Detached first so the view leaves the hierarchy before it is destroyed.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        // Must come last; the WebView cannot be used after destroy().
        webView.destroy();
    }
}
