/*
 * Singleton dispatcher that matches on the URL path only and ignores the host and scheme. For most
 * commands handleUrl acts at once. For chooseImage it saves the page and the command in choosing.
 * handleActivityResult later takes the picker result, uploads it and answers the page. Returning
 * false lets the page load the URL itself.
 */
package com.bratetra.wofanshenghuo.common.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.wofanshenghuo.activity.CategoryActivity
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity
import com.bratetra.wofanshenghuo.activity.GoodsShareActivity
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.GlideImageLoader
import com.bratetra.wofanshenghuo.net.ApiConfig
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.evvomex.wisdom_impl.ui.PhotoPreviewActivity
import com.evvomex.wisdom_impl.ui.PhotoWallActivity
import com.evvomex.wisdom_lib.Wisdom
import com.evvomex.wisdom_lib.preview.WisdomPreview
import com.evvomex.wisdom_lib.config.typeImage

/**
 * 网页里的跳转命令(ApiConfig中的H5路径),参数在网址的查询串里;不是命令的网址交给网页自己打开.
 * 有结果的命令(选图上传,token,剪切板)把结果交给发出命令的网页:执行查询参数callback指定的js函数,
 * 结果是它的参数
 */
object WebJumpHandler {
    /**
     * Request code that lets handleActivityResult pick out the picker's result from all other
     * results.
     */
    private const val REQUEST_CHOOSE_IMAGE = 0x5a1
    /** 等待选图结果的网页和它的命令 */
    private var choosing: Pair<WebView?, Uri>? = null

    /**
     * @param view 发出命令的网页
     * @return 是否已处理
     */
    @JvmStatic
    @JvmOverloads
    fun handleUrl(activity: Activity?, url: String?, view: WebView? = null): Boolean {
        // Null input is left for the page to load normally.
        if (activity == null || url == null) return false
        val uri = Uri.parse(url)
        // A missing or non-numeric itemId becomes null, and the two product commands then return
        // false.
        val itemId = uri.getQueryParameter("itemId")?.toLongOrNull()
        when (uri.path) {
            ApiConfig.popularCategoriesPath -> activity.startActivity(Intent(activity, CategoryActivity::class.java))
            ApiConfig.goTaobaoPath -> {
                val target = uri.getQueryParameter("url") ?: return false
                // When ensureLoggedIn returns false nothing opens, but the URL still counts as
                // handled.
                if (MediaSaver.ensureLoggedIn(activity)) TaobaoHelper.openTaobaoUrl(activity, target)
            }
            // A missing urls parameter gives an empty list, and a missing or invalid index starts
            // at 0. Example: urls=a,b&index=1 previews two images, starting at the second.
            ApiConfig.previewImagePath -> WisdomPreview.from(activity).preview()
                .images(uri.getQueryParameter("urls")?.split(",").orEmpty())
                .imageEngine(GlideImageLoader())
                .forPreview(PhotoPreviewActivity::class.java, uri.getQueryParameter("index")?.toIntOrNull() ?: 0)
            ApiConfig.closeWindowPath -> activity.finish()
            ApiConfig.openWindowPath -> WebActivity.launchAgentWeb(activity, uri.getQueryParameter("url") ?: return false)
            ApiConfig.setClipboardDataPath -> {
                MediaSaver.copyToClipboard(uri.getQueryParameter("data") ?: "")
                ToastUtils.showShort("已复制")
            }
            ApiConfig.shareGoodsPath -> GoodsShareActivity.start(activity, product(itemId ?: return false))
            ApiConfig.productDetailsPath -> GoodsDetailActivity.start(activity, product(itemId ?: return false))
            ApiConfig.getTokenPath -> if (MediaSaver.ensureLoggedIn(activity)) answer(view, uri, AppCache.getUserToken())
            ApiConfig.getClipboardDataPath -> answer(view, uri, MediaSaver.getClipboardText())
            ApiConfig.chooseImagePath -> {
                // Saved before the picker opens. A second chooseImage replaces the first, so only
                // the latest page gets an answer.
                choosing = view to uri
                Wisdom.from(activity)
                    .mimeTypes(typeImage())
                    .enableCamera(false)
                    .imageEngine(GlideImageLoader())
                    .select(1)
                    .forResult(REQUEST_CHOOSE_IMAGE, PhotoWallActivity::class.java)
            }
            else -> return false
        }
        return true
    }

    /**
     * 选好的图片上传后,把它的地址交给选图的网页
     */
    @JvmStatic
    fun handleActivityResult(host: Any, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CHOOSE_IMAGE) return
        val (view, uri) = choosing ?: return
        // Cleared before any other check so that a cancelled or empty pick leaves no stale page
        // behind.
        choosing = null
        val media = Wisdom.obtainResult(data ?: return).firstOrNull()
        if (resultCode != Activity.RESULT_OK || media == null) return
        // The page receives whatever value uploadFile passes to its callback.
        RemoteApi.uploadFile(media.path) { answer(view, uri, it) }
    }

    private fun answer(view: WebView?, uri: Uri, value: String?) {
        // Without a callback parameter there is nowhere to deliver the value, so nothing runs.
        val function = uri.getQueryParameter("callback") ?: return
        // toJSONString quotes and escapes the value as a JS literal, and null becomes null.
        // Example: callback=onToken with the value abc gives javascript:onToken("abc").
        view?.loadUrl("javascript:" + function + "(" + JSON.toJSONString(value) + ")")
    }

    /**
     * Only itemId is set on the product passed to the detail and share screens.
     */
    private fun product(itemId: Long) = ListProduct().apply { this.itemId = itemId }
}
