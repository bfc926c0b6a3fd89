/*
 * Shows a web page in an AgentWeb view and, whenever the current address has an `id` query
 * parameter, fetches that product and fills a bottom bar with coupon, share and buy controls. The
 * web client drives this: loadProductFromUrl runs when a page starts, but after a back step in web
 * history (the backPressed flag set in onBackPressed) it waits until that page finishes. Only one
 * product request is kept at a time, and each reply goes to showProduct, which rebuilds the bar
 * and its click listeners. Buying goes through fetchCoupon, which shows a coupon dialog, asks
 * RemoteApi for a link and opens it through the dialog's cancel callback.
 */
package com.bratetra.wofanshenghuo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.bratetra.base.callback.ResultCallback;
import com.bratetra.base.page.BaseActivity;
import com.bratetra.base.view.TitleBar;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.net.ErrorToastCallback;
import com.bratetra.wofanshenghuo.util.DialogHelper;
import com.bratetra.wofanshenghuo.util.RemoteApi;
import com.bratetra.wofanshenghuo.util.NumberUtils;
import com.bratetra.wofanshenghuo.util.TaobaoHelper;
import com.bratetra.wofanshenghuo.common.web.WebPageController;
import com.bratetra.wofanshenghuo.common.web.WebSettingsConfig;
import com.bratetra.wofanshenghuo.common.web.WebUiController;
import com.bratetra.wofanshenghuo.common.web.WebJumpHandler;
import com.bratetra.wofanshenghuo.view.dialog.GoTBDialog;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;

import io.reactivex.disposables.Disposable;

public class TMaoActivity extends BaseActivity implements WebPageController {
    /**
     * Intent extra key for the starting address, written by start and read in onCreate.
     */
    public static final String EXTRA_URL = "URL";

    private AgentWeb agentWeb;

    /**
     * Copies page titles into the title bar, but skips any title that is contained in the current
     * address, such as a bare host name sent as a title.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //有的网站会传这个 文字过来 剔除这种情况
            if (title != null && !(view.getUrl().contains(title))) {
                titleView.setText(title);
            }
        }
    };


    /**
     * Web client callbacks that tie page navigation to the product lookup and decide which
     * addresses the web view may load.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page gets a script tag appended to its body through a javascript: URL,
            // so the script loads again on every page.
            String javascript = "javascript:";
            String js = "var newscript = document.createElement(\"script\");newscript.src=\"https://static.example/appjs/taobao.js\";document.body.appendChild(newscript);";
            view.loadUrl(javascript + js);

            // After a back step, onPageStarted skipped the lookup, so it is done here once; the
            // flag is then cleared so later pages go back to looking up on start.
            if (backPressed) {
                loadProductFromUrl(url);
                backPressed = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("onPageStarted " + url);
            // While a back step is pending, the lookup is left to onPageFinished.
            if (!backPressed) {
                loadProductFromUrl(url);
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Picks the error text by connectivity: with a network the site is blamed, without one
            // the user is told to check the connection.
            boolean isNetworkAvail = NetworkUtils.isConnected();
            TextView title = (TextView) errorView.findViewById(R.id.errorTitle);
            TextView content = (TextView) errorView.findViewById(R.id.error);
            if (isNetworkAvail) {
                title.setText("网页无法打开");
                content.setText("请与网站管理员确认");
            } else {
                title.setText("网络链接失败");
                content.setText("请查看您的网络连接");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.d("shouldOverrideUrlLoading-request：" + request.getUrl().toString());
            String url = request.getUrl().toString();
            // Returning true consumes these app-link addresses, so they are neither loaded in the
            // web view nor passed to the steps below.
            if (url.startsWith("tbopen") || url.startsWith("tmall://page.tm/appLink")) {
                return true;
            }

            // WebJumpHandler gets each remaining address next; when it reports that it handled it,
            // loading stops here.
            if (WebJumpHandler.handleUrl(TMaoActivity.this, url, view)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        // Older WebView versions call this String overload instead of the request one, so it
        // applies the same two checks in the same order.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading-url：" + url);
            if (url.startsWith("tbopen") || url.startsWith("tmall://page.tm/appLink")) {
                return true;
            }

            if (WebJumpHandler.handleUrl(TMaoActivity.this, url, view)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Shows or hides the bottom bar for one address: for ".../item?id=123" it parses 123, shows
     * the bar with share and buy hidden, and requests that product; an address without an id hides
     * the whole bar.
     */
    private void loadProductFromUrl(String url) {
        Uri uri = Uri.parse(url);
        // An opaque address such as about:blank has no query, and no id.
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;

        LogUtils.d("id = " + id);

        if (!TextUtils.isEmpty(id)) {
            // The buttons stay hidden until showProduct has a reply to base them on.
            bottomBar.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);

            // A non-numeric id such as "abc" makes Long.parseLong throw here; the older request
            // has already been disposed, so the bar stays shown with both buttons hidden.
            try {
                // Disposing the previous lookup keeps a slow reply for an earlier page from
                // overwriting the bar for this one.
                if (request != null && !request.isDisposed()) {
                    request.dispose();
                }
                this.url = url;
                this.request = RemoteApi.loadProductDetail(Long.parseLong(id))
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleError(new ErrorToastCallback() {
                            @Override
                            public void onError(String errorCode, String msg) {
                                super.onError(errorCode, msg);
                                // On failure the bar is rebuilt from an empty product, so it does
                                // not stay with its buttons hidden.
                                showProduct(new ListProduct());
                            }
                        }))
                        .subscribe(product -> showProduct(product));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts as the address from the intent and is then replaced by each address that carried a
     * product id.
     */
    private String url;
    /**
     * Created on the first buy tap and reused for later ones.
     */
    private GoTBDialog couponDialog;
    private View bottomBar;
    private View buyButton;
    private View shareButton;


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, TMaoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }


    /**
     * The pending product lookup; disposed when a newer one starts and in onDestroy.
     */
    private Disposable request;
    private TextView titleView;
    private View errorView;
    /**
     * True from a back step in web history until the next page finishes.
     */
    private boolean backPressed;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmao);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);

        titleBar.setBackgroundResource(R.drawable.shape_view_topbar_bg);
        // Kept so chromeClient can replace the loading placeholder with the page title.
        titleView = titleBar.setTitle("正在加载...");
        titleBar.setMenuText(getString(R.string.web_close), null)
                .setOnClickListener(v -> finish());

        titleBar.setReloadIcon(v -> {
            if (agentWeb != null) {
                agentWeb.getUrlLoader().reload();
            }
        });

        // The empty click listener makes the error view clickable, so taps on it are consumed
        // there.
        errorView = inflateLayout(R.layout.include_web_error);
        errorView.setOnClickListener(v -> {
        });

        url = getIntent().getStringExtra(EXTRA_URL);
        LinearLayout linearLayout = findViewById(R.id.webRoot);

        // Registers the web and chrome clients defined above, so their callbacks drive the product
        // flow; strict security checks are on and opening other apps is disallowed.
        agentWeb = AgentWeb.with(this)//传入Activity或者Fragment
                .setAgentWebParent(linearLayout, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator(com.blankj.utilcode.util.ColorUtils.getColor(R.color.color_red_ff4644), 3)// 使用默认进度条
                .setAgentWebWebSettings(new WebSettingsConfig())//设置 IAgentWebSettings
                .setAgentWebUIController(new WebUiController())
                .setWebViewClient(webClient)
                .setWebChromeClient(chromeClient)//WebChromeClient
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(url);
        agentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);


        // These views are used by loadProductFromUrl and showProduct to switch the bar and its
        // buttons.
        bottomBar = findViewById(R.id.bottomBar);
        shareButton = bottomBar.findViewById(R.id.btn_share);
        buyButton = bottomBar.findViewById(R.id.btn_buy);
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
        // Disposing the pending lookup keeps its reply from reaching showProduct after the
        // activity is destroyed.
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // back() returns true when the web view stepped back in its own history; the flag then
        // moves the product lookup to onPageFinished.
        if (agentWeb.back()) {
            backPressed = true;
            return;
        }
        super.onBackPressed();
    }

    /**
     * Chooses the coupon state by whether product.estimated is positive: with estimated "5.2" both
     * labels show it through money_fu, the buy button turns red and share appears; otherwise the
     * button turns grey and share and option are hidden.
     */
    private void showProduct(ListProduct product) {
        // 检测商品是否可用
        boolean haveCoupon = NumberUtils.isPositive(product.estimated);

        TextView tvCoupon = bottomBar.findViewById(R.id.tvCoupon);
        TextView tvSend = bottomBar.findViewById(R.id.tv_send);
        View option = bottomBar.findViewById(R.id.option);
        buyButton.setVisibility(View.VISIBLE);


        if (haveCoupon) {
            // 有优惠券
            buyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_red_ff4644));
            shareButton.setVisibility(View.VISIBLE);
            option.setVisibility(View.VISIBLE);
            tvSend.setText(getString(R.string.money_fu, product.estimated));
            tvCoupon.setText(getString(R.string.money_fu, product.estimated));

            // Both actions go through DialogHelper.checkAuth first, and the listeners capture this
            // product.
            shareButton.setOnClickListener(v -> {
                DialogHelper.checkAuth(getSupportFragmentManager(), dialog -> {
                    GoodsShareActivity.start(this, product);
                });
            });

            buyButton.setOnClickListener(v -> {
                DialogHelper.checkAuth(getSupportFragmentManager(), dialog -> {
                    // Buying fetches a coupon link for the item and then opens it with
                    // TaobaoHelper.
                    fetchCoupon(product.itemId, product.estimated, (string) -> {
                        TaobaoHelper.openTaobaoUrl(this, string);
                    });
                });
            });
        } else {
            // 无优惠券
            buyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_D8D8D8));
            shareButton.setVisibility(View.GONE);
            option.setVisibility(View.GONE);
            tvCoupon.setText("暂无优惠");
            // Clearing the listeners stops handlers that captured an earlier product from firing
            // for this one.
            shareButton.setOnClickListener(null);
            buyButton.setOnClickListener(null);
        }
    }

    /**
     * Shows the coupon dialog with the estimated amount, then requests a link for itemId and gives
     * it to callback through the dialog's cancel callback.
     */
    private void fetchCoupon(long itemId, String estimated, ResultCallback<String> callback) {
        if (couponDialog == null) {
            this.couponDialog = new GoTBDialog();
        }
        couponDialog.setText(estimated)
                .show(getSupportFragmentManager());

        RemoteApi.loadHighCommissionUrl(itemId, listProduct -> {
            couponDialog.setCancelCallback(() -> {
                // Falls back to itemUrl when couponClickUrl is empty: with couponClickUrl "" and
                // itemUrl "u", callback receives "u".
                callback.onResult(TextUtils.isEmpty(listProduct.couponClickUrl) ? listProduct.itemUrl : listProduct.couponClickUrl);
            });

            // The dialog is dismissed only while it is still showing; call() clears the cancel
            // callback before it dismisses, so a dismissal through call() does not open the link.
            if (couponDialog != null && couponDialog.getDialog() != null && couponDialog.getDialog().isShowing()) {
                couponDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to WebJumpHandler.
        WebJumpHandler.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void loadUrl2(String url) {
        if (agentWeb != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    @Override
    public void call() {
        if (couponDialog != null && couponDialog.getDialog() != null && couponDialog.getDialog().isShowing()) {
            couponDialog.setCancelCallback(null);
            couponDialog.dismiss();
        }
    }
}
