/*
 * Serializable bundle of the book, its open options and the allowed resource types for the detail
 * page. checkUse returns a message when the bundle is unusable and null when it is usable.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail

import com.xh.datacenter.common.api.dto.ResourceCountInfo
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.helper.LearningMapBookHelper
import java.io.Serializable

data class PageParams(
    val bookBean: BookBean,
    val openParams: LearningMapBookHelper.OpenParams,
    val resourceTypeList: ArrayList<ResourceCountInfo>
) : Serializable {
    fun checkUse(): String? {
        // The type list is the only field checked, and it fails only when empty.
        if (resourceTypeList.isEmpty()) {
            return "支持的文件类型不能为空"
        }
        return null
    }
}
