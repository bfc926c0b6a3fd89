/*
 * Builds the pages of a looping banner. Each page inflates a rounded image item, loads the advert
 * picture and gets its own AdvertClickListener holding that advert and the context. On click, the
 * listener drops adverts without a URL and applies the optional login gate. It then routes by
 * type: types 1 and 3 open the URL in WebActivity, and type 2 goes through TaobaoHelper, running
 * its login step first when isTaobaoLoggedIn is false.
 */
package com.bratetra.wofanshenghuo.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.bratetra.imgloader_lib.HsRoundImageView
import com.bratetra.imgloader_lib.ImageLoader
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.web.WebActivity
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.viewInfo.BannerAdvertInfo
import com.to.aboomy.banner.LoopPagerAdapter

class BannerAdapter(data: List<BannerAdvertInfo>) :
    LoopPagerAdapter<BannerAdvertInfo>(data) {

    override fun getView(
        context: Context,
        position: Int,
        info: BannerAdvertInfo
    ): View? {
        // Inflated with a null parent, so no parent layout params are applied at inflation time.
        val view = View.inflate(context, R.layout.item_round_image, null)
        val img = view.findViewById<HsRoundImageView>(R.id.img)
        ImageLoader.load(img, info.picUrl)
        // A new listener per page keeps each page bound to its own advert.
        view.setOnClickListener(AdvertClickListener(info, context))
        return view
    }

    internal class AdvertClickListener(
        private val info: BannerAdvertInfo,
        private val context: Context
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // An advert without a URL does nothing, whatever its type or login flag.
            if (info.url == null) {
                return
            }
            //是否需要登陆
            if (info.isLogin == 1 && !MediaSaver.ensureLoggedIn(context)) {
                return
            }
            // Any type other than 1, 2 or 3 falls through and the click is ignored.
            when (info.type) {
                1 -> WebActivity.launchAgentWeb(context, info.url)
                2 -> {
                    //淘宝
                    if (!MediaSaver.ensureLoggedIn(context)) {
                        return
                    }
                    if (!TaobaoHelper.isTaobaoLoggedIn()) {
                        LogUtils.d("用户需要进行淘宝授权")
                        TaobaoHelper.loginTaobao {
                            // The context is cast to Activity here and in the direct open below,
                            // so type 2 banners need an Activity context.
                            TaobaoHelper.openTaobaoUrl(context as Activity, info.url)
                        }
                        // Returning here means the URL is opened only from the login callback,
                        // never also right away.
                        return
                    }
                    TaobaoHelper.openTaobaoUrl(context as Activity, info.url)
                }
                3 -> {
                    WebActivity.launchAgentWeb(context, info.url)
                }
            }
        }

    }
}
