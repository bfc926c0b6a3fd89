/*
 * Lists four fixed sort options and marks one of them as chosen. The labels are read from string
 * resources through the application context when the adapter is built. The selected row's title is
 * set selected and its check mark is shown, while the other rows hide the mark.
 */
package com.bratetra.wofanshenghuo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.wofanshenghuo.R

class GoodsFilterItemAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_goods_fliter_item,
        listOf(
            Utils.getApp().getString(R.string.zonghepaixu),
            Utils.getApp().getString(R.string.youhuijuangaodaodi),
            Utils.getApp().getString(R.string.youhuijuandidaogao),
            Utils.getApp().getString(R.string.yongjingaodaodi)
        )
    ) {

    /**
     * This is an index into the fixed four-item list, and 0 makes the first option the default.
     */
    var selectedPosition = 0
    override fun setOnItemClick(view: View?, position: Int) {
        // Reselecting the current option neither refreshes the list nor notifies listeners.
        if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
            super.setOnItemClick(view, selectedPosition)
        }
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<TextView>(R.id.title).setText(item)
        // adapterPosition is compared directly with selectedPosition, so both must count rows the
        // same way.
        helper.itemView.findViewById<TextView>(R.id.title).isSelected =
            helper.adapterPosition == selectedPosition
        helper.itemView.findViewById<ImageView>(R.id.gou)
            .setVisibility(if (helper.adapterPosition != selectedPosition) View.GONE else View.VISIBLE)
    }


}
