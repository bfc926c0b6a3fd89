/*
 * The picker and the preview pass the target view, content Uri, pixel size and a GIF flag through
 * this interface for loading.
 */
package com.evvomex.wisdom_lib.callback

import android.net.Uri
import android.widget.ImageView

/**
 * 选图和预览时的图片加载方式
 */
interface ImageLoader {
    fun loadThumbnail(view: ImageView, uri: Uri, width: Int, height: Int, isGif: Boolean)

    fun loadPreview(view: ImageView, uri: Uri, width: Int, height: Int, isGif: Boolean)
}
