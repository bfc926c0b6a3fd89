/*
 * A Glide target that shows the QR image on the share poster and, with ShareImageTarget, decides
 * when the poster is complete. Both targets share the loadCounter array made in
 * saveProductShareImage: each loaded image adds one and each failure subtracts one. The target
 * that brings the count to 2 snapshots rootView and saves it through SaveQrCodeTask.
 */
package com.bratetra.wofanshenghuo.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bratetra.base.callback.ResultCallback;

final class QrCodeTarget extends DrawableImageViewTarget {
    final int[] loadCounter;
    final ResultCallback callback;
    final ImageView imageView;
    final View rootView;
    final String filePath;
    QrCodeTarget(ImageView view, int[] loadCounter, ResultCallback callback, ImageView ivQrCode, View rootView, String filePath) {
        super(view);
        this.loadCounter = loadCounter;
        this.callback = callback;
        this.imageView = ivQrCode;
        this.rootView = rootView;
        this.filePath = filePath;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        // Trace: a first failure gives -1 and reports "", and a failure after one success gives 0
        // and reports "". A second failure reaches -2 and stays quiet, so one poster gets a single
        // empty result and the count can no longer reach 2.
        this.loadCounter[0]--;
        LogUtils.d("qrCode onLoadFailed " + this.loadCounter[0]);
        if (this.loadCounter[0] == -1 || this.loadCounter[0] == 0) {
            this.callback.onResult("");
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        this.imageView.setImageDrawable(resource);
        this.loadCounter[0]++;
        LogUtils.d("qrCode onResourceReady " + this.loadCounter[0]);

        // 商品图和二维码都加载完成后再保存海报
        if (this.loadCounter[0] == 2) {
            Bitmap bitmap = ImageUtils.view2Bitmap(this.rootView);

            SaveQrCodeTask saveQrCodeTask = new SaveQrCodeTask(this, bitmap);

            ThreadUtils.executeByIo(saveQrCodeTask);
        }
    }
}
