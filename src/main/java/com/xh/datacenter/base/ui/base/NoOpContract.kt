/*
 * View and presenter contracts that add nothing to the base interfaces.
 */
package com.xh.datacenter.base.ui.base

import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface NoOpContract {
    interface View : IBaseView

    interface Presenter : IBasePresenter
}
