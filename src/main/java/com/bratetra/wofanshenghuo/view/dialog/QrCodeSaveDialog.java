/*
 * Displays an image loaded from the content string and lets the user save the dialog's view as a
 * picture or cancel. setContent stores the content before the view exists. On save, MediaSaver
 * captures the root view, and when it calls back the dialog closes and a short toast is shown.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.imgloader_lib.ImageLoader;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.util.MediaSaver;

public class QrCodeSaveDialog extends NormalDialog {

    private String content;

    public QrCodeSaveDialog setContent(String content) {
        this.content = content;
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
        return inflater.inflate(R.layout.dialog_qr_code_save, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });

        ImageLoader.load((ImageView) view.findViewById(R.id.code), content);

        view.findViewById(R.id.save).setOnClickListener(v -> {
            // INVISIBLE rather than GONE keeps the layout unchanged while the save button is
            // hidden during the capture.
            v.setVisibility(View.INVISIBLE);

            // Passes the root view and the content string to MediaSaver.
            MediaSaver.saveViewAsImage(view.findViewById(com.bratetra.base.R.id.root), content, s -> {
                // Runs only when MediaSaver calls back.
                dismiss();

                ToastUtils.showShort("图片已保存到相册");
            });
        });
    }
}
