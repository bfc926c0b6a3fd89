/*
 * Shows one share button and a cancel view in a card with all corners rounded by 8 dp. An optional
 * label from setShareText replaces the button text and shifts its drawable padding by the label
 * length. Tapping the button passes the dialog to a DialogConfirmListener without dismissing it.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.coorchice.library.SuperTextView;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.wofanshenghuo.R;

public class VideoSaveShareDialog extends NormalDialog {

    private String shareText;
    private DialogConfirmListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationStyle = R.style.enterExitAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_save_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.layout).setBackground(DrawableBuilder.create()
                .solidColor(Color.WHITE)
                .cornerRadius(SizeUtils.dp2px(8.0F))
                .build());

        SuperTextView shareWeChat = view.findViewById(R.id.shareWeChat);

        // A null or empty label leaves the layout's text and padding as they are.
        if (!TextUtils.isEmpty(shareText)) {
            shareWeChat.setText(shareText);

            // The argument scales with label length. A 4-character label passes -4 × SizeUtils.dp2px(8.0F).
            shareWeChat.setDrawablePaddingLeft(-shareText.length() * SizeUtils.dp2px(8.0F));
        }

        // The listener is read at tap time, so it can be set after the view is created; with none
        // set the tap does nothing.
        shareWeChat.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Read only in onViewCreated, so it has to be set before the view is created to change the
     * label.
     */
    public VideoSaveShareDialog setShareText(String shareText) {
        this.shareText = shareText;
        return this;
    }

    public VideoSaveShareDialog setListener(DialogConfirmListener listener) {
        this.listener = listener;
        return this;
    }
}
