/*
 * Builds the search screen and its data flow. On creation it requests banner adverts and hot
 * search terms together and zips them into one item list for the main list, with a loading holder
 * showing progress or failure. Each edit to the search field restarts a 500 ms delay, after which
 * a fuzzy-search request fills an overlay list, and Back closes that overlay first. Submitting a
 * keyword puts it at the front of the in-memory history section and opens the result screen. The
 * history section's contents are written to AppCache when the screen is destroyed.
 */
package com.bratetra.wofanshenghuo.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.CollectionUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.adapter.MultipleAdapter
import com.bratetra.base.recycler.species.Place
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.view.search.SearchView
import com.bratetra.wofanshenghuo.view.search.SimpleTextWatcher
import com.bratetra.wofanshenghuo.viewInfo.BannerAdvertInfo
import com.bratetra.wofanshenghuo.viewInfo.BannerInfo
import com.bratetra.wofanshenghuo.viewInfo.GetFuzzySearchRecord
import com.bratetra.wofanshenghuo.viewInfo.GetHotSearchRecord
import com.bratetra.wofanshenghuo.viewInfo.ItemSearchInfo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.Observable

class SearchActivity : BaseActivity() {

    private lateinit var adapter: MultipleAdapter
    private lateinit var filterAdapter: MultipleAdapter
    private lateinit var holder: Gloading.Holder
    /**
     * Shared by the text watcher, the fuzzy-search callback and submitSearch; the callback reads
     * its current value, not the value the request was sent with.
     */
    private var keyword: String? = null

    private var loadDisposable: Disposable? = null
    private var fuzzySearchDisposable: Disposable? = null

    // A single instance so that removeCallbacks can cancel the pending search
    private val searchRunnable = Runnable { requestFuzzySearch() }

    /**
     * When the fuzzy-results overlay is showing, Back only hides it, so leaving the screen takes a
     * second press.
     */
    override fun onBackPressed() {
        val filters = findViewById<RecyclerView>(R.id.filter)
        if (filters.visibility == View.VISIBLE) {
            filters.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // 返回键
        this.findViewById<ImageView>(R.id.leftBack).setOnClickListener { onBackPressed() }
        this.findViewById<SearchView>(R.id.search).setSearchListener {
            submitSearch()
        }
        this.findViewById<SearchView>(R.id.search).editView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                this@SearchActivity.keyword = s.toString()
                // Drops the delayed search and any request still running, so only the last edit
                // within 500 ms sends a request. For example, typing "a" then "b" quickly posts a
                // runnable for "a", removes it and posts a new one, giving one request with "ab".
                cancelPendingSearch()
                this@SearchActivity.findViewById<SearchView>(R.id.search).postDelayed(searchRunnable, 500)
            }
        })
        this.findViewById<SuperTextView>(R.id.searchBtn).setOnClickListener {
            submitSearch()
        }

        // 设置数据
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
        adapter = MultipleAdapter().apply {
            findViewById<RecyclerView>(R.id.list).adapter = this
        }
        // Must be assigned before loadSearchData, which calls holder.showLoading right away.
        holder = Gloading.getDefault().wrap(findViewById<RecyclerView>(R.id.list))
        loadSearchData()


        val header = inflateLayout(R.layout.item_way)
        val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44.0F))
        layoutParams.bottomMargin = SizeUtils.dp2px(10.0F)
        layoutParams.topMargin = SizeUtils.dp2px(10.0F)
        header.layoutParams = layoutParams
        // This header is counted by headerLayoutCount, which addToHistory adds when turning a data
        // index into an adapter position.
        adapter.addHeaderView(header)
        filterAdapter = MultipleAdapter()
        findViewById<RecyclerView>(R.id.filter).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.filter).adapter = filterAdapter
    }


    override fun onDestroy() {
        // Persists the history section held in the adapter, including keywords that addToHistory
        // added during this screen's life.
        saveSearchHistory()
        super.onDestroy()
        // Removes the pending runnable and disposes both requests, so neither the delayed search
        // nor its callback runs after destroy.
        findViewById<SearchView>(R.id.search).removeCallbacks(searchRunnable)
        loadDisposable?.dispose()
        fuzzySearchDisposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)

    }

    private fun loadSearchData() {
        holder.showLoading()
        // zip waits for one list from each request before SearchItemsBuilder combines them; a
        // response rejected by checkSuccess is filtered out and yields no list.
        loadDisposable = Observable.zip(
                requestBannerAdverts(),
                requestHotSearch(),
                SearchItemsBuilder
        ).compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleError(object : ErrorCallback {
            override fun onError(code: String?, message: String?) {
                holder.showLoadFailed()
            }
        })).subscribe { itemModels ->
            holder.showLoadSuccess()
            // Appends rather than replaces; loadSearchData is called only from onCreate.
            adapter.addData(itemModels)
        }
    }

    private fun requestFuzzySearch() {
        fuzzySearchDisposable = ApiFactory.newRequest()
                .setUrl("api/app/product/getFuzzySearchRecord")
                .addParam("keyword", keyword)
                .postJson()
                .compose(RxTransformers.transformResponse(object : TypeCapture<List<GetFuzzySearchRecord>>() {
                    override fun onResult(result: List<GetFuzzySearchRecord>) {
                        // If the field was cleared while the request ran, the overlay is hidden
                        // and the result is dropped.
                        if (keyword.isNullOrEmpty()) {
                            findViewById<RecyclerView>(R.id.filter).visibility = View.GONE
                            return
                        }
                        filterAdapter.replaceData(result)
                        // The overlay is shown only when the keyword is non-empty and the result
                        // has at least one record.
                        findViewById<RecyclerView>(R.id.filter).visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
                    }
                }, ErrorToastCallback()))
                .subscribe()
    }

    /**
     * 保存搜索记录
     */
    private fun saveSearchHistory() {
        // Before the first load succeeds the adapter holds no items, so nothing is written and any
        // history already in AppCache stays as it was.
        if (CollectionUtils.isEmpty(adapter.data)) {
            return
        }
        // Finds the history section by the title SearchItemsBuilder gives it and uses the first
        // match.
        val itemSearchInfo = adapter.data.filterIsInstance<ItemSearchInfo>().filter { it.title == "历史搜索" }
        val info = itemSearchInfo[0]
        AppCache.setSearchHistory(info.contents)
    }

    private fun submitSearch() {
        // An empty or null keyword neither changes the history nor opens the result screen.
        if (!keyword.isNullOrEmpty()) {
            addToHistory(keyword!!)
            SearchResultActivity.start(this, keyword!!)
        }
    }

    private fun addToHistory(keyword: String) {
        if (CollectionUtils.isEmpty(adapter.data)) {
            return
        }

        val itemSearchInfo = adapter.data.filterIsInstance<ItemSearchInfo>().filter { it.title == "历史搜索" }
        val info = itemSearchInfo[0]
        // A keyword already in the history is neither added again nor moved. Otherwise the list is
        // first cut to nine entries and the keyword is then put in front, so it holds at most ten.
        // For example, twelve entries lose the last three, and the new keyword makes ten.
        if (!info.contents.contains(keyword)) {
            while (info.contents.size > 9) {
                info.contents.removeAt(info.contents.size - 1)
            }
            info.contents.add(0, keyword)
            var position = adapter.data.indexOf(info)
            // adapter.data indices leave out header views, so the header count is added to get the
            // adapter position. With the one header, history at data index 2 (after the banner and
            // its spacer) is position 3.
            position += adapter.headerLayoutCount
            adapter.notifyItemChanged(position)
        }
    }

    private fun cancelPendingSearch() {
        this.findViewById<SearchView>(R.id.search).removeCallbacks(searchRunnable)
        fuzzySearchDisposable?.dispose()
    }

    /**
     * Parses the hot-search response, drops it when checkSuccess rejects it, and extracts the
     * record list.
     */
    private fun requestHotSearch(): Observable<List<GetHotSearchRecord>> {
        return ApiFactory.newRequest()
                .setUrl("api/app/product/getHotSearchRecord")
                .postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .map(RxTransformers.extractResult(object : TypeCapture<List<GetHotSearchRecord>>() {}))
    }

    /**
     * Same parse, check and extract chain as requestHotSearch, here for the adverts of place 3.
     */
    private fun requestBannerAdverts(): Observable<List<BannerAdvertInfo>> {
        return ApiFactory.newRequest()
                .setUrl("api/app/advert/listAdvert")
                .addParam("place", 3)
                .postJson()
                .map(RxTransformers.parseResponse())
                .filter(RxTransformers.checkSuccess(null))
                .map(RxTransformers.extractResult(object : TypeCapture<List<BannerAdvertInfo>>() {}))
    }

    /**
     * Puts the sections in order: banner and white spacer only when there is at least one advert,
     * then the history section, then the hot-search section, and a closing spacer.
     */
    private object SearchItemsBuilder : BiFunction<List<BannerAdvertInfo>, List<GetHotSearchRecord>, MutableList<ItemModel>> {
        override fun apply(banners: List<BannerAdvertInfo>, hotSearches: List<GetHotSearchRecord>): MutableList<ItemModel> {
            val itemList = mutableListOf<ItemModel>()
            if (CollectionUtils.isNotEmpty(banners)) {
                val info = BannerInfo()
                info.bannerAdvertInfoList = banners
                info.height = SizeUtils.dp2px(136f)
                itemList.add(info)
                val placeDiv = Place.createPlaceDp(3, Color.WHITE)
                itemList.add(placeDiv)
            }
            val itemSearchInfo = ItemSearchInfo()
            itemSearchInfo.title = "历史搜索"
            // Holds the history list from AppCache; addToHistory changes this list in place and
            // saveSearchHistory writes it back.
            itemSearchInfo.contents = AppCache.getSearchHistory()
            itemList.add(itemSearchInfo)

            val hotSearchInfo = ItemSearchInfo()
            hotSearchInfo.title = "热门搜索"
            val data = mutableListOf<String>()
            // Only each record's keyword is kept for display.
            hotSearches.forEach {
                data.add(it.keyword)
            }
            hotSearchInfo.contents = data
            itemList.add(hotSearchInfo)
            itemList.add(Place.createPlaceDp(8))
            return itemList
        }

    }


}
