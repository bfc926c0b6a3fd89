/*
 * A fluent launcher for the image preview. The image list travels in the intent, while the
 * ImageLoader travels through the PickerConfig singleton. Order matters: preview() resets that
 * singleton, so imageEngine must be called after it or the loader is lost.
 */
package com.evvomex.wisdom_lib.preview

import android.app.Activity
import android.content.Intent
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.callback.ImageLoader

/**
 * 图片预览的入口: WisdomPreview.from(activity).preview().images(图片).imageEngine(加载方式)
 * .forPreview(预览页, 位置)
 */
class WisdomPreview private constructor(private val activity: Activity) {
    /**
     * Starts empty, so skipping images() opens a preview with no pages.
     */
    private var images: ArrayList<String> = arrayListOf()

    /**
     * 预览图片,清空上次的设置
     */
    fun preview(): WisdomPreview {
        PickerConfig.resetInstance()
        return this
    }

    /**
     * 要预览的图片地址
     */
    fun images(images: List<String>): WisdomPreview {
        // The list is copied, so later changes to the caller's list do not affect the launch.
        this.images = ArrayList(images)
        return this
    }

    /**
     * 图片加载方式
     */
    fun imageEngine(loader: ImageLoader): WisdomPreview {
        PickerConfig.getInstance().callback = loader
        return this
    }

    /**
     * 打开预览页,从position开始
     */
    fun forPreview(previewActivity: Class<out Activity>, position: Int) {
        // position is passed as is and becomes the preview's first page and indicator number.
        activity.startActivity(Intent(activity, previewActivity)
            .putStringArrayListExtra(EXTRA_IMAGES, images)
            .putExtra(EXTRA_POSITION, position))
    }

    companion object {
        const val EXTRA_IMAGES = "wis_preview_images"
        const val EXTRA_POSITION = "wis_preview_position"

        @JvmStatic
        fun from(activity: Activity) = WisdomPreview(activity)
    }
}
