/*
 * Binder that accepts any Show item and inflates whatever layout that item carries, writing
 * nothing into the views.
 */
package com.bratetra.base.recycler.species;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.base.recycler.binder.ItemBinder;

public class ShowBinder extends ItemBinder {
    private int layoutId;
    @Override
    public boolean matches(@NonNull ItemModel item) {
        if (item instanceof Show) {
            Show show = (Show) item;
            // Matching has a side effect: the layout id of the most recent matched Show is kept,
            // so getLayoutRes reflects the last match, and it returns 0 before any match.
            layoutId = show.getLayoutId();
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return layoutId;
    }

    @Override
    public void bindViewHolder(BaseViewHolder helper, ItemModel item, int position) {

    }
}
