/*
 * Pages the collection list from ResourceApi and handles collect toggling and file opening. Both
 * requests go through autoRequest and reach the view only in their success consumers, and a toggle
 * also pushes the new status to ResourceCollectionStatusSyncHelper.
 */
package com.xh.datacenter.modules.collect

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.ResourceCollectionStatusSyncHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager

import io.reactivex.Single
import io.reactivex.functions.Consumer

class MyCollectionPresenter :
    BaseListPresenter<MyCollectionContract.View, ResourceInfo>(), MyCollectionContract.Presenter {


    /**
     * 1:收藏 2:取消收藏
     */
    companion object {
        private const val ACTION_COLLECT = 1
        private const val ACTION_UNCOLLECT = 2
    }


    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return ResourceApi.getStudentCollectionList(currentPage, pageSize)
    }

    override fun doCollect(resource: ResourceInfo) {
        // Without an id the request is skipped, which also keeps the later id!! from throwing.
        if (resource.id == null) {
            return
        }
        // An already collected resource sends action 2 to uncollect; any other resource sends
        // action 1 to collect.
        val action = if (resource.isCollection) ACTION_UNCOLLECT else ACTION_COLLECT
        autoRequest(ResourceApi.studentCollUnCollectionRes(action, resource), Consumer {
            // 成功后重新赋值
            if (resource.isCollection) {
                mView?.uncollectSuccess()
            } else {
                mView?.collectSuccess()
            }
            // collectStatus is overwritten only after the branch above has read isCollection, so
            // the toast matches the state the tap started from. For example, a collected item
            // sends 2, shows the uncollect toast, then stores 2.
            resource.collectStatus = action
            ResourceCollectionStatusSyncHelper.statusChanged(resource)
            mView?.updateCollectStatus(resource.id!!)
        })
    }

    override fun onFileClicked(resource: ResourceInfo) {
        autoRequest(FilePreviewManager.get().open(resource, callBack = object : FilePreviewManager.CallBack{
            override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
                mView?.onCommonBrowseOverTime(resourceInfo)
            }

        }), Consumer {
            mView?.openPreview(it)
        })
    }
}
