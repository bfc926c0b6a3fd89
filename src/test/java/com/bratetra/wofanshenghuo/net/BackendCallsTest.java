/*
 * Requests go through the app's own ApiFactory builder and RxTransformers.transformResponse
 * against the backend started before each test, so they pass through the app's real envelope
 * handling. The call helper turns alternating name/value arguments into request parameters and
 * waits for the response stream. It records every error callback as "code:message" in errors and
 * returns the first emitted value, or null when nothing was emitted. Each test then checks what
 * came back, what errors were recorded, and any app state that changed, such as the stored token
 * or the screen that was started.
 */
package com.bratetra.wofanshenghuo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.net_lib.TypeCapture;
import com.bratetra.wofanshenghuo.TestCalls;
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity;
import com.bratetra.wofanshenghuo.activity.MainActivity;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.util.RemoteApi;
import com.bratetra.wofanshenghuo.viewInfo.SmsLogin;
import com.bratetra.wofanshenghuo.viewInfo.UserDetail;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's requests (ApiFactory, RxTransformers, the base-URL setting of the Application) against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    /**
     * Holds only the fields these checks read; itemEndPrice is text and is parsed as a double
     * wherever prices are compared.
     */
    static class Product {
        long itemId;
        String itemEndPrice;
        String itemTitle;
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list of
     * recorded errors.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestCalls.startBackend();
    }

    private <T> T call(String path, TypeCapture<T> capture, Object... params) throws InterruptedException {
        com.bratetra.net_lib.RequestBuilder request = ApiFactory.newRequest().setUrl(path);
        // The arguments must come in pairs with a String name first; an odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < params.length; i += 2) request.addParam((String) params[i], params[i + 1]);
        List<T> values = TestCalls.await(request.postJson()
                .compose(RxTransformers.transformResponse(capture, (code, msg) -> errors.add(code + ":" + msg)))).values();
        // A refused call emits no value, so null here means the error path ran, or, for a 401, the
        // login redirect ran.
        return values.isEmpty() ? null : values.get(0);
    }

    @Test
    public void smsLoginGivesATokenThatLoadsTheUser() throws Exception {
        String phone = "13800138000";
        String code = TestCalls.smsCode(phone, () -> call("api/app/login/sendSms/" + phone, new TypeCapture<Object>() {
        }, "phone", phone));
        assertNotNull(code);

        // A wrong code is refused with code 500, and the error callback records it as the first
        // entry in errors.
        call(ApiConfig.smsLoginPath, new TypeCapture<SmsLogin>() {
        }, "phone", phone, "code", "000000x", "unionId", "");
        assertEquals("500:验证码错误", errors.get(0));

        // This login uses the code from the send step, so it must succeed, and canBindCode is true
        // because a new user has no inviter yet.
        SmsLogin login = call(ApiConfig.smsLoginPath, new TypeCapture<SmsLogin>() {
        }, "phone", phone, "code", code, "unionId", "");
        assertNotNull(login.token);
        assertTrue(login.canBindCode);

        AppCache.setUserToken(login.token);
        List<UserDetail> users = new ArrayList<>();
        // loadUserDetail uses the token stored just above; login.userId is a String while
        // UserDetail.id is numeric, hence the String.valueOf comparison.
        RemoteApi.loadUserDetail(users::add);
        TestCalls.until(() -> !users.isEmpty());
        assertEquals(phone, users.get(0).phone);
        assertEquals(login.userId, String.valueOf(users.get(0).id));
    }

    @Test
    public void productListIsFilteredSortedAndPaged() throws Exception {
        TypeCapture<List<Product>> type = new TypeCapture<List<Product>>() {
        };
        // The expected sizes imply four products matching cid 1: with pageSize 3, page 1 returns 3
        // and page 2 returns 1.
        List<Product> first = call(ApiConfig.listProductByCIdPath, type,
                "cid", 1, "orderBy", "item_end_price desc", "page", 1, "pageSize", 3);
        List<Product> second = call(ApiConfig.listProductByCIdPath, type,
                "cid", 1, "orderBy", "item_end_price desc", "page", 2, "pageSize", 3);
        assertEquals(3, first.size());
        assertEquals(1, second.size());
        List<Product> all = new ArrayList<>(first);
        all.addAll(second);
        // The check runs over both pages joined, so the descending price order must also hold
        // across the page break, from item 3 to item 4.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(Double.parseDouble(all.get(i - 1).itemEndPrice) >= Double.parseDouble(all.get(i).itemEndPrice));
        }

        // The price parameter keeps only products whose itemEndPrice is at most 9.9.
        List<Product> cheap = call(ApiConfig.listProductPath, type, "price", 9.9, "page", 1, "pageSize", 10);
        assertEquals(2, cheap.size());
        for (Product p : cheap) assertTrue(Double.parseDouble(p.itemEndPrice) <= 9.9);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aUserCallWithoutTokenSendsTheUserToLogin() throws Exception {
        AppCache.setUserToken("expired");
        // MainActivity is built first so that the 401 redirect has a screen to start
        // LoginGuideActivity from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object user = call(ApiConfig.userDetailPath, new TypeCapture<Map<String, Object>>() {
        });
        // A 401 yields no value and does not reach the error callback (errors stays empty);
        // instead the user is sent to login and the stored token is cleared to "".
        assertEquals(null, user);
        assertTrue(errors.isEmpty());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppCache.getUserToken());
    }
}
