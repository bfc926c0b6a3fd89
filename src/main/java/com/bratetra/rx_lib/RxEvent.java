/*
 * Pairs an int code with a data value. Both are set only in the constructor, and observeCode
 * matches on them.
 */
package com.bratetra.rx_lib;

/**
 * 事件总线上传递的事件,由事件code和数据组成
 */
public class RxEvent<T> {

    private int code;

    private T data;

    public RxEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
