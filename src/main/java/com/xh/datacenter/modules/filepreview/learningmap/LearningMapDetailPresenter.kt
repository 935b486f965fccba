/*
 * Drives the learning map preview page. Once the base presenter has resolved the resource, it asks
 * the model for grid rows, reports preview success and passes the rows to the view. When a cell
 * asks to open one of its files, the file is opened through FilePreviewManager with the current
 * map as its parent, and the result is handed to the view.
 */
package com.xh.datacenter.modules.filepreview.learningmap

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import com.xh.datacenter.modules.filepreview.learningmap.view.CellOpenResourceActionData

/**
 * @Description: 学习地图presenter 负责页面逻辑交互和处理
 */
class LearningMapDetailPresenter :
    BaseFilePreviewPresenter<LearningMapDetailContract.View>(
        fileType = FileType.LEARNING_MAP
    ),
    LearningMapDetailContract.Presenter {

    private val model: LearningMapDetailContract.Model = LearningMapDetailModel()

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        // Success is reported before the rows are delivered, and the empty string is passed as the
        // first argument.
        autoRequest(
            model.loadData(resourceInfo),
            onSuccess = {
                previewSuccess("", true)
                mView?.loadDataSuccess(it)
            }
        )
    }

    override fun openResourceInfo(cellActionOpenData: CellOpenResourceActionData) {
        // Nothing opens until the map itself has been resolved, because it is needed as the parent
        // of the opened file.
        val resourceInfo = resourceInfo ?: return
        autoRequest(
            FilePreviewManager.get().open(
                resourceInfo = cellActionOpenData.resourceInfo,
                params = FilePreviewManager.FilePreviewOpenParams(
                    parent = resourceInfo,
                    showFileName = cellActionOpenData.showName
                )
            ),
            onSuccess = {
                mView?.openPreview(it)
            }
        )
    }

}
