/*
 * Holds the share library sub-screen's contract, with empty Model, View and Presenter markers.
 */
package com.xh.datacenter.modules.setting.sharelib.sub

import com.xh.datacenter.modules.setting.sharelib.main.ShareLibSettingItem
import com.xh.datacenter.modules.setting.sharelib.main.ShareLibSettingMainContract
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface ShareLibSettingSubContract {
    interface Model
    interface View : IBaseView
    interface Presenter : IBasePresenter

    /**
     * These are the calls a parent controller makes to clear the list, reload it and report the
     * result of a status change for one row.
     */
    interface Controller {
        fun startLoading()
        fun reloadData(callBack: ShareLibSettingMainContract.CallBack)
        fun setControlStatusResult(item: ShareLibSettingItem, success: Boolean,position:Int)
    }

}
