/*
 * Shows candidate images, each with a checkbox, and collects the ticked URLs in the public
 * selectedImages list.
 */
package com.bratetra.wofanshenghuo.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R

class GoodsShareAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_selecter) {

    val selectedImages = mutableListOf<String>()
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item)
        val checkbox = helper.itemView.findViewById<CheckBox>(R.id.checkbox)
        // The tick is restored from selectedImages on every bind, because recycled rows would
        // otherwise keep the previous checkbox state.
        checkbox.isChecked = selectedImages.contains(item)
        helper.itemView.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
            val checkbox = helper.itemView.findViewById<CheckBox>(R.id.checkbox)
            // The click has already toggled the box, so isChecked is the new state. If the same
            // URL appears twice, both rows share one tick, and remove drops only the first match.
            if (checkbox.isChecked) {
                selectedImages.add(item)
            } else {
                selectedImages.remove(item)
            }
        }
    }
}
