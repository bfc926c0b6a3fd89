/*
 * Shows flash-sale time slots as swipeable tabs. start passes a slot as an intent extra. onCreate
 * wraps flashLayout in a loading holder and calls loadFastBuyTime, which posts to the slot
 * endpoint and hands the parsed ListFastBuyTime to bindFastBuyTime. That method builds one
 * FlashListFragment per entry in days, a pager and a tab navigator, and labels each tab by
 * comparing its time with nowTime. A failed request shows a toast and the failed state, and its
 * retry repeats the load.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.base.adater.BasePagerStateFragmentAdapter
import com.bratetra.base.page.BaseActivity
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.fragment.FlashListFragment
import com.bratetra.wofanshenghuo.view.FlashListTabTitleIndicator
import com.bratetra.wofanshenghuo.view.FlashListTabTitleView
import com.bratetra.wofanshenghuo.viewInfo.ListFastBuyTime
import kotlinx.android.synthetic.main.activity_flash_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class FlashListActivity : BaseActivity() {
    companion object FlashListener {
        private const val RUSH_TIME = "rushTime"

        /**
         * rushTime should equal one of the strings in the response's days list, because
         * bindFastBuyTime opens the tab whose day matches it exactly.
         */
        fun start(context: Context, rushTime: String) {
            val intent = Intent(context, FlashListActivity::class.java)
            intent.putExtra(RUSH_TIME, rushTime)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate before the first load, because loadFastBuyTime and its error callback
     * switch this holder's states.
     */
    private lateinit var holder: Gloading.Holder
    private val disposableHolder = DisposableHolder.create()
    private var rushTime: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_list)
        titleBar.setTitle(getString(R.string.xianshiqianggou))
        // The retry action reruns the whole request, so the failed view can recover without
        // recreating the activity.
        holder = Gloading.getDefault().wrap(flashLayout).withRetry { loadFastBuyTime() }
        // Read before loading, since bindFastBuyTime compares it with the returned days.
        rushTime = intent.getStringExtra(RUSH_TIME)
        loadFastBuyTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposableHolder.clearComposite()
    }

    private fun loadFastBuyTime() {
        holder.showLoading()
        ApiFactory.newRequest().setUrl("api/app/product/listFastBuyTime").postJson()
            .compose<ListFastBuyTime>(RxTransformers.transformResponse(RushTimeCallback(), object : ErrorCallback {
                override fun onError(code: String, message: String) {
                    ToastUtils.showShort(message)
                    holder.showLoadFailed()
                }
            })).apply {
                disposableHolder.add(this.subscribe {
                    bindFastBuyTime(it)
                })
            }
    }

    private fun bindFastBuyTime(time: ListFastBuyTime) {
        holder.showLoadSuccess()
        var days = time.days
        var position = days.indexOf(rushTime)
        // Fragment i covers days[i], so page, tab title and click target share one index.
        var fragments = days.mapIndexed(transform = { index: Int, day: String ->
            FlashListFragment.newInstance(
                day,
                isNoRob(time, index)
            )
        }).toMutableList()

        val adapter = BasePagerStateFragmentAdapter(supportFragmentManager, fragments)
        pager.adapter = adapter

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setEnablePivotScroll(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return days.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return FlashListTabTitleView(context).apply {
                    setTitles(
                        TimeUtils.date2String(TimeUtils.string2Date(days.get(index)), "HH:mm"),
                        getTabTitle(time, index)
                    )
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            pager.currentItem = index
                        }
                    })
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return FlashListTabTitleIndicator(context)
            }
        })
        indicator.navigator = commonNavigator
        // The pager and indicator are linked only after both have their adapters set, so swipes
        // move the tab highlight and tab clicks move the pager.
        ViewPagerHelper.bind(indicator, pager)
        pager.currentItem = position
    }


    private fun getTabTitle(time: ListFastBuyTime, index: Int): String {
        // nowIndex is the last index whose day lies at least one whole minute before nowTime,
        // since getTimeSpan gives nowTime minus day in minutes. Example: with days 10:00, 12:00
        // and 14:00 today and nowTime 12:30, nowIndex is 1. Tab 1 then reads snap_up_in and tab 0
        // reads yikaiqiang. Tab 2 reads upcoming, or tomorrow if its date is not today.
        var nowIndex = -1
        for (i in time.days.indices) {
            if (TimeUtils.getTimeSpan(time.nowTime, time.days.get(i), 60000) > 0) {
                nowIndex = i
            }
        }
        return when {
            nowIndex == index -> getString(R.string.snap_up_in)
            nowIndex > index -> getString(R.string.yikaiqiang)
            TimeUtils.isToday(time.days.get(index)) -> {
                getString(R.string.upcoming)
            }
            else -> getString(R.string.tomorrow)
        }
    }

    /**
     * Repeats the nowIndex scan from getTabTitle and flags every slot after it. If nowTime
     * precedes all days, nowIndex stays -1 and every slot is flagged.
     */
    private fun isNoRob(time: ListFastBuyTime, index: Int): Boolean {
        var nowIndex = -1
        for (i in time.days.indices) {
            if (TimeUtils.getTimeSpan(time.nowTime, time.days.get(i), 60000) > 0) {
                nowIndex = i
            }
        }
        return nowIndex < index
    }
}
