/*
 * Derives local save locations for downloaded files from their remote paths after the private
 * marker suffix is stripped. A save name is either the path's own file name or an MD5 of the whole
 * path plus its extension. A directory name is the file name up to its first dot. New photo files
 * go into the temporary photo cache.
 */
package com.xh.datacenter.common.helper

import com.xh.xhcore.common.http.archi.MD5Util
import com.xh.xhcore.common.util.XHFileUtil
import java.io.File
import com.xh.tingsd.commoncore.help.FileHelper as CoreFileHelper

object FileHelper {

    const val PRIVATE_SUFFIX = "?!"

    // 移除私密问题
    fun removePrivate(downPath: String): String {
        // Drops the two-character marker, so "a/b.pdf?!" becomes "a/b.pdf", and any path without
        // the marker is returned unchanged.
        return if (downPath.endsWith(PRIVATE_SUFFIX)) downPath.substring(0, (downPath.length - 2).coerceAtLeast(0)) else downPath
    }

    // 获取文件实际保存路径
    fun getSavePath(downPath: String, saveOutPath: String, md5FullPathToFileName: Boolean = false): String {
        val realDownPath = removePrivate(downPath)
        val saveName = if (md5FullPathToFileName) {
            // Hashing the full path gives different names to files that share a name but come from
            // different folders.
            md5Path(realDownPath) + "." + XHFileUtil.getFileExtension(realDownPath)
        } else {
            XHFileUtil.getFileName(realDownPath)
        }
        return saveOutPath + File.separator + saveName
    }

    // md5地址
    fun md5Path(path: String, def: String = "temp-" + System.currentTimeMillis()): String {
        // The default is evaluated on each call, so a blank hash gives a new timestamped temp
        // name.
        val result = MD5Util.encode(path)
        return if (result.isNullOrBlank()) {
            def
        } else result
    }

    // 获取文件格式化保存路径
    fun getSaveDir(downPath: String, saveOutPath: String): String {
        val realDownPath = removePrivate(downPath)
        val file = XHFileUtil.getFileName(realDownPath)
        val fileName = if (!file.isNullOrBlank()) {
            // Takes the text before the first dot, so "lesson.v2.ppt" gives "lesson"; a blank name
            // or a leading dot falls back to the fixed name.
            val first = file.split(".").firstOrNull()
            first.let { if (it.isNullOrBlank()) "123456789" else it }
        } else {
            "123456789"
        }
        return saveOutPath + File.separator + fileName
    }

    // 创建图片文件
    fun createPhotoFilePath(fileTypeSuffix: String =".jpg"): String {
        return CoreFileHelper.createFilePath(
                AppFilePathHelper.photoTempCacheDir,
                "",
                fileTypeSuffix
        )
    }
}
