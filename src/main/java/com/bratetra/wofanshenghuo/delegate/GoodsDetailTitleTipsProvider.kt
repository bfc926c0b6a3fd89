/*
 * List binder for section headings in goods details. matches claims GoodsDetailTitleTipsInfo
 * models, and bindViewHolder writes their title into item_goods_detail_title_tips.
 */
package com.bratetra.wofanshenghuo.delegate

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.GoodsDetailTitleTipsInfo

/**
 * 商品详情中的分段标题
 */
class GoodsDetailTitleTipsProvider : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is GoodsDetailTitleTipsInfo
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        // The cast relies on matches having claimed this item.
        helper.itemView.findViewById<TextView>(R.id.title).text = (data as GoodsDetailTitleTipsInfo).title
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_goods_detail_title_tips
    }
}
