/*
 * Turns a resource's convert status into a tip string, where an empty tip means the resource can
 * be previewed, and logs each step through FilePreviewManager. Document and photo checks read the
 * same convertStatus field but treat its codes differently. The helper also provides RxJava Single
 * transformers that walk a list of resources and mark deleted ones (status -1) in place before
 * passing the same list downstream.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.ResourceInfoList
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import io.reactivex.SingleTransformer

/**
 * 资源信息的转换状态检查与状态处理
 */
object ResourceInfoHelper {
    /**
     * 检查转换状态码结果
     *
     * @param info
     * @return 结果不为空，表示错误结果提示,否则可以预览
     */
    fun checkConvertSuccess(info: ResourceInfo): String {
        var tip = ""
        log("开始检查转换状态码")
        log("ppt word cwp 转化状态字段含义是 (1：成功， 2：转换中， 0：失败)")
        //转换状态码，1是转换成功 0是转换失败
        val convertStatus = if (info.convertStatus == null) {
            log("状态码为空，使用默认状态码：2")
            2
        } else {
            log("状态码为：${info.convertStatus}")
            info.convertStatus!!
        }
        // For example, 0 gives the error tip, 1 gives an empty tip (can preview), and null or any
        // other value such as 5 gives the in-progress tip.
        when (convertStatus) {
            0 -> {//转换不成功的情况下
                tip = "资源转换错误，无法浏览，请联系示例老师"
            }
            1 -> {//转换成功的情况下
                tip = ""
            }
            else -> {//其他状态码按转换中处理
                tip = "资源正在处理中，请稍候浏览"
            }
        }

        log("检查转换状态码结果：${if (tip.isBlank()) "可以浏览" else tip}")
        return tip
    }

    /**
     * 检查图片转换状态码状态
     *
     * @param info
     * @return 始终为空，表示可以浏览
     */
    fun checkPhotoConvertSuccess(info: ResourceInfo): String {
        val tip = ""
        log("开始检查 图片 转换状态码")
        log("图片 转化状态字段含义是 (1转换中，2转换完成，3转换失败)")
        // Photo codes use their own scale, so null defaults to 1 here rather than 2.
        val convertStatus = if ((info.convertStatus == null)) {
            log("状态码为空，使用默认状态码：1")
            1//图片
        } else {
            log("状态码为：${info.convertStatus}")
            info.convertStatus!!
        }
        //这边没有处理1和2
        if (convertStatus == 3) {
            log("转换出错了，但可以访问源文件，所以返回校验通过")
        }
        log("检查转换状态码结果：${if (tip.isBlank()) "可以浏览" else tip}")
        return tip
    }

    fun log(msg: String) {
        FilePreviewManager.get().log(msg)
    }

    /**
     * Changes each item in place and emits the same ResourceInfoList object, and a null list
     * passes through unchanged.
     */
    private fun resolveResourceInfoListStatus() = SingleTransformer<ResourceInfoList, ResourceInfoList> {
        it.map {
            it.list?.forEach {
                resolveResourceInfoStatus(it)
            }
            return@map it
        }
    }

    private fun resolveResourceInfoArrayListStatus() = SingleTransformer<ArrayList<ResourceInfo>, ArrayList<ResourceInfo>> {
        it.map {
            it.forEach { item ->
                resolveResourceInfoStatus(item)
            }
            return@map it
        }
    }

    /**
     * Only status -1 is handled, and any other status leaves the item untouched.
     */
    private fun resolveResourceInfoStatus(info: ResourceInfo) {
        when (info.status) {
            -1 -> {
                //资源已删除
                info.publicSettingText="已删除"
            }
        }

    }

    /**
     * Public transformers to use with compose on a Single, and each wraps the matching private
     * transformer.
     */
    fun transformResourceInfoArrayList() = SingleTransformer<ArrayList<ResourceInfo>, ArrayList<ResourceInfo>> {
        it.compose(resolveResourceInfoArrayListStatus())
    }

    fun transformResourceInfoList() = SingleTransformer<ResourceInfoList, ResourceInfoList> {
        it.compose(resolveResourceInfoListStatus())
    }
}
