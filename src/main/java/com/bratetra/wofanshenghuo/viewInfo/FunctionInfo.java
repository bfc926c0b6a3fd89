/*
 * Row model that hands an array of FunctionData to FunctionDelegate; data is null until assigned.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.FunctionDelegate;

public class FunctionInfo implements ItemModel {
    public FunctionData[] data;

    @Override
    public Class[] getHolderClass() {
        return new Class[]{FunctionDelegate.class};
    }
}
