/*
 * Binds a ListProduct whose itemType is 2 into item_shake_life_goods. It loads the firstFrame
 * image, sets the title and shop type, and builds a two-part red price with SpanUtils. A coupon
 * label shows only when the coupon amount is positive, and unlike VerticalGoodsDelegate no click
 * listener is set.
 */
package com.bratetra.wofanshenghuo.delegate

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.viewInfo.ListProduct

class ShakeLifeGoodsDelegate : ItemBinder() {

    /**
     * itemType 2 keeps these rows apart from itemType 1 products, which VerticalGoodsDelegate
     * binds.
     */
    override fun matches(displayable: ItemModel): Boolean =
        displayable is ListProduct && displayable.itemType == 2

    override fun getLayoutRes(): Int = R.layout.item_shake_life_goods

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = data as ListProduct
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item.firstFrame)
        helper.itemView.findViewById<TextView>(R.id.detail).text = item.itemTitle
        // Price reads as a size-11 "¥", a 2 dp gap, then the end price at size 18 in bold, with
        // both spans in the same red.
        SpanUtils.with(helper.itemView.findViewById<TextView>(R.id.price)).append("¥").setFontSize(11, true)
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_red_ff4644)).appendSpace(SizeUtils.dp2px(2f))
            .append(item.itemEndPrice).setFontSize(18, true)
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_red_ff4644))
            .setBold().create()
        helper.itemView.findViewById<SuperTextView>(R.id.taobao).text = item.shopType
        helper.itemView.findViewById<TextView>(R.id.coupon).text =
            context.getString(R.string.yuan_juan, NumberUtils.formatPrice(item.couponMoney))
        // Coupon text is always set first, then hidden when NumberUtils.isPositive rejects
        // couponMoney, so a non-positive coupon leaves no empty label.
        helper.itemView.findViewById<TextView>(R.id.coupon).visibility = if (NumberUtils.isPositive(item.couponMoney)) {
            View.VISIBLE
        }
        else {
            View.GONE
        }
    }
}
