/*
 * Binder for the sort bar above product lists. It only wires clicks and has no per-item data to
 * bind.
 */
package com.bratetra.wofanshenghuo.delegate

import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.GoodsFilterInfo

/**
 * 商品列表上方的排序条:综合、券额、销量和单双列,点击交给列表的子控件点击
 */
class MoreFilterProvider : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is GoodsFilterInfo
    }

    override fun onHolderCreated(holder: BaseViewHolder) {
        // Registered once per holder. Taps on these four ids reach the adapter's child-click
        // listener instead of being handled here.
        holder.addOnClickListener(R.id.comprehensive, R.id.couponPrice, R.id.sales, R.id.shu)
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_goods_filter
    }
}
