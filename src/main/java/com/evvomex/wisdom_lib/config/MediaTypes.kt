/*
 * Media-type flags and mime helpers. TYPE_IMAGE and TYPE_VIDEO are bit flags combined with or and
 * tested with and; the mime checks are prefix or case-insensitive matches.
 */
package com.evvomex.wisdom_lib.config

import android.webkit.MimeTypeMap

const val TYPE_IMAGE = 0x01
const val TYPE_VIDEO = 0x02

/**
 * Gives 0x03, so both bit tests in the picker pass.
 */
fun typeAll() = TYPE_IMAGE or TYPE_VIDEO

fun typeImage() = TYPE_IMAGE

fun typeVideo() = TYPE_VIDEO

fun isImage(mediaType: String) = mediaType.startsWith("image")

fun isVideo(mediaType: String) = mediaType.startsWith("video")

fun isGif(mediaType: String) = mediaType.equals("image/gif", true)

fun getMimeType(path: String): String {
    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(path)
    // Extensions MimeTypeMap does not know, and paths without one, fall back to image/jpeg, so
    // this never returns null.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase())
        ?: "image/jpeg"
}
