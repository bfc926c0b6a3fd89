/*
 * Row model with no data of its own; it asks HolderClassUtils.holderClassesOf for its holder
 * classes, passing itself.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.HolderClassUtils;
import com.bratetra.base.recycler.adapter.ItemModel;

public class GoodsFilterInfo implements ItemModel {
    @Override
    public Class[] getHolderClass() {
        return HolderClassUtils.holderClassesOf(this);
    }
}
