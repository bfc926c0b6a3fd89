/*
 * Renders a banner list item for BannerInfo models. Once per holder it attaches a white dot
 * indicator, sized in dp, to the Banner view. On each bind it applies the model's row height,
 * auto-turn time and advert list.
 */
package com.bratetra.wofanshenghuo.delegate

import android.graphics.Color

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.base.view.BannerPointView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.BannerAdapter
import com.bratetra.wofanshenghuo.viewInfo.BannerInfo
import com.to.aboomy.banner.Banner

class BannerDelegate : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is BannerInfo
    }

    override fun onHolderCreated(helper: BaseViewHolder) {

        val pointView = BannerPointView(context)
        pointView.pointColor = Color.WHITE;
        pointView.pointHeight = SizeUtils.dp2px(3f);
        pointView.pointWidth = SizeUtils.dp2px(5f);
        pointView.maxPointWidth = SizeUtils.dp2px(9f);
        pointView.pointRadius = SizeUtils.dp2px(1.5f);
        pointView.pointMargin = SizeUtils.dp2px(3f);

        // The indicator is set only here, so it stays with the holder and carries across rebinds;
        // bind only changes the data and timing.
        helper.itemView.findViewById<Banner>(R.id.banner).setIndicator(pointView)
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        data as BannerInfo

        // The params are read, changed and set back through the setter, because that setter is
        // what asks for a new layout with the new height.
        val layoutParams = helper.itemView.layoutParams
        layoutParams.height = data.height
        helper.itemView.layoutParams = layoutParams

        helper.itemView.findViewById<Banner>(R.id.banner).viewPager.autoTurningTime =
            data.autoTurningTime

        // A new BannerAdapter is built on every bind, so a recycled holder drops the previous
        // item's adverts.
        helper.itemView.findViewById<Banner>(R.id.banner)
            .setAdapter(BannerAdapter(data.bannerAdvertInfoList))
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_home_banner
    }


}
