/*
 * Row model pairing a title with a list of ListProduct items, rendered through
 * RelatedRecommendDelegate.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.RelatedRecommendDelegate;

import java.util.List;

public class RelatedRecommendInfo implements ItemModel {
    public String title;
    public List<ListProduct> products;

    @Override
    public Class[] getHolderClass() {
        return new Class[]{RelatedRecommendDelegate.class};
    }
}
