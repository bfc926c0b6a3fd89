/*
 * Shows one brand's products. The title bar and a header view are filled from intent extras, and
 * the product list lives in a ProductListFragment. onCreate fills the header and adds the
 * fragment. call() then sets up the fragment's empty view and retry, measures the header, sizes
 * the red backdrop and adds two header views before loading page 1. onRefresh, onLoadMore and
 * retry all go through loadPage, which posts brandId and page to shopDetail. Results go to
 * fragment.showProducts, and failures go to the fragment's error callback for that page. The
 * header must be filled before call() measures it, because its height depends on the texts set in
 * onCreate.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bratetra.base.callback.Callback
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.view.TitleBar
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.fragment.ProductListFragment
import com.bratetra.wofanshenghuo.viewInfo.EmptyInfo
import com.bratetra.wofanshenghuo.viewInfo.ListShop

class BrandDetailActivity : BaseActivity(), Callback, PullRecyclerView.OnLoadMoreListener {


    companion object {
        private const val EXTRA_BRAND_ID = "brand_id"
        private const val EXTRA_SHOP_NAME = "shop_name"
        private const val EXTRA_BRAND_LOGO = "brand_logo"
        private const val EXTRA_INTRODUCE = "introduce"

        /**
         * Packs the four values under the companion keys; onCreate reads them back with the same
         * keys.
         */
        fun start(context: Context, brandId: Long, shopName: String, brandLogo: String, introduce: String) {
            val intent = Intent(context, BrandDetailActivity::class.java)
            intent.putExtra(EXTRA_BRAND_ID, brandId)
            intent.putExtra(EXTRA_SHOP_NAME, shopName)
            intent.putExtra(EXTRA_BRAND_LOGO, brandLogo)
            intent.putExtra(EXTRA_INTRODUCE, introduce)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to 0 when the extra is absent, and loadPage sends that value as brandId.
     */
    private var brandId: Long = 0
    private val rxManager = DisposableHolder.create()
    /**
     * One instance serves the transaction in onCreate and the holder, adapter and manager calls in
     * call() and loadPage.
     */
    private val fragment: ProductListFragment by lazy { ProductListFragment() }
    /**
     * Inflated on first access. onCreate fills its name, logo and tips, and call() measures it and
     * adds it as the first list header.
     */
    private val header: View by lazy {
        inflateLayout(R.layout.item_brand_head)
    }


    override fun applyStatusBar(): Boolean {
        return com.to.aboomy.statusbar_lib.StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FF5F5D"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_detail)
        brandId = intent.getLongExtra(EXTRA_BRAND_ID, 0)
        val name = intent.getStringExtra(EXTRA_SHOP_NAME)
        findViewById<TitleBar>(R.id.titleBar).setBackgroundColor(Color.parseColor("#FF5F5D"))
        findViewById<TitleBar>(R.id.titleBar).setTitle(name).setTextColor(Color.WHITE)
        val backBtn = findViewById<TitleBar>(R.id.titleBar).setLeftIcon(R.drawable.ic_back) {
            onBackPressed()
        }
        val txtName = header.findViewById<TextView>(R.id.name)
        // An empty shop name shows R.string.return_my_life instead.
        txtName.text = if (name.isEmpty()) {
            getString(R.string.return_my_life)
        } else {
            name
        }
        header.findViewById<HsImageLoaderView>(R.id.img).setImageUrl(intent.getStringExtra(EXTRA_BRAND_LOGO))
        header.findViewById<TextView>(R.id.tips).text = intent.getStringExtra(EXTRA_INTRODUCE)
        // Tints the back icon white to match the white title text on the red bar.
        backBtn.setColorFilter(Color.WHITE)
        supportFragmentManager.beginTransaction()
            .add(R.id.frame, fragment)
            .commit()
    }

    /**
     * Sets up the list once the fragment is in place. Every step here uses fragment.holder,
     * fragment.adapter or fragment.manager, which the fragment added in onCreate provides.
     */
    override fun call() {
        val info = EmptyInfo(R.drawable.ic_empty_brand).apply {
            this.bgColor = Color.WHITE
            this.emptyText = getString(R.string.not_goods)
            this.cornerRadius = SizeUtils.dp2px(12f)
            this.isTopLeftRadius = true
            this.isTopRightRadius = true
        }
        //手动测量头部，得到其高度
        header.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        // Pushes the empty state below the header, so a header measured at 300px gives the empty
        // view a 300px top margin.
        info.marginTop = header.measuredHeight
        SizeUtils.measureView(header.findViewById<TextView>(R.id.tips))
        fragment.holder.withData(info)
            .withRetry {
                fragment.holder.showLoading()
                onRefresh()
            }
        val redBg = findViewById<View>(R.id.redBg)
        val params = redBg.layoutParams
        // The red background reaches past the header, e.g. a header height of 300 plus SizeUtils.dp2px(60f)
        // of 180 gives 480.
        params.height = info.marginTop + SizeUtils.dp2px(60f)
        findViewById<View>(R.id.redBg).layoutParams = params
        fragment.adapter.addHeaderView(header)
        // A second header, SizeUtils.dp2px(10f) tall with rounded top corners, placed directly under the
        // brand header.
        fragment.adapter.addHeaderView(
            View(this).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(10f)
                )
                background = DrawableBuilder.create()
                    .topRightRadius(SizeUtils.dp2px(12f)).topLeftRadius(SizeUtils.dp2px(12f)).solidColor(Color.WHITE).build()
            }
        )
        // Products are listed one per row.
        fragment.manager.setSpanCount(1)
        // The first request is sent only after the headers and the empty view are in place.
        loadPage(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        rxManager.clearComposite()
    }

    override fun onRefresh() {
        loadPage(1)
    }

    /**
     * PullRecyclerView supplies the next page number, which is passed on unchanged.
     */
    override fun onLoadMore(page: Int) {
        loadPage(page)
    }

    /**
     * Posts brandId, page and a fixed pageSize of 10. The same page number goes to showProducts
     * and to createErrorCallback, so each result or failure is tied to the page that asked for it.
     */
    private fun loadPage(page: Int) {
        rxManager.add(
            ApiFactory.newRequest().setUrl("api/app/shop/shopDetail")
                .addParam("brandId", brandId)
                .addParam("page", page).addParam("pageSize", 10)
                .postJson()
                .compose(RxTransformers.transformResponse(object : TypeCapture<ListShop>() {
                    override fun onResult(shop: ListShop) {
                        fragment.showProducts(page, shop.pros)
                    }
                }, fragment.createErrorCallback(page)))
                .subscribe()
        )
    }

}
