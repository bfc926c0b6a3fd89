/*
 * Shows a rounded dialog whose message ends with the set amount in large red bold type.
 * show(FragmentManager) records when the dialog appeared. When a cancel callback is set, dismiss()
 * keeps the dialog up until 2.5 seconds have passed since then, and only then closes it and
 * notifies the callback. Without a callback, dismiss() closes at once.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.wofanshenghuo.R;

public class GoTBDialog extends NormalDialog {
    private String text;
    private DialogDismissListener cancelCallback;
    public GoTBDialog setText(String text){
        this.text = text;
        return this;
    }
    private long startTime;
    @Override
    public void dismiss() {
        if (cancelCallback==null){
            super.dismiss();
            return;
        }
        // keep the dialog on screen for at least 2.5 seconds after it was shown
        long diff = (System.currentTimeMillis() - startTime);
        // Example: a dismiss 1000 ms after show posts the close for 1500 ms later, while one at
        // 3000 ms closes now. If show(FragmentManager) was never called, startTime is 0 and the
        // difference is far above 2500.
        if (diff<2500){
            ThreadUtils.runOnUiThreadDelayed(() -> {
                // In the delayed path the dialog closes before the callback runs; the immediate
                // path below calls the callback first.
                super.dismiss();
                cancelCallback.onCancel();
            },2500-diff);
            return;
        }
        cancelCallback.onCancel();
        super.dismiss();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_go_tb, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackground(DrawableBuilder.create()
                .solidColor(Color.WHITE)
                .cornerRadius(SizeUtils.dp2px(8.0F))
                .build());
        TextView message = view.findViewById(R.id.message);

        // SpanUtils styles the most recent append, so the first red colour covers only the
        // currency sign, and the next colour, the 20 sp size and bold cover only text.
        SpanUtils.with(message)
                .append((CharSequence) "可省钱")
                .append((CharSequence) "¥").setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644))
                .append((CharSequence) text).setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644))
                .setFontSize(20, true)
                .setBold()
                .create();
    }
    public GoTBDialog setCancelCallback(DialogDismissListener cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    @Override
    public void show(FragmentManager manager) {
        // Stamped before super.show so dismiss() measures the hold time from this moment.
        this.startTime = System.currentTimeMillis();
        super.show(manager);
    }
}
