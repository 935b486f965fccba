/*
 * Declares the spreadsheet preview's presenter and view roles; the view adds loadNetUrl, which
 * takes a web address.
 */
package com.xh.datacenter.modules.filepreview.excel

import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface ExcelDetailContract {

    interface Model

    interface View : BaseFilePreviewContract.View {
        fun loadNetUrl(html: String)
    }

    interface Presenter : BaseFilePreviewContract.Presenter
}
