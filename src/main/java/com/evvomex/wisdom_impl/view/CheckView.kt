/*
 * A round check badge drawn by hand: an outlined white circle when unchecked, and a filled circle
 * with the white selection number when checkedNum is positive. A click does not change the state
 * itself. It tells the listener the state it should switch to, and the view changes only when
 * setCheckedNum is called.
 */
package com.evvomex.wisdom_impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 选择框:选中时显示选中的序号,点击切换
 */
class CheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var checkedNum = -1
    private var listener: ((CheckView, Boolean) -> Unit)? = null

    fun isChecked() = checkedNum > 0

    init {
        // Reports true when currently unchecked (0 or -1) and false when checked.
        setOnClickListener { listener?.invoke(this, checkedNum <= 0) }
    }

    /**
     * 序号从1开始,-1为未选中
     */
    fun setCheckedNum(num: Int) {
        checkedNum = num
        invalidate()
    }

    fun setOnCheckedChangeListener(listener: (CheckView, Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // The 2px inset keeps the 3px stroke inside the view bounds.
        val r = minOf(width, height) / 2f - 2
        paint.style = if (checkedNum > 0) Paint.Style.FILL else Paint.Style.STROKE
        paint.strokeWidth = 3f
        paint.color = if (checkedNum > 0) Color.parseColor("#FF5F5D") else Color.WHITE
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        if (checkedNum > 0) {
            paint.color = Color.WHITE
            paint.textSize = r
            paint.style = Paint.Style.FILL
            // The text size equals the radius, and the baseline sits r/3 below the centre so the
            // digits look vertically centred.
            canvas.drawText(checkedNum.toString(), width / 2f, height / 2f + r / 3, paint)
        }
    }
}
