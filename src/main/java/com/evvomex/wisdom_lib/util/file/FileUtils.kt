/*
 * Creates empty files for captures, named by a timestamp down to the millisecond.
 */
package com.evvomex.wisdom_lib.util.file

import android.os.Environment
import com.blankj.utilcode.util.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 拍照等要写入的文件
 */
object FileUtils {
    /**
     * 在dir(为空时用应用的图片目录)下新建一个以时间命名的文件,type为image时是jpg
     */
    @JvmStatic
    fun createFile(dir: String?, type: String): File? {
        val folder = if (dir.isNullOrEmpty()) Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES) else File(dir)
        // Returns null when the folder is unavailable or cannot be created.
        if (folder == null || (!folder.exists() && !folder.mkdirs())) return null
        val name = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        // Any type other than image gets .mp4, and the prefix is the type in upper case.
        val file = File(folder, "${type.uppercase()}_$name.${if (type == "image") "jpg" else "mp4"}")
        // createNewFile returns false when the name already exists, so a second call within the
        // same millisecond gets null.
        return if (file.createNewFile()) file else null
    }
}
