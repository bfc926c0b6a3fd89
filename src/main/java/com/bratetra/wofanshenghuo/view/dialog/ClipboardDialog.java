/*
 * Shows a given text with two actions: search, which opens SearchResultActivity with that text, or
 * cancel, which closes the dialog. setContent only stores the text, and onViewCreated copies it
 * into the view, so it has to be set before the view is created.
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
import com.bratetra.wofanshenghuo.activity.SearchResultActivity;

public class ClipboardDialog extends NormalDialog {

    private String text;

    public ClipboardDialog setContent(String text) {
        this.text = text;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationStyle = R.style.enterExitAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_clip_bord, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rounds only the two bottom corners of the content area, each by 8 dp.
        view.findViewById(R.id.contentLayout).setBackground(DrawableBuilder.create()
                .solidColor(Color.WHITE)
                .bottomRightRadius((float) SizeUtils.dp2px(8.0F))
                .bottomLeftRadius((float) SizeUtils.dp2px(8.0F))
                .build()
        );

        ((TextView) view.findViewById(R.id.content)).setText(text);

        view.findViewById(R.id.search).setOnClickListener(v -> {
            // With no attached activity there is nothing to start from, so the tap is ignored.
            // When a search does start, the dialog stays open.
            if (getActivity() == null) {
                return;
            }

            SearchResultActivity.start(getActivity(), text);
        });

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });
    }
}
