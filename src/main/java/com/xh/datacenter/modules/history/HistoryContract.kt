/*
 * Defines how the history screen and its presenter talk: the presenter handles file taps, and the
 * view opens a preview or drops an item reported as over time.
 */
package com.xh.datacenter.modules.history

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.xhcore.common.base.IBasePresenter

interface HistoryContract {

    interface ViewActivity : IBaseListView<ResourceInfo> {
        fun openPreview(worker: FilePreviewEntranceWorker)
        fun onCommonBrowseOverTime(resourceInfo: ResourceInfo)
    }

    interface Presenter : IBasePresenter {
        fun onFileClicked(resource: ResourceInfo)
    }
}
