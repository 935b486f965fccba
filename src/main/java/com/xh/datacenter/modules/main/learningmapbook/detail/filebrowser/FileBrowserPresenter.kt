/*
 * Loads pages of resources for a book or a learning map and opens a tapped resource in a preview.
 * Each load takes a copy of queryParams and builds its request chain from it in
 * reCreateDataSource. Success and failure both reach the view only through checkUse, so a reply to
 * a request made under older params is dropped.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser

import android.app.Activity

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.LearningMapBookApi
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.CatalogResourceRequest
import com.xh.datacenter.common.api.params.ResourceIdListRequest
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.tingsd.commoncore.help.MessageHelper

import io.reactivex.Single

class FileBrowserPresenter : BaseListPresenter<FileBrowserContract.View, ResourceInfo>(),
    FileBrowserContract.Presenter {

    /**
     * Must be set before loading; while it is null every load fails at once. Changing it makes
     * replies to loads already in flight be ignored.
     */
    var queryParams: FileBrowserContract.QueryParams? = null

    override fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int, autoFinish: Boolean) {
        // Clears earlier disposables before this load starts a new request.
        clearDisposable()
        // The copy is taken so later changes to queryParams cannot alter this request, and the
        // copy is what checkUse compares against.
        val params = queryParams?.copy()
        if (params == null) {
            mView?.dataLoadFailure("缺少查询参数", autoFinish)
            return
        }
        autoRequestNoLoading(
            reCreateDataSource(currentPage, pageSize, params),
            {
                // Ignore results that belong to outdated query params
                checkUse(params) {
                    mView?.dataLoadSuccess(it, autoFinish)
                }
            },
            {
                checkUse(params) {
                    mView?.dataLoadFailure(it.message ?: "", autoFinish)
                }
            }
        )
    }

    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return Single.just(arrayListOf())
    }

    /**
     * A null item only shows a toast. Otherwise the preview manager builds an opener
     * asynchronously, and on success it is opened from the given activity.
     */
    override fun onFileItemClick(info: ResourceInfo?, activity: Activity) {
        if (info == null) {
            MessageHelper.showToast("资源为空")
            return
        }
        autoRequest(
            FilePreviewManager.get().open(
                info,
                false,
                FilePreviewManager.FilePreviewOpenParams(null, false, null, false),
                null
            ), {
                it.open(activity)
            }
        )
    }

    /**
     * Runs block only while the current queryParams equal the copy the request used. QueryParams
     * supports copy, so it is a data class and this is value equality, not identity; a null
     * current value never matches.
     */
    private fun checkUse(resultQueryParams: FileBrowserContract.QueryParams, block: () -> Unit) {
        if (queryParams != resultQueryParams) return
        block()
    }

    private fun reCreateDataSource(
        currentPage: Int,
        pageSize: Int,
        queryParams: FileBrowserContract.QueryParams
    ): Single<ArrayList<ResourceInfo>> {
        // The API page is one above the list page: list page 0 asks the API for page 1.
        val currentApiPageIndex = currentPage + 1
        // Book resources are fetched when isLearningMap is false, and learning-map resources
        // otherwise.
        return if (queryParams.isLearningMap.not()) {
            // Two chained calls: the book page yields resource ids, then full info for all of them
            // is fetched. Each result gets the book and library fields from the query before being
            // returned as an ArrayList.
            LearningMapBookApi.getBookResource(
                queryParams.toApiParams(currentApiPageIndex, pageSize)
            ).flatMap {
                ResourceApi.getResourceListInfo(
                    ResourceIdListRequest(it.getAllResourceId())
                ).doOnSuccess { resourceList ->
                    resourceList.forEach { resource ->
                        resource.bookId = queryParams.bookId
                        // libraryId and libraryName stay null when openParams is null.
                        resource.libraryId = queryParams.openParams?.libraryId
                        resource.libraryName = queryParams.openParams?.libraryName
                    }
                }.map {
                    ArrayList(it)
                }
            }
        } else {
            // A null bookId is sent as an empty string; the other filter values are fixed.
            LearningMapBookApi.getLearningMapResource(
                CatalogResourceRequest(
                    bookId = queryParams.bookId ?: "",
                    name = "",
                    page = currentApiPageIndex,
                    size = pageSize,
                    parentId = "0",
                    resourceType = "",
                    sortType = 1
                )
            ).map {
                // resourceList may be null, and then an empty page is given. Each entry gets the
                // fixed learning-map library values, and id is copied from resourceId.
                it.resourceList?.forEach { resource ->
                    resource.libraryName = "学习地图册"
                    resource.libraryId = -3
                    resource.id = resource.resourceId
                }
                it.resourceList ?: arrayListOf()
            }
        }
    }

}
