/*
 * A frame layout that inflates item_bubbles into itself and binds its icon and text views. Every
 * constructor chains to the three-argument one, so the views are bound whichever constructor is
 * used. setContent fills the icon from an image address and sets the message. play does no
 * animation itself: it hands this layout and its first child to a GiftAnimationCallback.
 */
package com.bratetra.wofanshenghuo.common.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetra.imgloader_lib.HsImageLoaderView;
import com.bratetra.wofanshenghuo.R;

public class GiftFrameLayout extends FrameLayout {

    private HsImageLoaderView iconView;
    private TextView messageView;

    public GiftFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public void setContent(String invitedUserImage, String content) {
        iconView.loadImage(invitedUserImage);
        messageView.setText(content);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public GiftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_bubbles, this);
        iconView = findViewById(R.id.iv_logo);
        // The text view's id comes from the base module's R class, not this app's.
        messageView = (TextView) findViewById(com.bratetra.base.R.id.text);
    }

    public void play(GiftAnimationCallback callback) {
        GiftFrameLayout content = this;
        // Index 0 is the first view added by the inflation in the constructor.
        View leftView = getChildAt(0);
        callback.onPlay(content, leftView);
    }
}
