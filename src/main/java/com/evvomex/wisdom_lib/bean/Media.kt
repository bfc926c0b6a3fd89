/*
 * One picked image or video. It is parcelable so lists of it can travel in intent extras, and its
 * type checks are derived from mimeType on each access.
 */
package com.evvomex.wisdom_lib.bean

import android.net.Uri
import android.os.Parcelable
import com.evvomex.wisdom_lib.config.isGif
import com.evvomex.wisdom_lib.config.isVideo
import kotlinx.android.parcel.Parcelize

/**
 * 相册中的一张图片或一段视频
 */
@Parcelize
data class Media(
    val uri: Uri,
    val path: String,
    val mimeType: String,
    val size: Long = 0,
    val duration: Long = 0,
    val isCamera: Boolean = false
) : Parcelable {
    val isGif get() = isGif(mimeType)
    val isVideo get() = isVideo(mimeType)
    /**
     * A prefix match, so any audio/ subtype counts.
     */
    val isAudio get() = mimeType.startsWith("audio")
}
