package com.xh.datacenter.base.ui.base

import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 基础Presenter
 *
 */
class CommonPresenter : XhBasePresenter<IBaseView>() {}
