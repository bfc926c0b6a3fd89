/*
 * Paged product loading. Every callback carries the requested page, so the view can tell which
 * page loaded or failed.
 */
package com.bratetra.wofanshenghuo.common.mvp;

import com.bratetra.wofanshenghuo.viewInfo.ListProduct;

import java.util.List;

/**
 * 按分类分页加载视频商品
 */
public interface ProductListContract {

    interface View {
        void showProducts(int page, List<? extends ListProduct> list);

        void onLoadFailed(int page);
    }

    interface Presenter {
        /**
         * @param cid 分类id,-1为优选(全部)
         */
        void loadPage(int page, long cid);

        void dispose();
    }
}
