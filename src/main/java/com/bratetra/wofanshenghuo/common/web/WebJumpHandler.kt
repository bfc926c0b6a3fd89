package com.bratetra.wofanshenghuo.common.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.wofanshenghuo.activity.CategoryActivity
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity
import com.bratetra.wofanshenghuo.activity.GoodsShareActivity
import com.bratetra.wofanshenghuo.common.GlideImageLoader
import com.bratetra.wofanshenghuo.net.ApiConfig
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.evvomex.wisdom_impl.ui.PhotoPreviewActivity
import com.evvomex.wisdom_lib.a_2.c

/**
 * 网页里的跳转命令(ApiConfig中的H5路径),参数在网址的查询串里;不是命令的网址交给网页自己打开
 */
object WebJumpHandler {

    /**
     * @return 是否已处理
     */
    @JvmStatic
    fun handleUrl(activity: Activity?, url: String?): Boolean {
        if (activity == null || url == null) return false
        val uri = Uri.parse(url)
        val itemId = uri.getQueryParameter("itemId")?.toLongOrNull()
        when (uri.path) {
            ApiConfig.popularCategoriesPath -> activity.startActivity(Intent(activity, CategoryActivity::class.java))
            ApiConfig.goTaobaoPath -> {
                val target = uri.getQueryParameter("url") ?: return false
                if (MediaSaver.ensureLoggedIn(activity)) TaobaoHelper.openTaobaoUrl(activity, target)
            }
            ApiConfig.previewImagePath -> c.a(activity).b()
                .b(uri.getQueryParameter("urls")?.split(",").orEmpty())
                .a(GlideImageLoader())
                .a(PhotoPreviewActivity::class.java, uri.getQueryParameter("index")?.toIntOrNull() ?: 0)
            ApiConfig.closeWindowPath -> activity.finish()
            ApiConfig.openWindowPath -> WebActivity.launchAgentWeb(activity, uri.getQueryParameter("url") ?: return false)
            ApiConfig.setClipboardDataPath -> {
                MediaSaver.copyToClipboard(uri.getQueryParameter("data") ?: "")
                ToastUtils.showShort("已复制")
            }
            ApiConfig.shareGoodsPath -> GoodsShareActivity.start(activity, product(itemId ?: return false))
            ApiConfig.productDetailsPath -> GoodsDetailActivity.start(activity, product(itemId ?: return false))
            else -> return false
        }
        return true
    }

    /**
     * 命令打开的页面都不返回结果,这里没有要处理的
     */
    @JvmStatic
    fun handleActivityResult(host: Any, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    private fun product(itemId: Long) = ListProduct().apply { this.itemId = itemId }
}
