/*
 * Multi-type adapter over ItemModel lists that hands every per-type decision to a shared
 * BinderDelegate. The view type for a position comes from the delegate, holder creation inflates
 * the delegate's layout for that type before letting the delegate set up the holder, and binding
 * passes the item along with its index in the data list. Binders reach the delegate only through
 * addBinder or addBinders.
 */
package com.bratetra.base.recycler.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.recycler.binder.BinderDelegate;
import com.bratetra.base.recycler.binder.ItemBinder;

public class MultipleAdapter extends BaseQuickAdapter<ItemModel, BaseViewHolder> {
    protected BinderDelegate delegate = new BinderDelegate();

    public MultipleAdapter() {
        // Starts with no data list of its own.
        super(null);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return delegate.getItemType(mData.get(position));
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The layout must be resolved from the view type before the delegate's creation hook can
        // see the inflated holder.
        BaseViewHolder holder = super.createBaseViewHolder(parent, delegate.getLayoutId(viewType));
        delegate.onCreateViewHolder(holder, viewType);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemModel item) {
        //数组游标会减去头部布局
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // With two header views, layout position 5 becomes data index 3, and that index is what
        // the delegate receives.
        delegate.convert(helper, item, position);
    }

    public void addBinders(ItemBinder... binders) {
        for (ItemBinder binder : binders) {
            addBinder(binder);
        }
    }

    public void addBinder(ItemBinder binder) {
        delegate.addBinder(binder);
    }
}
