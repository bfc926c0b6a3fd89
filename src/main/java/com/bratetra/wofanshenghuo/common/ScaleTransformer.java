/*
 * Gallery transformer that shrinks items linearly with their distance from the center.
 */
package com.bratetra.wofanshenghuo.common;

import android.view.View;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

/**
 * 画廊效果:居中的一项原大,两侧的按距离缩小
 */
public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        // A fraction of 0 gives 1.0, 0.5 gives 0.925 and 1 gives MIN_SCALE (0.85). The center
        // pivot keeps the shrink symmetric.
        float scale = 1 - (1 - MIN_SCALE) * Math.abs(fraction);
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
