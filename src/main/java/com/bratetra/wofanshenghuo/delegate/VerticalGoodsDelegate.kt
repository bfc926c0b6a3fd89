/*
 * Binds a ListProduct whose itemType is 1 into item_vertical_goods. It fills the image, sales
 * count, title, coupon, earnings, a price text formatted by MediaSaver and the shop type, and
 * makes the whole row open the product's detail page.
 */
package com.bratetra.wofanshenghuo.delegate

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.viewInfo.ListProduct

class VerticalGoodsDelegate : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean = displayable is ListProduct && displayable.itemType == 1

    override fun getLayoutRes(): Int = R.layout.item_vertical_goods

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = data as ListProduct
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item.itemPic)
        // Sales count goes through NumberUtils.formatCount before being placed into the on_pin
        // string.
        helper.itemView.findViewById<SuperTextView>(R.id.sales).text =
            context.getString(R.string.on_pin, NumberUtils.formatCount(item.itemSale))
        helper.itemView.findViewById<TextView>(R.id.detail).text = item.itemTitle
        // Coupon and earnings labels each get their text first, then are hidden when
        // NumberUtils.isPositive rejects their amount.
        helper.itemView.findViewById<TextView>(R.id.coupon).text =
            context.getString(R.string.yuan_juan, NumberUtils.formatPrice(item.couponMoney))
        helper.itemView.findViewById<TextView>(R.id.coupon).visibility =
            if (NumberUtils.isPositive(item.couponMoney)) View.VISIBLE else View.GONE
        helper.itemView.findViewById<SuperTextView>(R.id.earnings).text =
            context.getString(R.string.yugushouyi, item.estimated)
        helper.itemView.findViewById<SuperTextView>(R.id.earnings).visibility =
            if (NumberUtils.isPositive(item.estimated)) View.VISIBLE else View.GONE
        // Price rendering is left to MediaSaver, which receives the end price, the list price
        // itemPrice and 18.
        MediaSaver.setPriceText(
            helper.itemView.findViewById<TextView>(R.id.price),
            item.itemEndPrice,
            item.itemPrice,
            18
        )
        helper.itemView.findViewById<SuperTextView>(R.id.taobao).text = item.shopType
        // The listener is set on the whole item view and captures this bind's item, so a recycled
        // holder opens the product it currently shows.
        helper.itemView.setOnClickListener {
            GoodsDetailActivity.start(context, item)
        }
    }
}
