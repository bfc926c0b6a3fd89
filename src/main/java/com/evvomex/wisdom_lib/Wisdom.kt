/*
 * A fluent launcher for the picker. Creating it resets the shared PickerConfig singleton, and each
 * setter writes one field of it and returns this. forResult then starts the given activity, which
 * can read those settings through PickerConfig.getInstance().
 */
package com.evvomex.wisdom_lib

import android.app.Activity
import android.content.Intent
import com.evvomex.wisdom_lib.bean.Media
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.callback.ImageLoader

/**
 * 选图入口: Wisdom.from(activity)...forResult(请求码, 选图页),结果用obtainResult取出
 */
class Wisdom private constructor(private val activity: Activity) {
    /**
     * Each from() call starts from a reset config, and a second builder made before the first
     * launches resets the same shared object.
     */
    private val config = PickerConfig.resetInstance()

    fun mimeTypes(mediaMode: Int) = apply { config.mediaMode = mediaMode }

    fun enableCamera(showCamera: Boolean) = apply { config.showCamera = showCamera }

    fun imageEngine(loader: ImageLoader) = apply { config.callback = loader }

    /**
     * 最多选几个
     */
    fun select(count: Int) = apply { config.maxSelectCount = count }

    /**
     * Only the request code and class go into the launch; every other setting travels through
     * PickerConfig.
     */
    fun forResult(requestCode: Int, pickerActivity: Class<out Activity>) {
        activity.startActivityForResult(Intent(activity, pickerActivity), requestCode)
    }

    companion object {
        const val EXTRA_RESULT = "wis_result"

        @JvmStatic
        fun from(activity: Activity) = Wisdom(activity)

        @JvmStatic
        fun obtainResult(data: Intent): List<Media> = data.getParcelableArrayListExtra<Media>(EXTRA_RESULT) ?: emptyList()
    }
}
