package com.bratetra.wofanshenghuo.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.ProductDynamicRecord
import kotlinx.android.synthetic.main.item_bubbles.view.*

class BubblesAdapter() :
    BaseQuickAdapter<ProductDynamicRecord, BaseViewHolder>(R.layout.item_bubbles) {

    /**
     * 创建渐变消失动画
     *
     * @param animationCallback 动画执行完之后的回调函数
     */
    private fun createFadeOutAnimation(animationCallback: () -> Unit): AlphaAnimation {
        // 1：设置动画执行时间
        val alphaAnimation = AlphaAnimation(1.0F, 0.1F).apply {
            // Fades from full opacity to 10% over 3000 ms. The callback runs only when the fade
            // ends, so until then the item stays on screen.
            duration = 3000
            setAnimationListener(AnimationEndListener(animationCallback))
        }
        return alphaAnimation
    }

    // Wraps a no-argument lambda as an AnimationListener. Start and repeat events are ignored.
    class AnimationEndListener(private val callback: () -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            callback()
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProductDynamicRecord) {

        LogUtils.d("进场的view helper.itemView.itemView  = ${helper.itemView.itemView}")
        var view = helper.itemView
        var itemView: LinearLayout = view.itemView
        var params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The first row gets a larger top margin than the rest. It is set on every bind because
        // view holders are reused.
        if (helper.adapterPosition == 0) {//第一个
            params.topMargin = SizeUtils.dp2px(112f)
        } else {
            params.topMargin = SizeUtils.dp2px(10f)
        }
        helper.itemView.itemView.layoutParams = params
        // Reset on every bind because the fade callback sets this same view to GONE; a fade still
        // running from an earlier bind is ended first.
        helper.itemView.itemView.clearAnimation()
        helper.itemView.itemView.visibility = View.VISIBLE

        helper.itemView.head.load(item.head)
        var itemView2: TextView = view.text
        itemView2.text = item.nickname

        // Each bind waits 9000 ms and then fades for 3000 ms, so the item is hidden about 12 s
        // after binding. The fade still pending from an earlier bind of this holder is removed.
        (helper.itemView.tag as? Runnable)?.let { helper.itemView.removeCallbacks(it) }
        val fade = Runnable {
            helper.itemView.itemView.startAnimation(createFadeOutAnimation {
                LogUtils.d("helper.itemView.itemView  = ${helper.itemView.itemView}")

                // GONE keeps the item hidden after the finished animation is cleared.
                helper.itemView.itemView.visibility = View.GONE
                helper.itemView.itemView.clearAnimation()
            })
        }
        helper.itemView.tag = fade
        helper.itemView.postDelayed(fade, 9000)
    }
}
