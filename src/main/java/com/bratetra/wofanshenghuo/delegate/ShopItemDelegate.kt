/*
 * Binds a ListShop row in item_brand_item: brand logo and name, a background image chosen by
 * position, a click that opens the brand detail page, and a flow layout of the shop's products.
 * Products go through ItemChildAdapter.bindChildren, which gets the child count and a factory that
 * builds or reuses one view per product. The factory fills each view's image, coupon, title, price
 * and earnings, and makes it open that product's detail page.
 */
package com.bratetra.wofanshenghuo.delegate

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.base.adater.ItemChildAdapter
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.base.view.AutoFlowLayout
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.BrandDetailActivity
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.bratetra.wofanshenghuo.viewInfo.ListShop

class ShopItemDelegate : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean = displayable is ListShop

    override fun getLayoutRes(): Int = R.layout.item_brand_item

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = data as ListShop
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item.brandLogo)
        helper.itemView.findViewById<TextView>(R.id.title).text = item.tbBrandName
        // background cycles through the shop images by position
        helper.itemView.findViewById<RelativeLayout>(R.id.itemLayout)
            .setBackgroundResource(shopIcons[position % shopIcons.size])
        // Tapping the shop area opens the brand page; a null name, logo or introduction is passed
        // as an empty string.
        helper.itemView.findViewById<RelativeLayout>(R.id.itemLayout)
            .setOnClickListener {
                BrandDetailActivity.start(
                    context,
                    item.brandId,
                    item.tbBrandName ?: "",
                    item.brandLogo ?: "",
                    item.introduce ?: ""
                )
            }
        // pros supplies both the child count given to bindChildren and the elements read by
        // position inside getView.
        val children = item.pros
        ItemChildAdapter.bindChildren(
            helper.itemView.findViewById<AutoFlowLayout>(R.id.flex),
            children.size,
            object : ItemChildAdapter.ChildViewFactory {
                override fun getView(position: Int, index: Int, view: View?): View {
                    // A null view means there is none to reuse, so one is inflated with the flow
                    // layout as parent for its layout parameters but returned unattached.
                    val convertView = view ?: LayoutInflater.from(context)
                        .inflate(
                            R.layout.item_brand_goods,
                            helper.itemView.findViewById<AutoFlowLayout>(R.id.flex),
                            false
                        )
                    // Each element must be a ListProduct or this cast throws.
                    val product = children[position] as ListProduct
                    convertView.findViewById<HsImageLoaderView>(R.id.img)
                        .setImageUrl(product.itemPic)
                    convertView.findViewById<TextView>(R.id.coupon).text =
                        context.getString(
                            R.string.yuan_juan,
                            NumberUtils.formatPrice(product.couponMoney)
                        )
                    // Coupon label stays visible only when NumberUtils.isPositive accepts
                    // couponMoney; otherwise it is removed from layout with GONE.
                    convertView.findViewById<TextView>(R.id.coupon).visibility =
                        if (NumberUtils.isPositive(product.couponMoney)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    convertView.findViewById<TextView>(R.id.title).text = product.itemTitle
                    // Red is resolved once per child and reused for both price spans: a size-9
                    // "¥", a 2 dp gap, then the end price at size 11 in bold.
                    val red = ContextCompat.getColor(context, R.color.color_red_ff4644)
                    SpanUtils.with(convertView.findViewById<TextView>(R.id.price))
                        .append("¥").setFontSize(9, true).setForegroundColor(red).appendSpace(SizeUtils.dp2px(2f))
                        .append(product.itemEndPrice).setFontSize(11, true)
                        .setForegroundColor(red)
                        .setBold().create()
                    convertView.findViewById<SuperTextView>(R.id.earnings).text =
                        context.getString(R.string.yugushouyi, product.estimated)
                    // Earnings text is always set but stays visible only when
                    // NumberUtils.isPositive accepts estimated.
                    convertView.findViewById<SuperTextView>(R.id.earnings).visibility =
                        if (NumberUtils.isPositive(product.estimated)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    // Each child opens the goods detail for its own product, separately from the
                    // shop-wide click.
                    convertView.setOnClickListener {
                        GoodsDetailActivity.start(context, product)
                    }
                    return convertView
                }
            })
    }

    /**
     * Five backgrounds cycled by position: position 7 gives 7 % 5 = 2, so ic_list_shop3. The array
     * is filled at construction, before any bind reads it.
     */
    private val shopIcons =
        arrayOf(
            R.drawable.ic_list_shop1,
            R.drawable.ic_list_shop2,
            R.drawable.ic_list_shop3,
            R.drawable.ic_list_shop4,
            R.drawable.ic_list_shop5,
        )

}
