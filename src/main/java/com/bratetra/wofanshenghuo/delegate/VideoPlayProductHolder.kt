/*
 * Binds ListProduct items whose itemType is 3 into item_video_play rows. Each row shows the
 * video's first frame, its like count, the product image and title, the coupon, estimated
 * earnings, the shop type and a styled price line. onHolderCreated gives each holder's root its
 * rounded, stroked background once. bindViewHolder refills the views and resets the click handlers
 * on every bind. The copy-text and buy buttons both fetch links through
 * RemoteApi.loadHighCommissionUrl: copy shows a dialog and copies the text, while buy first
 * requires app login and then Taobao login before opening a URL.
 */
package com.bratetra.wofanshenghuo.delegate

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.view.dialog.AlterCustomDialog
import com.bratetra.wofanshenghuo.viewInfo.ListProduct

class VideoPlayProductHolder : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        // Only ListProduct items with itemType 3 are bound here; other items are not matched.
        return displayable is ListProduct && displayable.itemType == 3
    }

    /**
     * Runs once per created holder, so the drawable is not rebuilt on every bind.
     */
    override fun onHolderCreated(holder: BaseViewHolder) {
        val root = holder.itemView.findViewById<LinearLayout>(R.id.root)
        root.background = DrawableBuilder.create()
            .solidColor(ColorUtils.getColor(R.color.color_fbfbfb))
            .stroke(1, ColorUtils.getColor(R.color.color_bdbdbd))
            .topLeftRadius(SizeUtils.dp2px(12f))
            .topRightRadius(SizeUtils.dp2px(12f))
            .build()
    }

    override fun getLayoutRes(): Int = R.layout.item_video_play

    override fun bindViewHolder(holder: BaseViewHolder, data: ItemModel, position: Int) {
        val bean = data as ListProduct

        holder.itemView.findViewById<HsImageLoaderView>(R.id.albumImage).setImageUrl(bean.firstFrame)

        holder.itemView.findViewById<TextView>(R.id.playCount).text =
            NumberUtils.formatCount(bean.dyVideoLike)

        holder.itemView.findViewById<SuperTextView>(R.id.wenan).setOnClickListener {
            // The share link is fetched on each tap. The dialog separates the description and
            // shareUrl with a blank line, but the copied text uses a single newline.
            RemoteApi.loadHighCommissionUrl(bean.itemId) {
                AlterCustomDialog(context)
                    .setTitle("分享文案")
                    .setContent(String.format("%1s\n\n%2s", bean.itemDesc, it.shareUrl))
                    .setContentGravity(Gravity.START)
                    .setCancelButton("取消", null)
                    .setOkButton("复制") {
                        MediaSaver.copyToClipboard(String.format("%1s\n%2s", bean.itemDesc, it.shareUrl))
                        ToastUtils.showShort("已复制文案")
                    }
                    .show()
            }
        }

        // Only registers save_cover as a child click; handling is left to the adapter's item child
        // click listener.
        holder.addOnClickListener(R.id.save_cover)


        val img = holder.itemView.findViewById<HsImageLoaderView>(R.id.img)
        img.setImageUrl(bean.itemPic)

        val detail = holder.itemView.findViewById<TextView>(R.id.detail)
        SpanUtils.with(detail).append(bean.itemTitle)
            .setLeadingMargin(detail.textSize.toInt() * 2 + SizeUtils.dp2px(1f), 0)
            .create()


        holder.itemView.findViewById<TextView>(R.id.coupon).text =
            context.getString(R.string.yuan_juan, NumberUtils.formatPrice(bean.couponMoney))
        holder.itemView.findViewById<TextView>(R.id.coupon).visibility =
            if (NumberUtils.isPositive(bean.couponMoney)) View.VISIBLE else View.GONE

        holder.itemView.findViewById<SuperTextView>(R.id.earnings).text =
            context.getString(R.string.yugushouyi, bean.estimated)
        holder.itemView.findViewById<SuperTextView>(R.id.earnings).visibility =
            if (NumberUtils.isPositive(bean.estimated)) View.VISIBLE else View.GONE
        holder.itemView.findViewById<SuperTextView>(R.id.taobao)
            .text = bean.getShopType()

        // Builds a red "¥" at 11 with a 2dp gap, then the bold red end price at 18 with a 3dp gap,
        // then the sales count in grey.
        SpanUtils.with(holder.itemView.findViewById<TextView>(R.id.price))
            .append("¥").setFontSize(11, true).setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644)).appendSpace(SizeUtils.dp2px(2f))
            .append(bean.itemEndPrice).setFontSize(18, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644)).setBold().appendSpace(SizeUtils.dp2px(3f))
            .append(context.getString(R.string.on_pin, NumberUtils.formatCount(bean.itemSale)))
            .setForegroundColor(ColorUtils.getColor(R.color.color_999999)).create()


        holder.itemView.findViewById<LinearLayout>(R.id.root).setOnClickListener {
            GoodsDetailActivity.start(context, bean, bean.isNoRob)
        }


        holder.itemView.findViewById<SuperTextView>(R.id.buy).setOnClickListener {

            // Stops the purchase when ensureLoggedIn returns false.
            if (!MediaSaver.ensureLoggedIn(context)) {
                return@setOnClickListener
            }


            // Deferred in a lambda so it can run at once or from the Taobao login callback.
            val openBuyUrl = {
                RemoteApi.loadHighCommissionUrl(bean.itemId) {
                    var url = it.couponClickUrl
                    // Prefers the coupon click URL and uses itemUrl when it is null or empty.
                    if (url.isNullOrEmpty()) {
                        url = it.itemUrl
                    }
                    // The cast needs the binder's context to be an Activity.
                    TaobaoHelper.openTaobaoUrl(context as Activity, url)
                }
            }
            if (!TaobaoHelper.isTaobaoLoggedIn()) {
                //用户没有授权
                LogUtils.d("用户需要进行淘宝授权")
                // Taobao login is done first, and the purchase continues in its callback.
                TaobaoHelper.loginTaobao { openBuyUrl() }
                return@setOnClickListener
            }
            openBuyUrl()
        }


    }
}
