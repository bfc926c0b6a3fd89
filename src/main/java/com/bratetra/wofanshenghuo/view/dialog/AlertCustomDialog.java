/*
 * Provides a white, rounded alert dialog with an optional title, a replaceable content area and up
 * to two buttons, all set through chainable setters. Text setters hide their view when given null
 * and show it otherwise. The button bar is laid out only in show(), which reads the buttons'
 * visibility to hide the bar, place the divider and colour the ok button.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.dialog.InnerDialog;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.wofanshenghuo.R;

public class AlertCustomDialog extends InnerDialog {
    private LinearLayout buttonBar;
    private TextView titleView;
    private TextView okButton;
    private View divider;
    private TextView cancelButton;
    private FrameLayout contentContainer;
    public AlertCustomDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_alter_custom);
        // White fill with 8 dp corners; the ok background drawn in updateButtonsVisibility rounds
        // its bottom-right corner by the same 8 dp so the two line up.
        findViewById(com.bratetra.base.R.id.root).setBackground(DrawableBuilder.create()
                .solidColor(Color.WHITE)
                .cornerRadius(SizeUtils.dp2px(8.0F))
                .build());
        buttonBar = findViewById(R.id.btn_view);
        okButton = findViewById(R.id.btn_ok);
        divider = findViewById(R.id.btn_divider);
        cancelButton = findViewById(R.id.btn_cancel);
        contentContainer = findViewById(R.id.content_view);
        titleView = findViewById(R.id.dialog_title);
    }
    public void replaceContent(View view, FrameLayout.LayoutParams params){
        contentContainer.removeAllViews();
        contentContainer.addView(view,params);
    }
    public AlertCustomDialog setTitleText(CharSequence text){
        if (setViewVisibility(titleView,text)){
            titleView.setText(text);
        }
        return this;
    }

    public AlertCustomDialog setContentGravity(int gravity) {
        // findViewById gives null when no content_tv is present, so the call then changes nothing
        // but still returns this for chaining.
        TextView textView = findViewById(R.id.content_tv);
        if (textView != null) {
            textView.setGravity(gravity);
        }
        return this;
    }
    public AlertCustomDialog setContentTextSize(int size) {
        TextView textView = findViewById(R.id.content_tv);
        if (textView != null) {
            // TextView.setTextSize(float) takes the value in scaled pixels, so 16 means 16 sp.
            textView.setTextSize(size);
        }
        return this;
    }
    // The caller's ok text colour, kept so that show() does not paint over it.
    private Integer okTextColor;
    public AlertCustomDialog setOkTextColor(int color) {
        okTextColor = color;
        okButton.setTextColor(color);
        return this;
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    @Override
    public void show() {
        // Runs before super.show() so the dialog appears with the bar already settled; it runs
        // again on each show, picking up button changes made in between.
        updateDividerVisibility();
        super.show();
    }
    public AlertCustomDialog setContentText(CharSequence text) {
        TextView textView = findViewById(R.id.content_tv);
        if (textView != null) {
            if (setViewVisibility(textView, text)) {
                textView.setText(text);
                // Only a Spannable, such as a SpannableString, gets LinkMovementMethod so its
                // clickable spans answer taps; a plain String does not.
                if (text instanceof Spannable) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
        return this;
    }
    public AlertCustomDialog setOkButton(String text, ActionCallback actionCallback) {
        if (setViewVisibility(okButton, text)) {
            okButton.setText(text);
        }
        // Dismisses first, then runs the callback if there is one, so a null callback makes this a
        // plain close button.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        });
        return this;
    }

    private void updateDividerVisibility() {
        divider.setVisibility(updateButtonsVisibility() ? View.VISIBLE : View.GONE);
    }

    public AlertCustomDialog setCancelButton(String text, ActionCallback actionCallback) {
        if (setViewVisibility(cancelButton, text)) {
            cancelButton.setText(text);
        }
        // Same order as the ok button: dismiss, then the optional callback.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        });
        return this;
    }

    public interface ActionCallback {
        void onAction();
    }

    /** Shows or hides the button bar; returns true when both buttons are visible. */
    private boolean updateButtonsVisibility(){
        int cancelVisibility = cancelButton.getVisibility();
        int okVisibility = okButton.getVisibility();
        boolean visible = (cancelVisibility == View.VISIBLE && okVisibility == View.VISIBLE);
        // Only both GONE hides the bar; an INVISIBLE button is neither VISIBLE nor GONE, so the
        // bar stays shown without a divider.
        if (cancelVisibility == View.GONE && okVisibility == View.GONE) {
            buttonBar.setVisibility(View.GONE);
            return false;
        }
        buttonBar.setVisibility(View.VISIBLE);
        // With both buttons shown, the ok button is painted solid red with only its bottom-right
        // corner rounded, matching the dialog corner; a lone cancel button is left as it is.
        if (visible) {
            okButton.setBackground(DrawableBuilder.create()
                    .solidColor(ColorUtils.getColor(R.color.color_red_ff4644))
                    .bottomRightRadius((float) SizeUtils.dp2px(8.0F))
                    .build());
        } else if (okVisibility == View.VISIBLE) {
            // A lone ok button keeps its background and gets red text instead, unless the caller
            // chose a colour.
            okButton.setTextColor(okTextColor != null ? okTextColor : ColorUtils.getColor(R.color.color_red_ff4644));
        }
        return visible;
    }
    /**
     * Null data gives GONE and false; any other value, even an empty string, gives VISIBLE and
     * true.
     */
    private boolean setViewVisibility(View view, Object data) {
        if (data == null) {
            view.setVisibility(View.GONE);
            return false;
        } else {
            view.setVisibility(View.VISIBLE);
            return true;
        }
    }
}
