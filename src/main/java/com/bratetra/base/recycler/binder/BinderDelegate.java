/*
 * Maps list items to ItemBinders and view types for a multi-type adapter. getItemType returns the
 * 1-based position of the first binder whose matches() accepts the item, creating binders on
 * demand from the item's getHolderClass() list. The other methods turn that view type back into a
 * binder by subtracting one, then use it to get the layout, set up a new holder and bind data.
 */
package com.bratetra.base.recycler.binder;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.recycler.adapter.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 为{@link ItemModel}找到对应的{@link ItemBinder}:先查已添加的binder,没有时按
 * {@link ItemModel#getHolderClass()}创建.view type即binder的序号加1
 */
public class BinderDelegate {
    private final List<ItemBinder> binders = new ArrayList<>();

    public int addBinder(ItemBinder binder) {
        binders.add(binder);
        // The new size is this binder's view type, since types start at 1.
        return binders.size();
    }

    public int getItemType(@NonNull ItemModel item) {
        int type = findType(item);
        // 0 means no binder matched. The binders the item names are then added once each, compared
        // by exact class, and matching is tried again.
        if (type == 0 && item.getHolderClass() != null) {
            for (Class holderClass : item.getHolderClass()) {
                if (!isAdded(holderClass)) addBinder(newBinder(holderClass));
            }
            type = findType(item);
        }
        if (type == 0) {
            // Neither an existing binder nor a newly created one accepted the item.
            throw new IllegalStateException("no ItemBinder for " + item.getClass().getName());
        }
        return type;
    }

    public int getLayoutId(int viewType) {
        return binders.get(viewType - 1).getLayoutRes();
    }

    public void onCreateViewHolder(BaseViewHolder holder, int viewType) {
        ItemBinder binder = binders.get(viewType - 1);
        // One binder serves every holder of its type, so this context is the one from the most
        // recently created holder.
        binder.context = holder.itemView.getContext();
        binder.onHolderCreated(holder);
    }

    public void convert(BaseViewHolder holder, ItemModel item, int position) {
        binders.get(holder.getItemViewType() - 1).bindViewHolder(holder, item, position);
    }

    private int findType(ItemModel item) {
        for (int i = 0; i < binders.size(); i++) {
            // The first match wins, so the order of addition decides between binders that accept
            // the same item.
            if (binders.get(i).matches(item)) return i + 1;
        }
        return 0;
    }

    private boolean isAdded(Class holderClass) {
        for (ItemBinder binder : binders) {
            if (binder.getClass() == holderClass) return true;
        }
        return false;
    }

    private static ItemBinder newBinder(Class holderClass) {
        try {
            // Needs a no-argument constructor; any reflection failure is rethrown as
            // IllegalStateException naming the class.
            return (ItemBinder) holderClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }
}
