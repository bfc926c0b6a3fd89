package com.evvomex.wisdom_lib.bean

import android.net.Uri

/**
 * 相册:名称,张数,封面
 */
data class Album(val albumName: String, val count: Int, val uri: Uri, val path: String)
