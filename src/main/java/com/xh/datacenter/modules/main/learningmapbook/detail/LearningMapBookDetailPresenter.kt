/*
 * Checks the page parameters before the detail view is filled: null or rejected parameters close
 * the page with a message, and otherwise the book goes to the view.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail

import com.xh.tingsd.commoncore.base.BasePresenter

class LearningMapBookDetailPresenter : BasePresenter<LearningMapBookDetailContract.View>(),
    LearningMapBookDetailContract.Presenter {
    var params: PageParams? = null

    override fun initData(params: PageParams?) {
        this.params = params
        if (params == null) {
            mView?.killPage("缺失地图册信息，请重进")
            return
        }
        // checkUse returns null when the parameters are usable, so any non-blank text is an error
        // to show.
        val msg = params.checkUse()
        if (!msg.isNullOrBlank()) {
            mView?.killPage(msg)
            return
        }
        mView?.initBookSuccess(params.bookBean)
    }
}
