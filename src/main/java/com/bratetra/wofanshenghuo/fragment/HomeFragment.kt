/*
 * Builds the home screen: a search bar that opens SearchActivity, a category button, a message
 * icon with an unread badge, and a pager of category tabs. onViewCreated wires the clicks, starts
 * the category request and shows the single local tab at once. When the server list arrives,
 * showCategories rebuilds the pager pages and tab titles and caches the list in AppCache, and on
 * an error the cached list is shown if it has any entries. Tab titles come from categories and
 * pages from pagerFragmentAdapter, so both lists must be changed together. The badge is shown or
 * hidden by updateMessageTag and is hidden again when the messages page is opened.
 */
package com.bratetra.wofanshenghuo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.Refreshable
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.adater.BasePagerFragmentAdapter
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.LazyFragment
import com.bratetra.base.view.ViewPagerCompat
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.CategoryActivity
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity
import com.bratetra.wofanshenghuo.activity.SearchActivity
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.web.WebActivity
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.view.ScaleTransitionPagerTitleView
import com.bratetra.wofanshenghuo.view.search.SearchView
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain
import com.bratetra.wofanshenghuo.viewInfo.ListCategory
import io.reactivex.disposables.Disposable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Refreshable is implemented through loadCategories, which requests the tab list again.
 */
class HomeFragment : LazyFragment(), Refreshable {
    /**
     * categories[i] must stay paired with pagerFragmentAdapter.fragments[i]. Both lists start with
     * one entry, the local title and HandpickFragment, and are always changed together.
     */
    private val categories = mutableListOf(ListCategory(StringUtils.getString(R.string.jingxuan)))
    /**
     * The navigator is built on first use, and activity!! throws if the fragment is not attached
     * by then.
     */
    private val commonNavigator: CommonNavigator by lazy {
        CommonNavigator(activity!!)
    }

    /**
     * The pages live in childFragmentManager, and showCategories edits this fragments list in
     * place.
     */
    private val pagerFragmentAdapter by lazy {
        BasePagerFragmentAdapter(
            childFragmentManager, mutableListOf(
                HandpickFragment()
            )
        )
    }
    /**
     * Only the most recent category request is kept here, so it can be disposed.
     */
    private var disposable: Disposable? = null

    /**
     * Called with null from onViewCreated to show the single local tab at once, then with the
     * server list. A non-null call replaces the server's entries of both lists, so a reload shows
     * no tab twice.
     */
    private fun showCategories(categories: List<ListCategory>?) {
        if (categories != null) {
            // Clearing the sublist from index 1 keeps the local entry at index 0. For example, 5
            // tabs drop to 1, and a server list of 8 then gives 9 tabs.
            this.categories.subList(1, this.categories.size).clear()
            pagerFragmentAdapter.fragments.subList(1, pagerFragmentAdapter.fragments.size).clear()
            this.categories.addAll(categories)
            categories.forEach {
                pagerFragmentAdapter.fragments.add(HomeMoreFragment.newInstance(it.cid))
            }
        }
        // On the first call the pager has no adapter yet, so this notify does nothing, and the
        // adapter is set below instead.
        requireView().findViewById<ViewPagerCompat>(R.id.pager).adapter?.notifyDataSetChanged()
        if (requireView().findViewById<ViewPagerCompat>(R.id.pager).adapter == null) {
            requireView().findViewById<ViewPagerCompat>(R.id.pager).adapter =
                pagerFragmentAdapter
        }
        // Each title is a sixth of the remaining width. For example, if the screen width is 1080 and
        // SizeUtils.dp2px(35f) is 90, every title is (1080 - 90) / 6 = 165 wide.
        val itemWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(35f)) / 6f
        // A new navigator adapter is built on each call, and its count reads the categories list
        // directly, so it follows any later change to that list.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return this@HomeFragment.categories.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    paint.isAntiAlias = true
                    // The red line wraps the title text and is shifted by 14dp.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    xOffset = SizeUtils.dp2px(14f)
                    setColors(ContextCompat.getColor(context, R.color.color_red_ff4644))
                }
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return CommonPagerTitleView(context).apply {
                    // A title is drawn at 14sp in grey and grows to 17sp in red when it is
                    // selected.
                    val permanentView = ScaleTransitionPagerTitleView(context).apply {
                        setDefaultTextSize(14f)
                        setSelectorTextSize(17f)
                        setNormalColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_333333
                            )
                        )
                        setSelectedColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_red_ff4644
                            )
                        )
                        // The index is the pager position, so the title matches the page at the
                        // same index.
                        text = this@HomeFragment.categories[index].mainName
                        // Tapping a title moves the pager to that page.
                        setOnClickListener {
                            requireView().findViewById<ViewPagerCompat>(R.id.pager)
                                .currentItem = index
                        }
                    }
                    // Every title gets the fixed width computed above, so the titles do not size
                    // themselves to their text.
                    setContentView(
                        permanentView,
                        FrameLayout.LayoutParams(
                            itemWidth.toInt(),
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    // The outer title view forwards each pager event to the inner view, which does
                    // the scaling and colouring.
                    setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onDeselected(index: Int, totalCount: Int) {
                            permanentView.onDeselected(index, totalCount)
                        }

                        override fun onSelected(index: Int, totalCount: Int) {
                            permanentView.onSelected(index, totalCount)
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {
                            permanentView.onEnter(index, totalCount, enterPercent, leftToRight)
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                            permanentView.onLeave(index, totalCount, leavePercent, leftToRight)
                        }
                    })
                }
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // The indicator is bound to the pager again on each showCategories call, in place of the
        // earlier binding.
        requireView().findViewById<ViewPagerCompat>(R.id.pager).clearOnPageChangeListeners()
        ViewPagerHelper.bind(
            requireView().findViewById(R.id.indicator),
            requireView().findViewById(R.id.pager)
        )
    }

    /**
     * 更新消息标识
     */
    fun updateMessageTag() {
        // An answer that comes after the view is gone changes nothing.
        RemoteApi.checkUnreadMessages(object : ResultCallback<Boolean> {
            override fun onResult(data: Boolean) {
                // The badge is shown when the remote check reports unread messages and hidden
                // otherwise.
                view?.findViewById<View>(R.id.messageTag)?.visibility =
                    if (data) View.VISIBLE else View.GONE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The category answer needs the view; a new view loads them again.
        disposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.let { it?.dispose() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SearchView>(R.id.search).setSearchHint(
            getString(R.string.search_text1)
        )
        requireView().findViewById<SearchView>(R.id.search).setSearchHintColor(
            ContextCompat.getColor(
                activity!!,
                R.color.color_bdbdbd
            )
        )
        // The field cannot take focus, so a tap opens SearchActivity instead of bringing up the
        // keyboard.
        requireView().findViewById<SearchView>(R.id.search).editView.isFocusable = false
        requireView().findViewById<SearchView>(R.id.search).editView.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<SuperTextView>(R.id.category).setOnClickListener {
            val intent = Intent(activity, CategoryActivity::class.java)
            startActivity(intent)
        }

        // A guest is sent to the login guide. A logged-in user gets the outer-chain entry with id
        // 6 from the cached list, opened in WebActivity, after which the badge is hidden and the
        // cached message count is set to 0.
        requireView().findViewById<ImageView>(R.id.message).setOnClickListener {
            val userDetail = AppCache.getCurrentUser()
            if (!userDetail.isLogin) {
                LoginGuideActivity.start(activity!!)
                return@setOnClickListener
            }
            MediaSaver.findOuterChainById(
                6,
                AppCache.getOuterChainList(),
                object :
                    ResultCallback<GetAllOuterChain> {
                    override fun onResult(link: GetAllOuterChain) {
                        WebActivity.launchAgentWeb(context, link.link)
                        requireView().findViewById<View>(R.id.messageTag).visibility = View.GONE
                        AppCache.setMessageNum(0)
                    }
                })
        }
        // The badge gets a rounded background with a white 1dp border.
        requireView().findViewById<View>(R.id.messageTag).background =
            DrawableBuilder.create().cornerRadius(SizeUtils.dp2px(6f)).stroke(SizeUtils.dp2px(1f), Color.WHITE).build()
        // The request starts first, and showCategories(null) then shows the local tab without
        // waiting for its answer.
        loadCategories()
        showCategories(null)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun loadCategories() {
        // The previous request is disposed, so an older answer cannot replace a newer tab list.
        disposable?.dispose()
        disposable = ApiFactory.newRequest().setUrl("api/app/category/listCategory")
            .postJson()
            .compose(RxTransformers.transformResponse(object : TypeCapture<List<ListCategory>>() {
                override fun onResult(data: List<ListCategory>) {
                    // The server list is shown and then cached, so a later failed load can fall
                    // back to it.
                    showCategories(data)
                    AppCache.setListCategory(data)
                }
            }, object : ErrorToastCallback() {
                override fun onError(code: String?, msg: String?) {
                    super.onError(code, msg)
                    // The toast comes from super. With an empty or missing cache, the tabs already
                    // shown are left as they are.
                    AppCache.getListCategory().let {
                        if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(it)) showCategories(it)
                    }
                }
            })).subscribe()
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
