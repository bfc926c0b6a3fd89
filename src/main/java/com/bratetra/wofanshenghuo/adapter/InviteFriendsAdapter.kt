/*
 * Renders invite posters. Each item shows the poster image, its QR code, the current user's avatar
 * cropped to a circle and the invite code text. Its side margins are set from the screen width.
 * Tapping an item opens PosterPreviewActivity with the whole poster list and that item's position.
 */
package com.bratetra.wofanshenghuo.adapter

import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.imgloader_lib.HsRoundImageView
import com.bratetra.imgloader_lib.ImageLoader
import com.bratetra.imgloader_lib.ImageOptions
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.PosterPreviewActivity
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.viewInfo.InvitePoster

class InviteFriendsAdapter :
    BaseQuickAdapter<InvitePoster, BaseViewHolder>(R.layout.item_invite_friends_img) {

    /**
     * Computed once per adapter. For example, a 1080 px wide screen gives 1080 × 0.19466667 =
     * 210.24, truncated to 210 px per side.
     */
    private var margin = (ScreenUtils.getScreenWidth() * 0.19466667f).toInt()
    /**
     * Read once at construction, so every item shows the same avatar, and a later user change does
     * not show until a new adapter is made.
     */
    private val userDetail = AppCache.getCurrentUser()
    override fun convert(
        helper: BaseViewHolder,
        item: InvitePoster
    ) {
        helper.itemView.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(item.url)
        var layoutParams = helper.itemView.layoutParams
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = margin
            rightMargin = margin
        }
        helper.itemView.setLayoutParams(layoutParams)

        helper.itemView.findViewById<HsImageLoaderView>(R.id.qrCode).setImageUrl(item.qrCode)
        ImageLoader.load(
            helper.itemView.findViewById<HsRoundImageView>(R.id.head),
            userDetail.head,
            ImageOptions.create()
                .transform(CircleCrop())
        )
        helper.itemView.findViewById<SuperTextView>(R.id.text)
            .setText(String.format("邀请码：%s", item.inviteCode))
        helper.itemView.setOnClickListener {
            PosterPreviewActivity.start(
                mContext,
                getData() as ArrayList<InvitePoster>,
                helper.adapterPosition
            )
        }
    }

}
