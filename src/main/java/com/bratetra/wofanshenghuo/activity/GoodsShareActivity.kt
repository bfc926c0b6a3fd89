/*
 * Shows one product for sharing: a horizontal strip of its images, its price and sales count, a
 * share-text block, and buttons that copy text or build a share image. The product arrives as a
 * Parcelable extra through Launcher.start; a product without a title is first fetched by id, then
 * bindProduct fills the views and wires each button. Every button goes through fetchCommission,
 * which requests the HighCommissionUrl once and caches it in highCommissionUrl for later clicks.
 * showShare chains that lookup into MediaSaver.saveProductShareImage and hands the resulting file
 * path to a per-button callback that previews, saves or shares to WeChat. Each subscription is
 * held in disposables, which onDestroy disposes.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.TitleBar
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.GoodsShareAdapter
import com.bratetra.wofanshenghuo.common.GlideImageLoader
import com.bratetra.wofanshenghuo.common.LoadingDialogHelper
import com.bratetra.wofanshenghuo.net.SilentErrorCallback
import com.bratetra.wofanshenghuo.share.ShareFileParams
import com.bratetra.wofanshenghuo.share.UmengUtils
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.viewInfo.HighCommissionUrl
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.sunfusheng.marqueeview.MarqueeView
import com.umeng.socialize.bean.SHARE_MEDIA
import com.evvomex.wisdom_impl.ui.PhotoPreviewActivity
import com.evvomex.wisdom_lib.preview.WisdomPreview
import io.reactivex.functions.Consumer
import java.io.File

/**
 * 分享商品
 */
class GoodsShareActivity : BaseActivity() {

    /**
     * Callers pass the full ListProduct, and onCreate reads it back under EXTRA_LIST_PRODUCT.
     */
    companion object Launcher{
        private const val EXTRA_LIST_PRODUCT = "list_product"
        @JvmStatic
        fun start(context: Context, listProduct: ListProduct) {
            val intent = Intent(context, GoodsShareActivity::class.java)
            intent.putExtra(EXTRA_LIST_PRODUCT, listProduct)
            context.startActivity(intent)
        }
    }

    /**
     * Created lazily, so the first call that touches it builds it, including the dismiss in
     * onPause.
     */
    private val loading: LoadingDialogHelper by lazy {
        LoadingDialogHelper.createWithMessage(this, "图片下载中...")
    }
    private lateinit var adapter: GoodsShareAdapter
    /**
     * Filled by the first successful fetchCommission and not cleared in this class, so later
     * clicks reuse the same taoword, shareUrl and shareQrcode.
     */
    private var highCommissionUrl: HighCommissionUrl? = null
    /**
     * Collects the announcement, product and commission subscriptions so onDestroy can dispose
     * them together.
     */
    private val disposables: DisposableHolder = DisposableHolder.create()

    /**
     * Requests broadcast id 1 and passes errors to SilentErrorCallback; the announcement bar is
     * made visible only in the success branch.
     */
    private fun loadAnnouncement() {
        disposables.add(ApiFactory.newRequest()
                .setUrl("api/app/system/getBroadcastById")
                .addParam("id", 1)
                .postJson()
                .compose(RxTransformers.transformResponse(BroadcastRequestCallback(), SilentErrorCallback()))
                .subscribe {
                    findViewById<LinearLayout>(R.id.announcementLayout).visibility = View.VISIBLE
                    findViewById<MarqueeView>(R.id.marqueeView).startWithText(it.content)
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_share)
        findViewById<TitleBar>(R.id.titleBar).setTitle(getString(R.string.goods_share))
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = GoodsShareAdapter()
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        val listProduct = intent.getParcelableExtra<ListProduct>(EXTRA_LIST_PRODUCT)
        // A product without a title is treated as holding only itemId, so the full record is
        // loaded before binding; otherwise the passed object is bound as is.
        if (listProduct.itemTitle.isNullOrEmpty()) {
            loadProduct(listProduct.itemId)
        } else {
            bindProduct(listProduct)
        }
        // Only the bottom corners are rounded, by 12dp each; the stroke width is passed as the raw
        // value 1.
        findViewById<GridLayout>(R.id.gridLayout).background = DrawableBuilder.create().solidColor(ContextCompat.getColor(this, R.color.color_fbfbfb))
                .stroke(1, ContextCompat.getColor(this, R.color.color_bdbdbd)).bottomLeftRadius(SizeUtils.dp2px(12f).toFloat()).bottomRightRadius(SizeUtils.dp2px(12f).toFloat()).build()
        findViewById<TextView>(R.id.shareCopy).background = DrawableBuilder.create().solidColor(Color.parseColor("#FFF5E9")).cornerRadius(SizeUtils.dp2px(6f)).build()
        // The announcement loads independently of the product, so either can arrive first.
        loadAnnouncement()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here keeps pending responses from touching views of a destroyed activity.
        disposables.disposeAll()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the loading dialog from staying up after the screen is left; showShare's result
        // also dismisses it.
        loading.dismissDialog()
    }

    /**
     * Errors are passed to ErrorToastCallback; on success the fetched product is bound just like a
     * passed one.
     */
    private fun loadProduct(productId: Long) {
        disposables.add(RemoteApi.loadProductDetail(productId)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleError(ErrorToastCallback()))
                .subscribe(Consumer<ListProduct> {
                    bindProduct(it)
                }))
    }

    private fun bindProduct(product: ListProduct) {
        val taobaoImage = product.taobaoImage
        // Splitting on commas turns "a.jpg,b.jpg" into two URLs; a null taobaoImage is treated as
        // the empty string.
        val images = (taobaoImage ?: "").split(",")
        if (CollectionUtils.isNotEmpty(images)) {
            // The first image is preselected in the adapter before the list is filled.
            adapter.selectedImages.add(images[0])
            adapter.addData(images)
        }
        // Tapping an image builds the share image without the loading dialog, then opens a preview
        // at the tapped position.
        adapter.setOnItemClickListener { _, _, position ->
            showShare(product, false) { path ->
                val list = ArrayList(adapter.data)
                // An empty path means the share image was not produced; the preview then shows the
                // original images unchanged.
                if (path.isNotEmpty()) {
                    list[0] = UriUtils.file2Uri(File(path)).toString()
                }
                WisdomPreview.from(this)
                        .preview()
                        .images(list) //预览的图片
                        .imageEngine(GlideImageLoader()) //设置图片加载方式
                        .forPreview(PhotoPreviewActivity::class.java, position)
            }
        }
        findViewById<SuperTextView>(R.id.taobao).text = product.shopType
        findViewById<TextView>(R.id.memo).visibility = View.GONE
        findViewById<TextView>(R.id.pin).text =
                getString(R.string.on_pin, NumberUtils.formatCount(product.itemSale))
        // The first line is indented by 5dp plus twice the text size; with 14px text at density 2
        // that is 10 + 28 = 38px.
        SpanUtils.with(findViewById<TextView>(R.id.detail))
                .append(product.itemTitle)
                .setLeadingMargin(SizeUtils.dp2px(5f) + findViewById<TextView>(R.id.detail).textSize.toInt() * 2, 0).create()
        // With a positive coupon, MediaSaver shows the end price together with the original price;
        // otherwise only itemPrice is drawn in red, with a 12sp ¥ and a 22sp amount.
        if (NumberUtils.isPositive(product.couponMoney)) {
            MediaSaver.setPriceText(findViewById<TextView>(R.id.price), product.itemEndPrice,
                    product.itemPrice, 22)
        } else {
            SpanUtils.with(findViewById<TextView>(R.id.price))
                    .append("¥")
                    .setFontSize(12, true).setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644))
                    .append(product.itemPrice).setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644))
                    .setFontSize(22, true).create()
        }
        val SHARE_COPY = "请识别图片二维码下单&复制口令&复制链接"
        // The first rendering ends with fixed instructions; the copy button later rebinds it with
        // the taoword.
        bindShareCopy(product, SHARE_COPY)
        findViewById<LinearLayout>(R.id.savePicture).setOnClickListener {
            // Uses the loading dialog by default; SaveImageCallback turns the path into a success
            // or failure toast.
            showShare(product, callback = SaveImageCallback)
        }
        findViewById<LinearLayout>(R.id.copy).setOnClickListener {
            // Rebinds the share text with the taoword in place of the instructions, then copies
            // the whole displayed block, so the view keeps the taoword afterwards.
            fetchCommission(product.itemId) { comm ->
                bindShareCopy(product,
                        comm.taoword)
                copyText(findViewById<TextView>(R.id.shareCopy).text)
            }
        }
        // Copies only the taoword, not the surrounding text.
        findViewById<LinearLayout>(R.id.copyMake).setOnClickListener {
            fetchCommission(product.itemId) { comm ->
                copyText(comm.taoword)
            }
        }

        // Copies only the share link.
        findViewById<LinearLayout>(R.id.copyLink).setOnClickListener {
            fetchCommission(product.itemId) {
                copyText(it.shareUrl)
            }
        }

        // Sharing needs the generated image file; an empty path stops with a toast before
        // UmengUtils is called.
        findViewById<LinearLayout>(R.id.weChat).setOnClickListener {
            showShare(product) { path ->
                if (path.isEmpty()) {
                    ToastUtils.showShort("分享图片获取失败")
                    return@showShare
                }
                val params = ShareFileParams()
                params.file = File(path)
                UmengUtils.share(this, SHARE_MEDIA.WEIXIN, params, WeChatShareListener())
            }
        }

        // Same flow as the WeChat button, but targets WEIXIN_CIRCLE with its own listener.
        findViewById<LinearLayout>(R.id.pengYQ).setOnClickListener {
            showShare(product) { path ->
                if (path.isEmpty()) {
                    ToastUtils.showShort("分享图片获取失败")
                    return@showShare
                }
                val params = ShareFileParams()
                params.file = File(path)
                UmengUtils.share(this, SHARE_MEDIA.WEIXIN_CIRCLE, params, CircleShareListener())
            }
        }
    }

    /**
     * Builds a bold 16sp header and a blank line, then 12sp title, regular and coupon prices
     * indented by half the text size, description, a separator, and the SHARE_COPY text as the
     * last line.
     */
    private fun bindShareCopy(product: ListProduct, SHARE_COPY: String) {
        SpanUtils.with(findViewById<TextView>(R.id.shareCopy))
                .appendLine("※分享文案").setBold().setFontSize(16, true).appendLine()
                .setFontSize(12, true)
                .appendLine(product.itemTitle)
                .appendLine("【价格】¥ " + product.itemPrice).setLeadingMargin((findViewById<TextView>(R.id.shareCopy).textSize.toInt() / 2), 0)
                .setLineHeight(SizeUtils.dp2px(22f), 0).appendLine("【劵后价】¥ " + product.itemEndPrice).setLeadingMargin((findViewById<TextView>(R.id.shareCopy).textSize.toInt() / 2), 0).setLineHeight(SizeUtils.dp2px(30f), 2)
                .appendLine(product.itemDesc)
                .appendLine("------").setLineHeight(SizeUtils.dp2px(22f), 0)
                .append(SHARE_COPY).setLineHeight(SizeUtils.dp2px(22f), 0)
                .create()
    }

    /**
     * withLoading defaults to true; only the image-strip click passes false.
     */
    private fun showShare(product: ListProduct,
                          withLoading: Boolean = true, callback: (String) -> Unit) {
        if (withLoading) {
            loading.showDialog()
        }
        fetchCommission(product.itemId) { comm ->
            MediaSaver.saveProductShareImage(this, product, comm.shareQrcode, object : ResultCallback<String> {
                override fun onResult(result: String?) {
                    // Dismissed even when no dialog was shown, so every path through showShare
                    // ends with it closed.
                    loading.dismissDialog()
                    // Callers treat an empty result as a failure to produce the image.
                    callback.invoke(result!!)
                }
            })
        }
    }

    /**
     * The lock covers only the cache check and the request start, not the asynchronous response.
     */
    @Synchronized
    private fun fetchCommission(productId: Long, callback: (HighCommissionUrl) -> Unit) {
        highCommissionUrl.apply {
            if (this == null) {
                // The result is cached before the callback runs, so a callback that calls
                // fetchCommission again gets the cached value at once.
                disposables.add(RemoteApi.loadHighCommissionUrl(productId, Consumer<HighCommissionUrl> {
                    highCommissionUrl = it
                    callback.invoke(it)
                }))
            } else {
                // With a cached value the callback runs synchronously on the calling thread.
                callback.invoke(this)
            }
        }
    }

    private fun copyText(sequence: CharSequence) {
        // Logs the text, places it on the clipboard, then confirms with a toast.
        LogUtils.d(sequence)
        MediaSaver.copyToClipboard(sequence)
        ToastUtils.showShort("已复制文案")
    }

}
