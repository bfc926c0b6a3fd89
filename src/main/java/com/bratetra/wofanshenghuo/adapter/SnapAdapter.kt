/*
 * Binds products into fixed-size cards. pictureWidth, in dp, sets the image area and title width
 * once per view holder, and isShowEstimated toggles the estimated label there too. For each item,
 * convert sets the margins, image, title, a price with a smaller yuan sign, an optional coupon
 * label and the estimated text. It also shows a "more" view only on the last card, and only when
 * isShowMore is true. Clicks on "more" go to the adapter's child-click listener, while a click on
 * the card itself opens GoodsDetailActivity.
 */
package com.bratetra.wofanshenghuo.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.viewInfo.ListProduct

class SnapAdapter(
    private val isShowMore: Boolean = true,
    private val pictureWidth: Float = 102f,
    private val isShowEstimated: Boolean = false
) :
    BaseQuickAdapter<ListProduct, BaseViewHolder>(R.layout.item_xianshiqianggou_detail) {

    /**
     * Sizing is done here rather than in convert because it depends only on constructor values, so
     * each holder is sized once. With the default 102 dp, imgGroup's height, imgLayout's width and
     * height, and the title width all become dp2px(102), for example 306 px at density 3.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        val layoutParams =
            baseViewHolder.itemView.findViewById<RelativeLayout>(R.id.imgGroup).layoutParams
        layoutParams.height = SizeUtils.dp2px(pictureWidth)
        baseViewHolder.itemView.findViewById<RelativeLayout>(R.id.imgGroup)
            .setLayoutParams(layoutParams)
        val itemViewLayoutParams =
            baseViewHolder.itemView.findViewById<RelativeLayout>(R.id.imgLayout).layoutParams
        itemViewLayoutParams.height = SizeUtils.dp2px(pictureWidth)
        itemViewLayoutParams.width = SizeUtils.dp2px(pictureWidth)
        baseViewHolder.itemView.findViewById<RelativeLayout>(R.id.imgLayout)
            .setLayoutParams(itemViewLayoutParams)

        val textLayoutParams =
            baseViewHolder.itemView.findViewById<TextView>(R.id.title).layoutParams
        textLayoutParams.width = SizeUtils.dp2px(pictureWidth)
        baseViewHolder.itemView.findViewById<TextView>(R.id.title)
            .setLayoutParams(textLayoutParams)
        baseViewHolder.itemView.findViewById<SuperTextView>(R.id.estimated)
            .setVisibility(if (isShowEstimated) View.VISIBLE else View.GONE)
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder, item: ListProduct) {
        // Margins are reset on every bind because holders are reused. Only position 0 gets a 13 dp
        // left margin, and every card gets 9 dp on the right.
        val layoutParams = helper.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.apply {
            leftMargin = if (helper.adapterPosition == 0) SizeUtils.dp2px(13f) else 0
            rightMargin = SizeUtils.dp2px(9f)
        }
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item.itemPic)
        helper.itemView.findViewById<TextView>(R.id.title).setText(item.itemTitle)

        // The yuan sign is 10 dp and the price 13 dp, since passing true makes setFontSize use dp.
        SpanUtils.with(helper.itemView.findViewById<TextView>(R.id.money))
            .append("￥").setFontSize(10, true)
            .append(item.itemEndPrice).setFontSize(13, true).create()
        helper.itemView.findViewById<TextView>(R.id.coupon)
            .setText(mContext.getString(R.string.yuan_juan, NumberUtils.formatPrice(item.couponMoney)))
        // The coupon text is always set, but it is shown only when NumberUtils.isPositive accepts
        // couponMoney.
        helper.itemView.findViewById<TextView>(R.id.coupon)
            .setVisibility(if (NumberUtils.isPositive(item.couponMoney)) View.VISIBLE else View.GONE)
        // "More" appears only at position itemCount - 1, so it moves to whichever item is last
        // when the list changes.
        helper.itemView.findViewById<SuperTextView>(R.id.more)
            .setVisibility(if (isShowMore && helper.adapterPosition == itemCount - 1) View.VISIBLE else View.GONE)
        // This hands "more" to the adapter's child-click mechanism, so its action comes from
        // whichever OnItemChildClickListener is installed.
        helper.addOnClickListener(R.id.more)
        helper.itemView.findViewById<SuperTextView>(R.id.estimated)
            .setText(
                mContext.getString(
                    R.string.yugushouyi,
                    item.estimated
                )
            )
        helper.itemView.setOnClickListener {
            GoodsDetailActivity.start(mContext, item)
        }
    }
}
