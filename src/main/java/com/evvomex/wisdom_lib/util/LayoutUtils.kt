/*
 * Picks a default width in dp from the device's screen size class, and reads the shared
 * PickerConfig to answer selection and mode questions at call time.
 */
package com.evvomex.wisdom_lib.util

import android.content.res.Configuration
import android.content.res.Resources
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.config.TYPE_IMAGE
import com.evvomex.wisdom_lib.config.TYPE_VIDEO

fun getLayoutWidthDp(): Int {
    // 获取默认的宽度
    val screenLayout = Resources.getSystem().configuration.screenLayout
    // Only the size bits count, so normal, extra-large and undefined sizes all get 180.
    return when (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> 100
        Configuration.SCREENLAYOUT_SIZE_LARGE -> 320
        else -> 180
    }
}

fun isSingleSelect(): Boolean {
    return PickerConfig.getInstance().maxSelectCount == 1
}

fun isImageMode(): Boolean {
    return PickerConfig.getInstance().mediaMode == TYPE_IMAGE
}

fun isVideoMode(): Boolean {
    return PickerConfig.getInstance().mediaMode == TYPE_VIDEO
}
