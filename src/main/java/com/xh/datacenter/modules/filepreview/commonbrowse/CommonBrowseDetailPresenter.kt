/*
 * Presenter for HTML previews. Once the resource has loaded, checkNeedFilePath runs its block with
 * a string receiver; that string is reported through previewSuccess and passed to the view's
 * loadNetUrl.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter

class CommonBrowseDetailPresenter : BaseFilePreviewPresenter<CommonBrowseDetailContract.View>(FileType.HTML), CommonBrowseDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        checkNeedFilePath(resourceInfo) {
            previewSuccess(this, false)
            mView?.loadNetUrl(this)
        }
    }
}
