/*
 * Item that carries just a layout resource id, which ShowBinder reads while matching, and reports
 * ShowBinder as its holder class.
 */
package com.bratetra.base.recycler.species;

import androidx.annotation.LayoutRes;

import com.bratetra.base.recycler.adapter.ItemModel;

public class Show implements ItemModel {
    @LayoutRes
    private int layoutId;

    public Show(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public Class[] getHolderClass(){
        // A new array is built on each call.
        return new Class[]{ShowBinder.class};
    }

    public int getLayoutId() {
        return layoutId;
    }
}
