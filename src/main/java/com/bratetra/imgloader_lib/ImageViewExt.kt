package com.bratetra.imgloader_lib

import android.widget.ImageView

/**
 * 加载图片地址
 */
fun ImageView.loadImage(url: String?) = ImageLoader.load(this, url)
