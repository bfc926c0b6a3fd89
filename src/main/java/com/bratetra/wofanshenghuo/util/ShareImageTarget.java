/*
 * A Glide target for the product picture on the share poster that works in step with QrCodeTarget
 * through one shared loadCounter. A successful load sets the drawable and adds one, and a failed
 * load subtracts one. When this target brings the count to exactly 2, both images are in place, so
 * it draws rootView to a bitmap and hands it to SaveShareImageTask.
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
import com.bratetra.imgloader_lib.HsRoundImageView;

final class ShareImageTarget extends DrawableImageViewTarget {
    final int[] loadCounter;
    final ResultCallback callback;
    final HsRoundImageView imageView;
    final View rootView;
    final String filePath;
    ShareImageTarget(ImageView view, int[] loadCounter, ResultCallback callback, HsRoundImageView ivProductImage, View rootView, String filePath) {
        super(view);
        this.loadCounter = loadCounter;
        this.callback = callback;
        this.imageView = ivProductImage;
        this.rootView = rootView;
        this.filePath = filePath;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        this.loadCounter[0]--;
        LogUtils.d("picture onLoadFailed " + this.loadCounter[0]);
        // The count reads -1 when this is the first result and 0 when the QR code had already
        // loaded. Either way a single "" goes to the callback, and later results cannot reach 2.
        if (this.loadCounter[0] == -1 || this.loadCounter[0] == 0) {
            this.callback.onResult("");
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The drawable is set directly on the poster's view rather than through the base class,
        // before the count is checked.
        this.imageView.setImageDrawable(resource);
        this.loadCounter[0]++;
        LogUtils.d("picture onResourceReady " + this.loadCounter[0]);

        // 商品图和二维码都加载完成后再保存海报
        if (this.loadCounter[0] == 2) {
            Bitmap bitmap = ImageUtils.view2Bitmap(this.rootView);

            SaveShareImageTask saveShareImageTask = new SaveShareImageTask(this, bitmap);

            ThreadUtils.executeByIo(saveShareImageTask);
        }
    }
}
