package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * STAND-IN for AgentWeb (not served), the members the app calls: a builder that puts a WebView,
 * with a thin progress line above it, into the given parent, applies the settings and the clients,
 * and loads the first address; then its loader, its life cycle and back navigation.
 */
public class AgentWeb {
    public enum SecurityType {STRICT_CHECK}

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams params;
        private int indicatorColor;
        private int indicatorHeight;
        private AbsAgentWebSettings settings;
        private WebViewClient webViewClient = new WebViewClient();
        private WebChromeClient chromeClient = new WebChromeClient();
        private boolean otherAppsAllowed = true;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        /** height in dp */
        public Builder useDefaultIndicator(int color, int height) {
            indicatorColor = color;
            indicatorHeight = height;
            return this;
        }

        public Builder setAgentWebWebSettings(AbsAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            // The controller is ignored here, whereas AgentWeb uses it for its own dialogs and
            // loading views.
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            // The type is ignored here, so none of AgentWeb's checks on JavaScript interfaces are
            // made.
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            otherAppsAllowed = ways != DefaultWebClient.OpenOtherPageWays.DISALLOW;
            return this;
        }

        /** addresses that are not web pages are not opened */
        public Builder interceptUnkownUrl() {
            otherAppsAllowed = false;
            return this;
        }

        public Builder createAgentWeb() {
            // Both steps return the builder here, whereas AgentWeb returns a PreAgentWeb object
            // that go is then called on.
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            WebView webView = new WebView(activity);
            if (indicatorHeight > 0) {
                ProgressBar indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                indicator.setProgressTintList(android.content.res.ColorStateList.valueOf(indicatorColor));
                float density = activity.getResources().getDisplayMetrics().density;
                parent.addView(indicator, index < 0 ? parent.getChildCount() : index,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (indicatorHeight * density)));
                if (index >= 0) index++;
                chromeClient.indicator = indicator;
            }
            parent.addView(webView, index < 0 ? parent.getChildCount() : index, params);
            if (settings != null) settings.toSetting(webView);
            webViewClient.otherAppsAllowed = otherAppsAllowed;
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            AgentWeb agentWeb = new AgentWeb(webView);
            if (url != null) webView.loadUrl(url);
            return agentWeb;
        }
    }

    /**
     * The loader, the creator and the life cycle are all this one object here, not the separate
     * helper objects that AgentWeb returns.
     */
    public AgentWeb getUrlLoader() {
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    /** @return whether the page went back in its history */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }
}
