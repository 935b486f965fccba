/*
 * Supplies the recent-share list and turns file clicks into preview requests whose results go back
 * to the activity.
 */
package com.xh.datacenter.modules.recentshare

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager

import io.reactivex.Single

/**
 * 最近分享页面presenter
 */
class RecentSharePresenter : BaseListPresenter<RecentShareContract.ViewActivity, ResourceInfo>()
    ,RecentShareContract.Presenter{
    /**
     * Both page arguments are ignored, so every call fetches the same full list.
     */
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return ResourceApi.getRecentShareList()
    }
    override fun onFileClicked(resource: ResourceInfo) {
        // The worker from FilePreviewManager.open goes to openPreview. The callback passes
        // over-time resources to the view for removal. mView is null-checked, so callbacks after
        // detach do nothing.
        autoRequest(FilePreviewManager.get().open(resource, callBack = object : FilePreviewManager.CallBack {
            override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
                mView?.onCommonBrowseOverTime(resourceInfo)
            }
        }), {
            mView?.openPreview(it)
        })
    }
}
