/*
 * Provides the history list and turns a tapped resource into a preview request.
 */
package com.xh.datacenter.modules.history

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.ArrayList

class HistoryPresenter : BaseListPresenter<HistoryContract.ViewActivity, ResourceInfo>(), HistoryContract.Presenter {

    /**
     * currentPage and pageSize are ignored, and one call returns the whole history.
     */
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return ResourceApi.getUserHistoryList()
    }

    override fun onFileClicked(resource: ResourceInfo) {
        // The open request from FilePreviewManager goes to autoRequest with a consumer that passes
        // the emitted worker to the view. An over-time callback is forwarded so the view can
        // remove the item, and both are skipped when mView is null.
        autoRequest(FilePreviewManager.get().open(resource,callBack = object : FilePreviewManager.CallBack {
            override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
                mView?.onCommonBrowseOverTime(resourceInfo)
            }
        }), Consumer<FilePreviewEntranceWorker> { mView?.openPreview(it) })
    }
}
