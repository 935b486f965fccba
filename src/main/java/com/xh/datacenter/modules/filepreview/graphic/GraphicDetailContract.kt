/*
 * Extends the base preview contract with one view call, loadNetUrl, which takes the string to
 * load. Model and Presenter declare nothing of their own.
 */
package com.xh.datacenter.modules.filepreview.graphic

import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

/**
 *  图文详情页面契约
 */
interface GraphicDetailContract {

    interface Model {

    }

    interface View : BaseFilePreviewContract.View {
        /**
         * 加载网络
         */
        fun loadNetUrl(html: String)
    }

    interface Presenter : BaseFilePreviewContract.Presenter {

    }

}
