/*
 * A white FrameLayout that inflates a form row layout into itself and exposes its title text, a
 * content frame and a divider line. Subclasses build their detail widgets in their own
 * constructors and place them with addToContent. Children declared in XML are moved into the
 * content frame once inflation finishes. Colour setters read 0 as a request to keep the view's
 * default colour.
 */
package com.bratetra.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetra.base.R;

import java.util.Objects;

/**
 * 表格基础
 */
public class FormBaseView extends FrameLayout {
    /**
     * 0 is the same int as Color.TRANSPARENT, so a fully transparent colour can't be chosen
     * through the colour setters.
     */
    protected static final int DEFAULT_COLOR = 0;
    private FrameLayout contentView;
    protected TextView titleView;
    private View line;

    public FormBaseView(Context context) {
        this(context, null);
    }

    public FormBaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.rest_widget_form_base, this);
        initViews();
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        line = findViewById(R.id.line);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // More than two direct children means XML children were added beside the inflated
        // main_layout and line.
        if (count > 2) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getId() != R.id.main_layout && child.getId() != R.id.line) {
                    // Params are read before removal so the child keeps its XML sizing inside the
                    // content frame.
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    ((ViewGroup) child.getParent()).removeView(child);
                    contentView.addView(child, params);
                    // Removing shifts later children down one slot, so the index and count step
                    // back to revisit this position.
                    i--;
                    count--;
                }
            }
        }
    }

    public void addToContent(View view, LayoutParams params) {
        contentView.addView(view, params);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setTitleText(String titleText) {
        // Equal text is not set again, which avoids a needless relayout and text listener calls.
        if (!Objects.equals(getTitleText(), titleText)) {
            titleView.setText(titleText);
        }
    }

    public void setTitleColor(int titleColor) {
        if (isDefaultColor(titleColor)) {
            // getDefaultColor reads the colour the title currently shows in its default state.
            titleColor = titleView.getTextColors().getDefaultColor();
        }
        titleView.setTextColor(titleColor);
    }

    protected boolean isDefaultColor(int color) {
        return color == DEFAULT_COLOR;
    }

    protected int dpToPx(float dpValue) {
        // The cast truncates, e.g. 14 dp at density 2.75 is 38.5 px and gives 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    public void setTextBold(boolean bold) {
        titleView.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void setLineLeftMargin(int leftMargin) {
        LayoutParams params = (LayoutParams) line.getLayoutParams();
        params.setMarginStart(leftMargin);
        line.setLayoutParams(params);
    }

    public void setDefaultLineMargin() {
        setLineLeftMargin(dpToPx(14));
    }

    public void setShowLine(boolean showLine) {
        line.setVisibility(showLine ? VISIBLE : GONE);
    }
}
