/*
 * Builds a tabbed screen of video categories. Once the view exists, it styles the title bar and
 * posts a category request. The answer builds one ShakeLifeListFragment page per category, after a
 * local leading tab with cid -1. A CommonNavigator shows the tab titles in the MagicIndicator and
 * is bound to the pager, so swipes and taps move together. The request is kept in categoryRequest
 * and disposed in onDestroyView, because setupCategoryTabs reads the current view and its
 * synthetic widgets.
 */
package com.bratetra.wofanshenghuo.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SizeUtils
import com.bratetra.base.adater.BasePagerStateFragmentAdapter
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.LazyFragment
import com.bratetra.base.view.ViewPagerCompat
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.viewInfo.ListCategory
import kotlinx.android.synthetic.main.activity_shake_life.*
import io.reactivex.disposables.Disposable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ShakeLifeFragment : LazyFragment() {
    /**
     * Held only so that onDestroyView can cancel a pending answer.
     */
    private var categoryRequest: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleBar()
        loadCategories()
    }

    private fun setupTitleBar(){
        // Adds 20dp of top padding and draws a white title on a transparent bar.
        titleBar.setPadding(0, SizeUtils.dp2px(20f), 0, 0)
        titleBar.setBackgroundColor(Color.TRANSPARENT)
        titleBar.setTitle(getString(R.string.main_life)).setTextColor(Color.WHITE)


        // The title layout gets a left-to-right gradient between two color resources; activity!!
        // means this must run while the fragment is attached.
        titleLayout.background = DrawableBuilder.create().setColors(intArrayOf(ContextCompat.getColor(activity!!, R.color.color_FB5B59), ContextCompat.getColor(activity!!, R.color.color_red_ff4644))).setOrientation(GradientDrawable.Orientation.LEFT_RIGHT).build()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.activity_shake_life, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The answer builds this view's tabs; a new view asks again.
        categoryRequest?.dispose()
    }

    private fun loadCategories(){
        // Posts JSON to the category path. The transformer sends a parsed list to
        // setupCategoryTabs and errors to a toast callback, which is why subscribe() is called
        // with no handlers.
        categoryRequest = ApiFactory.newRequest()
            .setUrl("api/app/category/listVideoCategory")
            .postJson()
            .compose(RxTransformers.transformResponse(object : TypeCapture<List<ListCategory>>() {
                override fun onResult(categories: List<ListCategory>) {
                    setupCategoryTabs(categories)
                }
            }, ErrorToastCallback()))
            .subscribe()
    }

    private fun setupCategoryTabs(categoryList: List<ListCategory>) {

        val cateList = ArrayList<ListCategory>()
        // The first tab is made locally, so the tab count is the server's count plus one: 4
        // categories give 5 tabs, and an empty answer still gives one tab.
        cateList.add(ListCategory().apply {
            cid = -1
            mainName = getString(R.string.optimization)
        })
        cateList.addAll(categoryList)

        // Pages are created in the same order as cateList, so page i and title i refer to the same
        // category.
        val fragments = ArrayList<Fragment>(cateList.size)
        for (category in cateList) {
            fragments.add(ShakeLifeListFragment.newInstance(category.cid))
        }
        // The adapter uses childFragmentManager, so the pages belong to this fragment.
        pager.adapter =
            BasePagerStateFragmentAdapter(childFragmentManager, fragments)
        val commonNavigator = CommonNavigator(activity!!)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return cateList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                // Each title gets 14dp of padding on its left and right.
                simplePagerTitleView.setPadding(SizeUtils.dp2px(14f), 0, SizeUtils.dp2px(14f) , 0)//left right
                simplePagerTitleView.gravity = Gravity.CENTER_HORIZONTAL
                simplePagerTitleView.normalColor = ContextCompat.getColor(activity!!, R.color.color_white_80)
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.text = cateList[index].mainName
                simplePagerTitleView.textSize = 17f
                // The pager is looked up from the current view when the title is tapped, and is
                // then moved to that title's index.
                simplePagerTitleView.setOnClickListener {
                    view!!.findViewById<ViewPagerCompat>(R.id.pager).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {

                val linePagerIndicator =
                    LinePagerIndicator(context)
                linePagerIndicator.paint.isAntiAlias = true
                linePagerIndicator.lineHeight = SizeUtils.dp2px(2f).toFloat()
                // With MODE_WRAP_CONTENT, the 2dp white line matches the width of the title's
                // content rather than the full tab.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.setColors(Color.WHITE)
                return linePagerIndicator
            }
        }
        view!!.findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // Binding sends the pager's scroll and page changes to the indicator, so the selected
        // title follows swipes.
        ViewPagerHelper.bind(view!!.findViewById(R.id.indicator), view!!.findViewById(R.id.pager))
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return ShakeLifeFragment()
        }
    }
}
