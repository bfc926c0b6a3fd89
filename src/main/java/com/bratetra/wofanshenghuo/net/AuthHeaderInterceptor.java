/*
 * An OkHttp interceptor that rebuilds each outgoing request with the user token, the app's version
 * code and a fixed platform tag added as headers, then passes it down the chain.
 */
package com.bratetra.wofanshenghuo.net;

import com.bratetra.wofanshenghuo.common.AppCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Token拦截器
 */
public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        addCommonParam(builder);
        Request request = builder.build();
        return chain.proceed(request);
    }

    private void addCommonParam(Request.Builder builder) {
        // addHeader appends rather than replaces, so a request that already carries Authorization
        // ends up with two values.
        builder.addHeader("Authorization", AppCache.getUserToken());
        builder.addHeader("X-Version", String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode()));
        builder.addHeader("X-Agent", "Android");
    }
}
