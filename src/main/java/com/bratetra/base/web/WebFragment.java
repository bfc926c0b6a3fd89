/*
 * A fragment hosting a WebView that loads a URL passed in its arguments, shows load progress and
 * shows an error view on main-frame failures. It hands links for phone, mail, intents and
 * installed apps to other activities. newInstance stores the URL and a progress flag; onCreate
 * reads them and onCreateView builds a new WebView. onViewCreated configures that WebView,
 * installs its clients, passes it to the callback and starts the load. The clients share errorUrls
 * and loadingUrls to decide when to hide the error view again. They consult the single Callback in
 * callbackHolder for URL overrides, titles and errors.
 */
package com.bratetra.base.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.bratetra.base.R;

import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebFragment extends Fragment {

    public static final String KEY_URL = "url";
    public static final String KEY_PROGRESS = "progress";
    /**
     * Stays null without arguments; onViewCreated then loads about:blank.
     */
    private String url;

    private WebView webView;
    private NumberProgressBar progressBar;
    private ViewStub errorViewStub;
    /**
     * When true, this class never updates, shows or hides the progress bar.
     */
    private boolean progressHidden;

    /**
     * URLs that failed since the last page finish; onPageFinished clears the set every time.
     */
    private Set<String> errorUrls = new HashSet<>();
    /**
     * URLs that have started but not yet finished. A finish without a matching start therefore
     * leaves the error view as it is.
     */
    private Set<String> loadingUrls = new HashSet<>();
    /**
     * A one-slot array, so the anonymous clients read whatever callback is current when they run.
     * setCallback and onDestroy write slot 0.
     */
    private Callback[] callbackHolder = new Callback[1];

    public interface Callback {
        /**
         * Return true to take over the URL. This is asked before any built-in scheme handling.
         */
        boolean shouldOverrideUrl(String url);

        void onTitleChanged(String title);

        void onLoadError();

        /**
         * Called from onViewCreated after the clients are installed and before the first load, and
         * only if a callback was set by then.
         */
        void attachWebView(WebView webView);
    }

    /**
     * Parses the URI as an intent, adds the browsable category and clears component and selector,
     * so the intent resolves only through normal intent filters. It starts the activity and
     * returns true only when one resolves. Parse errors, a detached fragment and no match all
     * return false.
     */
    private boolean openExternalIntent(String uri) {
        try {
            PackageManager pm = getActivity() == null ? null : getActivity().getPackageManager();
            if (pm != null) {
                Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts activities matching the URL parsed as an intent. It returns 0 when the fragment is
     * detached or the URL cannot be parsed.
     */
    private int countResolvers(String url) {
        try {
            if (getActivity() != null) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                return null == infos? 0: infos.size();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave progressHidden false and url null.
        Bundle extra = getArguments();
        if (extra != null) {
            progressHidden = extra.getBoolean(KEY_PROGRESS, false);
            url = extra.getString(KEY_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout frameLayout = (LinearLayout) inflater.inflate(R.layout.fragment_web, container, false);
        progressBar = frameLayout.findViewById(R.id.progress);
        errorViewStub = frameLayout.findViewById(R.id.view_stub);

        // A view built again (back stack, pager) releases the web view of the one before it.
        WebViewConfigurator.release(webView);
        // Created in code with the Activity rather than inflated, and added as the last child of
        // the layout.
        webView = new WebView(getActivity());
        frameLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        // Cleared before release, so client events arriving afterwards find no callback.
        callbackHolder[0] = null;
        WebViewConfigurator.release(webView);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pausing the WebView with the fragment, and resuming it in onResume, keeps page
            // activity in step with the fragment's visibility.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Settings are applied before any client is installed or any URL is loaded.
        WebViewConfigurator.configure(webView);

        // setAcceptThirdPartyCookies exists only from Lollipop; earlier versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // Downloads go to whatever app handles ACTION_VIEW for the URL. If none does, the
        // exception is logged and nothing else happens.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100, and any lower value shows it again; for example, a new
                // load reporting 10 brings it back.
                if (!progressHidden) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title that appears within the current URL, such as the URL itself, is not
                // forwarded.
                if (title != null && !view.getUrl().contains(title)
                        && callbackHolder[0] != null) {
                    callbackHolder[0].onTitleChanged(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //如果不是错误页的话，就不展示错误
                if (!errorUrls.contains(url) && loadingUrls.contains(url)) {
                    errorViewStub.setVisibility(View.GONE);
                }
                loadingUrls.remove(url);
                // Because the set is cleared after every finish, a failure affects only the load
                // it belongs to, and the next successful load hides the view.
                if (!errorUrls.isEmpty()) {
                    errorUrls.clear();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingUrls.add(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                reportError(errorCode, description, failingUrl);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures, such as an image, are ignored, so they never show the
                // error view.
                if (request.isForMainFrame()) {
                    reportError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                LogUtils.d("shouldOverrideUrlLoading：" + u);
                // Empty URLs are consumed and never loaded.
                if (TextUtils.isEmpty(u)) {
                    return true;
                }

                if (callbackHolder[0] != null && callbackHolder[0].shouldOverrideUrl(u)) {
                    return true;
                }
                if (handleSpecialScheme(u))
                    return true;
                if (handleIntentScheme(u))
                    return true;
                // handleExternalApp runs only when at least one activity matches. For a match in
                // another app, it loads the URL here and returns true.
                if (countResolvers(u) > 0 && handleExternalApp(u)) {

                    return true;
                }

                // 无应用可打开的网页链接交给 WebView 自己加载
                return !URLUtil.isNetworkUrl(u);
            }

        });
        // A callback set after this point never receives the WebView.
        if (callbackHolder[0] != null) {
            callbackHolder[0].attachWebView(webView);
        }
        // An empty or missing url loads about:blank instead.
        loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);

    }

    private boolean handleSpecialScheme(String u) {
        // Only geo links with the 0,0?q= prefix are handled here. Matching URLs return true even
        // when no app opens them, so the WebView never loads these schemes.
        if (u.startsWith("tel:") || u.startsWith("sms:") || u.startsWith("mailto:") || u.startsWith("geo:0,0?q=")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(u));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private boolean handleIntentScheme(String u) {
        try {
            // Other URLs return false so the next handler in shouldOverrideUrlLoading runs.
            if (u.startsWith("intent://")) {
                return openExternalIntent(u);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resolves the URL, parsed as an intent, to its best matching activity. If that activity is in
     * this app, it is started as an intent. Otherwise the URL is loaded in this WebView, and true
     * cancels the original navigation; for example, an https link a browser can open stays here.
     */
    private boolean handleExternalApp(String u) {
        if (getActivity() != null) {
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                Intent intent = Intent.parseUri(u, Intent.URI_INTENT_SCHEME);
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (!TextUtils.isEmpty(activityInfo.packageName) && activityInfo.packageName.equals(getActivity().getPackageName())) {
                        // Resolves to this app: start the activity directly
                        return openExternalIntent(u);
                    } else {
                        loadUrl(u);
                        return true;
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static WebFragment newInstance(String url) {
        return newInstance(url, false);
    }

    /**
     * Fragment arguments are kept across recreation, which is why the URL and flag go into a
     * Bundle.
     */
    public static WebFragment newInstance(String url, boolean progressHidden) {
        WebFragment fragment = new WebFragment();
        Bundle b = new Bundle();
        b.putBoolean(KEY_PROGRESS, progressHidden);
        b.putString(KEY_URL, url);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Ignored until onCreateView has created the WebView.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Titles, errors and URL overrides use the callback from the moment it is set; attachWebView
     * needs it set before onViewCreated.
     */
    public void setCallback(Callback callback) {
        this.callbackHolder[0] = callback;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Records the URL so onPageFinished keeps the error view shown, then shows it and notifies the
     * host. The ViewStub inflates its layout the first time it is made visible.
     */
    private void reportError(int errorCode, String description, String failingUrl) {
        LogUtils.d("onFrameError :" + description + " code:" + errorCode);
        errorUrls.add(failingUrl);
        errorViewStub.setVisibility(View.VISIBLE);
        if (callbackHolder[0] != null) {
            callbackHolder[0].onLoadError();
        }
    }

    /**
     * Returns false when there is no history, so the caller can handle back itself.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
