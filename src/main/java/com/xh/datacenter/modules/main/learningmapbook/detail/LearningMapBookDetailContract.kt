/*
 * Declares the map-book detail page contract: the presenter takes PageParams in initData and
 * answers the view through initBookSuccess, or through killPage with a message.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail

import com.xh.datacenter.common.api.dto.ResourceCountInfo
import com.xh.datacenter.common.bean.BookBean
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface LearningMapBookDetailContract {

    interface Presenter : IBasePresenter {
        fun initData(params: PageParams?)
    }

    interface View : IBaseView {
        fun killPage(msg: String)

        fun loadBookFileTypeSuccess(data: ArrayList<ResourceCountInfo>)
        fun initBookSuccess(bookBean: BookBean)
    }
}
