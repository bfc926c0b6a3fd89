/*
 * Shows a message with a confirm button and an optional cancel button. Chainable setters keep the
 * message, button text, cancel flag and listener in fields, and onViewCreated applies them once.
 * Changing the texts or the cancel flag after the view exists is therefore not shown. Confirm
 * hands the dialog to the listener without dismissing it, and cancel only dismisses.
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

import com.blankj.utilcode.util.SizeUtils;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.wofanshenghuo.R;

public class UpdateAppVersionDialog extends NormalDialog {

    private String title;
    private String confirmText;
    private DialogConfirmListener listener;
    private boolean cancelHidden;

    public UpdateAppVersionDialog setListener(DialogConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * When true the cancel view is GONE, leaving confirm as the only button.
     */
    public UpdateAppVersionDialog setCancelHidden(boolean hidden){
        this.cancelHidden = hidden;
        return this;
    }

    /**
     * Stores the message in the field named title, which onViewCreated puts into the content text
     * view.
     */
    public UpdateAppVersionDialog setContent(String title) {
        this.title = title;
        return this;
    }

    public UpdateAppVersionDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_app_version_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.layout).setBackground(DrawableBuilder.create()
                .solidColor(Color.WHITE)
                .bottomRightRadius((float) SizeUtils.dp2px(8.0F))
                .bottomLeftRadius((float) SizeUtils.dp2px(8.0F))
                .build());

        ((TextView) view.findViewById(R.id.content)).setText(title);
        ((TextView) view.findViewById(R.id.ok)).setText(confirmText);
        // The flag is read only here, so it must be set before the view is created.
        view.findViewById(R.id.cancel).setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // Does not dismiss: the listener receives the dialog and decides whether to close it. The
        // listener is read at tap time, and with none set the button does nothing.
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
    }
}
