package com.xh.tingsd.commoncore.help

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * desc:文件帮助类
 */
object FileHelper {

    private var PATTERN = "yyyyMMdd_HHmmss_SSS"

    /**
     * 创建文件名称
     *
     * @param namePrefix 自定义固定的前缀
     * @param nameSuffix 文件名后缀
     */
    fun createFileName(namePrefix: String = "", nameSuffix: String): String {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Names only differ
        // by millisecond, so two calls within one millisecond collide.
        return namePrefix + SimpleDateFormat(PATTERN).format(Date()) + nameSuffix
    }

    /**
     * 创建文件路径
     *
     * @param dir 文件存放目录
     * @param namePrefix 自定义固定的前缀
     * @param nameSuffix 文件名后缀
     */
    fun createFilePath(dir: String, namePrefix: String = "", nameSuffix: String): String {
        return dir + File.separator + createFileName(namePrefix, nameSuffix)
    }
}
