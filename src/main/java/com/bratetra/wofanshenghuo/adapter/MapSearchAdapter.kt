/*
 * Shows address search results as a single-choice list: each row has a title, a "distance |
 * address" line and a check mark that only the selected row shows.
 */
package com.bratetra.wofanshenghuo.adapter

import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.Address
import kotlinx.android.synthetic.main.item_map_search.view.*

class MapSearchAdapter() :
    BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_map_search) {
    // Starts at 0, so the first row is checked before any tap.
    var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: Address) {
        helper.itemView.title.text = item.title
        SpanUtils.with(helper.itemView.desc)
            .append(item.distanceStr ?: "")
            .append(" | ")
            .append(item.address ?: "")
            .create()
        helper.itemView.gou.visibility =
            if (selectedPosition == helper.adapterPosition)
                View.VISIBLE
            else
                View.INVISIBLE
    }

    override fun setOnItemClick(v: View?, position: Int) {
        this.selectedPosition = position
        // Redraws every row so the previously checked row hides its mark before the click is
        // passed on.
        notifyDataSetChanged()
        super.setOnItemClick(v, selectedPosition)
    }
}
