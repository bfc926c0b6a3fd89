/*
 * Lets callers redirect a hosting page without knowing its type.
 */
package com.bratetra.wofanshenghuo.common.web;

/**
 * 能换一个网址加载的页面
 */
public interface UrlLoader {
    void loadUrl2(String url);
}
