/*
 * Logs the file preview data as JSON through UserEventHelper, then submits it through BuryHelper
 * under a fixed event code.
 */
package com.xh.datacenter.common.bury

import com.xh.datacenter.common.bury.data.FilePreviewData
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.tingsd.commoncore.help.BuryHelper
import com.xh.tingsd.commoncore.help.JsonHelper

/**
 * @Desc 业务埋点辅助类
 */
object BuryBusinessHelper {

    private const val EVENT_OPEN_FILE_PREVIEW = "10273"// 打开文件预览


    /**
     * 打开文件预览
     */
    fun filePreview(data: FilePreviewData) {
        UserEventHelper.event("开始埋点文件预览数据: ${JsonHelper.toJson(data)}")
        BuryHelper.custom(EVENT_OPEN_FILE_PREVIEW, data)
    }

}
