/*
 * Declares the PDF preview contract, whose view loads either a local file Uri or a remote URL
 * string.
 */
package com.xh.datacenter.modules.filepreview.pdf

import android.net.Uri
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface PDFDetailContract {
    interface View : BaseFilePreviewContract.View {
        fun load(uri: Uri)
        fun load(url:String)
    }

    interface Model

    interface Presenter : BaseFilePreviewContract.Presenter
}
