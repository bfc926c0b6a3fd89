/*
 * Fills a product card for a ListProduct whose itemType is 0, and opens GoodsDetailActivity when
 * the card is tapped. Because matches also checks itemType, ListProduct items with any other
 * itemType are left to other binders. Every bind sets the text and visibility of each optional
 * view explicitly, in both directions, because a recycled card still carries the previous
 * product's state. The coupon and earnings badges show only when NumberUtils.isPositive accepts
 * the amount. The corner label is chosen from isFlash, isNoRob and couponSurplus.
 */
package com.bratetra.wofanshenghuo.delegate

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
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

class ProductItemDelegate:ItemBinder() {
   
    override fun getLayoutRes(): Int {
        return R.layout.item_home_list_detail
    }

    override fun matches(displayable: ItemModel): Boolean {
       return displayable is ListProduct&& displayable.itemType==0
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = (data as ListProduct)
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item.itemPic)
        // The title's first line is indented by 1dp plus twice the text size in pixels, and later
        // lines by 0. For example, with a 42px text size and 1dp = 3px, the first line starts 87px
        // in.
        SpanUtils.with(helper.itemView.findViewById<TextView>(R.id.detail)).append(item.itemTitle)
            .setLeadingMargin(SizeUtils.dp2px(1f)+helper.itemView.findViewById<TextView>(R.id.detail).textSize.toInt()*2,0).create()
        helper.itemView.findViewById<TextView>(R.id.memo).text = item.itemDesc
        MediaSaver.setPriceText(helper.itemView.findViewById(R.id.price),item.itemEndPrice,item.itemPrice,18)
        helper.itemView.findViewById<TextView>(R.id.pin).text= context.getString(R.string.on_pin, NumberUtils.formatCount(item.itemSale))
        helper.itemView.findViewById<TextView>(R.id.coupon).text= context.getString(R.string.yuan_juan, NumberUtils.formatPrice(item.couponMoney))
        helper.itemView.findViewById<TextView>(R.id.coupon).visibility= if (NumberUtils.isPositive(item.couponMoney)) View.VISIBLE else View.GONE
        helper.itemView.findViewById<SuperTextView>(R.id.earnings).text= context.getString(R.string.yugushouyi, item.estimated)
        helper.itemView.findViewById<SuperTextView>(R.id.earnings).visibility= if (NumberUtils.isPositive(item.estimated)) View.VISIBLE else View.GONE
        // The click handler captures this bind's item and passes its isNoRob flag separately to
        // the detail screen.
        helper.itemView.setOnClickListener {
            GoodsDetailActivity.start(context,item,item.isNoRob)
        }
        helper.itemView.findViewById<SuperTextView>(R.id.taobao).text= item.getShopType()

        // Label outcomes: a non-flash item hides the label; a flash item with isNoRob shows the
        // no_rob text on one colour; any other flash item hides the label while couponSurplus is
        // above 0, and shows take_up on a dark tint once it reaches 0 or below.
        if (item.isFlash){
            helper.itemView.findViewById<TextView>(R.id.goodsLabel).visibility=View.VISIBLE
            if (item.isNoRob){
                helper.itemView.findViewById<TextView>(R.id.goodsLabel).text=  context.getString(R.string.no_rob)
                helper.itemView.findViewById<TextView>(R.id.goodsLabel).setBackgroundColor(
                    ColorUtils.getColor(R.color.color_50_FA8401)
                )
            }else{
                // The label was made visible just above, so this branch has to hide it again. Its
                // text and background are left unset because it is not shown.
                if (item.couponSurplus>0){
                    helper.itemView.findViewById<TextView>(R.id.goodsLabel).visibility=View.GONE
                }else{
                    helper.itemView.findViewById<TextView>(R.id.goodsLabel).text=  context.getString(R.string.take_up)
                    helper.itemView.findViewById<TextView>(R.id.goodsLabel).setBackgroundColor(
                        ColorUtils.getColor(R.color.color_30_000000)
                    )
                }
            }
        }else{
            helper.itemView.findViewById<TextView>(R.id.goodsLabel).visibility=View.GONE
        }
    }
}
