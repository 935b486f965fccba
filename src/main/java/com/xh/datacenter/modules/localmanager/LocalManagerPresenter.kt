/*
 * Lists every locally stored resource as checkable wrappers and handles selection, deletion,
 * preview and the free-space label for the local manager screen. Loading goes through
 * createDataSource and then initBottomUi, which shows the select-all header and backfills missing
 * fullPath values from the server before refreshing the list. Checked state lives on the wrapper
 * objects of the list the view passes in, so counting, select-all and delete all read and write
 * that same list. Deleting asks the view to confirm first; deleteFile then removes the entities
 * and refreshes the free-space text.
 */
package com.xh.datacenter.modules.localmanager

import android.app.Activity
import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.ResourceDetailParams
import com.xh.datacenter.common.bean.ResourceDetailInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.ResourceLocalWrapper
import com.xh.datacenter.common.db.entity.ResourceLocalEntity
import com.xh.datacenter.common.helper.ResourceLocalHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.tingsd.commoncore.help.MessageHelper
import io.reactivex.Single
import io.reactivex.functions.Consumer

class LocalManagerPresenter :
    BaseListPresenter<LocalManagerContract.View, ResourceLocalWrapper>(),
    LocalManagerContract.Presenter {

    companion object {
        private const val TAG = "LocalManagerPresenter"
    }

    /**
     * currentPage and pageSize are ignored, so each call yields the whole stored set; an empty
     * store gives an empty list.
     */
    override fun createDataSource(
        currentPage: Int,
        pageSize: Int
    ): Single<ArrayList<ResourceLocalWrapper>> {
        // 不分页，直接查询所有Local，并转换为Wrapper返回
        return ResourceLocalHelper.loadAll()
            .map {
                val listData = ArrayList<ResourceLocalWrapper>()
                it.forEach {
                    listData.add(ResourceLocalWrapper(it))
                }
                return@map listData
            }
    }

    /**
     * A non-empty list gets the select-all header and the fullPath backfill; an empty one hides
     * the header so select-all has nothing to act on.
     */
    override fun initBottomUi(list: List<ResourceLocalWrapper>) {
        if (!list.isNullOrEmpty()) {
            // 初始化全选按钮
            mView?.initHeaderRightValue()
            loadResourceFullPath(list)
        } else {
            if (mView != null) {
                mView?.hideHeaderRightView()
            }
        }
    }

    override fun onCheckItemClick(position: Int, list: List<ResourceLocalWrapper>) {
        // Out-of-range positions are ignored, for example position 3 on a list of size 3.
        if (position < 0 || list.size <= position) {
            return
        }
        val item = list[position]
        item.isChecked = !item.isChecked
        mView?.refreshItem(position)

        // 刷新已选择数量
        mView?.refreshCheckFileCount(getCheckFileCount(list))
    }

    override fun onBottomCheckClick(tag: String, list: List<ResourceLocalWrapper>) {
        // Tag "0" checks every item and any other tag unchecks them all; the header view gets the
        // same flag before the items change.
        mView?.initAllCheckedView(tag == "0")
        list.forEach {
            it.isChecked = tag == "0"
        }
        mView?.refreshAllItem()

        // 刷新已选择数量
        mView?.refreshCheckFileCount(getCheckFileCount(list))
    }

    override fun onDeleteClick(list: List<ResourceLocalWrapper>) {
        // Only opens the confirm dialog with the checked items; nothing is removed until the view
        // calls deleteFile with the confirmed list.
        val listChecked = getCheckListResource(list)
        if (listChecked.isNullOrEmpty()) {
            // 没有选中的资源需要删除
            mView?.showDeleteFileEmptyMsg()
            return
        }

        mView?.showDeleteDialog(listChecked)
    }

    override fun deleteFile(list: List<ResourceLocalWrapper>) {
        val listDeleteFile = ArrayList<ResourceLocalEntity>()
        list.forEach {
            listDeleteFile.add(it.info)
        }

        // The free-space label is refreshed only after the delete succeeds, so it reflects the
        // freed storage.
        autoRequest(ResourceLocalHelper.deleteLocal(listDeleteFile), Consumer {
            mView?.fileDeleteSuccess()
            updateSDFree()
        })
    }

    private fun deleteFile(resourceInfo: ResourceInfo) {
        autoRequest(ResourceLocalHelper.deleteLocal(resourceInfo), Consumer {
            mView?.fileDeleteSuccess()
            updateSDFree()
        })
    }

    override fun updateSDFree() {
        // Reads the current free space and formats it for display on each call.
        mView?.refreshSDFree(
            FilePreviewManager.get().formatFileSize(FilePreviewManager.get().getSDFreeSpace())
        )
    }

    override fun onFileItemClick(
        position: Int,
        info: ResourceLocalWrapper?,
        activity: Activity
    ) {
        if (info == null) {
            MessageHelper.showToast("资源为空")
            return
        }

        // 转换为ResourceInfo用于预览
        val convertInfo = ResourceLocalHelper.convert(info.info)

        // open emits a worker for the converted resource, and that worker then opens the preview
        // inside the given activity.
        autoRequest(FilePreviewManager.get().open(convertInfo),
            Consumer { worker ->
                worker.open(activity, true)
            })
    }

    private fun checkAllItemIsChecked(listData: MutableList<ResourceInfo>): Boolean {
        listData.forEach {
            if (!it.isChecked) {
                return false
            }
        }
        return true
    }

    private fun getCheckFileCount(listData: List<ResourceLocalWrapper>): Int {
        // For example, five items with two checked give 2.
        var checkCount = 0
        listData.forEach {
            if (it.isChecked) {
                ++checkCount
            }
        }
        return checkCount
    }

    private fun getCheckListResource(listData: List<ResourceLocalWrapper>): MutableList<ResourceLocalWrapper> {
        val listResource = ArrayList<ResourceLocalWrapper>()
        listData.forEach {
            if (it.isChecked) {
                listResource.add(it)
            }
        }
        return listResource
    }

    /**
     * 批量获取缺少fullPath的资源详情，保存fullPath后刷新列表
     */
    private fun loadResourceFullPath(listResource: List<ResourceLocalWrapper>) {
        // 批量获取资源播放地址
        val listCreatorDTO = ArrayList<ResourceDetailParams.CreatorDTO>()
        listResource.forEach {
            val item = it.info
            // Only entries with a null or blank fullPath are requested, keyed by teacherId and id.
            if (item.fullPath.isNullOrBlank()) {
                listCreatorDTO.add(
                    ResourceDetailParams.CreatorDTO(
                        item.teacherId, item.id
                    )
                )
            }
        }

        // When every entry already has a path, no request is made and the list is not refreshed
        // again.
        if (listCreatorDTO.isNullOrEmpty()) {
            return
        }

        val observable =
            ResourceApi.getResourceDetail(listCreatorDTO).doOnSuccess {
                // Runs before the subscriber below: each path is written into the entity the list
                // already holds, so refreshUi gets the same list with updated paths, and those
                // entities are then persisted. Detail entries whose id matches no list item are
                // skipped.
                val listLocal = ArrayList<ResourceLocalEntity>()
                it.forEach {
                    val wrapper = getResourceLocalWrapper(it, listResource)
                    if (wrapper != null) {
                        // 保存fullPath到数据库
                        wrapper.info.fullPath = it.fullPath
                        listLocal.add(wrapper.info)
                    }
                }
                updateLocal(listLocal)
            }

        autoRequest(observable, Consumer {
            // 更新播放地址后刷新列表数据
            mView?.refreshUi(listResource)
        })
    }

    private fun updateLocal(listLocal: ArrayList<ResourceLocalEntity>) {
        // Skips the database write when no detail entry matched a list item.
        if (listLocal.isNullOrEmpty()) {
            return
        }
        ResourceLocalHelper.update(listLocal)
    }

    private fun getResourceLocalWrapper(
        it: ResourceDetailInfo,
        listResource: List<ResourceLocalWrapper>
    ): ResourceLocalWrapper? {
        // Returns the first wrapper with the same id, or null when none matches.
        listResource.find { item -> item.info.id == it.id }?.let {
            return it
        }
        return null
    }
}
