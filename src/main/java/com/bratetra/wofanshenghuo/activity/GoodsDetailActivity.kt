/*
 * Shows one product's detail page. The page has a square media header (a video pager or an image
 * banner) and a title and price block. Below them come rebate, partner-upgrade and coupon headers,
 * then a two-column list of recommendations, detail images and guess-like products. onCreate wires
 * the title bar and list; loadProductFromIntent first paints the product passed in the intent,
 * then zips three network calls into a GoodsDetailInfo that bindGoodDetail spreads over header
 * views and adapter rows in a fixed order. Collect, share, buy and coupon buttons pass through app
 * login, and buying also through Taobao login, before a purchase URL is fetched. Subscriptions
 * kept in rxManager and the player are released in onDestroy.
 */
package com.bratetra.wofanshenghuo.activity

import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.github.piasy.biv.view.BigImageView
import com.kk.taurus.playerbase.assist.AssistPlay
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler
import com.kk.taurus.playerbase.assist.RelationAssist
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.recycler.adapter.MultipleAdapter
import com.bratetra.base.recycler.species.Place
import com.bratetra.base.view.BannerPointView
import com.bratetra.base.view.DashView
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.GoodsDetailHeardAdapter
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.util.VideoDownloader
import com.bratetra.wofanshenghuo.view.cover.SeekBarCover
import com.bratetra.wofanshenghuo.viewInfo.GoodsDetailHeardInfo
import com.bratetra.wofanshenghuo.viewInfo.GoodsDetailInfo
import com.bratetra.wofanshenghuo.viewInfo.GoodsDetailTitleTipsInfo
import com.bratetra.wofanshenghuo.viewInfo.HighCommissionUrl
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.bratetra.wofanshenghuo.viewInfo.RelatedRecommendInfo
import com.bratetra.wofanshenghuo.viewInfo.ShowView
import com.to.aboomy.banner.Banner
import com.evvomex.wisdom_impl.view.GridSpacingItemDecoration
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.internal.CustomAdapt
import java.util.concurrent.TimeUnit

/**
 * Acts as the ViewPager listener for the video header, receives video-item binds from
 * GoodsDetailHeardAdapter, and sets its own AutoSize rule through CustomAdapt.
 */
class GoodsDetailActivity : BaseActivity(), ViewPager.OnPageChangeListener, GoodsDetailHeardAdapter.VideoItemListener,
    CustomAdapt {

    /**
     * Set in initRecyclerView by wrapping the list with the default Gloading.
     */
    private var loadingHolder: Gloading.Holder? = null
    /**
     * Copied from the product in addVideoOrBanner; the player's -203 handler reads it, so for a
     * product without video it stays null and that handler does nothing.
     */
    private var videoUrl: String? = null
    /**
     * Created only by initVideoPlayer, which runs only when the product has a video; every
     * lifecycle method reaches it through ?., so a null player is simply skipped.
     */
    private var player: RelationAssist? = null
    /**
     * Holds the scrolling rows: header views come first, then data rows whose type decides the
     * span size in initRecyclerView.
     */
    private val adapter by lazy { MultipleAdapter() }
    /**
     * Collect, purchase-URL, page-loading and video-download subscriptions are all added here, and
     * they are disposed together in onDestroy.
     */
    private val rxManager = DisposableHolder.create()

    /**
     * Square media container whose height is the screen width, so a 1080-pixel-wide screen gets a
     * 1080 by 1080 header.
     */
    private val headerView: FrameLayout by lazy {
        FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth())
        }
    }

    /**
     * Title, description, price, sales and shop block; added as the second header in
     * initRecyclerView and filled by bindProductInfo.
     */
    private val goodsLayout: LinearLayout by lazy { inflateLayout(R.layout.item_goods_title) as LinearLayout }

    /**
     * Only switches the icon and label of the collection button; the collected flag itself lives
     * on the ListProduct.
     */
    private fun updateCollectButton(isCollected: Boolean) {
        if (isCollected) {
            findViewById<SuperTextView>(R.id.collection).setDrawable(R.drawable.ic_collection_red)
            findViewById<SuperTextView>(R.id.collection).text = "已收藏"
        } else {
            findViewById<SuperTextView>(R.id.collection).setDrawable(R.drawable.ic_collection)
            findViewById<SuperTextView>(R.id.collection).text = "收藏"
        }
    }

    /**
     * Turns collection-button clicks into a stream. throttleFirst keeps only the first click in
     * each second, the button is disabled while collectProduct runs on the io scheduler, and the
     * response is parsed back on the main thread. subscribeOn the main thread makes the listener
     * registration happen on the UI thread.
     */
    private fun bindCollectButton(goodsDetailInfo: ListProduct) {
        // The emitter becomes the click listener, so binding again replaces the previous listener
        // instead of stacking a second one.
        rxManager.add(Observable.create<Any> {
            findViewById<SuperTextView>(R.id.collection).setOnClickListener(it::onNext)
        }.throttleFirst(1L, TimeUnit.SECONDS)
            .filter(Predicate<Any> {
                // Users without a token are sent to LoginGuideActivity and their click is dropped
                // before the button is disabled.
                if (AppCache.getUserToken().isNullOrEmpty()) {
                    LoginGuideActivity.start(this)
                    false
                } else {
                    true
                }
            })
            .doOnNext { findViewById<SuperTextView>(R.id.collection).isEnabled = false }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap { collectProduct(goodsDetailInfo.itemId) }
            .observeOn(AndroidSchedulers.mainThread())
            .map(RxTransformers.parseResponse())
            .filter(RxTransformers.checkSuccess { _, msg ->
                findViewById<SuperTextView>(R.id.collection).isEnabled = true
                // A failed response is filtered out after re-enabling the button and showing the
                // server message; the stream stays subscribed for later clicks.
                ToastUtils.showShort(msg)
            })
            .subscribe({
                findViewById<SuperTextView>(R.id.collection).isEnabled = true
                // Success flips the local flag between 0 and 1 without reloading; for example,
                // isCollect 0 becomes 1 and the button turns to the red icon with the collected
                // label.
                if (goodsDetailInfo.isCollected()) {
                    goodsDetailInfo.isCollect = 0
                } else {
                    goodsDetailInfo.isCollect = 1
                }
                updateCollectButton(goodsDetailInfo.isCollected())
            }, {
                // An error terminates this stream, so besides the toast and re-enabling, the
                // listener must be recreated or later clicks would emit into a finished stream.
                LogUtils.d(it.message)
                ToastUtils.showShort(R.string.web_error_text2)
                findViewById<SuperTextView>(R.id.collection).isEnabled = true
                // 出错后重新绑定收藏按钮
                bindCollectButton(goodsDetailInfo)
            }))
    }

    /**
     * Binds the bottom-bar actions for the loaded product. Share and the earn-by-sharing block
     * both open GoodsShareActivity, but only when MediaSaver.ensureLoggedIn passes.
     */
    private fun bindShareAndBuy(findGoodsDetail: ListProduct) {
        bindCollectButton(findGoodsDetail)
        findViewById<SuperTextView>(R.id.share).setOnClickListener {
            if (MediaSaver.ensureLoggedIn(this)) {
                GoodsShareActivity.start(this, findGoodsDetail)
            }
        }
        findViewById<LinearLayout>(R.id.shareZhuanLayout).setOnClickListener {
            if (MediaSaver.ensureLoggedIn(this)) {
                GoodsShareActivity.start(this, findGoodsDetail)
            }
        }
        // Buying uses the same gates as the coupon receive button. Nothing happens while the share
        // block is hidden, which covers both the no-rob and the no-coupon-left states. Next comes
        // app login, then Taobao login, whose callback fetches the URL so the purchase continues
        // after authorizing.
        findViewById<LinearLayout>(R.id.buyLayout).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.shareZhuanLayout).visibility == View.GONE) {
                return@setOnClickListener
            }
            if (!MediaSaver.ensureLoggedIn(this)) {
                return@setOnClickListener
            }
            if (!TaobaoHelper.isTaobaoLoggedIn()) {
                LogUtils.d("用户需要进行淘宝授权")
                TaobaoHelper.loginTaobao {
                    fetchBuyUrl(findGoodsDetail.itemId) { TaobaoHelper.openTaobaoUrl(this, it) }
                }
                return@setOnClickListener
            }
            fetchBuyUrl(findGoodsDetail.itemId) { TaobaoHelper.openTaobaoUrl(this, it) }
        }
    }

    /**
     * Builds the header items with the video, when present, as item 0, followed by one item per
     * comma-separated image; a video plus "a,b" gives three items. With a video the items go into
     * a ViewPager whose page changes drive updateMediaTabs; without one they go into a Banner.
     */
    private fun addVideoOrBanner(findGoodsDetail: ListProduct) {
        val dbPaths = arrayListOf<GoodsDetailHeardInfo>().apply {
            if (findGoodsDetail.hasVideo()) {
                add(GoodsDetailHeardInfo().apply {
                    this@GoodsDetailActivity.videoUrl = findGoodsDetail.videoUrl
                    path = this@GoodsDetailActivity.videoUrl
                    isVideo = true
                })
            }
            findGoodsDetail.taobaoImage.orEmpty().split(",").takeIf { CollectionUtils.isNotEmpty(it) }?.let { images ->
                addAll(images.map { path -> GoodsDetailHeardInfo().apply { this.path = path } })
            }
        }
        val adapter = GoodsDetailHeardAdapter(dbPaths)
        if (findGoodsDetail.hasVideo()) {
            // The player must exist before the adapter binds the video item, because
            // onVideoItemBound acts only through player?.
            initVideoPlayer()
            val view = inflateLayout(R.layout.item_goods_detail_header).apply {
                // Inside this apply, findViewById searches the inflated header rather than the
                // activity layout.
                val pager = findViewById<ViewPager>(R.id.headerPager)
                pager.adapter = adapter
                findViewById<ViewPager>(R.id.headerPager).addOnPageChangeListener(this@GoodsDetailActivity)
                adapter.setVideoListener(this@GoodsDetailActivity)
            }
            headerView.addView(view)
        } else {
            // The banner's indicator is a white point row sized in dp: 5 dp wide points widening
            // to 9 dp, 3 dp high and 3 dp apart.
            val banner = Banner(this)
            val pointView = BannerPointView(this)
            pointView.apply {
                setPointColor(Color.WHITE)
                setPointHeight(SizeUtils.dp2px(3f))
                setPointWidth(SizeUtils.dp2px(5f))
                setMaxPointWidth(SizeUtils.dp2px(9f))
                setPointRadius(SizeUtils.dp2px(1.5f))
                setPointMargin(SizeUtils.dp2px(3f))
            }
            banner.setIndicator(pointView)
            banner.setAdapter(adapter)
            headerView.addView(banner)
        }
    }

    /**
     * The extra is cast straight to ListProduct, so the screen needs one to open; start always
     * puts it there.
     */
    private fun loadProductFromIntent() {
        val property = intent.getParcelableExtra<Parcelable>(EXTRA_GOODS_CONTENT) as ListProduct
        // A product with a title is drawn at once from the intent, and bindProductInfo runs again
        // with the same views when the full detail arrives.
        if (!TextUtils.isEmpty(property.itemTitle)) {
            bindProductInfo(property)
        }
        // zip pairs one item from each request, so the page is bound only after the detail, the
        // recommendations and the guess-like list have all arrived. A response dropped by a
        // checkSuccess filter leaves nothing to pair. Errors are passed to ErrorToastCallback.
        rxManager.add(Observable.zip(
            RemoteApi.loadProductDetail(property.itemId),
            loadRecommend(property.itemId),
            loadGuessLike(property.itemId),
            Function3<ListProduct, List<ListProduct>, List<ListProduct>, GoodsDetailInfo> { productDetail, recommend, guessLike ->
                GoodsDetailInfo(productDetail, recommend, guessLike)
            }).compose(RxTransformers.applySchedulers())
            .compose(RxTransformers.handleError(ErrorToastCallback()))
            .subscribe(this::bindGoodDetail))
    }

    /**
     * Order matters. Rebate, partner and coupon header views are appended after the title block in
     * that order. Data rows follow: recommendations, then detail images, then guess-like, then the
     * closing spacers. An exception is only printed, and every section after the failing step is
     * left out.
     */
    private fun bindGoodDetail(goodsDetailInfo: GoodsDetailInfo) {
        try {
            val findGoodsDetail = goodsDetailInfo.productDetail
            bindProductInfo(findGoodsDetail)
            addVideoOrBanner(findGoodsDetail)
            bindShareAndBuy(findGoodsDetail)
            addRebateHeader(findGoodsDetail)
            addPartnerHeader(findGoodsDetail)
            addCouponHeader(findGoodsDetail)
            addRelatedRecommend(goodsDetailInfo.recommend)
            addDetailImages(findGoodsDetail)
            addGuessLike(goodsDetailInfo.guessLike)
            addGoodsDetailPlaces()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 商品标题，优惠券，返利预估，佣金
     */
    private fun bindProductInfo(findGoodsDetail: ListProduct) {
        // False when the extra is absent.
        val isNoRob = intent.getBooleanExtra(EXTRA_IS_NO_ROB, false)
        // The title's first line is indented by twice the text size plus 5 dp, leaving room at its
        // start; with 42 px text and 15 px for 5 dp the indent is 99 px, and later lines start at
        // 0.
        SpanUtils.with(goodsLayout.findViewById<TextView>(R.id.detail))
            .append(findGoodsDetail.itemTitle)
            .setLeadingMargin(goodsLayout.findViewById<TextView>(R.id.detail).textSize.toInt() * 2 + SizeUtils.dp2px(5f), 0)
            .create()
        goodsLayout.findViewById<TextView>(R.id.memo).text = findGoodsDetail.itemDesc
        MediaSaver.setPriceText(goodsLayout.findViewById<TextView>(R.id.price), findGoodsDetail.itemEndPrice, findGoodsDetail.itemPrice, 22)
        // Sales pass through NumberUtils.formatCount before being placed into the on_pin string.
        goodsLayout.findViewById<TextView>(R.id.pin).text = getString(R.string.on_pin, NumberUtils.formatCount(findGoodsDetail.itemSale))
        goodsLayout.findViewById<SuperTextView>(R.id.taobao).text = findGoodsDetail.shopType
        // Three states. No-rob hides the share block and the bubble and disables share, with a red
        // buy bar. A positive couponSurplus shows the earnings and the pulsing bubble. Any other
        // product gets a grey bar labelled with related recommendations.
        if (isNoRob) {
            findViewById<LinearLayout>(R.id.shareZhuanLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.buyLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.color_red_40_ff4644))
            findViewById<TextView>(R.id.buyNo).visibility = View.GONE
            findViewById<TextView>(R.id.buy).text = getString(R.string.no_rob)
            findViewById<RelativeLayout>(R.id.bubbles).visibility = View.GONE
            findViewById<SuperTextView>(R.id.share).isEnabled = false
        } else if (findGoodsDetail.couponSurplus > 0) {
            // A first pass from the intent extra may have turned buying off; the loaded detail
            // turns it back on.
            findViewById<LinearLayout>(R.id.shareZhuanLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.buyLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            findViewById<TextView>(R.id.buyNo).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.share).isEnabled = true
            // The share block shows estimated and the buy bar shows earn, both through the
            // money_fu format.
            findViewById<TextView>(R.id.shareMoney).text = getString(R.string.money_fu, findGoodsDetail.estimated)
            findViewById<TextView>(R.id.buy).text = getString(R.string.money_fu, findGoodsDetail.earn)
            // (ScreenUtils.getScreenWidth() − SizeUtils.dp2px(75f)) / 4 in integer division, then halved for the margin. With 1080
            // and 225, that is 213 and a margin of 106.
            val leftRightPadding: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(75f)) / 4
            findViewById<RelativeLayout>(R.id.bubbles).visibility = View.VISIBLE
            // The bubble is placed half of that quarter width from the left.
            findViewById<RelativeLayout>(R.id.bubbles).layoutParams = (findViewById<RelativeLayout>(R.id.bubbles).layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = leftRightPadding / 2
            }
            // Tapping the bubble's first drawable stops its pulse and hides it; the second
            // drawable has no action.
            findViewById<SuperTextView>(R.id.bubblesText).setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
                override fun onDrawable1Clicked(superTextView: SuperTextView?) {
                    findViewById<RelativeLayout>(R.id.bubbles).clearAnimation()
                    findViewById<RelativeLayout>(R.id.bubbles).visibility = View.GONE
                }

                override fun onDrawable2Clicked(superTextView: SuperTextView?) {
                }

            })
            // Because bindProductInfo runs twice, the pulse starts only when none is attached, so
            // a second bind does not restart it.
            if (findViewById<RelativeLayout>(R.id.bubbles).animation == null) {
                // Pulses around its own center between full size and 85 percent; 800 ms each way
                // in REVERSE mode makes one full cycle last 1.6 seconds.
                val pulse = ScaleAnimation(1f, 0.85f,
                    1f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                pulse.duration = 800
                pulse.repeatCount = Animation.INFINITE//设置重复次数
                pulse.repeatMode = Animation.REVERSE//循环模式，可以是RESTART重复或REVERSE往返
                findViewById<RelativeLayout>(R.id.bubbles).startAnimation(pulse)
            }
        } else {
            findViewById<LinearLayout>(R.id.shareZhuanLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.buyLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.color_bdbdbd))
            findViewById<TextView>(R.id.buyNo).visibility = View.GONE
            findViewById<TextView>(R.id.buy).text = getString(R.string.Goods_relevant_recommendations)
            findViewById<RelativeLayout>(R.id.bubbles).visibility = View.GONE
            findViewById<SuperTextView>(R.id.share).isEnabled = false
        }
        // Runs in all three states, so the collect button matches the product's flag after each
        // bind.
        updateCollectButton(findGoodsDetail.isCollected())
    }

    /**
     * 为你推荐
     */
    private fun addRelatedRecommend(relatedRecommend: List<ListProduct>) {
        // Both rows are inserted at the front of the data, an 8 dp spacer and then the
        // recommendation block, so they sit above the detail images; an empty list adds nothing.
        if (CollectionUtils.isNotEmpty(relatedRecommend)) {
            adapter.addData(0, Place.createPlaceDp(8, 0))
            adapter.addData(1, RelatedRecommendInfo().apply {
                title = getString(R.string.related_recommend)
                products = relatedRecommend
            })
        }
    }

    /**
     * 详情图
     */
    private fun addDetailImages(findGoodsDetail: ListProduct) {
        // A null details field skips the whole section; otherwise each comma-separated path
        // becomes one image.
        findGoodsDetail.details?.split(",")?.let {
            if (CollectionUtils.isEmpty(it)) {
                return
            }
            adapter.addData(GoodsDetailTitleTipsInfo(getString(R.string.goods_detail)))

            // The Glide-backed loader is installed before any BigImageView is created in the loop
            // below.
            BigImageViewer.initialize(GlideImageLoader.with(this))
            // All detail images stack in one vertical layout that enters the list as a single
            // full-width ShowView row, so they are laid out together rather than recycled one by
            // one.
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.forEach { path ->
                linearLayout.addView(BigImageView(this).apply {
                    showImage(Uri.parse(path))
                    setOptimizeDisplay(false)
                }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            adapter.addData(ShowView(linearLayout))
        }
    }

    /**
     * 搭上了垫垫
     */
    private fun addGoodsDetailPlaces() {
        // bindGoodDetail calls this last, so these rows close the list after the guess-like
        // products.
        adapter.addData(Place.createPlaceDp(8))
        adapter.addData(GoodsDetailTitleTipsInfo(getString(R.string.duang_daodila)))
        adapter.addData(Place.createPlaceDp(101))//为悬浮菜单停留位
    }

    /**
     * Each product gets itemType 1 in place before being added; as ListProduct rows they take one
     * span, so they fill two per line.
     */
    private fun addGuessLike(guessLike: List<ListProduct>) {
        guessLike.takeIf { CollectionUtils.isNotEmpty(it) }?.apply {
            adapter.addData(GoodsDetailTitleTipsInfo(getString(R.string.guess_like)))
            adapter.addData(map { it.apply { itemType = 1 } })
        }
    }

    /**
     * The back button ignores taps once the activity is finishing. The title starts invisible, and
     * the scroll listener fades the bar in.
     */
    private fun initTitleBar() {
        findViewById<SuperTextView>(R.id.leftBack).setOnClickListener {
            if (!isFinishing) {
                onBackPressed()
            }
        }
        val titleText = findViewById<TextView>(R.id.titleText)
        titleText.alpha = 0f
        findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 0 as an ARGB int is fully transparent; it is the bar's starting color and the
            // buttons' final fill.
            private val start = 0
            private val end = Color.WHITE
            // Running total of vertical scroll since the listener was added, built only from the
            // dy values it receives.
            private var resultOffset = 0
            private val argbEvaluator = ArgbEvaluator()
            private val floatEvaluator = FloatEvaluator()
            private val maxOffset = SizeUtils.dp2px(73f)
            private val startLeftMargin = SizeUtils.dp2px(14f)
            private val endLeftMargin = SizeUtils.dp2px(5f)
            private val startBlackAlphaColor = ColorUtils.getColor(R.color.color_30_000000)
            private val endBlackTextColor = ColorUtils.getColor(R.color.color_333333)

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                resultOffset += dy

                // Below maxOffset, everything is interpolated by scale = offset / maxOffset. At
                // half of maxOffset, the bar is halfway from transparent to white, the title alpha
                // is 0.5, and leftBack.x is halfway between SizeUtils.dp2px(14f) and SizeUtils.dp2px(5f).
                if (resultOffset < maxOffset) {
                    val scale = resultOffset * 1f / maxOffset
                    findViewById<FrameLayout>(R.id.titleBarLayout).setBackgroundColor(argbEvaluator.evaluate(scale, start, end) as Int)
                    findViewById<TextView>(R.id.titleText).alpha = scale
                    // Button fill fades from translucent black to transparent while the icon tint
                    // goes from white to dark grey.
                    val startButtonColor = argbEvaluator.evaluate(scale, startBlackAlphaColor, start) as Int
                    findViewById<SuperTextView>(R.id.leftBack).setSolid(startButtonColor)
                    findViewById<SuperTextView>(R.id.share).setSolid(startButtonColor)
                    val startTextColor = argbEvaluator.evaluate(scale, end, endBlackTextColor) as Int
                    findViewById<SuperTextView>(R.id.leftBack).setDrawableTint(startTextColor)
                    findViewById<SuperTextView>(R.id.share).setDrawableTint(startTextColor)

                    val leftMargin = floatEvaluator.evaluate(scale, startLeftMargin, endLeftMargin)
                    findViewById<SuperTextView>(R.id.leftBack).x = leftMargin
                } else {
                    // At or past maxOffset the final state is set directly, so a fling that jumps
                    // beyond the range still ends with a white bar, a visible title and dark
                    // icons.
                    findViewById<FrameLayout>(R.id.titleBarLayout).setBackgroundColor(end)
                    findViewById<TextView>(R.id.titleText).alpha = 1f
                    findViewById<SuperTextView>(R.id.leftBack).setSolid(start)
                    findViewById<SuperTextView>(R.id.share).setSolid(start)
                    findViewById<SuperTextView>(R.id.leftBack).setDrawableTint(endBlackTextColor)
                    findViewById<SuperTextView>(R.id.share).setDrawableTint(endBlackTextColor)
                    findViewById<SuperTextView>(R.id.leftBack).x = endLeftMargin.toFloat()
                }
            }
        })
    }

    /**
     * Asks for a transparent status bar and returns whatever that call reports.
     */
    override fun applyStatusBar(): Boolean {
        return com.to.aboomy.statusbar_lib.StatusBarUtils.transparencyBar(this, true)
    }

    /**
     * Every activity result is handed to TaobaoHelper after the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        TaobaoHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The list and its two first headers must exist before loadProductFromIntent, because binding
     * writes into goodsLayout and the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        initTitleBar()
        initRecyclerView()
        loadProductFromIntent()
    }

    private fun initRecyclerView() {
        // Two columns: ListProduct rows take one span and every other row takes the full width.
        // Positions are shifted by headerLayoutCount to reach the data index.
        val itemList = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemData = adapter.getItem(position - adapter.headerLayoutCount)
                    return if (itemData is ListProduct) {
                        1
                    } else {
                        2
                    }
                }
            }
        }
        // Full-width rows get no offset. One-span rows get the base GridSpacingItemDecoration
        // offsets plus 3 dp more on one side: the left for even adapter positions, the right for
        // odd ones.
        findViewById<RecyclerView>(R.id.list).addItemDecoration(object :
            GridSpacingItemDecoration(2, 7, true) {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                // 占满整行的条目不加间距
                if (itemList.spanSizeLookup.getSpanSize(childAdapterPosition) == itemList.spanCount) {
                    return
                }
                super.getItemOffsets(outRect, view, parent, state)
                // Parity comes from the raw adapter position, with header rows counted.
                val column = childAdapterPosition % 2
                if (column == 0) {
                    outRect.left += SizeUtils.dp2px(3f)
                }
                if (column == 1) {
                    outRect.right += SizeUtils.dp2px(3f)
                }
            }
        })


        findViewById<RecyclerView>(R.id.list).layoutManager = itemList
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        loadingHolder = Gloading.getDefault().wrap(findViewById<RecyclerView>(R.id.list))
        // Call order fixes the top of the list: media first, then the title block; the headers
        // added in bindGoodDetail follow these two.
        adapter.addHeaderView(headerView)
        adapter.addHeaderView(goodsLayout)
    }

    /**
     * Builds a player on the application context that starts muted, fills its container and
     * renders into whatever view onVideoItemBound attaches.
     */
    private fun initVideoPlayer() {
        val play = RelationAssist(Utils.getApp()).apply {
            setVolume(0f, 0f)
            setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT)
            setEventAssistHandler(object : OnAssistPlayEventHandler() {
                override fun onAssistHandle(assist: AssistPlay?, eventCode: Int, bundle: Bundle?) {
                    super.onAssistHandle(assist, eventCode, bundle)
                    // -202 携带音量，-203 处理当前视频地址
                    if (-202 == eventCode) {
                        if (bundle != null) {
                            // The volume carried in the bundle is applied to both channels.
                            val voice = bundle.getFloat("voice")
                            this@apply.setVolume(voice, voice)
                        }
                    } else if (-203 == eventCode && videoUrl != null) {
                        // A returned download subscription joins rxManager, so onDestroy disposes
                        // it too.
                        val disposable = VideoDownloader.downloadVideo(this@GoodsDetailActivity, videoUrl!!) {}
                        if (disposable != null) {
                            rxManager.add(disposable)
                        }
                    }
                }
            })
            setRenderType(0)
            val receiverGroup = ReceiverGroup(null)
            // This key must match the lookup in onResume, which casts the receiver to
            // SeekBarCover.
            receiverGroup.addReceiver("controller_cover", SeekBarCover(this@GoodsDetailActivity))
            setReceiverGroup(receiverGroup)
        }
        this.player = play
    }

    /**
     * Releases the player, disposes every tracked subscription and exits RxFFmpegInvoke.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.destroy()
        rxManager.clearComposite()
        RxFFmpegInvoke.getInstance().exit()
    }

    /**
     * Only the video header pager registers this listener, and its page 0 is the video.
     */
    override fun onPageSelected(position: Int) {
        updateMediaTabs(position)
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    /**
     * Playback resumes only when the cover's videoStart view is absent or not visible; while it
     * shows, the video stays paused.
     */
    override fun onResume() {
        super.onResume()
        player?.let {
            val pausedView = (it.getReceiverGroup().getReceiver("controller_cover") as SeekBarCover).videoStart
            if (pausedView == null || pausedView.visibility != View.VISIBLE) {
                it.resume()
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Page 0 highlights the video tab with a gradient. Later pages highlight the picture tab and
     * show the image index against the image count; page 2 of a four-page pager reads 2/3, because
     * the video page is not counted.
     */
    private fun updateMediaTabs(position: Int) {
        val colorAlpha = ContextCompat.getColor(this, R.color.color_70_ffffff)
        val colorNormalText = ContextCompat.getColor(this, R.color.color_grey_666666)
        val colorPressText = ContextCompat.getColor(this, R.color.color_red_FB5B59)
        val colorStart = ContextCompat.getColor(this, R.color.color_red_ff4644)
        val colorEnd = ContextCompat.getColor(this, R.color.color_white)
        if (position > 0) {
            findViewById<SuperTextView>(R.id.video).setShaderEnable(false)
            findViewById<SuperTextView>(R.id.video).setSolid(colorAlpha)
            findViewById<SuperTextView>(R.id.video).setDrawableTint(colorNormalText)
            findViewById<SuperTextView>(R.id.video).setTextColor(colorNormalText)
            findViewById<SuperTextView>(R.id.picture).setShaderEnable(true)
            findViewById<SuperTextView>(R.id.picture).setShaderStartColor(colorPressText)
            findViewById<SuperTextView>(R.id.picture).setShaderEndColor(colorStart)
            findViewById<SuperTextView>(R.id.picture).setTextColor(colorEnd)
            findViewById<SuperTextView>(R.id.picture).text =
                String.format("%s/%s", position, findViewById<ViewPager>(R.id.headerPager).adapter!!.count - 1)
        } else {
            findViewById<SuperTextView>(R.id.video).setShaderEnable(true)
            findViewById<SuperTextView>(R.id.video).setShaderStartColor(colorPressText)
            findViewById<SuperTextView>(R.id.video).setShaderEndColor(colorStart)
            findViewById<SuperTextView>(R.id.video).setDrawableTint(colorEnd)
            findViewById<SuperTextView>(R.id.video).setTextColor(colorEnd)
            findViewById<SuperTextView>(R.id.picture).setShaderEnable(false)
            findViewById<SuperTextView>(R.id.picture).setSolid(colorAlpha)
            findViewById<SuperTextView>(R.id.picture).setTextColor(colorNormalText)
            findViewById<SuperTextView>(R.id.picture).text = getString(R.string.picture)
        }
    }

    /**
     * AutoSize scales this screen by height, against a 667 dp design height.
     */
    override fun isBaseOnWidth() = false
    override fun getSizeInDp() = 667f

    /**
     * Posts as JSON for the first page of at most 10 recommendations. Unsuccessful responses are
     * dropped with no callback, and the result is read as a ListProduct list.
     */
    private fun loadRecommend(itemId: Long) = ApiFactory.newRequest()
        .setUrl("api/app/product/listProductRecommend")
        .addParam("itemId", itemId)
        .addParam("page", 1)
        .addParam("pageSize", 10)
        .postJson()
        .map(RxTransformers.parseResponse())
        .filter(RxTransformers.checkSuccess(null))
        .map(RxTransformers.extractResult(object : TypeCapture<List<ListProduct>>() {}))

    /**
     * Same request shape as loadRecommend, against the guess-like endpoint.
     */
    private fun loadGuessLike(itemId: Long) = ApiFactory.newRequest()
        .setUrl("api/app/product/listProductGuess")
        .addParam("itemId", itemId)
        .addParam("page", 1)
        .addParam("pageSize", 10)
        .postJson()
        .map(RxTransformers.parseResponse())
        .filter(RxTransformers.checkSuccess(null))
        .map(RxTransformers.extractResult(object : TypeCapture<List<ListProduct>>() {}))

    /**
     * Attaches the single player to the video page's container, sets the source and starts
     * playing; with no player nothing happens.
     */
    override fun onVideoItemBound(video: View, videoPath: String) {
        player?.apply {
            attachContainer(video as ViewGroup, true)
            setDataSource(DataSource(videoPath))
            play()
        }
    }

    /**
     * 淘宝、天猫链接和优惠券
     */
    private fun fetchPurchaseUrl(itemId: Long, onSuccess: (HighCommissionUrl) -> Unit) {
        // The subscription is tracked, so it ends with the activity.
        rxManager.add(RemoteApi.loadHighCommissionUrl(itemId, Consumer(onSuccess)))
    }

    /**
     * Prefers the coupon click URL and falls back to the plain item URL when that is null or
     * empty.
     */
    private fun fetchBuyUrl(itemId: Long, onUrl: (String) -> Unit) {
        fetchPurchaseUrl(itemId) {
            onUrl(if (it.couponClickUrl.isNullOrEmpty()) it.itemUrl else it.couponClickUrl)
        }
    }

    /**
     * Returns the raw response; bindCollectButton sends it in both states and flips the local flag
     * only after a successful result.
     */
    private fun collectProduct(itemId: Long) = ApiFactory.newRequest()
        .setUrl("api/app/user/collectProduct/${itemId}")
        .addParam("itemId", itemId)
        .postJson()

    /**
     * Appends the rebate header after the earlier headers; inside this apply, findViewById
     * searches the inflated view. The two texts differ only in their leading label. Each shows
     * estimated in bold red, an arrow icon, earn in orange, another icon and the subsidy.
     */
    private fun addRebateHeader(findGoodsDetail: ListProduct) {
        inflateLayout(R.layout.item_rebate_subsidiary).apply {
            adapter.addHeaderView(this)

            val colorRed = ContextCompat.getColor(this@GoodsDetailActivity, R.color.color_red_ff4644)
            val colorYellow = ContextCompat.getColor(this@GoodsDetailActivity, R.color.color_FA8401)

            SpanUtils.with(findViewById<TextView>(R.id.shareSheng))
                .append(getString(R.string.fenxianghuan)).setForegroundColor(colorRed)
                .append(findGoodsDetail.estimated).setForegroundColor(colorRed).setBold().appendSpace(SizeUtils.dp2px(6f))
                .appendImage(R.drawable.ic_jiantou_yellowy, SpanUtils.ALIGN_CENTER).appendSpace(SizeUtils.dp2px(4f))
                .append(getString(R.string.yuguzhuan, findGoodsDetail.earn)).setForegroundColor(colorYellow).appendSpace(SizeUtils.dp2px(4f))
                .appendImage(R.drawable.ic_combined_shape, SpanUtils.ALIGN_CENTER).appendSpace(SizeUtils.dp2px(4f))
                .append(getString(R.string.pingtaibutie, findGoodsDetail.subsidy)).setForegroundColor(colorYellow).create()

            SpanUtils.with(findViewById<TextView>(R.id.shareZhuan))
                .append(getString(R.string.goumaisheng)).setForegroundColor(colorRed)
                .append(findGoodsDetail.estimated).setForegroundColor(colorRed).setBold().appendSpace(SizeUtils.dp2px(6f))
                .appendImage(R.drawable.ic_jiantou_yellowy, SpanUtils.ALIGN_CENTER).appendSpace(SizeUtils.dp2px(4f))
                .append(getString(R.string.yuguzhuan, findGoodsDetail.earn)).setForegroundColor(colorYellow).appendSpace(SizeUtils.dp2px(4f))
                .appendImage(R.drawable.ic_combined_shape, SpanUtils.ALIGN_CENTER).appendSpace(SizeUtils.dp2px(4f))
                .append(getString(R.string.pingtaibutie, findGoodsDetail.subsidy)).setForegroundColor(colorYellow).create()
        }
    }

    /**
     * userType 为 1 或 2 时显示升级提示
     */
    private fun addPartnerHeader(findGoodsDetail: ListProduct) {
        inflateLayout(R.layout.item_goods_detail_partner).apply {
            adapter.addHeaderView(this)
            AppCache.getCurrentUser().apply {
                // Only user types 1 and 2 get the rounded background and 20 dp of vertical
                // padding. Each is offered the type number one above its own, with partner as the
                // amount. Other types keep the layout's defaults.
                if (userType == 1 || userType == 2) {
                    findViewById<LinearLayout>(R.id.partnerBg).background = DrawableBuilder
                        .create()
                        .solidColor(Color.parseColor("#F1E4C8"))
                        .cornerRadius(SizeUtils.dp2px(22f))
                        .build()
                    setPadding(0, SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f))
                    findViewById<LinearLayout>(R.id.partnerBg).visibility = View.VISIBLE
                    if (userType == 1) {
                        findViewById<TextView>(R.id.upgradeText)
                            .text = getString(R.string.upgrade_partner_earn_immediately, getUserTypeStr(2), findGoodsDetail.partner)
                    }
                    if (userType == 2) {
                        findViewById<TextView>(R.id.upgradeText)
                            .text = getString(R.string.upgrade_partner_earn_immediately, getUserTypeStr(3), findGoodsDetail.partner)
                    }
                }
            }
            // Set for every user type: looks up outer chain 2 in the cached list and opens it.
            findViewById<SuperTextView>(R.id.upgradeClick).setOnClickListener {
                MediaSaver.findOuterChainById(2, AppCache.getOuterChainList()) { getAllOuterChain ->
                    MediaSaver.openOuterChain(this@GoodsDetailActivity, getAllOuterChain)
                }
            }
        }
    }

    /**
     * 优惠券
     */
    private fun addCouponHeader(findGoodsDetail: ListProduct) {
        // Adds the coupon header with a 10 dp top margin and scales its card to 347 parts of a
        // 375-part screen width.
        inflateLayout(R.layout.item_goods_detail_coupon).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp2px(10f)
            }

            adapter.addHeaderView(this)
            val layoutParams = findViewById<RelativeLayout>(R.id.couponLayout).layoutParams.apply {
                // Width is ScreenUtils.getScreenWidth() / 375 × 347, truncated. With 1080, that is 999, which gives
                // margins of 316 for the line and 89 for the receive button.
                width = (((ScreenUtils.getScreenWidth() / 375f) * 347).toInt())
            }
            findViewById<RelativeLayout>(R.id.couponLayout).layoutParams = layoutParams

            findViewById<DashView>(R.id.line).layoutParams = (findViewById<DashView>(R.id.line).layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = (layoutParams.width * 0.3170029f).toInt()
            }
            findViewById<TextView>(R.id.receive).layoutParams = (findViewById<TextView>(R.id.receive).layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = (layoutParams.width * 0.08933718f).toInt()
            }

            // A positive coupon shows its amount in bold 18 sp and the validity range as
            // yyyy-MM-dd dates. Both dates are parsed first, so if either throws, the error is
            // printed and both texts keep their layout values.
            if (NumberUtils.isPositive(findGoodsDetail.couponMoney)) {

                try {
                    val startTime = TimeUtils.date2String(TimeUtils.string2Date(findGoodsDetail.couponStartTime), "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(TimeUtils.string2Date(findGoodsDetail.couponEndTime), "yyyy-MM-dd")
                    SpanUtils.with(findViewById<TextView>(R.id.myInviteFriends))
                        .append(NumberUtils.formatPrice(findGoodsDetail.couponMoney)).setBold().setFontSize(18, true).setVerticalAlign(SpanUtils.ALIGN_CENTER).appendSpace(SizeUtils.dp2px(2f))
                        .append(getString(R.string.yuan_coupon)).create()
                    findViewById<TextView>(R.id.time).text = getString(R.string.use_time, startTime, endTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Without a coupon the card says so and shows the commission hint in place of the
                // dates.
                findViewById<TextView>(R.id.myInviteFriends).text = getString(R.string.no_coupon)
                findViewById<TextView>(R.id.time).text = getString(R.string.commission_after_sharing_buying)
            }

            findViewById<TextView>(R.id.receive).setOnClickListener {
                // Qualified with the activity because, inside this apply, findViewById would
                // search only the coupon view. The gates that follow match the buy bar.
                if (this@GoodsDetailActivity.findViewById<LinearLayout>(R.id.shareZhuanLayout).visibility == View.GONE) {
                    return@setOnClickListener
                }
                if (!MediaSaver.ensureLoggedIn(this@GoodsDetailActivity)) {
                    return@setOnClickListener
                }
                if (!TaobaoHelper.isTaobaoLoggedIn()) {
                    LogUtils.d("用户需要进行淘宝授权")
                    TaobaoHelper.loginTaobao {
                        fetchBuyUrl(findGoodsDetail.itemId) { TaobaoHelper.openTaobaoUrl(this@GoodsDetailActivity, it) }
                    }
                    return@setOnClickListener
                }
                fetchBuyUrl(findGoodsDetail.itemId) { TaobaoHelper.openTaobaoUrl(this@GoodsDetailActivity, it) }
            }
        }
    }

    companion object {
        private const val EXTRA_GOODS_CONTENT = "goods_content"
        private const val EXTRA_IS_NO_ROB = "is_no_rob"

        @JvmStatic
        fun start(context: Context, listProduct: ListProduct, isNoRob: Boolean = false) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra(EXTRA_IS_NO_ROB, isNoRob)
            intent.putExtra(EXTRA_GOODS_CONTENT, listProduct)
            context.startActivity(intent)
        }
    }
}
