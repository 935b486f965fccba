/*
 * Adds loadNetUrl to the shared preview view so it can load a page URL; the presenter adds
 * nothing.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse

import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface CommonBrowseDetailContract {
    interface View: BaseFilePreviewContract.View {

        fun loadNetUrl(html: String)
    }
    interface Model
    interface Presenter: BaseFilePreviewContract.Presenter
}
