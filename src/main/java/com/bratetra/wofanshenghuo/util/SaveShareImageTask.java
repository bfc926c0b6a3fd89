/*
 * Background task that writes the poster bitmap as JPEG to the product-image target's filePath. On
 * success it adds the file to MediaStore and gives the path to the target's callback.
 */
package com.bratetra.wofanshenghuo.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;

 class SaveShareImageTask extends ThreadUtils.SimpleTask<Boolean> {
    final Bitmap bitmap;
    final ShareImageTarget target;
    SaveShareImageTask(ShareImageTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        // When the save returns false, the callback is never called.
        if (aBoolean) {
            MediaSaver.insertIntoMediaStore(new File(target.filePath));
            target.callback.onResult(target.filePath);
        }
    }

    @Override
    public Boolean doInBackground(){
        LogUtils.d("保存海报的图片路径：" + target.filePath);
        return ImageUtils.save(bitmap, target.filePath, Bitmap.CompressFormat.JPEG);
    }
}
