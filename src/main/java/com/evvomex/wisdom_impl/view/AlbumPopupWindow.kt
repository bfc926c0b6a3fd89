/*
 * Shows a full-screen, dimmed popup that holds a RecyclerView list, which slides in when shown and
 * slides out before the window closes. The init block inflates the layout, attaches the given
 * adapter and makes a tap on the content view dismiss the popup. showAsDropDown sizes the window
 * to the space below the anchor, then caps the list height once it is laid out and plays the enter
 * animation. dismiss plays the exit animation and closes the window only when that animation ends.
 */
package com.evvomex.wisdom_impl.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvomex.wisdom_impl.R

@Deprecated(message = "link PopView")
class AlbumPopupWindow(context: Context, adapter: RecyclerView.Adapter<*>) : PopupWindow(context) {
    init {
        contentView = View.inflate(context, R.layout.wis_pop_albums, null)
        with(contentView) {
            findViewById<RecyclerView>(R.id.popList).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.popList).adapter = adapter
        }
        // 设置style动画
        animationStyle = R.style.wis_pop_style_fade
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Alpha 80 out of 255 gives a translucent black backdrop around the list.
        setBackgroundDrawable(ColorDrawable(Color.argb(80, 0, 0, 0)))
        contentView.setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        //退出动画
        val animation = AnimationUtils.loadAnimation(contentView.context, R.anim.wis_top_out)
        contentView.findViewById<RecyclerView>(R.id.popList).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // This calls PopupWindow's own dismiss, because calling this class's dismiss again
                // would restart the exit animation.
                super@AlbumPopupWindow.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }


    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        try {
            //对7.0的做兼容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //设置高度
                val rect = Rect()
                anchor.getGlobalVisibleRect(rect)
                // The window height is the screen height minus the anchor's bottom edge and yoff,
                // so 1920 − 400 − 0 gives 1520 px and the window fills only the area below the
                // anchor.
                height = anchor.resources.displayMetrics.heightPixels - rect.bottom - yoff
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        //处理popWindow 显示内容
        contentView.findViewById<RecyclerView>(R.id.popList).post {
            // This is 300 dp in pixels, rounded, so at density 3 it gives 900.5, which becomes
            // 900.
            val maxHeight = (300 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            // Only taller lists are clipped to the cap, and shorter lists keep their own height.
            if (contentView.findViewById<RecyclerView>(R.id.popList).height > maxHeight) {
                val params = contentView.findViewById<RecyclerView>(R.id.popList).layoutParams
                params.height = maxHeight
                contentView.findViewById<RecyclerView>(R.id.popList).layoutParams = params
            }
            //入场动画
            val animation = AnimationUtils.loadAnimation(contentView.context, R.anim.wis_top_in)
            contentView.findViewById<RecyclerView>(R.id.popList).startAnimation(animation)
        }
    }
}
