package com.umeng.socialize.media;

import android.content.Context;

/**
 * STAND-IN for the Umeng share SDK (not to be had here): an image to share, from a file or an
 * address.
 */
public class UMImage {
    public final Object source;

    public UMImage(Context context, Object source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "image " + source;
    }
}
