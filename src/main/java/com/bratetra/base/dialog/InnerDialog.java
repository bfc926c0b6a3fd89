/*
 * Centered plain dialog with no title bar and a transparent window, so the content set by
 * subclasses draws its own background.
 */
package com.bratetra.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * 居中的普通弹窗,背景透明,内容由子类setContentView给出
 */
public class InnerDialog extends Dialog {

    public InnerDialog(@NonNull Context context) {
        super(context);
        // This must run before any content is set, which is why it sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 是否可以通过返回键和点击外部关闭
     */
    public void setDismissible(boolean dismissible) {
        // One switch drives both the back key and touches outside the dialog.
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }
}
