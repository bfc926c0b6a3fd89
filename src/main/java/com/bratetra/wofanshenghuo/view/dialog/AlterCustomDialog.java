/*
 * Builds an alert-style dialog from a fixed layout with an optional title, a text or custom
 * content area, and up to two buttons in a bottom row. Each chainable setter shows its part when
 * given a non-null value and hides it when given null. The setters do not update the button row,
 * the divider between the buttons or the ok button's styling. show() works those out once from the
 * buttons' current visibility, so setters must run before show() to be reflected.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.content.Context;
import android.graphics.Color;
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

public class AlterCustomDialog extends InnerDialog {

    private FrameLayout contentContainer;
    private TextView titleView;
    private LinearLayout buttonLayout;

    private TextView cancelButton;
    private View buttonDivider;
    private TextView okButton;

    public AlterCustomDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_alter_custom);
        // Gives the root view a white background with rounded corners. The exact corner size comes
        // from SizeUtils.dp2px(8.0F).
        findViewById(com.bratetra.base.R.id.root).setBackground(DrawableBuilder.create()
                .solidColor(Color.WHITE)
                .cornerRadius(SizeUtils.dp2px(8.0F))
                .build());
        buttonLayout = (LinearLayout) findViewById(R.id.btn_view);
        okButton = (TextView) findViewById(R.id.btn_ok);
        buttonDivider = findViewById(R.id.btn_divider);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        contentContainer = (FrameLayout) findViewById(R.id.content_view);
        titleView = (TextView) findViewById(R.id.dialog_title);
    }

    /**
     * Clears every child of the content container before adding the given view. Repeated calls
     * therefore replace content rather than stack it, and any view the layout first placed there
     * is removed as well.
     */
    public void setCustomContent(View customContent,FrameLayout.LayoutParams params){
        contentContainer.removeAllViews();
        contentContainer.addView(customContent,params);
    }

    public AlterCustomDialog setTitle(String title){
        // Only null hides the title; an empty string still shows the title view with no text.
        if(setVisibleIfNotNull(titleView,title)){
            titleView.setText(title);
        }
        return this;
    }

    public AlterCustomDialog setContent(String content){
        // Looks the view up on every call. The null check turns the call into a no-op when the
        // current layout has no view with this id.
        TextView contentView = (TextView) findViewById(R.id.content_tv);
        if (contentView != null) {
            if(setVisibleIfNotNull(contentView,content)){
                contentView.setText(content);
            }
        }
        return this;
    }

    public AlterCustomDialog setContentGravity(int gravity){
        TextView contentView = (TextView) findViewById(R.id.content_tv);
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
        return this;
    }

    public AlterCustomDialog setOkTextColor(int color){
        okButton.setTextColor(color);
        return this;
    }

    public AlterCustomDialog setOkButton(String ok, ButtonClickListener listener) {
        if(setVisibleIfNotNull(okButton,ok)){
            okButton.setText(ok);
        }
        // A click always calls dismiss() first and then the listener, so a null listener still
        // gives a button that just closes the dialog. The click handler is set even when ok is
        // null and the button is hidden.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
        return this;
    }

    public AlterCustomDialog setCancelButton(String cancel, ButtonClickListener listener) {
        if(setVisibleIfNotNull(cancelButton,cancel)){
            cancelButton.setText(cancel);
        }
        // Same order as the ok button: dismiss first, then the optional listener.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void updateDividerVisibility() {
        // The divider shows only when both buttons are visible; with one button or none it is
        // GONE.
        buttonDivider.setVisibility(updateButtonsVisibility() ? View.VISIBLE : View.GONE);
    }

    // Hides the button row when both buttons are gone; returns whether both buttons are visible.
    private boolean updateButtonsVisibility(){
        int cancelVisibility = cancelButton.getVisibility();
        int okVisibility = okButton.getVisibility();
        boolean visible = false;
        // Only GONE is tested here, so a button left INVISIBLE still counts as present and keeps
        // the row shown.
        if(cancelVisibility == View.GONE && okVisibility == View.GONE){
            buttonLayout.setVisibility(View.GONE);
        }else{
            buttonLayout.setVisibility(View.VISIBLE);
            visible = cancelVisibility == View.VISIBLE && okVisibility == View.VISIBLE;
            // With both buttons visible, ok gets a red fill rounded only at the bottom-right by 8
            // dp. With only ok visible, just its text turns red. For example,
            // setCancelButton(null, l) plus setOkButton("OK", l) gives red ok text, the row
            // visible and no divider.
            if(visible){
                okButton.setBackground(DrawableBuilder.create()
                        .solidColor(ColorUtils.getColor(R.color.color_red_ff4644))
                        .bottomRightRadius((float) SizeUtils.dp2px(8.0F))
                        .build()
                );
            }else if(okVisibility == View.VISIBLE){
                okButton.setTextColor(ColorUtils.getColor(R.color.color_red_ff4644));
            }
        }
        return visible;
    }

    /**
     * Only null hides the view; the return value tells the caller whether to go on and set text.
     */
    private boolean setVisibleIfNotNull(View view,Object o){
        if (o == null) {
            view.setVisibility(View.GONE);
            return false;
        } else {
            view.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void show() {
        // Runs before super.show() so the row, the divider and the ok styling match the buttons
        // configured so far.
        updateDividerVisibility();
        super.show();
    }

    /**
     * Called for either button after dismiss() has been called.
     */
    public interface ButtonClickListener {
        void onClick();
    }

}
