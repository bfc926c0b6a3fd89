package com.just.agentweb;

import android.webkit.WebView;

/**
 * STAND-IN for AgentWeb's settings base (not served): the builder hands it the new WebView.
 */
public abstract class AbsAgentWebSettings {
    public abstract void toSetting(WebView webView);
}
