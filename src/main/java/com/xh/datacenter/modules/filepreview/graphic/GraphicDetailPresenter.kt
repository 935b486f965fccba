/*
 * Binds the base preview presenter to FileType.GRAPHIC and forwards the resolved string to the
 * view.
 */
package com.xh.datacenter.modules.filepreview.graphic

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter

/**
 *  图文详情页面实现
 */
class GraphicDetailPresenter: BaseFilePreviewPresenter<GraphicDetailContract.View>(FileType.GRAPHIC),
    GraphicDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        // The block gets the string from checkNeedFilePath as its receiver. It reports success
        // with false before loading, and mView?. skips the load when no view is attached.
        checkNeedFilePath(resourceInfo) {
            previewSuccess(this, false)
            mView?.loadNetUrl(this)
        }
    }
}
