/*
 * Binds second-level categories, showing each name and loading its image with ic_preview as the
 * placeholder.
 */
package com.bratetra.wofanshenghuo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.imgloader_lib.ImageLoader
import com.bratetra.imgloader_lib.ImageOptions
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.ListCategoryChildren

class CategorySecondaryAdapter :
    BaseQuickAdapter<ListCategoryChildren, BaseViewHolder>(R.layout.item_category_secondary) {


    override fun convert(helper: BaseViewHolder, item: ListCategoryChildren) {
        helper.itemView.findViewById<TextView>(R.id.text).text = item.mainName
        // The placeholder replaces whatever a recycled cell showed before, until the new image
        // loads.
        ImageLoader.load(
            helper.itemView.findViewById<ImageView>(R.id.img), item.imgUrl, ImageOptions.create().setPlaceholder(R.drawable.ic_preview)
        )
    }
}
