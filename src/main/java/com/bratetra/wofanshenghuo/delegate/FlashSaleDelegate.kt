/*
 * Binds a flash-sale list item from a FlashInfo model. The item has a two-line title, a row of
 * time slots and a horizontal list of items. The time slots are built through
 * ItemChildAdapter.bindChildren, and each shows an HH:mm time and a status chosen by comparing its
 * index with the position of nowTime in times. The horizontal list is fed by the SnapAdapter
 * created in onHolderCreated, which must run before bindViewHolder because bind casts the list's
 * adapter to SnapAdapter. Tapping a slot or a child of the list opens FlashListActivity.
 */
package com.bratetra.wofanshenghuo.delegate

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.base.adater.ItemChildAdapter
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.base.view.BetterRecyclerView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.FlashListActivity
import com.bratetra.wofanshenghuo.adapter.SnapAdapter
import com.bratetra.wofanshenghuo.viewInfo.FlashInfo

class FlashSaleDelegate : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is FlashInfo
    }

    /**
     * Each holder gets its own snap adapter, so each bind's data and click listener stay with
     * its own list.
     */
    override fun onHolderCreated(helper: BaseViewHolder) {
        helper.itemView.findViewById<BetterRecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        helper.itemView.findViewById<BetterRecyclerView>(R.id.list).adapter = SnapAdapter()
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        data as FlashInfo
        // The bold localized heading goes on the first line, and the English subtitle goes on the
        // next line at 11dp, where true marks the size as dp.
        SpanUtils.with(helper.itemView.findViewById<TextView>(R.id.flash))
            .append(context.getString(R.string.xianshiqianggou))
            .setBold()
            .appendLine()
            .append("FLASH  SALE")
            .setFontSize(11, true)
            .create()

        val times = data.times
        // The factory reuses the view v it is passed when v is not null, so every colour, text and
        // listener is set again on each call and nothing from an earlier slot stays.
        ItemChildAdapter.bindChildren(helper.itemView.findViewById<LinearLayout>(R.id.times), times.size, object : ItemChildAdapter.ChildViewFactory {
            override fun getView(i: Int, x: Int, v: View?): View {
                val inflate = v
                        ?: LayoutInflater.from(context).inflate(R.layout.item_xianshiqianggou_times,
                                helper.itemView.findViewById<LinearLayout>(R.id.times), false)
                val time = inflate.findViewById<TextView>(R.id.time)
                // The slot string is parsed with TimeUtils' default pattern and shown as hours and
                // minutes only.
                time.text = TimeUtils.date2String(TimeUtils.string2Date(times[i]), "HH:mm")
                // indexOf gives the first match, or -1 when nowTime is not in times, and then
                // every slot falls to upcoming. With three times and nowTime equal to times[1],
                // slot 0 shows already started, slot 1 shows red snap-up-in, and slot 2 shows
                // upcoming.
                val indexOf = times.indexOf(data.nowTime)
                val status: String
                if (indexOf == i) {
                    val color = ContextCompat.getColor(context, R.color.color_red_ff4644)
                    inflate.findViewById<TextView>(R.id.status).setTextColor(color)
                    inflate.findViewById<TextView>(R.id.time).setTextColor(color)
                    status = context.getString(R.string.snap_up_in)
                } else if (indexOf > i) {
                    inflate.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd))
                    inflate.findViewById<TextView>(R.id.time).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    status = context.getString(R.string.yikaiqiang)
                } else {
                    inflate.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd))
                    inflate.findViewById<TextView>(R.id.time).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    status = context.getString(R.string.upcoming)
                }
                inflate.findViewById<TextView>(R.id.status).text = status
                // Captures this slot's own time string, so a tap opens the list for that slot
                // rather than the current one.
                inflate.setOnClickListener {
                    FlashListActivity.start(context, times[i])
                }
                return inflate
            }
        })

        // Set on every bind, so this holder's last bound item's nowTime is the one opened.
        val snapAdapter = helper.itemView.findViewById<BetterRecyclerView>(R.id.list).adapter as SnapAdapter
        // The tapped child and position are ignored.
        snapAdapter.setOnItemChildClickListener { adapter, view, position ->

            FlashListActivity.start(context, data.nowTime)
        }
        // Swaps the shared adapter's contents for this item's timeList.
        snapAdapter.replaceData(data.timeList)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_xianshiqianggou
    }
}
