/*
 * Row model pairing a title with a list of content strings, rendered through SearchTagDelegate.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.SearchTagDelegate;

import java.util.List;

public class ItemSearchInfo implements ItemModel {

    public String title;
    public List<String> contents;

    @Override
    public Class[] getHolderClass() {
        return new Class[]{SearchTagDelegate.class};
    }
}
