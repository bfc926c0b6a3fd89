/*
 * Downloads a video through MediaSaver behind a loading dialog. A null or empty url only shows a
 * toast and returns null, with nothing started. Otherwise the returned Disposable belongs to the
 * save, and the dialog is dismissed in its callback whether or not the save succeeded.
 */
package com.bratetra.wofanshenghuo.util

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.wofanshenghuo.common.LoadingDialogHelper
import io.reactivex.disposables.Disposable

/**
 * 下载视频到相册
 */
object VideoDownloader {

    /**
     * 下载完成后把视频加入相册,onSaved收到视频的Uri
     */
    @JvmStatic
    fun downloadVideo(context: Context, url: String?, onSaved: (Any) -> Unit): Disposable? {
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("视频地址为空")
            return null
        }
        val loading = LoadingDialogHelper.createWithMessage(context, "视频下载中...")
        loading.showDialog()
        return MediaSaver.saveVideo(url) { file ->
            loading.dismissDialog()
            if (file == null) {
                ToastUtils.showShort("视频下载失败")
            } else {
                // A non-null file is resolved to its media Uri before onSaved sees it.
                onSaved(MediaSaver.findMediaUri(context, file))
            }
        }
    }
}
