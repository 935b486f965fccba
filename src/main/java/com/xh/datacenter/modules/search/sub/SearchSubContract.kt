/*
 * Defines the two-way contract for one list of search results. The Presenter takes inputs
 * (resource type, label, keyword, teacher) and user actions, and it reports back through the
 * View's callbacks. The data call returns one page of results as a Single. The View extends the
 * generic list view, so paging and list binding come from IBaseListView.
 */
package com.xh.datacenter.modules.search.sub

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.ResourceInfoList
import com.xh.datacenter.common.bean.ResourceType
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.datacenter.modules.search.main.SearchMainContract
import com.xh.xhcore.common.base.IBasePresenter
import io.reactivex.Single

interface SearchSubContract {

    /**
     * The list fragment implements this. The presenter calls each callback after a user action or
     * a load has finished.
     */
    interface View : IBaseListView<ResourceInfo> {

        /**
         * Asks the list to redraw the collect state of the item whose id matches resourceId.
         */
        fun updateCollectStatus(resourceId: String)

        fun collectSuccess()

        fun uncollectSuccess()

        /**
         * Both values arrive in one call, so the count header and the keyword highlighting in the
         * items stay in step.
         */
        fun updateResourceCountAndHighlight(resourceCount: Int, keyword: String)

        fun enableLoadMore(enabled: Boolean)

        fun openPreview(worker: FilePreviewEntranceWorker)

    }

    interface Presenter : IBasePresenter {

        /**
         * 是否需要刷新数据
         */
        fun needRefresh(): Boolean = false

        /**
         * 资源类型切换
         */
        fun changeResourceType(resourceType: ResourceType)

        /**
         * 标签切换
         */
        fun changeLabel(label: LabelInfo?)

        /**
         * 搜索关键字变化
         */
        fun changeKeyword(keyword: String)

        /**
         * 收藏操作
         */
        fun doCollect(resource: ResourceInfo)

        /**
         * 点击文件后的操作
         */
        fun onFileClicked(resource: ResourceInfo)

        /**
         * 检查老师id
         */
        fun isValidTeacherId(teacherId: String): Boolean

        /**
         * 更改选中老师后更新页面需要
         */
        @Deprecated("兼容")
        fun changeTeacherId(teacherId: String) {
        }

        /**
         * 更改选中老师后
         */
        fun changeTeacher(teacher: SearchMainContract.ParcelableTeacher)

        /**
         * 创建搜索数据调用
         */
        fun createSearchFromTeacherDataSource(keyword: String,
                                              resourceTypeId: String,
                                              select: SearchMainContract.ParcelableTeacher,
                                              page: Int,
                                              pageSize: Int,
                                              labelId: String?): Single<ResourceInfoList>
    }
}
