/*
 * Turns a spreadsheet resource into an online preview. Once the file path has been resolved, the
 * remote address is URL-encoded into the src parameter of a viewer page, and that page is given to
 * the view to load.
 */
package com.xh.datacenter.modules.filepreview.excel

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.net.URLEncoder

class ExcelDetailPresenter :
        BaseFilePreviewPresenter<ExcelDetailContract.View>(
                FileType.EXCEL
        ), ExcelDetailContract.Presenter {

    override fun initResourceSuccess(
            resourceInfo: ResourceInfo,
            isOnlinePreview: Boolean
    ) {
        checkNeedFilePath(resourceInfo) {
            autoLoadOnLineFile(this) {
                // The address is encoded as UTF-8, so characters such as ampersands in it cannot
                // break the query string.
                val url = "https://play.preview.example/play?type=12&src=" + URLEncoder.encode(this, "UTF-8")
                mView?.loadNetUrl(url)
            }
        }
    }
}
