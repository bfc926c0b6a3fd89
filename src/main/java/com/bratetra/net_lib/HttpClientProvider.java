/*
 * Builds one OkHttpClient that every Retrofit instance shares, with 20-second connect, read and
 * write timeouts (20 * 1000 ms). Custom interceptors are collected first through addInterceptors;
 * buildClient then adds them in order, followed by the logging interceptor. The client is built
 * only once, so interceptors registered after the first buildClient call are not in it.
 */
package com.bratetra.net_lib;

import com.norvetra.http.interceptor.LoggingInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 提供全局共用的OkHttpClient{@link HttpClientProvider},可通过{@link #addInterceptors(Interceptor...)}
 * 添加自定义的拦截器
 *
 * @see RetrofitManager
 */
public class HttpClientProvider {
    private static OkHttpClient client;
    private static final int TIMEOUT_MS = 20 * 1000;
    /**
     * 通用的自定义拦截器,不包含log拦截器
     */
    private static List<Interceptor> interceptors;

    private HttpClientProvider() {
    }

    /**
     * 添加自定义的通用的拦截器
     */
    public static void addInterceptors(Interceptor... items) {
        // The list is created lazily, and duplicates are kept, so adding the same interceptor
        // twice makes it run twice.
        if (interceptors == null) interceptors = new ArrayList<>();
        interceptors.addAll(Arrays.asList(items));
    }

    public static OkHttpClient buildClient() {
        // The check and assignment are not synchronized; later calls return the cached client even
        // if interceptors have changed.
        if (client == null) {
            LoggingInterceptor log = new LoggingInterceptor.Builder().loggable(true)
                    .tag("aa")
                    .request("aa")
                    .response("aa")
                    .logRequest()
                    .logResponse()
                    .setLevel(LoggingInterceptor.LogLevel.INFO)
                    .logHeaders()
                    .build();
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (interceptors != null && interceptors.size() > 0) {
                for (Interceptor i : interceptors) {
                    builder.addInterceptor(i);
                }
            }
            // Added last, so it logs the request after the custom interceptors have changed it.
            builder.addInterceptor(log);
            client = builder.build();
        }
        return client;
    }

}
