/*
 * Checks the URLs on a ResourceInfo before a preview and routes the outcome to one of two
 * callbacks. Each check returns either an error message or successResult. On success, next
 * receives the chosen URL; on failure, errorBlock receives the message, so each call runs exactly
 * one of them. checkNeedZip and checkNeedPhoto first ask ResourceInfoHelper about conversion
 * status. checkNeedPhoto falls back from webpUrl to fileUrl. Log lines go through
 * FilePreviewManager.
 */
package com.xh.datacenter.modules.filepreview.common.helper

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.ResourceInfoHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager

object FilePreviewCheckHelper {

    const val SUCCESS = ""

    /**
     * 检查路径是否可用
     */
    fun checkFilePath(
        resourceInfo: ResourceInfo,
        successResult: String = SUCCESS,
        next: String.() -> Unit = {},
        errorBlock: String.() -> Unit = {},
    ): String {
        // The when yields an error message, or null once next has fired. The errorBlock callback
        // therefore runs only with a real message, and null falls back to successResult.
        return when {
            // isNullOrBlank treats null, empty and whitespace-only URLs alike as missing.
            resourceInfo.fileUrl.isNullOrBlank() -> "缺少浏览文件地址，请联系蓝鲸老师"
            else -> {
                next.invoke(resourceInfo.fileUrl.orEmpty())
                null
            }
        }?.also { errorBlock.invoke(it) } ?: successResult
    }

    /**
     * 检查 ZIP 包地址是否可用
     */
    fun checkNeedZip(
        resourceInfo: ResourceInfo,
        successResult: String = SUCCESS,
        next: String.() -> Unit = {},
        errorBlock: String.() -> Unit = {}
    ): String {
        // Non-blank when conversion failed. That message is returned as is and also passed to
        // errorBlock.
        val convertResult = ResourceInfoHelper.checkConvertSuccess(resourceInfo)
        // The conversion check comes first, so a conversion failure is reported even when zipUrl
        // is present.
        return when {
            convertResult.isNotBlank() -> convertResult
            resourceInfo.zipUrl.isNullOrBlank() -> {
                log("zipUrl 获取为空，请联系蓝鲸老师")
                "缺少浏览文件地址，请联系蓝鲸老师"
            }
            else -> {
                log("使用 zipUrl 地址")
                next.invoke(resourceInfo.zipUrl.orEmpty())
                null
            }
        }?.also { errorBlock.invoke(it) } ?: successResult
    }

    /**
     * 检查逐页图地址是否可用
     */
    fun checkNeedPhoto(
        resourceInfo: ResourceInfo,
        successResult: String = SUCCESS,
        next: String.() -> Unit = {},
        errorBlock: String.() -> Unit = {}
    ): String {
        // Uses the photo-specific conversion check, not the one checkNeedZip uses; the
        // non-blank-means-error rule is the same.
        val convertResult = ResourceInfoHelper.checkPhotoConvertSuccess(resourceInfo)
        return when {
            convertResult.isNotBlank() -> convertResult
            // Fallback example: if webpUrl is blank and fileUrl is "a", next receives "a"; if both
            // are blank, the missing-address message is returned and passed to errorBlock.
            resourceInfo.webpUrl.isNullOrBlank() -> {
                log("webpUrl 获取为空，开始检查 fileUrl 是否可用")
                when {
                    resourceInfo.fileUrl.isNullOrBlank() -> {
                        log("fileUrl 获取为空，请联系蓝鲸老师")
                        "缺少浏览文件地址，请联系蓝鲸老师"
                    }
                    else -> {
                        log("使用 fileUrl 地址")
                        next.invoke(resourceInfo.fileUrl.orEmpty())
                        null
                    }
                }
            }
            else -> {
                log("使用 webpUrl 地址")
                next.invoke(resourceInfo.webpUrl.orEmpty())
                null
            }
        }?.also { errorBlock.invoke(it) } ?: successResult
    }

    /**
     * Sends every check's log line to the FilePreviewManager singleton.
     */
    fun log(msg: String) {
        FilePreviewManager.get().log(msg)
    }
}
