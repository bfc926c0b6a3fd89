/*
 * Binder that moves the ready-made View carried by a ShowView into a FrameLayout item.
 */
package com.bratetra.wofanshenghuo.delegate

import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.ShowView

/**
 * 把ShowView携带的View放进列表项
 */
class ShowViewProvider : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is ShowView
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val container = helper.itemView as FrameLayout
        val view = (data as ShowView).view
        // When rebinding to the same holder, the view stays in place.
        if (view.parent === container) return
        (view.parent as? ViewGroup)?.removeView(view)
        // A view can have only one parent, and addView throws while the child still has one. So
        // the view is first detached from any old holder, then the container is emptied.
        container.removeAllViews()
        container.addView(view)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_show_view
    }
}
