/*
 * Base for fragment dialogs. Subclasses set the gravity, size and animation fields, and onStart
 * copies them onto the dialog window each time the dialog starts, together with a transparent
 * background and the outside-touch rule. The fluent setters return this, so they can be chained
 * before show.
 */
package com.bratetra.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 弹窗基类.子类在onCreate中设置{@link #gravity},{@link #width},{@link #height}和
 * {@link #animationStyle},在onCreateView中给出内容
 */
public class NormalDialog extends DialogFragment {
    /**
     * Read only in onStart, so a change takes effect the next time the dialog starts.
     */
    protected int gravity = Gravity.CENTER;
    protected int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int animationStyle;
    /**
     * Outside touches close the dialog only when this flag and isCancelable() are both true.
     */
    private boolean outCancel = true;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // There is nothing to style when the fragment has no dialog or window.
        if (window == null) return;
        // E.g. setBackCancelable(false) also blocks outside touches, even when outCancel is true.
        getDialog().setCanceledOnTouchOutside(outCancel && isCancelable());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        // Zero keeps the window's default animation.
        if (animationStyle != 0) params.windowAnimations = animationStyle;
        window.setAttributes(params);
    }

    /** 返回键能否关闭弹窗 */
    public NormalDialog setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** 点击弹窗外能否关闭弹窗 */
    public NormalDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public NormalDialog setAnimationStyle(@StyleRes int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public void show(FragmentManager manager) {
        // Uses the subclass's simple name as the fragment tag.
        show(manager, getClass().getSimpleName());
    }
}
