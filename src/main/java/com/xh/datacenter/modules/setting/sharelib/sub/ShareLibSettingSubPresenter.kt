/*
 * Is an empty presenter that only ties BasePresenter to the sub-screen View.
 */
package com.xh.datacenter.modules.setting.sharelib.sub

import com.xh.tingsd.commoncore.base.BasePresenter

class ShareLibSettingSubPresenter : BasePresenter<ShareLibSettingSubContract.View>()
    , ShareLibSettingSubContract.Presenter
