/*
 * Static entry points that pass image requests to Glide. The overloads without options use
 * ImageOptions.create(), which sets no placeholder and no transformation. View overloads bind each
 * request to the ImageView through Glide.with(view). Context overloads deliver the image into a
 * Target supplied by the caller instead of a view.
 */
package com.bratetra.imgloader_lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载入口,由Glide完成
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        load(view, url, ImageOptions.create());
    }

    public static void load(ImageView view, String url, ImageOptions options) {
        Glide.with(view).load(url).apply(options.toRequestOptions()).into(view);
    }

    public static void load(ImageView view, @DrawableRes int resId) {
        Glide.with(view).load(resId).into(view);
    }

    public static void load(Context context, String url, Target<Drawable> target) {
        load(context, url, ImageOptions.create(), target);
    }

    public static void load(Context context, String url, ImageOptions options, Target<Drawable> target) {
        Glide.with(context).load(url).apply(options.toRequestOptions()).into(target);
    }
}
