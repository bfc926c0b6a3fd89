/*
 * Shows one category's page: a header grid of up to eight subcategories, a sticky filter bar, and
 * a paged two- or one-column product list, all fed by two POST requests. loadData starts both
 * requests; refresh, popup choices and sort clicks reload page 1 with an orderBy string built from
 * sortType and orderBy, and onLoadMore asks for later pages. Sort and layout icon state is kept in
 * view tags and copied between the in-list filter bar and its floating copy shc as the copy is
 * shown and hidden. createView must run before onViewCreated, because it creates adapter,
 * layoutManager and recyclerView, which the later setup uses.
 */
package com.bratetra.wofanshenghuo.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.bratetra.base.adater.ItemChildAdapter
import com.bratetra.base.page.LazyFragment
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.adapter.StickyAdapter
import com.bratetra.base.view.AutoFlowLayout
import com.bratetra.imgloader_lib.ImageLoader
import com.bratetra.imgloader_lib.ImageOptions
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.CategoryListActivity
import com.bratetra.wofanshenghuo.adapter.GoodsFilterItemAdapter
import com.bratetra.wofanshenghuo.delegate.MoreFilterProvider
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.view.sticky.OnStickyChangeListener
import com.bratetra.wofanshenghuo.view.sticky.StickyHeadContainer
import com.bratetra.wofanshenghuo.view.sticky.StickyItemDecoration
import com.bratetra.wofanshenghuo.viewInfo.GoodsFilterInfo
import com.bratetra.wofanshenghuo.viewInfo.ListCategoryChildren
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.evvomex.wisdom_impl.view.GridSpacingItemDecoration
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_more.*
import kotlinx.android.synthetic.main.fragment_more.view.*
import kotlinx.android.synthetic.main.item_home_more_top_item.view.*

class HomeMoreFragment : LazyFragment(), PullRecyclerView.OnLoadMoreListener {

    companion object {

        /**
         * Bundle key under which newInstance stores the category id and onCreate reads it back.
         */
        private const val ARG_CID = "CID"

        @JvmStatic
        fun newInstance(cid: Long): Fragment {
            val fragment = HomeMoreFragment()
            val args = Bundle()
            args.putLong(ARG_CID, cid)
            fragment.arguments = args
            return fragment
        }
    }

    // Stays 0 when no argument was given; sent as "cid" to both endpoints and passed as a string
    // to CategoryListActivity.
    private var categoryId: Long = 0
    private lateinit var loadingHolder: Gloading.Holder
    private lateinit var recyclerView: PullRecyclerView
    private lateinit var autoLayout: AutoFlowLayout

    private lateinit var adapter: StickyAdapter
    private lateinit var layoutManager: GridLayoutManager
    // Kept so each new product request disposes the previous one, so a slower reply for an older
    // sort or page is never bound; also disposed in onDestroy.
    private var productRequest: Disposable? = null
    private var categoryRequest: Disposable? = null
    // Adapter position of the filter bar that shc currently mirrors; written by onDataChange and
    // read by onStickyInvisible.
    private var stickyPosition: Int = 0
    // "zonghe" means no popup sort is chosen; buildOrderBy treats it as absent once a column sort
    // is set.
    private var sortType = "zonghe"
    // Empty, or one of "item_end_price asc/desc" and "item_sale asc/desc", toggled by
    // handleSortClick and cleared by the popup's first entry.
    private var orderBy = ""

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.fragment_more, container, false)

        adapter = StickyAdapter()

        // Starts with two columns; updateSpanLayout switches spanCount between 2 and 1.
        layoutManager = GridLayoutManager(activity, 2)
        recyclerView = rootView.findViewById(R.id.list)
        rootView.list.setLayoutManager(layoutManager)
        rootView.list.contentView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll; for example, after scrolling down 30 px the top
            // button shows, and it hides again once the sum falls back to 20 or less.
            private var totalDy: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                top.visibility = if (totalDy <= 20) View.GONE else View.VISIBLE
                // Any scroll closes the filter popup, whose top margin was fixed from the bar's
                // position when it opened.
                if (popView.isShowing()) {
                    popView.dismiss()
                }
            }
        })
        // Retry from the failed state reruns loadData, so both requests are sent again.
        loadingHolder = Gloading.getDefault().wrap(rootView).withRetry {
            loadData()
        }
        loadingHolder.showLoading()
        // Returns the Gloading wrapper, not rootView, so loading, empty and failed states can be
        // drawn in place of the content.
        return loadingHolder.wrapper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments categoryId keeps its default of 0.
        arguments?.let {
            categoryId = it.getLong(ARG_CID, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        top.setOnClickListener {
            recyclerView.contentView.smoothScrollToPosition(0)
        }

        // The header is adapter position 0; after page 1 is bound, the filter bar is position 1.
        autoLayout = createHeaderLayout()
        adapter.addHeaderView(autoLayout)
        // The returned value is compared with getItemViewType below, so it is the view type of the
        // sticky filter row.
        val headerDecoration = adapter.registerStickyBinder(MoreFilterProvider())

        // This decoration reports when the sticky row should float, and the listener set further
        // down moves shc accordingly.
        val divider = StickyItemDecoration(shc, headerDecoration)
        recyclerView.contentView.addItemDecoration(divider)
        recyclerView.contentView.addItemDecoration(object : GridSpacingItemDecoration(2, 7, true) {
            override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
                // In single-column mode no item gets any spacing.
                if (layoutManager.spanCount == 1) {
                    return
                }
                //头部不处理
                val childAdapterPosition = parent.getChildAdapterPosition(child)
                // The header and the filter bar span the full width, so they keep zero offsets.
                if (childAdapterPosition == 0 || adapter.getItemViewType(childAdapterPosition) == headerDecoration) {
                    return
                }

                super.getItemOffsets(outRect, child, parent, state)
                // Adapter position 0 is the header and position 1 is the filter bar, so products
                // start at position 2. For example, position 2 gives column 0 and gets SizeUtils.dp2px(3f)
                // more on the left; position 3 gives column 1 and gets it on the right. This only
                // holds while exactly one row sits between the header and the products.
                val column = childAdapterPosition % 2

                if (column == 0) {
                    outRect.left = outRect.left + SizeUtils.dp2px(3f)
                }
                if (column == 1) {
                    outRect.right = outRect.right + SizeUtils.dp2px(3f)
                }
            }
        })
        recyclerView.setAdapter(adapter)
        recyclerView.setRefreshAndLoadMoreListener(this)

        divider.setOnStickyChangeListener(object : OnStickyChangeListener {
            // Moves shc's content to match the row at position before making it visible.
            override fun onStickyVisible(position: Int) {
                shc.scrollChild(position)
                shc.visibility = View.VISIBLE
            }

            // When the floating copy hides, its tags, which clicks on shc may have changed, are
            // copied back onto the in-list bar at stickyPosition, so both show the same icons.
            // Tags never set read as 0, 0 and true.
            override fun onStickyInvisible() {
                shc.reset()
                if (shc.visibility == View.VISIBLE) {
                    // Null when that row is not laid out; then nothing is copied.
                    val viewHolder = recyclerView.contentView.findViewHolderForAdapterPosition(stickyPosition)
                    viewHolder?.let { holder ->
                        val stickyItemView = shc
                        val couponPrice = stickyItemView.findViewById<SuperTextView>(R.id.couponPrice).tag ?: 0
                        val sales = stickyItemView.findViewById<SuperTextView>(R.id.sales).tag ?: 0
                        val imageSubLayout = stickyItemView.findViewById<ImageView>(R.id.shu).tag ?: true

                        val couPrice = holder.itemView.findViewById<SuperTextView>(R.id.couponPrice)
                        setSortIcon(couPrice, couponPrice as Int)

                        val saleTxt = holder.itemView.findViewById<SuperTextView>(R.id.sales)
                        setSortIcon(saleTxt, sales as Int)

                        val shuImg = holder.itemView.findViewById<ImageView>(R.id.shu)
                        setLayoutIcon(shuImg, imageSubLayout as Boolean)
                    }
                }
                shc.visibility = View.INVISIBLE

            }
        })

        shc.setDataCallback(object : StickyHeadContainer.DataCallback {
            // Runs in the opposite direction from onStickyInvisible: when shc is bound to a new
            // position, the in-list bar's tags are copied into shc.
            override fun onDataChange(position: Int) {
                stickyPosition = position
                val viewHolder = recyclerView.contentView.findViewHolderForAdapterPosition(stickyPosition)
                viewHolder?.let { holder ->
                    val couponPrice = holder.itemView.findViewById<SuperTextView>(R.id.couponPrice).tag ?: 0
                    val sales = holder.itemView.findViewById<SuperTextView>(R.id.sales).tag ?: 0
                    val imageSubLayout = holder.itemView.findViewById<ImageView>(R.id.shu).tag ?: true

                    val couPrice = shc.findViewById<SuperTextView>(R.id.couponPrice)
                    setSortIcon(couPrice, couponPrice as Int)

                    val saleTxt = shc.findViewById<SuperTextView>(R.id.sales)
                    setSortIcon(saleTxt, sales as Int)

                    val shuImg = shc.findViewById<ImageView>(R.id.shu)
                    setLayoutIcon(shuImg, imageSubLayout as Boolean)
                }
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (R.id.comprehensive == view.id) {
                    // BaseQuickAdapter gives position without the header count, so the header
                    // count is added back; the filter bar at data index 0 is adapter position 1.
                    val viewHolder = recyclerView.contentView.findViewHolderForAdapterPosition(position + this@HomeMoreFragment.adapter.headerLayoutCount)
                    viewHolder?.let { holder ->
                        showFilterPopup(holder.itemView)
                    }
                } else {
                    // Covers the couponPrice, sales and shu children of the in-list bar.
                    handleSortClick(view)
                }
            }
        })
        // shc is outside the adapter, so its buttons need their own listeners that call the same
        // handlers.
        shc.findViewById<SuperTextView>(R.id.comprehensive).setOnClickListener {
            showFilterPopup(shc)
        }
        shc.findViewById<SuperTextView>(R.id.couponPrice).setOnClickListener {
            handleSortClick(it)
        }
        shc.findViewById<SuperTextView>(R.id.sales).setOnClickListener {
            handleSortClick(it)
        }
        shc.findViewById<ImageView>(R.id.shu).setOnClickListener {
            handleSortClick(it)
        }

    }

    // Uses the default page 1 and leaves the subcategory header as it is.
    override fun onRefresh() {
        requestProducts(categoryId)
    }

    // Called for the first load and by retry; both requests run at once, and each disposes its own
    // earlier call.
    override fun loadData() {
        super.loadData()
        requestProducts(categoryId)
        requestCategories()
    }

    // A named subclass so that the list element type is carried in its superclass for
    // transformResponse.
    private class CategoryChildrenType : TypeCapture<List<ListCategoryChildren>>()

    // 4 columns by 2 rows match the cap of 8 applied in bindCategory.
    private fun createHeaderLayout(): AutoFlowLayout {
        return AutoFlowLayout(activity).apply {
            setColumnNumbers(4)
            setRowNumbers(2)
            setHorizontalSpace(SizeUtils.dp2px(30f))
            setVerticalSpace(SizeUtils.dp2px(12f))
            setPadding(SizeUtils.dp2px(22f), SizeUtils.dp2px(9f), SizeUtils.dp2px(22f), SizeUtils.dp2px(13f))
        }
    }

    private fun bindCategory(homeCategory: List<ListCategoryChildren>) {
        // At most 8 categories (4 columns x 2 rows)
        val count = if (CollectionUtils.size(homeCategory) > 8) 8 else CollectionUtils.size(homeCategory)
        // bindChildren asks getView for count children and may pass an existing view back as
        // convertView.
        ItemChildAdapter.bindChildren(autoLayout, count, object : ItemChildAdapter.ChildViewFactory {

            override fun getView(position: Int, count: Int, convertView: View?): View {
                // Reuses convertView when given, so only missing children are inflated.
                val topItemView = convertView
                    ?: View.inflate(activity, R.layout.item_home_more_top_item, null)
                ImageLoader.load(
                    topItemView.img,
                    homeCategory[position].imgUrl,
                    ImageOptions.create().setPlaceholder(-1)
                )
                topItemView.text.text = homeCategory[position].mainName
                // Passes the page's categoryId, not an id of the tapped subcategory.
                topItemView.setOnClickListener {
                    activity?.let {
                        CategoryListActivity.start(
                            it,
                            homeCategory[position].mainName, 4,
                            homeCategory[position].mainName, categoryId.toString()
                        )
                    }
                }
                return topItemView
            }
        })
    }

    private class ProductListType : TypeCapture<List<ListProduct>>()

    private fun buildOrderBy(): String {
        /**
         * orderBy is added after sortType when it is set, and replaces "zonghe". For example,
         * sortType "coupon_money desc" with orderBy "item_sale desc" gives "coupon_money
         * desc,item_sale desc".
         */
        if (sortType == "zonghe" || orderBy.isEmpty()) {
            // Examples: "zonghe" with empty orderBy gives "zonghe"; "zonghe" with "item_sale desc"
            // gives "item_sale desc"; "coupon_money asc" with empty orderBy gives "coupon_money
            // asc".
            return orderBy.ifEmpty { sortType }
        }
        return "$sortType,$orderBy"
    }

    private fun requestCategories() {
        // Disposes an earlier call still in flight before starting a new one.
        categoryRequest?.dispose()
        categoryRequest = ApiFactory.newRequest()
                .setUrl("api/app/category/listCategoryChildren")
                .addParam("cid", categoryId)
                .postJson()
                .compose(RxTransformers.transformResponse(CategoryChildrenType(), ErrorToastCallback()))
                .subscribe(Consumer { homeCategory -> bindCategory(homeCategory) })
    }

    // Built only when the popup is first opened.
    private val goodsFilterAdapter by lazy { GoodsFilterItemAdapter() }
    // The bar that opened the popup last; picking the first entry resets its icons.
    private lateinit var filterBar: View

    private fun showFilterPopup(view: View) {
        activity?.let {
            // view.top is relative to the view's own parent; it becomes the popup's top margin.
            val rect = view.top
            val layoutParams = popView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = rect
            filterBar = view
            popView.layoutParams = layoutParams
            // The adapter and its click listener are installed only on the first open.
            if (popView.contentView.adapter == null) {
                popView.contentView.layoutManager = LinearLayoutManager(activity)
                popView.contentView.adapter = goodsFilterAdapter
                goodsFilterAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, itemView: View, position: Int) {
                        // Entry 0 clears orderBy and resets both column icons; entries 1, 2 and
                        // later set sortType and keep orderBy, so buildOrderBy joins them.
                        sortType = when (position) {
                            0 -> {
                                orderBy = ""
                                // Only the bar that opened the popup is reset; the other copy is
                                // brought in line by the sticky sync.
                                setSortIcon(filterBar.findViewById(R.id.couponPrice))
                                setSortIcon(filterBar.findViewById(R.id.sales))
                                "zonghe"
                            }
                            1 -> "coupon_money desc"
                            2 -> "coupon_money asc"
                            else -> "estimated desc"
                        }
                        onRefresh()
                        popView.dismiss()
                    }
                })
            }
            // A second click on the comprehensive button closes an open popup.
            if (popView.isShowing()) {
                popView.dismiss()
            } else {
                popView.show()
            }
        }
    }

    // Every call asks for 10 items; page defaults to 1 for refresh and first load.
    private fun requestProducts(cid: Long, page: Int = 1) {
        productRequest?.dispose()
        productRequest = ApiFactory.newRequest()
                .setUrl("api/app/product/listProductByCId")
                .addParam("cid", cid)
                .addParam("page", page)
                .addParam("pageSize", 10)
                .addParam("orderBy", buildOrderBy())
                .postJson()
                .compose(RxTransformers.transformResponse(ProductListType(), object : ErrorToastCallback() {
                    override fun onError(code: String?, msg: String?) {
                        super.onError(code, msg)
                        // A failed first page replaces the whole content with the failed state and
                        // its retry; a failed later page is reported only to the list.
                        if (page == 1) {
                            loadingHolder.showLoadFailed()
                        } else {
                            recyclerView.onLoadMoreFailed()
                        }
                    }
                }))
                .subscribe(Consumer { list -> bindProducts(page, list) })
    }

    // PullRecyclerView supplies the page number to load next.
    override fun onLoadMore(page: Int) {
        requestProducts(categoryId, page)
    }

    private fun bindProducts(page: Int, list: List<ListProduct>) {
        val size = CollectionUtils.size(list)
        // Receives the size of this page only, not a running total.
        recyclerView.setTotalCount(size)
        // An empty first page shows the empty state; an empty later page falls through and adds
        // nothing.
        if (page == 1 && size == 0) {
            loadingHolder.showEmpty()
            return
        }
        loadingHolder.showLoadSuccess()
        for ((index, item) in list.withIndex()) {
            // New products get the current layout's item type, 0 for one column and 1 for the
            // grid, so later pages match what updateSpanLayout set.
            list[index].itemType = if (layoutManager.spanCount == 1) 0 else 1
        }
        if (page == 1) {
            // Inserting GoodsFilterInfo at data index 0 after replaceData puts the filter bar at
            // adapter position 1, so products start at 2, as the spacing decoration expects.
            adapter.replaceData(list)
            adapter.addData(0, GoodsFilterInfo())
        } else {
            adapter.addData(list)
        }
    }

    private fun handleSortClick(view: View) {
        if (R.id.shu == view.id) {
            val data = adapter.data
            updateSpanLayout(view, data)
        } else if (R.id.couponPrice == view.id) {
            // First click, or a click after the other column was active, gives "desc" with icon 1;
            // the next click gives "asc" with icon 2. For example, "" becomes "item_end_price
            // desc", then "item_end_price asc", then desc again.
            val descSort = orderBy == "item_end_price desc"
            orderBy = if (descSort) "item_end_price asc" else "item_end_price desc"
            setSortIcon(view as SuperTextView, if (descSort) 2 else 1)
            // Looks up the sibling button through the shared parent and resets it to icon 0, since
            // only one column sort is active at a time.
            setSortIcon((view.parent as View).findViewById(R.id.sales))
            onRefresh()
        } else if (R.id.sales == view.id) {
            val descSort = orderBy == "item_sale desc"
            orderBy = if (descSort) "item_sale asc" else "item_sale desc"
            setSortIcon(view as SuperTextView, if (descSort) 2 else 1)
            setSortIcon((view.parent as View).findViewById(R.id.couponPrice))
            onRefresh()
        }
    }

    // Flips every product's itemType between 0 and 1, then takes spanCount from the first product:
    // a grid item with type 1 becomes 0, giving one column.
    private fun updateSpanLayout(view: View, data: MutableList<out ItemModel>) {
        if (CollectionUtils.isEmpty(data)) {
            return
        }
        // filterIsInstance leaves the GoodsFilterInfo row out, so only products change type.
        val list = data?.filterIsInstance<ListProduct>()?.map {
            if (it.itemType == 0) {
                it.itemType = 1
                setLayoutIcon(view, true)
            } else {
                it.itemType = 0
                setLayoutIcon(view, false)
            }
            it
        }
        val product = list?.get(0)
        layoutManager.spanCount = if (product?.itemType != 0) 2 else 1
        // A full rebind is needed because every visible product changes its view type.
        adapter.notifyDataSetChanged()
    }

    // Tag 0 shows ic_default, 1 ic_order and 2 ic_ascending; the sticky sync reads the tag back as
    // an Int.
    private fun setSortIcon(view: SuperTextView, setTag: Int = 0) {
        when (setTag) {
            1 -> {
                view.setDrawable(R.drawable.ic_order)
                view.tag = setTag
            }
            2 -> {
                view.setDrawable(R.drawable.ic_ascending)
                view.tag = setTag
            }
            else -> {
                view.setDrawable(R.drawable.ic_default)
                view.tag = setTag
            }
        }
    }

    // The Boolean tag, true for ic_shu and false for ic_heng, is what the sticky sync copies;
    // views other than ImageView are left unchanged.
    private fun setLayoutIcon(view: View, setShuIcon: Boolean) {
        if (view is ImageView) {
            view.setImageResource(if (setShuIcon) R.drawable.ic_shu else R.drawable.ic_heng)
            view.tag = setShuIcon
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes both requests so no reply is bound after the fragment is destroyed.
        productRequest?.dispose()
        categoryRequest?.dispose()
    }

}
