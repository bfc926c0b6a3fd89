/*
 * Callback with no arguments and no result, run through call().
 */
package com.bratetra.base.callback;

/**
 * 无参数的回调
 */
public interface Callback {
    void call();
}
