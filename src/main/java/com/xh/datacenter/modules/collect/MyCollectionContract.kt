/*
 * Declares both sides of the collection screen: the presenter takes collect and open taps for a
 * resource, and the view gets back collect or uncollect results, a refresh by resource id, a
 * preview worker to open, and a resource to drop.
 */
package com.xh.datacenter.modules.collect

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.xhcore.common.base.IBasePresenter

interface MyCollectionContract {

    interface Presenter : IBasePresenter {
        fun doCollect(resource: ResourceInfo)

        fun onFileClicked(resource: ResourceInfo)
    }

    interface View : IBaseListView<ResourceInfo> {

        fun updateCollectStatus(resourceId: String)

        fun collectSuccess()

        fun uncollectSuccess()

        fun openPreview(worker: FilePreviewEntranceWorker)

        fun onCommonBrowseOverTime(resourceInfo: ResourceInfo)
    }

}
