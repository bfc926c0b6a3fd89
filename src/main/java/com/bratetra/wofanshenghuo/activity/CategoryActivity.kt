/*
 * Shows a browser of primary categories in a vertical list and their children in a three-column
 * grid. onCreate sets up both lists and wraps the layout in a Gloading holder whose retry runs
 * this activity's run(), which loads the primary categories. When they arrive, the first
 * category's children are fetched. Clicking a primary item either shows children cached under its
 * adapter position or requests them, and clicking a child opens CategoryListActivity. Every
 * request subscription is kept in one holder, which onDestroy disposes.
 */
package com.bratetra.wofanshenghuo.activity

import android.os.Bundle
import android.util.SparseArray
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.android.loading.Gloading
import com.bratetra.base.contract.Reloadable
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.TitleBar
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.CategoryPrimaryAdapter
import com.bratetra.wofanshenghuo.adapter.CategorySecondaryAdapter
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.viewInfo.ListCategory
import com.bratetra.wofanshenghuo.viewInfo.ListCategoryChildren
import com.evvomex.wisdom_impl.view.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_category.*

class CategoryActivity : BaseActivity(), Reloadable, Runnable {

    // Collects each request subscription so that onDestroy can dispose of all of them at once.
    private val rxManager = DisposableHolder.create()
    // Keyed by the primary adapter position, not by cid. Nothing in this class removes entries, so
    // a position shows the first list fetched for it.
    private val childrenCache = SparseArray<List<ListCategoryChildren>>()

    private lateinit var primaryAdapter: CategoryPrimaryAdapter
    private lateinit var secondaryAdapter: CategorySecondaryAdapter

    private lateinit var holder: Gloading.Holder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        (titleBar as TitleBar).setTitle(getString(R.string.category))

        primary.layoutManager = LinearLayoutManager(this);
        primaryAdapter = CategoryPrimaryAdapter()
        primary.adapter = primaryAdapter

        // The check uses indexOfKey, so a cached empty list still counts as a hit and sends no new
        // request.
        primaryAdapter.setOnItemClickListener { adapter, _, position ->
            if (childrenCache.indexOfKey(position) >= 0) {
                val list = childrenCache[position]
                bindSecondaryData(list)
            } else {
                val item = adapter.data[position] as ListCategory
                requestChildren(position, item.cid)
            }
        }

        secondary.layoutManager = GridLayoutManager(this, 3)
        secondary.addItemDecoration(GridSpacingItemDecoration(3, 20, true))
        secondaryAdapter = CategorySecondaryAdapter()
        secondary.adapter = secondaryAdapter
        secondaryAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ListCategoryChildren
            val name = item.mainName

            // The child's name and its cid as a string are passed on to the list screen.
            CategoryListActivity.start(
                this@CategoryActivity, name, 0x04,
                name, item.cid.toString()
            )
        }
        // The activity itself is the retry task, so pressing retry runs run() and then
        // loadPrimaryCategories again.
        holder = Gloading.getDefault().wrap(categoryLayout).withRetry(this);
        run();

    }

    /**
     * 加载父目录
     */
    override fun loadPrimaryCategories() {
        // Loading is shown until either bindUIPrimary shows success or the error callback shows
        // the failed state with retry.
        holder.showLoading();
        rxManager
            .add(
                ApiFactory.newRequest()
                    .setUrl("api/app/category/listCategory")
                    .postJson()
                    .compose(RxTransformers.transformResponse(CategoryTypeToken(),
                        object : ErrorCallback {
                            override fun onError(code: String, msg: String) {
                                holder.showLoadFailed();
                            }
                        }))
                    .subscribe(::bindUIPrimary)
            )
    }

    // addData appends, so each successful load adds to whatever the adapter already holds.
    private fun bindUIPrimary(list: List<ListCategory>) {
        holder.showLoadSuccess();
        primaryAdapter.addData(list)
        // The first category's children are loaded so the grid is not blank on first display.
        if (list.isNotEmpty()) requestChildren(0, list[0].cid)
    }

    // The grid is emptied before the request so the previous category's children are not shown
    // while waiting.
    private fun requestChildren(position: Int, cid: Long) {
        secondaryAdapter.data.clear();
        secondaryAdapter.notifyDataSetChanged();
        rxManager
            .add(
                ApiFactory.newRequest()
                    .setUrl("api/app/category/listCategoryChildren")
                    .addParam("cid", cid)
                    .postJson()
                    .compose(RxTransformers.transformResponse(CategoryListTypeToken(), ErrorToastCallback()))
                    .subscribe {
                        // The result is cached even if the user has picked another category
                        // meanwhile.
                        childrenCache.put(position, it)
                        // A late answer for a category no longer selected only fills the cache.
                        if (primaryAdapter.selectedPosition == position) bindSecondaryData(it)
                    })
    }

    // replaceData swaps the whole grid content rather than appending.
    private fun bindSecondaryData(list: List<ListCategoryChildren>) {
        secondaryAdapter.replaceData(list)
    }

    // Disposing stops pending callbacks from touching views after the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        rxManager.disposeAll()
    }

    // These TypeCapture subclasses carry the full List element type into transformResponse so the
    // response can be parsed to it.
    class CategoryTypeToken : TypeCapture<List<ListCategory>>()
    class CategoryListTypeToken : TypeCapture<List<ListCategoryChildren>>()
    // Retry task for the Gloading holder and first load from onCreate.
    override fun run() {
        loadPrimaryCategories();
    }
}
