/*
 * Reads the current user from UserInfoManager and pushes it to the view. Students get the
 * publishing rows hidden, and other users get them shown.
 */
package com.xh.datacenter.modules.mine

import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter

class MinePresenter: BasePresenter<MineContract.View>(), MineContract.Presenter {


    override fun initUi() {
        if (UserInfoManager.get().isStudent) {
            mView?.hidePublishUi()
        } else {
            mView?.showPublishUi()
        }
        val userName = UserInfoManager.get().userName
        val schoolName = UserInfoManager.get().schoolName
        val className = UserInfoManager.get().getClassName()
        val avatar = UserInfoManager.get().userAvatar
        // For school "A" and class "B", the label is "A/B". If mView is null, the call is skipped.
        mView?.initUserInfo(userName, "$schoolName/$className", avatar)
    }
}
