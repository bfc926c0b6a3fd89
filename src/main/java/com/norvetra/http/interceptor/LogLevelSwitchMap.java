package com.norvetra.http.interceptor;

/**
 * Maps each LogLevel ordinal to switch case 1 to 4. Any level not listed keeps 0 and falls to the
 * default branch.
 */
public final class LogLevelSwitchMap {

    // 日志级别到 switch 分支序号的映射
    public static final int[] $SwitchMap$com$norvetra$http$interceptor$LoggingInterceptor$LogLevel = new int[LoggingInterceptor.LogLevel.values().length];

    static {
        $SwitchMap$com$norvetra$http$interceptor$LoggingInterceptor$LogLevel[LoggingInterceptor.LogLevel.ERROR.ordinal()] = 1;
        $SwitchMap$com$norvetra$http$interceptor$LoggingInterceptor$LogLevel[LoggingInterceptor.LogLevel.WARN.ordinal()] = 2;
        $SwitchMap$com$norvetra$http$interceptor$LoggingInterceptor$LogLevel[LoggingInterceptor.LogLevel.INFO.ordinal()] = 3;
        $SwitchMap$com$norvetra$http$interceptor$LoggingInterceptor$LogLevel[LoggingInterceptor.LogLevel.DEBUG.ordinal()] = 4;
    }
}
