package com.xh.datacenter.common.bury.data

/**
 * @Desc 文件预览相关数据类
 */
class FilePreviewData(
    val id: String,
    val type: Int
) {
    /**
     * 有效阅读时间(单位毫秒)
     */
    var validPreviewTime = 0L

    /**
     * 进入页面时间(单位毫秒)
     */
    var pageIn = System.currentTimeMillis()

    /**
     * 退出页面时间(单位毫秒)
     */
    var pageOut = System.currentTimeMillis()
}
