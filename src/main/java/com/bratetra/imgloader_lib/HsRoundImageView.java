/*
 * Clips the image view to a rounded rectangle with 6dp corners through the view outline, so the
 * loaded image and the background are both clipped.
 */
package com.bratetra.imgloader_lib;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角的{@link HsImageLoaderView}
 */
public class HsRoundImageView extends HsImageLoaderView {
    private static final float RADIUS_DP = 6;

    public HsRoundImageView(Context context) {
        this(context, null);
    }

    public HsRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once. E.g. at density 3 the radius is 18 px.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the current size each time the outline is requested, so the rounding
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
