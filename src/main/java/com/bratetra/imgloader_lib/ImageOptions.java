/*
 * Chainable settings for an image request. setPlaceholder and transform return this.
 * toRequestOptions turns the stored values into Glide RequestOptions when ImageLoader starts a
 * load.
 */
package com.bratetra.imgloader_lib;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载选项:占位图(-1为不用占位图)和变换
 */
public class ImageOptions {
    @DrawableRes
    int placeholder;
    BitmapTransformation transformation;

    public static ImageOptions create() {
        return new ImageOptions();
    }

    public ImageOptions setPlaceholder(@DrawableRes int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageOptions transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions();
        // Only a positive id counts, so both the default 0 and -1 leave the placeholder off. The
        // same drawable is also used as the error image.
        if (placeholder > 0) options = options.placeholder(placeholder).error(placeholder);
        if (transformation != null) options = options.transform(transformation);
        return options;
    }
}
