/*
 * Pairs the profile screen with its presenter. The presenter's initUi drives the view through the
 * three View callbacks.
 */
package com.xh.datacenter.modules.mine

import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface MineContract {

    interface View: IBaseView {

        fun hidePublishUi()

        fun showPublishUi()

        fun initUserInfo(userName: String, schoolClassName: String, avatar: String)
    }

    interface Presenter: IBasePresenter {

        fun initUi()
    }


}
