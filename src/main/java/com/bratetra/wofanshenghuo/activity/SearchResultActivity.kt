/*
 * Shows paged product search results for a keyword taken from the launching intent, with sort
 * buttons and a toggle that keeps only products with coupons left. onCreate wires the pull list
 * and a Gloading holder whose retry runs this activity, and run shows the loading state and then
 * calls onRefresh for page 1. loadProducts posts a JSON request and hands each parsed page to
 * showResults, or shows a failure state on error. When the first keyword page is empty,
 * emptyResult turns on once and later requests go to the other endpoint with an empty keyword.
 * orderBy and the coupon toggle persist across refreshes and pages.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.CollectionUtils
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.adapter.MultipleAdapter
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseActivity(), PullRecyclerView.OnLoadMoreListener, Runnable {

    // Every request subscription is added here and the holder is cleared in onDestroy.
    private val disposables = DisposableHolder.create()

    private var keyword: String = ""

    /**
     * 排序
     * 综合    zonghe
     * 价格    coupon_money asc
     * 价格    coupon_money desc
     * 销量    item_sale desc
     * 佣金    estimated desc
     */
    private var orderBy = "zonghe"

    private lateinit var adapter: MultipleAdapter

    private lateinit var holder: Gloading.Holder

    // Set only by showResults after an empty first page and never reset, so from then on it fixes
    // both the URL and the keyword.
    private var emptyResult: Boolean = false

    // Holds the unfiltered results only while the coupon toggle is selected; it is emptied when
    // the toggle is turned off.
    private val allProducts = mutableListOf<ItemModel>()

    companion object SearchListener {
        const val SEARCH_KEYWORD = "search_keyword"

        @JvmStatic
        fun start(context: Context, keyword: String) {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra(SEARCH_KEYWORD, keyword)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        leftBack.setOnClickListener { onBackPressed() }
        keyword = intent.getStringExtra(SEARCH_KEYWORD)
        search.setSearchText(keyword)
        adapter = MultipleAdapter()
        pull.setLayoutManager(LinearLayoutManager(this))
        pull.setAdapter(adapter)
        pull.setRefreshAndLoadMoreListener(this)
        // Passing this as the retry callback makes a retry call run, which shows loading again and
        // reloads page 1.
        holder = Gloading.getDefault().wrap(pull).withRetry(this)
        setupListeners()
        run()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clearComposite()
    }

    private fun setupListeners() {
        comprehensive.setOnClickListener {
            orderBy = "zonghe"
            updateSortIcon(0)
            onRefresh()
        }
        couponPrice.setOnClickListener {
            // Toggles between the two price orders, for example from "zonghe" the first tap gives
            // "coupon_money desc" with icon type 1, and the next tap gives "coupon_money asc" with
            // icon type 2.
            val isDesc = "coupon_money desc" == orderBy
            orderBy = if ("coupon_money desc" == orderBy) "coupon_money asc"
            else "coupon_money desc"
            updateSortIcon(if (isDesc) 2 else 1)
            onRefresh()
        }
        sales.setOnClickListener {
            orderBy = "item_sale desc"
            updateSortIcon(0)
            onRefresh()
        }
        commission.setOnClickListener {
            orderBy = "estimated desc"
            updateSortIcon(0)
            onRefresh()
        }
        clickSearch.setOnClickListener {
            val data = adapter.data
            // Turning the toggle on saves the current adapter items into allProducts and shows
            // those with couponSurplus above 0; turning it off restores the saved items.
            clickSearch.isSelected = !clickSearch.isSelected
            if (clickSearch.isSelected) {
                clickSearch.text = getString(R.string.products_with_coupons)
                allProducts.addAll(data)
                val list = data.map { it as ListProduct }
                        .filter { it.couponSurplus > 0 }
                adapter.replaceData(list)
            } else {
                clickSearch.text = getString(R.string.click_search_products_coupons)
                adapter.replaceData(allProducts)
                allProducts.clear()
            }
        }
    }

    // Only the price button changes its icon; type 0 resets it when another sort is chosen.
    private fun updateSortIcon(type: Int) {
        when (type) {
            1 -> couponPrice.setDrawable(R.drawable.ic_order)
            2 -> couponPrice.setDrawable(R.drawable.ic_ascending)
            else -> couponPrice.setDrawable(R.drawable.ic_default)
        }
    }

    // Always reloads from page 1 with the current orderBy.
    override fun onRefresh() {
        val keyword = getQueryKeyword()
        loadProducts(keyword)
    }

    // Once the search came back empty, recommendations are loaded without a keyword
    private fun getQueryKeyword(): String {
        val keyword = if (emptyResult) "" else keyword
        return keyword
    }

    override fun run() {
        holder.showLoading()
        onRefresh()
    }

    fun showResults(page: Int, data: List<ListProduct>) {
        val size = CollectionUtils.size(data)
        clickSearch.visibility = View.VISIBLE
        pull.setTotalCount(size)
        // For example, a keyword search whose page 1 has 0 items shows emptyLayout, sets
        // emptyResult and requests page 1 again with an empty keyword; a second empty page 1 does
        // not trigger another request.
        if (page == 1 && size == 0) {
            if (!emptyResult) {
                emptyLayout.visibility = View.VISIBLE
                emptyResult = true
                loadProducts(getQueryKeyword(), page)
            }
        } else {
            holder.showLoadSuccess()
            // While the coupon filter is on, allProducts keeps the current results unfiltered and
            // the list shows the filtered ones.
            val shown = if (clickSearch.isSelected) {
                // On page 1 the saved list is restarted so a refresh with the toggle on replaces
                // instead of appending.
                if (page == 1) allProducts.clear()
                allProducts.addAll(data)
                data.filter { it.couponSurplus > 0 }
            } else data
            if (page == 1) {
                adapter.replaceData(shown)
            } else {
                adapter.addData(shown)
            }
        }
    }

    override fun onLoadMore(page: Int) {
        loadProducts(getQueryKeyword(), page)
    }

    // Pages hold 10 items; the URL is chosen from emptyResult at the moment of the call, so the
    // retry from showResults already uses the other endpoint.
    private fun loadProducts(keyword: String, page: Int = 1) {
        disposables.add(
            ApiFactory.newRequest()
                .setUrl(
                    if (emptyResult)
                        "api/app/product/listProduct"
                    else
                        "api/app/product/listProductByCId"
                )
                .addParam("keyword", keyword)
                .addParam("page", page)
                .addParam("pageSize", 10)
                .addParam("orderBy", orderBy)
                .postJson()
                .compose(RxTransformers.transformResponse(
                    object : TypeCapture<List<ListProduct>>() {
                        override fun onResult(products: List<ListProduct>) {
                            showResults(page, products)
                        }
                    },
                    object : ErrorToastCallback() {
                        override fun onError(code: String, error: String) {
                            super.onError(code, error)
                            // A failed first page replaces the list with the failure view, whose
                            // retry calls run; a failed later page only tells the pull view,
                            // keeping the loaded items.
                            if (page == 1) {
                                holder.showLoadFailed()
                            } else {
                                pull.onLoadMoreFailed()
                            }
                        }
                    })
                )
                .subscribe()
        )
    }

}
