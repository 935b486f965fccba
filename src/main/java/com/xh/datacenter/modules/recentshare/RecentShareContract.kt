/*
 * Pairs a ResourceInfo list view, which can open a preview worker or drop a resource, with a
 * presenter that handles file clicks.
 */
package com.xh.datacenter.modules.recentshare

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.xhcore.common.base.IBasePresenter

/**
 * 最近分享页面
 */
interface RecentShareContract {

    interface ViewActivity : IBaseListView<ResourceInfo> {
        fun openPreview(worker: FilePreviewEntranceWorker)
        /**
         * Asks the view to remove this resource from the list.
         */
        fun onCommonBrowseOverTime(resourceInfo: ResourceInfo)
    }

    interface Presenter : IBasePresenter {
        fun onFileClicked(resource: ResourceInfo)
    }
}
