/*
 * Defines the file-browser contract and QueryParams, the filter state that toApiParams turns into
 * a paged CatalogResourceRequest. parentRes and isLearningMap are var, and the other filters are
 * fixed once built.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser

import android.app.Activity
import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.api.dto.ResourceCountInfo
import com.xh.datacenter.common.api.params.CatalogResourceRequest
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.LearningMapBookHelper
import com.xh.xhcore.common.base.IBasePresenter

interface FileBrowserContract {

    interface CallBack {
        fun onEntry(resourceInfo: ResourceInfo?)
    }

    interface Presenter : IBasePresenter{
        fun onFileItemClick(info: ResourceInfo?, activity: Activity)
    }

    interface View : IBaseListView<ResourceInfo>

    data class QueryParams(
        val bookId: String?,
        val openParams: LearningMapBookHelper.OpenParams?,
        val fileType: ResourceCountInfo?,
        val searchName: String?,
        val sort: Int,
        var parentRes: ResourceInfo? = null,
        var isLearningMap: Boolean = false
    ) {
        /**
         * Nulls are replaced with defaults: a missing bookId or fileType sends an empty string,
         * and a missing parentRes sends the root id. For example, page 1, size 20 with parentRes
         * id "a" asks for the first 20 items of folder "a".
         */
        fun toApiParams(page: Int, size: Int): CatalogResourceRequest {
            return CatalogResourceRequest(
                bookId ?: "",
                searchName,
                page,
                size,
                parentRes?.id ?: "0", //目录id, 0为根目录
                fileType?.params ?: "",
                sort
            )
        }
    }
}
