/*
 * Base for per-type binders. A binder claims items through matches, supplies the layout to
 * inflate, can adjust a freshly created holder through an optional hook, and fills views for each
 * item and position.
 */
package com.bratetra.base.recycler.binder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.recycler.adapter.ItemModel;

public abstract class ItemBinder {
    public Context context;

    public abstract boolean matches(@NonNull ItemModel item);
    public abstract int getLayoutRes();
    /**
     * Empty by default, so subclasses override it only when they need setup at creation.
     */
    protected void onHolderCreated(@NonNull BaseViewHolder holder) {
    }

    public abstract void bindViewHolder(BaseViewHolder helper, ItemModel item, int position);
}
