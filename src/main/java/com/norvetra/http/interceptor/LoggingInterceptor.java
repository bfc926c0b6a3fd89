/*
 * An OkHttp interceptor that writes one logcat entry for the outgoing request and another for the
 * response, which carries the status, url and elapsed milliseconds. Nothing is logged, and the
 * call simply proceeds, unless loggable is set, and each half also needs its own logRequest or
 * logResponse switch. The chosen LogLevel goes through LogLevelSwitchMap to pick Log.e, w, i, d or
 * v.
 */
package com.norvetra.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp日志拦截器,按{@link LogLevel}把请求和响应写入logcat.由{@link Builder}创建
 */
public class LoggingInterceptor implements Interceptor {
    /**
     * 响应体最多打印的字节数
     */
    private static final long MAX_BODY = 4096;

    public enum LogLevel {
        ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    /**
     * The interceptor keeps a reference to its Builder, so setter calls after build() affect later
     * requests.
     */
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // loggable defaults to false, so without loggable(true) the interceptor only forwards.
        if (!builder.loggable) {
            return chain.proceed(request);
        }
        if (builder.logRequest) {
            StringBuilder text = new StringBuilder(request.method()).append(' ').append(request.url());
            if (builder.logHeaders) text.append('\n').append(request.headers());
            if (request.body() != null) {
                // The whole request body is copied into a separate Buffer and read as UTF-8, with
                // no size cap, unlike the response.
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                text.append('\n').append(buffer.readUtf8());
            }
            log(builder.level, builder.requestTag, text.toString());
        }
        // The timer covers only the rest of the chain, including the network call, and not the
        // request logging above.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (builder.logResponse) {
            // The nanoTime difference divided by 1,000,000 gives whole milliseconds; for example,
            // 25,400,000 ns shows as 25ms.
            StringBuilder text = new StringBuilder().append(response.code()).append(' ').append(request.url())
                    .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
            if (builder.logHeaders) text.append('\n').append(response.headers());
            // peekBody copies at most MAX_BODY bytes and leaves the body unread for the caller, so
            // a longer body appears cut at 4096 bytes.
            text.append('\n').append(response.peekBody(MAX_BODY).string());
            log(builder.level, builder.responseTag, text.toString());
        }
        // The response is returned as received from the chain.
        return response;
    }

    private static void log(LogLevel level, String tag, String msg) {
        // Levels without a mapping, which here means VERBOSE, read 0 and end in Log.v.
        switch (LogLevelSwitchMap.CASE_OF_LEVEL[level.ordinal()]) {
            case 1:
                Log.e(tag, msg);
                break;
            case 2:
                Log.w(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.d(tag, msg);
                break;
            default:
                Log.v(tag, msg);
        }
    }

    /**
     * Holds every setting. build() fills in missing tags and hands the builder itself to the
     * interceptor.
     */
    public static class Builder {
        private boolean loggable;
        /**
         * The fallback that build() copies into whichever of requestTag and responseTag is still
         * null.
         */
        private String tag = "LoggingI";
        private String requestTag;
        private String responseTag;
        private boolean logRequest;
        private boolean logResponse;
        private boolean logHeaders;
        /**
         * DEBUG by default, so entries go through Log.d unless setLevel changes it.
         */
        private LogLevel level = LogLevel.DEBUG;

        /**
         * 是否打印日志
         */
        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * 通用的tag,请求和响应未单独设置tag时使用
         */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 请求的tag
         */
        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        /**
         * 响应的tag
         */
        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        /**
         * 打印请求
         */
        public Builder logRequest() {
            this.logRequest = true;
            return this;
        }

        /**
         * 打印响应
         */
        public Builder logResponse() {
            this.logResponse = true;
            return this;
        }

        /**
         * 打印请求头和响应头
         */
        public Builder logHeaders() {
            this.logHeaders = true;
            return this;
        }

        /**
         * Passing null makes log() throw when it reads the ordinal.
         */
        public Builder setLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        /**
         * Tags are resolved here. tag() never overrides a tag set by request() or response(), and
         * a tag() call after build() does not change tags already filled.
         */
        public LoggingInterceptor build() {
            if (requestTag == null) requestTag = tag;
            if (responseTag == null) responseTag = tag;
            return new LoggingInterceptor(this);
        }
    }
}
