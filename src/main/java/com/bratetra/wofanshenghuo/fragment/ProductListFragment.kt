/*
 * Shows products in a pull-to-refresh grid inside a Gloading holder, which switches between the
 * loading, empty, failed and content states. createView builds the list, adapter, grid manager and
 * holder. The callbacks made by createProductCallback and createErrorCallback touch those fields,
 * so they must run only after createView. A page 1 result replaces the rows or changes the holder
 * state, while later pages append rows or report a failed load-more. Refresh, load-more and the
 * view-created signal are passed to the host activity when it implements
 * PullRecyclerView.OnRefreshListener, PullRecyclerView.OnLoadMoreListener or Callback.
 */
package com.bratetra.wofanshenghuo.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SizeUtils
import com.bratetra.base.callback.Callback
import com.bratetra.base.factory.PullRecyclerViewFactory
import com.bratetra.base.page.LazyFragment
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.recycler.adapter.MultipleAdapter
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.evvomex.wisdom_impl.view.GridSpacingItemDecoration

open class ProductListFragment : LazyFragment(), PullRecyclerView.OnLoadMoreListener {
    lateinit var list: PullRecyclerView
    lateinit var adapter: MultipleAdapter
    lateinit var manager: GridLayoutManager
    lateinit var holder: Gloading.Holder

    /**
     * Captures the requested page so the result knows whether to replace or append.
     */
    fun createProductCallback(page: Int): TypeCapture<List<ListProduct>> {
        return object : TypeCapture<List<ListProduct>>(){
            override fun onResult(products: List<ListProduct>) {
                showProducts(page, products)
            }

        }
    }

    fun showProducts(page: Int, productList: List<ListProduct>) {
        val size = CollectionUtils.size(productList)
        list.setTotalCount(size)

        // Only an empty first page shows the empty state; an empty later page falls through and
        // appends nothing.
        if (page == 1 && size == 0) {
            holder.showEmpty()
            return
        }

        holder.showLoadSuccess()

        productList.forEach {
            // The item type follows the current span count: type 0 for one column, type 1
            // otherwise, so with the default 2 spans every product gets type 1.
            it.itemType = if (manager.spanCount == 1) 0 else 1
        }

        // Page 1 replaces any rows from an earlier load; every other page number adds to them.
        if (page == 1) {
            adapter.replaceData(productList)
        } else {
            adapter.addData(productList)
        }
    }

    fun createErrorCallback(page: Int): ErrorCallback {
        return object : ErrorToastCallback(){
            override fun onError(code: String, error: String) {
                super.onError(code, error)

                // A failed first page swaps the whole view to the failed state, while a failed
                // later page only marks load-more as failed and keeps the rows already shown.
                if (page == 1){
                    holder.showLoadFailed()
                }else{
                    list.onLoadMoreFailed()
                }
            }
        }
    }

    override fun onRefresh() {
       if (activity is PullRecyclerView.OnRefreshListener){
           (activity as  PullRecyclerView.OnRefreshListener).onRefresh()
       }
    }

    override fun onLoadMore(page: Int) {
        if (activity is PullRecyclerView.OnLoadMoreListener){
            (activity as PullRecyclerView.OnLoadMoreListener).onLoadMore(page)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is Callback){
            (activity as Callback).call()
        }
    }

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): View {
        list = PullRecyclerViewFactory.createPullRecyclerView(activity).apply {
            this@ProductListFragment.adapter = MultipleAdapter()
            // The grid starts with 2 spans, and spanCount is read again at bind and layout time,
            // so a later change of span count also changes item types and spacing.
            manager = GridLayoutManager(activity, 2)
            layoutManager = manager
            contentView.addItemDecoration(object : GridSpacingItemDecoration(2, 8, true) {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // In one-column mode no offsets are added at all, not even the base spacing.
                    if (manager.spanCount == 1) {
                        return
                    }

                    val position = parent.getChildAdapterPosition(view) //item position
                    super.getItemOffsets(outRect, view, parent, state)
                    // Positions alternate between columns: position 4 is column 0 and gets 3dp
                    // more on the left, position 5 is column 1 and gets 3dp more on the right, and
                    // a position of -1 gives -1, so neither side changes.
                    val column = position % 2
                    if (column == 0){
                        outRect.left += SizeUtils.dp2px(3f)
                    }
                    if (column == 1){
                        outRect.right += SizeUtils.dp2px(3f)
                    }
                }
            })
            setAdapter(this@ProductListFragment.adapter)
            setRefreshAndLoadMoreListener(this@ProductListFragment)
        }

        // The holder wraps the list and starts in the loading state; its wrapper, not the list,
        // becomes the fragment's view.
        val infoLoading = Gloading.getDefault()
        holder = infoLoading.wrap(list)
        holder.showLoading()

        return holder.wrapper
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
