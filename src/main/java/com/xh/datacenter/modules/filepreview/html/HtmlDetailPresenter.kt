/*
 * Sets the base preview presenter to FileType.HTML and passes the resolved string on to the view.
 */
package com.xh.datacenter.modules.filepreview.html

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter

/**
 *  html详情页面实现
 */
class HtmlDetailPresenter: BaseFilePreviewPresenter<HtmlDetailContract.View>(FileType.HTML),
    HtmlDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        // checkNeedFilePath runs this block with a string receiver. Success is reported with false
        // first, and the view loads the string only if mView is not null.
        checkNeedFilePath(resourceInfo) {
            previewSuccess(this, false)
            mView?.loadNetUrl(this)
        }
    }
}
