package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * STAND-IN for MarqueeView (not served): one line of text that scrolls sideways when it is too
 * long.
 */
public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Scrolls one line sideways, unlike the library's view, which flips lines.
        setMarqueeRepeatLimit(-1);
    }

    public void startWithText(String text) {
        setText(text);
        setSelected(true);
    }
}
