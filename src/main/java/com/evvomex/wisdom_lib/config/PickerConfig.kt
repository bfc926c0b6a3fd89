/*
 * Keeps one shared, mutable set of picker settings reached through getInstance; resetInstance
 * restores the starting values on that same object and returns it.
 */
package com.evvomex.wisdom_lib.config

import com.evvomex.wisdom_lib.callback.ImageLoader
import com.evvomex.wisdom_lib.bean.Media

class PickerConfig private constructor() {

    companion object {

        fun getInstance() = InstanceHolder.config

        fun resetInstance(): PickerConfig {
            return getInstance().apply { reset() }
        }
    }

    /**
     * The holder is initialized on first access, so the single instance is created only once
     * getInstance is first called.
     */
    private object InstanceHolder {
        val config = PickerConfig()
    }

    var mediaMode = typeAll()
    var showCamera = true
    var caption: String = ""
    var filePath: String? = null

    var maxSelectCount: Int = 1

    var callback: ImageLoader? = null

    var selectedMedia: List<Media>? = null

    fun reset() {
        mediaMode = typeAll()
        showCamera = true
        caption = ""
        filePath = null
        maxSelectCount = 1
        callback = null
        selectedMedia = null
    }

}
