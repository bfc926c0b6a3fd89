/*
 * Shows a paged product list inside an embedded ProductListFragment and picks the server endpoint
 * from a type code and string params carried in the launching intent. loadPage builds the request
 * for that type and adds page, page size and an orderBy value. That value combines the popup sort
 * choice with the price or sales toggle, and the response goes to callbacks the fragment builds
 * for that page. Every sort click updates sortOrder or extraFilter, refreshes the sort icons and
 * reloads from page 1. The layout button switches loaded products between two item types and the
 * grid between one and two columns.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.CollectionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.Callback
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.view.TitleBar
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RequestBuilder
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.GoodsFilterItemAdapter
import com.bratetra.wofanshenghuo.fragment.ProductListFragment
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.evvomex.wisdom_impl.view.PopView

class CategoryListActivity : BaseActivity(), PullRecyclerView.OnLoadMoreListener, Callback {
    
    /**
     * Holds each list request subscription so onDestroy can dispose any still pending.
     */
    private val rxManager = DisposableHolder.create()
    
    /**
     * Created on first use, which for TYPE_LIST_PRODUCT is onCreate setting its selected row,
     * otherwise the first popup open.
     */
    private val goodsFilterAdapter: GoodsFilterItemAdapter by lazy { GoodsFilterItemAdapter() }
    
    private lateinit var fragment: ProductListFragment
    
    /**
     * Chooses the endpoint in loadPage; read from the intent, defaulting to TYPE_COST_EFFECTIVE.
     */
    private var type: Int = TYPE_COST_EFFECTIVE
    
    /**
     * Key chosen in the popup; orderByParam joins it with extraFilter unless it is SORT_DEFAULT.
     */
    private var sortOrder: String = SORT_DEFAULT
    
    /**
     * Price or sales key set by the toggle buttons; empty means no toggle is active, and popup row
     * 0 clears it.
     */
    private var extraFilter = ""
    
    /**
     * TYPE_BRAND reads index 0 as an Int; TYPE_CATEGORY reads index 0 as the category and index 1
     * as a Long cid, so a missing or non-numeric entry throws inside loadPage.
     */
    private lateinit var params: Array<String>
    
    /**
     * Pull-to-refresh, retry and every sort change all restart from page 1.
     */
    override fun onRefresh() {
        loadPage(1)
    }
    
    override fun onLoadMore(page: Int) {
        loadPage(page)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)
        val title = intent.getStringExtra(TITLE_EXTRA)
        findViewById<TitleBar>(R.id.titleBar).setTitle(title)
        // Assigned before loadPage runs, because loadPage asks it for the response callbacks.
        fragment = ProductListFragment()
        supportFragmentManager.beginTransaction().add(R.id.frame, fragment).commit()
        params = intent.getStringArrayExtra(PARAMS_EXTRA)
        type = intent.getIntExtra(TYPE_EXTRA, TYPE_COST_EFFECTIVE)
        
        // Plain product lists open sorted by estimated desc, with popup row 3 marked, the row that
        // selects the same key.
        if (TYPE_LIST_PRODUCT == type) {
            sortOrder = SORT_ESTIMATED_DESC
            goodsFilterAdapter.selectedPosition = 3
        }
        bindClickListeners()
        loadPage(1)
    }
    
    private fun loadPage(page: Int) {
        val builder = when (type) {
            TYPE_COST_EFFECTIVE -> {
                costEffectiveRequest()
            }
            TYPE_BRAND         -> {
                // Brand code 0 means the today-new list instead of a brand filter; e.g. params
                // ["0"] calls todayNewRequest, ["5"] sends brandCat 5.
                val type = params[0].toInt()
                if (type == 0) todayNewRequest() else brandRequest(type)
            }
            TYPE_LIST_PRODUCT  -> {
                listRequest()
            }
            TYPE_CATEGORY      -> {
                val category = params[0]
                val cid = params[1].toLong()
                categoryRequest(category, cid)
            }
            else               -> {
                todayNewRequest()
            }
        }
        // Every page asks for 10 items; onRefresh passes page 1.
        val post = builder.addParam("page", page)
            .addParam("pageSize", 10)
            .addParam("orderBy", orderByParam())
            .postJson()
        // The fragment supplies success and error callbacks for this page; the subscription is
        // kept for disposal.
        rxManager.add(post.compose(RxTransformers.transformResponse(fragment.createProductCallback(page), fragment.createErrorCallback(page))).subscribe())
    }
    
    override fun onDestroy() {
        super.onDestroy()
        rxManager.disposeAll()
    }

    private fun listRequest(): RequestBuilder {
        return ApiFactory.newRequest()
            .setUrl("api/app/product/listProduct")
    }
    
    private fun todayNewRequest(): RequestBuilder {
        return ApiFactory.newRequest()
            .setUrl("api/app/product/listProductTodayNew")
    }
    
    private fun brandRequest(type: Int): RequestBuilder {
        return ApiFactory.newRequest()
            .setUrl("api/app/product/listProductBrand")
            .addParam("brandCat", type)
    }
    
    private fun categoryRequest(category: String, cid: Long): RequestBuilder {
        return ApiFactory.newRequest()
            .setUrl("api/app/product/listProductByCategory")
            .addParam("category", category)
            .addParam("cid", cid)
    }
    
    private fun costEffectiveRequest(): RequestBuilder {
        return ApiFactory.newRequest()
            .setUrl("api/app/product/listProduct")
            .addParam("isCostEffective", 1)
    }
    
    /**
     * With the default sort only extraFilter is sent, when it is set. Otherwise both keys are
     * joined with a comma, e.g. "coupon_money desc" + "item_sale desc" gives
     * "coupon_money desc,item_sale desc".
     */
    private fun orderByParam(): String {
        // E.g. sortOrder "zonghe" with no toggle returns "zonghe", and with extraFilter "item_sale
        // desc" returns only "item_sale desc".
        if (sortOrder == SORT_DEFAULT || extraFilter.isEmpty()) {
            return extraFilter.ifEmpty { sortOrder }
        }
        return "$sortOrder,$extraFilter"
    }
    
    private fun bindClickListeners() {
        findViewById<SuperTextView>(R.id.comprehensive).setOnClickListener { v: View? ->
            if (findViewById<PopView>(R.id.popView).contentView.adapter == null) {
                // The popup list is wired once, on the first open, detected by its adapter still
                // being null.
                findViewById<PopView>(R.id.popView).contentView.layoutManager = LinearLayoutManager(this)
                findViewById<PopView>(R.id.popView).contentView.adapter = goodsFilterAdapter
                goodsFilterAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                    sortOrder = when (position) {
                        // Row 0 resets everything: it clears the toggle key and both toggle icons,
                        // while rows 1 and 2 keep extraFilter so both keys get sent.
                        0    -> {
                            extraFilter = ""
                            applySortIcon(findViewById(R.id.couponPrice), 0)
                            applySortIcon(findViewById(R.id.sales), 0)
                            SORT_DEFAULT
                        }
                        1    -> {
                            SORT_COUPON_DESC
                        }
                        2    -> {
                            SORT_COUPON_ASC
                        }
                        else -> {
                            // Any row past 2 sorts by estimated desc.
                            SORT_ESTIMATED_DESC
                        }
                    }
                    // Reloads with the new key, then closes the popup.
                    onRefresh()
                    findViewById<PopView>(R.id.popView).dismiss()
                }
            }
            // The same button both opens and closes the popup.
            if (findViewById<PopView>(R.id.popView).isShowing()) {
                findViewById<PopView>(R.id.popView).dismiss()
            } else {
                findViewById<PopView>(R.id.popView).show()
            }
        }
        findViewById<SuperTextView>(R.id.couponPrice).setOnClickListener { v ->
            val descendingOrder = extraFilter == SORT_PRICE_DESC
            // First click, or a click after sales was active, gives desc with icon 1; a second
            // click gives asc with icon 2. The sales icon resets because extraFilter holds only
            // one key.
            extraFilter = if (descendingOrder) SORT_PRICE_ASC else SORT_PRICE_DESC
            applySortIcon(findViewById(R.id.couponPrice), if (descendingOrder) 2 else 1)
            applySortIcon(findViewById(R.id.sales), 0)
            onRefresh()
        }
        findViewById<SuperTextView>(R.id.sales).setOnClickListener { v ->
            val descendingOrder = extraFilter == SORT_SALE_DESC
            // Same toggle as price: "" or a price key becomes "item_sale desc", and "item_sale
            // desc" becomes "item_sale asc".
            extraFilter = if (descendingOrder) SORT_SALE_ASC else SORT_SALE_DESC
            applySortIcon(findViewById(R.id.sales), if (descendingOrder) 2 else 1)
            applySortIcon(findViewById(R.id.couponPrice), 0)
            onRefresh()
        }
        findViewById<ImageView>(R.id.shu).setOnClickListener { v ->
            val data = fragment.adapter.data
            // With no products loaded there is nothing to switch.
            if (!CollectionUtils.isNotEmpty(data)) {
                return@setOnClickListener
            }
            val items = data.filterIsInstance<ListProduct>()
            // Toggle every product between the two item layouts
            val productList = items.map { item ->
                val isShu = item.itemType == 0
                // Runs once per item, so the icon ends up matching the last product's previous
                // type.
                setViewOrientation(v, isShu)
                item.itemType = if (isShu) 1 else 0
                item
            }
            // Column count follows the first product's new type: type 0 gives 1 column, type 1
            // gives 2.
            fragment.manager.setSpanCount(if (productList[0].itemType == 0) 1 else 2)
            fragment.adapter.notifyDataSetChanged()
        }
    }
    
    /**
     * 设置排序图标
     */
    private fun applySortIcon(view: SuperTextView, sortWay: Int) {
        // 1 shows ic_order, set when a toggle goes to desc; 2 shows ic_ascending; any other value
        // shows ic_default.
        when (sortWay) {
            1 -> {
                view.setDrawable(R.drawable.ic_order)
            }
            2 -> {
                view.setDrawable(R.drawable.ic_ascending)
            }
            else -> {
                view.setDrawable(R.drawable.ic_default)
            }
        }
    }
    
    /**
     * 设置展示方向
     */
    private fun setViewOrientation(view: View, isShu: Boolean) {
        // Only an ImageView gets the icon; its tag keeps the isShu flag passed in.
        if (view is ImageView) {
            view.setImageResource(if (isShu) R.drawable.ic_shu else R.drawable.ic_heng)
            view.tag = isShu
        }
    }
    
    /**
     * Installs a retry action on the fragment's holder that shows loading and reloads page 1.
     */
    override fun call() {
        fragment.holder.withRetry(Runnable {
            fragment.holder.showLoading()
            onRefresh()
        })
    }
    
    companion object {
        /**
         * Type codes run 1 to 4, each one above the last, and are passed in through start.
         */
        const val TYPE_COST_EFFECTIVE = 1
        const val TYPE_LIST_PRODUCT = TYPE_COST_EFFECTIVE + 1
        const val TYPE_BRAND = TYPE_LIST_PRODUCT + 1
        const val TYPE_CATEGORY = TYPE_BRAND + 1
        
        private const val TITLE_EXTRA = "category_title"
        private const val TYPE_EXTRA = "category_type"
        private const val PARAMS_EXTRA = "category_params"
        /**
         * Values sent as orderBy; each non-default key is a column name and a direction.
         */
        const val SORT_DEFAULT = "zonghe"
        const val SORT_SALE_DESC = "item_sale desc"
        const val SORT_SALE_ASC = "item_sale asc"
        const val SORT_PRICE_DESC = "item_end_price desc"
        const val SORT_PRICE_ASC = "item_end_price asc"
        const val SORT_ESTIMATED_DESC = "estimated desc"
        const val SORT_COUPON_DESC = "coupon_money desc"
        const val SORT_COUPON_ASC = "coupon_money asc"
        
        @JvmStatic
        fun start(context: Context, title: String?, type: Int, vararg params: String) {
            val intent = Intent(context, CategoryListActivity::class.java)
            intent.putExtra(TITLE_EXTRA, title)
            intent.putExtra(TYPE_EXTRA, type)
            intent.putExtra(PARAMS_EXTRA, params)
            context.startActivity(intent)
        }
    }
}
