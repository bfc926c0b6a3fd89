/*
 * ImageView that crops images to fill its bounds and loads them from a URL through ImageLoader.
 */
package com.bratetra.imgloader_lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按地址加载图片的ImageView
 */
public class HsImageLoaderView extends AppCompatImageView {

    public HsImageLoaderView(Context context) {
        this(context, null);
    }

    public HsImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the super constructor, so it replaces any scaleType given in XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageUrl(String url) {
        ImageLoader.load(this, url);
    }
}
