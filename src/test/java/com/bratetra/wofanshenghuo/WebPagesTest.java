/*
 * Robolectric drives the app's web screens by building a plain host Activity, calling a screen's
 * static start method, and then building that screen from the Intent the host's shadow recorded.
 * Navigation is acted out by calling the WebView's WebViewClient directly:
 * shouldOverrideUrlLoading for links and onPageStarted for page loads. Results are read back from
 * the shadow WebView, mainly its last loaded URL and its goBack count. Screens that fetch data or
 * need a user rely on TestCalls.startBackend or TestCalls.signIn being run first, and asynchronous
 * steps are awaited with TestCalls.until.
 */
package com.bratetra.wofanshenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bratetra.rx_lib.RxBus;
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity;
import com.bratetra.wofanshenghuo.activity.MainActivity;
import com.bratetra.wofanshenghuo.activity.TMaoActivity;
import com.bratetra.wofanshenghuo.activity.TbAuthResultActivity;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.common.web.WebActivity;
import com.bratetra.wofanshenghuo.common.web.WebJumpHandler;
import com.bratetra.wofanshenghuo.net.ApiConfig;
import com.bratetra.wofanshenghuo.util.DialogHelper;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;
import com.evvomex.wisdom_impl.ui.PhotoWallActivity;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Web pages: the auth page, the Tmall page and the commands that pages send through their links.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Test
    public void theAuthPageLoadsItsAddressAndTellsWhenItCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty address must start nothing at all, so the host has no next started Intent; the
        // call with a real address below is the only launch.
        TbAuthResultActivity.start(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());

        TbAuthResultActivity.start(host, "http://127.0.0.1/auth");
        // The screen is built from the very Intent that start recorded, so it receives the same
        // extras, including the address it must load.
        ActivityController<TbAuthResultActivity> page =
                Robolectric.buildActivity(TbAuthResultActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The WebView may not exist right after setup, so the step waits until one can be found
        // among the screen's views before reading it.
        TestCalls.until(() -> !TestCalls.items(page.get(), WebView.class).isEmpty());
        WebView web = TestCalls.items(page.get(), WebView.class).get(0);
        assertEquals("http://127.0.0.1/auth", shadowOf(web).getLastLoadedUrl());

        // The observer subscribes before the screen is torn down, so an event sent during pause,
        // stop or destroy is caught, and assertValueCount(1) requires exactly one such event
        // rather than one per lifecycle step.
        TestObserver<DialogHelper.AuthFinishedEvent> finished = RxBus.getInstance().observe(DialogHelper.AuthFinishedEvent.class).test();
        page.pause().stop().destroy();
        finished.assertValueCount(1);
    }

    @Test
    public void aPageLinkOpensTheGoodsDetailCommandOnly() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same itemId query on any other path is not a command: handleUrl returns false and
        // starts nothing, and only ApiConfig.productDetailsPath is taken.
        assertFalse(WebJumpHandler.handleUrl(host, "http://127.0.0.1/somePage?itemId=600001"));
        assertTrue(WebJumpHandler.handleUrl(host, "http://127.0.0.1" + ApiConfig.productDetailsPath + "?itemId=600001"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The query value travels into the ListProduct in the "goods_content" extra, so
        // itemId=600001 in the link arrives as itemId 600001.
        assertEquals(600001, ((ListProduct) intent.getParcelableExtra("goods_content")).itemId);
    }

    @Test
    public void theTmallPageShowsTheProductBarForAddressesWithAnId() throws Exception {
        // The page asks the server for the item's coupon, so the backend has to be running before
        // the screen is built.
        TestCalls.startBackend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TMaoActivity.start(host, "http://127.0.0.1/item.htm?id=600001");
        TMaoActivity page = Robolectric.buildActivity(TMaoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = TestCalls.items(page, WebView.class).get(0);
        assertEquals("http://127.0.0.1/item.htm?id=600001", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link with a non-http scheme is claimed by the client (true), so the WebView does not
        // try to load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tbopen://item?id=1"));

        // Calling onPageStarted directly plays a page load; an address carrying an id fills
        // tvCoupon, which arrives asynchronously from the server, and shows btn_share.
        client.onPageStarted(web, "http://127.0.0.1/item.htm?id=600001", null);
        TextView coupon = page.findViewById(R.id.tvCoupon);
        TestCalls.until(() -> coupon.getText().length() > 0);
        assertEquals("¥8.9", coupon.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());

        // Pages without an id, including about:blank, hide the whole bottomBar.
        client.onPageStarted(web, "http://127.0.0.1/list.htm", null);
        assertEquals(View.GONE, page.findViewById(R.id.bottomBar).getVisibility());
        client.onPageStarted(web, "about:blank", null);
        assertEquals(View.GONE, page.findViewById(R.id.bottomBar).getVisibility());
    }

    @Test
    public void backOnThePromotionTabGoesBackInItsPageFirst() throws Exception {
        // The promotion tab's page may need server data, so the backend is started before
        // MainActivity.
        TestCalls.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabPromotion).performClick();
        TestCalls.until(() -> !TestCalls.items(main, WebView.class).isEmpty());
        WebView web = TestCalls.items(main, WebView.class).get(0);
        // With history available, back must go back inside the WebView exactly once and keep
        // MainActivity open; only when canGoBack is false does back finish the activity.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(web).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesRunTheirCommandsAndGetTheirAnswers() throws Exception {
        TestCalls.signIn("13900000030");
        // The port comes from the backend.port property with the same 18080 default as
        // BackendServer.main, so links point at the running server.
        String base = "http://127.0.0.1:" + Integer.getInteger("backend.port", 18080) + "/";
        // the promotion tab's page opens a goods detail
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabPromotion).performClick();
        TestCalls.until(() -> !TestCalls.items(main, WebView.class).isEmpty());
        WebView promotion = TestCalls.items(main, WebView.class).get(0);
        // getNextStartedActivity removes one Intent per call, so this empty loop drains every
        // screen the sign-in opened; the assertion below then reads only the Intent started by the
        // link.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens opened by the sign-in
        }
        // A productDetails link on the promotion page is taken over by the client (true) and opens
        // GoodsDetailActivity.
        assertTrue(shadowOf(promotion).getWebViewClient().shouldOverrideUrlLoading(promotion, base + "productDetails?itemId=600001"));
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a web page gets the clipboard's text and the user's token
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "复制的字"));
        WebActivity.launchAgentWeb(main, base + "h5/page1");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = TestCalls.items(page, WebView.class).get(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A command link names a JavaScript callback; the answer comes back as a load of
        // javascript:callback("value"), so the clipboard text set above must reappear quoted
        // inside onClip.
        client.shouldOverrideUrlLoading(web, base + "getClipboardData?callback=onClip");
        assertEquals("javascript:onClip(\"复制的字\")", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, base + "getToken?callback=onToken");
        assertEquals("javascript:onToken(\"" + AppCache.getUserToken() + "\")", shadowOf(web).getLastLoadedUrl());
        // a plain link is loaded by the page itself, and a download no app opens is dropped
        assertFalse(client.shouldOverrideUrlLoading(web, base + "h5/page2"));
        // With checkActivities(true), Robolectric throws when an Intent matches no activity, so
        // the download call must finish without starting an unresolvable Intent.
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart(base + "app.apk", "", "", "application/vnd.android.package-archive", 0);

        // and a picture chosen from the album, uploaded
        TestCalls.album();
        // chooseImage opens the album for a result; its Intent is taken from the page's shadow,
        // the album is built from it, row 0 is tapped, and the album's result is fed back through
        // receiveResult.
        client.shouldOverrideUrlLoading(web, base + "chooseImage?callback=onImage");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        PhotoWallActivity album = Robolectric.buildActivity(PhotoWallActivity.class, pick).setup().get();
        TestCalls.tapRow(album.getWindow().getDecorView(), 0);
        shadowOf(page).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The upload runs asynchronously, so the step waits for the onImage callback; the URL must
        // lie under base + "uploads/", which is where the server's uploadFile route places stored
        // files.
        TestCalls.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onImage"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("javascript:onImage\\(\"" + base + "uploads/.+\"\\)"));
    }
}
