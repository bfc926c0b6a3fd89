/*
 * Shows a paged list of flash-sale products for one rush time, reading rushTime and isNoRob from
 * the arguments that newInstance puts in the Bundle. createView must run before any request,
 * because it sets up the lateinit pull view, adapter and loading holder. The first load,
 * pull-to-refresh and the holder's retry all request page 1, and load-more requests the page
 * number the pull view passes in. Each answer goes to showProducts, which flags the items and then
 * replaces or appends the adapter data, while an error shows a toast and changes the failure state
 * by page. Every request's subscription goes into one holder, which onDestroy clears.
 */
package com.bratetra.wofanshenghuo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.billy.android.loading.Gloading
import com.bratetra.base.factory.PullRecyclerViewFactory
import com.bratetra.base.page.LazyFragment
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.recycler.adapter.MultipleAdapter
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.viewInfo.ListProduct

/**
 * Paged flash-sale list for one rushTime. The fragment is also the loading holder's retry action:
 * run() resets the holder with showLoading() and then reloads page 1.
 */
class FlashListFragment : LazyFragment(), PullRecyclerView.OnLoadMoreListener, Runnable {

    /**
     * Every request from requestProducts is added here, so onDestroy can dispose all of them in
     * one call.
     */
    private val subscriptions = DisposableHolder.create()
    private lateinit var holder: Gloading.Holder
    private lateinit var pullRecyclerView: PullRecyclerView
    private lateinit var adapter: MultipleAdapter
    /**
     * This value is copied onto each product shown, so every item in the list carries the same
     * flag.
     */
    private var isNoRob = false
    /**
     * This is sent as the rushTime parameter of every request, and it stays empty if no argument
     * was given.
     */
    private var rushTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both fields keep their defaults.
        arguments?.let {
            rushTime = it.getString(RUSH_TIME, "")
            isNoRob = it.getBoolean(IS_NO_ROB, false)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clearComposite()
        // The LazyFragment flag dataLoaded is reset here along with the subscriptions.
        dataLoaded = false
    }
    override fun onRefresh() {
        // Pull-to-refresh uses the default page, 1, so the answer replaces the list.
        requestProducts()
    }

    override fun run() {
        holder.showLoading()
        requestProducts()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        pullRecyclerView = PullRecyclerViewFactory.createPullRecyclerView(activity)
        pullRecyclerView.setRefreshAndLoadMoreListener(this)
        // The cast assumes the factory's recycler view holds a MultipleAdapter, and it throws
        // otherwise.
        adapter = pullRecyclerView.contentView.adapter as MultipleAdapter
        adapter.addHeaderView(
            MediaSaver.createPlaceholderView(
                activity,
                10,
                -1
            )
        )
        adapter.addFooterView(
            MediaSaver.createPlaceholderView(
                activity,
                10,
                -1
            )
        )
        // The holder wraps the pull view and uses this fragment as its retry action, and its
        // wrapper becomes the fragment's root view.
        holder = Gloading.getDefault()
            .wrap(pullRecyclerView)
            .withRetry(this)
        holder.showLoading()
        return holder.wrapper
    }

    override fun loadData() {
        super.loadData()
        requestProducts()
    }

    /**
     * Page 1 replaces the adapter data and later pages append to it. An empty first page goes to
     * holder.showEmpty() and returns before any item is changed.
     */
    private fun showProducts(page: Int, products: List<ListProduct>?) {
        // The library's size() returns 0 for a null list, so a null answer counts as an empty
        // page.
        val size = com.blankj.utilcode.util.CollectionUtils.size(products)
        // This passes the size of this page only, not a running total.
        pullRecyclerView.setTotalCount(size)
        if (page == 1 && size == 0) {
            holder.showEmpty()
            return
        }
        holder.showLoadSuccess()
        // The flags are set before the adapter receives the items.
        products?.forEach {
            it.isNoRob = isNoRob
            it.isFlash = true
        }
        if (page == 1) adapter.replaceData(products)
        else adapter.addData(products)
    }

    override fun onLoadMore(page: Int) {
        requestProducts(page)
    }

    /**
     * The page size is fixed at 10, and page 1 is used when no page is given.
     */
    private fun requestProducts(page: Int = 1) {
        subscriptions.add(
            ApiFactory.newRequest()
                .setUrl("api/app/product/listProductFlashSale")
                .addParam("rushTime", rushTime)
                .addParam("page", page)
                .addParam("pageSize", 10)
                .postJson()
                .compose(RxTransformers.transformResponse(object :
                    TypeCapture<List<ListProduct>>() {
                    override fun onResult(data: List<ListProduct>) {
                        // The page captured in the request decides whether this answer replaces or
                        // appends.
                        showProducts(page, data)
                    }
                }, object : ErrorCallback {
                    override fun onError(code: String?, msg: String?) {
                        ToastUtils.showShort(msg)
                        // A failed first page goes to holder.showLoadFailed(). A failed later page keeps the
                        // shown items and only marks load-more as failed.
                        if (page == 1) holder.showLoadFailed()
                        else pullRecyclerView.onLoadMoreFailed()
                    }
                }))
                .subscribe()
        )
    }

    companion object {
        private const val RUSH_TIME = "rushTime"
        private const val IS_NO_ROB = "is_no_rob"

        @JvmStatic
        fun newInstance(rushTime: String, isNoRob: Boolean): Fragment {
            // The values are stored in the fragment's arguments Bundle, and onCreate reads them
            // back.
            return FlashListFragment().apply {
                arguments = Bundle().apply {
                    putString(RUSH_TIME, rushTime)
                    putBoolean(IS_NO_ROB, isNoRob)
                }
            }
        }
    }
}
