/*
 * Adds HTML slide preview to the shared file-preview contract; the presenter passes a local page
 * URL to the view through loadPPT.
 */
package com.xh.datacenter.modules.filepreview.ppt

import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface PPTDetailContract {

    interface View : BaseFilePreviewContract.View {

        /**
         * 加载Html
         *
         * @param html String
         */
        fun loadPPT(html: String)
    }

    interface Presenter : BaseFilePreviewContract.Presenter

    interface Model
}
