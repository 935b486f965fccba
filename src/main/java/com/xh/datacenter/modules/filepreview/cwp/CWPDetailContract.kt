/*
 * Defines the courseware preview contract: its view adds loading a playback path and taking a path
 * map to the shared preview view, while Model and Presenter add nothing.
 */
package com.xh.datacenter.modules.filepreview.cwp

import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

/**
 * 描述：课件链接详情契约
 */
interface CWPDetailContract {

    interface View : BaseFilePreviewContract.View {

        /**
         * 加载链接
         *
         * @param path 播放地址
         */
        fun load(path: String)

        /**
         * 传入路径Map
         */
        fun setPath(map: Map<String, String>)
    }

    interface Model

    interface Presenter : BaseFilePreviewContract.Presenter

}
