/*
 * Declares the Word preview contract, whose view adds load for receiving the Uri of the file to
 * display.
 */
package com.xh.datacenter.modules.filepreview.word

import android.net.Uri
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface WordDetailContract {

    interface Model {
    }

    interface View : BaseFilePreviewContract.View {
        fun load(uri: Uri)
    }

    interface Presenter : BaseFilePreviewContract.Presenter {
    }
}
