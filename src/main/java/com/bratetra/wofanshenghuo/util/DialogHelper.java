package com.bratetra.wofanshenghuo.util;

/**
 * 授权相关的弹窗与事件
 */
public class DialogHelper {

    /**
     * 授权网页关闭时经RxBus发出
     */
    public static class AuthFinishedEvent {
    }
}
