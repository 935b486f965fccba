/*
 * Reports the size of a path in bytes, for a single file or a whole directory, and turns byte
 * counts into short display strings.
 */
package com.xh.datacenter.common.utils

import android.text.format.Formatter
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHFileUtil

object FileUtils {
    /**
     * 根据路径获取文件大小单位：B
     */
    fun getFileLength(filePath: String): Long {
        return if (XHFileUtil.isDir(filePath)) {
            XHFileUtil.getDirLength(filePath)
        } else {
            XHFileUtil.getFileLength(filePath)
        }
    }

    /**
     * 格式化文件大小单位
     */
    fun formatFileSize(sizeBytes: Long?): String {
        // A null or negative size shows "未知". Otherwise all whitespace is removed from the
        // platform formatter's output, so "1.5 MB" becomes "1.5MB".
        return if (sizeBytes != null && sizeBytes >= 0) {
            Formatter.formatFileSize(XhBaseApplication.mContext, sizeBytes).replace("\\s".toRegex(), "")
        } else {
            "未知"
        }
    }
}
