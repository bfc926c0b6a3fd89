/*
 * A toolbar that inflates a fixed layout into itself and offers setters to show and fill its
 * title, left and menu slots. Every setter first makes the bar visible, then finds its child by
 * id, makes that child visible and sets its content. When a listener is given, it goes on that
 * child's parent, so the parent is the tappable area and the callback receives the inner view.
 * Each setter returns the view it changed so callers can style it further. Both constructors
 * require an Activity context, which setTitleWithBack later casts to.
 */
package com.bratetra.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetra.base.R;

public class TitleBar extends FrameLayout {

    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Failing here means the cast in setTitleWithBack cannot fail later.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Context 建议使用 Activity类型的");
        }
        // With attachToRoot set to true, the layout's views are added directly under this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.toolbar_content, this, true);
        setBackgroundColor(Color.WHITE);
    }

    public TextView setTitle(String text) {
        ensureVisible();
        TextView title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(text);
        return title;
    }

    /**
     * Keeps the title child in bar_content and removes every other child. A non-null view hides
     * the title and is appended; null shows the title again with nothing added.
     */
    public void setCenterContent(View view) {
        ensureVisible();
        ViewGroup container = findViewById(R.id.bar_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = container.getChildAt(i);
            if (childAt.getId() == R.id.title) {
                childAt.setVisibility(view == null ? View.VISIBLE : View.GONE);
            } else {
                // Removing shifts later children down by one index, so i and childCount both step
                // back. For example, with [title, A, B], removing A at index 1 moves B to index 1,
                // and the next pass checks it.
                container.removeView(childAt);
                i--;
                childCount--;
            }
        }
        if (view != null) {
            container.addView(view);
        }
    }

    public TextView setLeftText(String text, OnClickListener callback) {
        ensureVisible();
        TextView leftTxt = findViewById(R.id.left_txt);
        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setText(text);
        // A null callback leaves any listener set earlier on the parent in place; the same holds
        // for the other slot setters.
        if (callback != null) {
            ((View) leftTxt.getParent()).setOnClickListener(v -> callback.onClick(leftTxt));
        }
        return leftTxt;
    }

    public TextView setMenuText(String text, OnClickListener callback) {
        ensureVisible();
        TextView menuText = findViewById(R.id.text_menu);
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(text);
        if (callback != null) {
            ((View) menuText.getParent()).setOnClickListener(v -> callback.onClick(menuText));
        }
        return menuText;
    }

    public ImageView setLeftIcon(int imageRes, OnClickListener callback) {
        ensureVisible();
        ImageView leftBack = findViewById(R.id.left_back);
        leftBack.setVisibility(View.VISIBLE);
        leftBack.setImageResource(imageRes);
        if (callback != null) {
            ((View) leftBack.getParent()).setOnClickListener(v -> callback.onClick(leftBack));
        }
        return leftBack;
    }

    public ImageView setMenuIcon(int imageRes, OnClickListener callback) {
        ensureVisible();
        ImageView menuIcon = findViewById(R.id.icon_menu);
        menuIcon.setVisibility(View.VISIBLE);
        menuIcon.setImageResource(imageRes);
        if (callback != null) {
            ((View) menuIcon.getParent()).setOnClickListener(v -> callback.onClick(menuIcon));
        }
        return menuIcon;
    }

    /**
     * The back action calls onBackPressed on the hosting Activity unless it is already finishing,
     * in which case a tap does nothing.
     */
    public TextView setTitleWithBack(String title) {
        ensureVisible();
        return setTitleWithLeftBack(title, v -> {
            Activity context = (Activity) TitleBar.this.getContext();
            if (!context.isFinishing()) {
                context.onBackPressed();
            }
        });

    }

    /**
     * Clears the custom center content first so the title is shown again before its text is set.
     */
    public void resetTitle(String title) {
        this.setCenterContent((View) null);
        setTitle(title);
    }

    public TextView setTitleWithLeftBack(String title, OnClickListener leftClick) {
        ensureVisible();
        // Shows the existing back icon without changing its image.
        View leftBack = findViewById(R.id.left_back);
        leftBack.setVisibility(View.VISIBLE);
        if (leftClick != null) {
            ((View) leftBack.getParent()).setOnClickListener(v -> leftClick.onClick(leftBack));
        }

        TextView titleTxt = findViewById(R.id.title);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(title);
        return titleTxt;
    }

    public ImageView setReloadIcon(OnClickListener callback) {
        ensureVisible();
        // Uses the same icon_menu slot as setMenuIcon, so whichever of the two is called last sets
        // the image, and its listener too when one is passed.
        ImageView menuIcon = findViewById(R.id.icon_menu);
        menuIcon.setVisibility(View.VISIBLE);
        menuIcon.setImageResource(R.drawable.ic_reload);
        if (callback != null) {
            ((View) menuIcon.getParent()).setOnClickListener(v -> callback.onClick(menuIcon));
        }
        return menuIcon;
    }

    /**
     * Lets a bar that is hidden in the layout appear on its first configuration.
     */
    private void ensureVisible() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }
}
