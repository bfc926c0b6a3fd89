/*
 * Glide loading for the image picker. Thumbnails are decoded at the requested size and
 * center-cropped, and previews use fitCenter to show the whole image.
 */
package com.bratetra.wofanshenghuo.common

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evvomex.wisdom_lib.callback.ImageLoader

/**
 * 选图和预览的图片由Glide加载
 */
class GlideImageLoader : ImageLoader {
    override fun loadThumbnail(view: ImageView, uri: Uri, width: Int, height: Int, isGif: Boolean) {
        Glide.with(view).load(uri).override(width, height).centerCrop().into(view)
    }

    override fun loadPreview(view: ImageView, uri: Uri, width: Int, height: Int, isGif: Boolean) {
        Glide.with(view).load(uri).fitCenter().into(view)
    }
}
