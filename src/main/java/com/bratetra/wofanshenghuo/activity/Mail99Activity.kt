/*
 * Shows three price-tier list pages in a swipeable pager, with a tab strip above it. onCreate
 * builds one Mail99ListFragment per price and hands them to the pager. It then builds a navigator
 * whose tab views switch the pager when clicked. Finally it binds the indicator to the pager, so
 * swiping moves the tab highlight as well.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SizeUtils
import com.bratetra.base.adater.BasePagerFragmentAdapter
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.TitleBar
import com.bratetra.base.view.ViewPagerCompat
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.fragment.Mail99ListFragment
import com.bratetra.wofanshenghuo.view.Mail99TabTitleIndicator
import com.bratetra.wofanshenghuo.view.Mail99TabTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class Mail99Activity : BaseActivity() {
    /**
     * prices and tabTitles are index-aligned: tab i selects page i, which lists prices[i]. Both
     * arrays need the same length, because getCount uses tabTitles while the pager uses prices.
     */
    private val prices = arrayOf(9.9, 6.9, 3.9)
    /**
     * Property initializers run in the constructor, before the Activity has its base context, so
     * the titles are read through the application context.
     */
    private val tabTitles = arrayOf(
            Utils.getApp().getString(R.string.area_99),
            Utils.getApp().getString(R.string.area_69),
            Utils.getApp().getString(R.string.area_39)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_99)

        findViewById<TitleBar>(R.id.titleBar).setTitle(getString(R.string.mail_99))

        // R.id.indicator is read as a FrameLayout here and as a MagicIndicator below, so both
        // refer to the same view; this gives it a 4dp-rounded, 1dp grey outline.
        findViewById<FrameLayout>(R.id.indicator).background =
                DrawableBuilder.create().cornerRadius(SizeUtils.dp2px(4f))
                        .stroke(SizeUtils.dp2px(1f), "#EAEAEA")
                        .build()


        val fragments = ArrayList<Fragment>(prices.size)
        for ((index, price) in prices.withIndex()) {
            // Indices arrive in order 0, 1, 2, so add(index, …) appends; for example, index 1 gets
            // newInstance(6.9).
            fragments.add(index, Mail99ListFragment.newInstance(price))
        }
        findViewById<ViewPagerCompat>(R.id.pager).adapter = BasePagerFragmentAdapter(supportFragmentManager, fragments)

        val commonNavigator = CommonNavigator(this).apply {
            isEnablePivotScroll = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = tabTitles.size

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    return Mail99TabTitleView(context, index, tabTitles[index]).apply {
                        setOnClickListener {
                            // Clicking tab index jumps the pager to the page at the same index.
                            this@Mail99Activity.findViewById<ViewPagerCompat>(R.id.pager).currentItem = index
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    return Mail99TabTitleIndicator(context)
                }
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to the indicator,
        // which keeps the highlight in step with swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPagerCompat>(R.id.pager))
    }
}
