/*
 * A dimmed overlay holding a white RecyclerView at its top that hides itself when the overlay is
 * tapped. Visibility alone carries the shown state.
 */
package com.evvomex.wisdom_impl.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 盖在内容上的下拉列表:半透明背景上一个列表,点背景收起。
 * isShowing()是否显示,show()显示,dismiss()收起
 */
class PopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val contentView: RecyclerView = RecyclerView(context).apply { setBackgroundColor(Color.WHITE) }

    init {
        // 0x66000000 is black at alpha 0x66, about 40% opacity.
        setBackgroundColor(0x66000000)
        visibility = View.GONE
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { dismiss() }
    }

    fun isShowing() = visibility == View.VISIBLE

    fun show() {
        visibility = View.VISIBLE
        // Only the list fades in; the dim background appears at once.
        contentView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
    }

    fun dismiss() {
        // Dismissal has no animation.
        visibility = View.GONE
    }
}
