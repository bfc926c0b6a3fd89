/*
 * Shows top-level category names as a single-choice list. selectedPosition marks the chosen row,
 * and convert styles each row by comparing its layout position to it: red text, a visible line and
 * a tinted background when selected, dark text on white otherwise.
 */
package com.bratetra.wofanshenghuo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.ListCategory

class CategoryPrimaryAdapter :
    BaseQuickAdapter<ListCategory, BaseViewHolder>(R.layout.item_category_text) {
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    var selectedPosition = 0
    override fun setOnItemClick(view: View?, position: Int) {
        // A tap on the row that is already selected is swallowed, with no redraw and no click
        // callback.
        if (selectedPosition != position) {
            selectedPosition = position
            // A full refresh is needed so that both the old and the new row restyle.
            notifyDataSetChanged()
            super.setOnItemClick(view, selectedPosition)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ListCategory) {
        helper.itemView.findViewById<TextView>(R.id.tv).setText(item.mainName)
        val textColor =
            ContextCompat.getColor(mContext, if (helper.layoutPosition == selectedPosition) R.color.color_red_ff4644 else R.color.color_333333)
        helper.itemView.findViewById<TextView>(R.id.tv).setTextColor(textColor)
        helper.itemView.findViewById<ImageView>(R.id.line)
            .setVisibility(if (helper.layoutPosition == selectedPosition) View.VISIBLE else View.GONE)
        val bgColor =
            ContextCompat.getColor(mContext, if (helper.layoutPosition == selectedPosition) R.color.color_10_FF4644 else R.color.color_white)
        helper.itemView.setBackgroundColor(bgColor)
    }
}
