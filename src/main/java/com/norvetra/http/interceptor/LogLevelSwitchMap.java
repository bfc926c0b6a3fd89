/*
 * The lookup table that LoggingInterceptor.log reads. It is sized from LogLevel.values(), so every
 * ordinal is a valid index.
 */
package com.norvetra.http.interceptor;

/**
 * Maps each LogLevel ordinal to switch case 1 to 4. Any level not listed keeps 0 and falls to the
 * default branch.
 */
public final class LogLevelSwitchMap {

    // 日志级别到 switch 分支序号的映射
    public static final int[] CASE_OF_LEVEL = new int[LoggingInterceptor.LogLevel.values().length];

    static {
        // These values must match the case labels in LoggingInterceptor.log.
        CASE_OF_LEVEL[LoggingInterceptor.LogLevel.ERROR.ordinal()] = 1;
        CASE_OF_LEVEL[LoggingInterceptor.LogLevel.WARN.ordinal()] = 2;
        CASE_OF_LEVEL[LoggingInterceptor.LogLevel.INFO.ordinal()] = 3;
        CASE_OF_LEVEL[LoggingInterceptor.LogLevel.DEBUG.ordinal()] = 4;
    }
}
