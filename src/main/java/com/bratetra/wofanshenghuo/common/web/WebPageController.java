package com.bratetra.wofanshenghuo.common.web;

/**
 * 承载网页的页面
 */
public interface WebPageController {
    /** 在当前网页中打开地址 */
    void loadUrl2(String url);

    /** 关闭页面上正在显示的弹窗 */
    void call();
}
