/*
 * Row model holding one search record title, shown through SearchRecordDelegate; the title stays
 * null until set.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.SearchRecordDelegate;

public class GetFuzzySearchRecord implements ItemModel {
    public String title;

    @Override
    public Class[] getHolderClass() {
        return new Class[]{SearchRecordDelegate.class};
    }
}
