/*
 * Binds a RelatedRecommendInfo row: a title plus a horizontal product list. The list's adapter is
 * created once per delegate, attached to each holder's list when the holder is made, and refilled
 * on every bind.
 */
package com.bratetra.wofanshenghuo.delegate

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.base.view.BetterRecyclerView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.SnapAdapter
import com.bratetra.wofanshenghuo.viewInfo.RelatedRecommendInfo

class RelatedRecommendDelegate : ItemBinder() {

    /**
     * Single adapter instance owned by the delegate; onHolderCreated attaches it and
     * bindViewHolder refills it.
     */
    private val snapAdapter = SnapAdapter(false, 120f, true)

    override fun matches(displayable: ItemModel): Boolean = displayable is RelatedRecommendInfo

    override fun getLayoutRes(): Int = R.layout.item_related_recommend

    override fun onHolderCreated(helper: BaseViewHolder) {
        // Layout manager and adapter are wired only at holder creation, not per bind, so binding
        // only has to swap the data.
        helper.itemView.findViewById<BetterRecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        helper.itemView.findViewById<BetterRecyclerView>(R.id.list).adapter = snapAdapter
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = data as RelatedRecommendInfo
        helper.itemView.findViewById<SuperTextView>(R.id.title).text = item.title
        snapAdapter.replaceData(item.products)
    }
}
