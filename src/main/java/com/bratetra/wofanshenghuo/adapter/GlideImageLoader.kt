/*
 * Loads banner pages for the carousel and decides where a tap on each page leads. The banner calls
 * createImageView for a page view built from the rounded-image layout, then displayImage to load
 * the page's picture and attach its click listener. A tap does nothing when the advert has no URL.
 * It sends a logged-out user to the login guide when the advert requires login. Otherwise it
 * routes by advert type: types 1 and 3 open the in-app web page, and type 2 first checks Taobao
 * authorization.
 */
package com.bratetra.wofanshenghuo.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.bratetra.base.callback.Callback
import com.bratetra.imgloader_lib.HsRoundImageView
import com.bratetra.imgloader_lib.loadImage
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity
import com.bratetra.wofanshenghuo.helper.DialogHelper
import com.bratetra.wofanshenghuo.helper.UserManager
import com.bratetra.wofanshenghuo.common.web.WebActivity
import com.bratetra.wofanshenghuo.viewInfo.BannerAdvertInfo
import com.bratetra.wofanshenghuo.viewInfo.UserDetail
import com.youth.banner.loader.ImageLoaderInterface

/**
 * Banner图片轮播的图片加载
 */
class GlideImageLoader : ImageLoaderInterface<View> {

    override fun createImageView(context: Context): View? {
        return View.inflate(context, R.layout.item_round_image, null);
    }

    override fun displayImage(context: Context, path: Any, inflate: View) {
        // The banner's data list must hold BannerAdvertInfo items; any other item type makes this
        // cast throw ClassCastException.
        val bannerAdvertInfo = path as BannerAdvertInfo
        inflate.findViewById<HsRoundImageView>(R.id.img).loadImage(bannerAdvertInfo.picUrl)
        inflate.setOnClickListener(BannerClickListener(bannerAdvertInfo, context))
    }


    private class BannerClickListener(
        private val advertInfo: BannerAdvertInfo,
        private val context: Context,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            advertInfo.url?.let { url ->
                // 跳转的 URL
                if (1 == advertInfo.isLogin && UserManager.isNotLogin()) {//需要登录
                    LoginGuideActivity.start(context)
                    return
                }

                // Type 0 and any unlisted type do nothing.
                when (advertInfo.type) {
                    0 -> {}
                    1 -> WebActivity.start(context, advertInfo.url)
                    2 -> {
                        // Type 2 needs the user's detail before choosing. An unauthorized user
                        // sees the Taobao authorization dialog first. Either way the URL is opened
                        // through DialogHelper, which needs the context to be an Activity.
                        UserManager.getUserDetail(object : Callback<UserDetail> {
                            override fun onResult(t: UserDetail) {
                                if (!t.isTaoBaoLogin()) {
                                    LogUtils.d("用户需要进行淘宝授权")
                                    DialogHelper.authorizeTaobao(object : Callback<Boolean> {
                                        // The URL is opened whatever value the dialog reports,
                                        // including null.
                                        override fun onResult(t: Boolean?) {
                                            DialogHelper.openUrl(
                                                context as Activity,
                                                advertInfo.url
                                            )
                                        }
                                    })

                                } else {
                                    DialogHelper.openUrl(context as Activity, advertInfo.url)
                                }
                            }
                        })
                    }


                    3 -> WebActivity.start(context, advertInfo.url)
                }
            }
        }
    }
}
