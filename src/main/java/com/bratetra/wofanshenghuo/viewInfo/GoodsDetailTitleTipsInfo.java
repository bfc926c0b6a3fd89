/*
 * Row model carrying a title fixed at construction and exposed only through getTitle;
 * GoodsDetailTitleTipsProvider is the sole holder class it returns.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.GoodsDetailTitleTipsProvider;

public class GoodsDetailTitleTipsInfo implements ItemModel {
    private String title;

    public GoodsDetailTitleTipsInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Class[] getHolderClass() {
        return new Class[]{GoodsDetailTitleTipsProvider.class};
    }
}
