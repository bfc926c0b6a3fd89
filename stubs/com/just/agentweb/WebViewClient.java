package com.just.agentweb;

import android.webkit.WebView;

/**
 * STAND-IN for AgentWeb's WebViewClient (not served): web pages open in the page; other addresses
 * (app links, other schemes) are dropped when the builder does not let links open other apps.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    boolean otherAppsAllowed = true;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !otherAppsAllowed && url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }
}
