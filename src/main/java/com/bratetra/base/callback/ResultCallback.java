/*
 * Receives a single result of type T through onResult.
 */
package com.bratetra.base.callback;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
