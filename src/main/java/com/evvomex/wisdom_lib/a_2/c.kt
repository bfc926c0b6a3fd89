package com.evvomex.wisdom_lib.a_2

import android.app.Activity
import android.content.Intent
import com.evvomex.wisdom_lib.c.PickerConfig
import com.evvomex.wisdom_lib.callback.ImageLoader

/**
 * 图片预览的入口: c.a(activity).b().b(图片).a(加载方式).a(预览页, 位置)
 */
class c private constructor(private val activity: Activity) {
    private var images: ArrayList<String> = arrayListOf()

    /**
     * 预览图片,清空上次的设置
     */
    fun b(): c {
        PickerConfig.resetInstance()
        return this
    }

    /**
     * 要预览的图片地址
     */
    fun b(images: List<String>): c {
        this.images = ArrayList(images)
        return this
    }

    /**
     * 图片加载方式
     */
    fun a(loader: ImageLoader): c {
        PickerConfig.getInstance().callback = loader
        return this
    }

    /**
     * 打开预览页,从position开始
     */
    fun a(previewActivity: Class<out Activity>, position: Int) {
        activity.startActivity(Intent(activity, previewActivity)
            .putStringArrayListExtra(EXTRA_IMAGES, images)
            .putExtra(EXTRA_POSITION, position))
    }

    companion object {
        const val EXTRA_IMAGES = "wis_preview_images"
        const val EXTRA_POSITION = "wis_preview_position"

        @JvmStatic
        fun a(activity: Activity) = c(activity)
    }
}
