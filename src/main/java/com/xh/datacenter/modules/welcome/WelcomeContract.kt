/*
 * The view callbacks WelcomePresenter uses to report each login check to WelcomeActivity, plus the
 * single check the activity starts. handelOver ends a successful check, onError ends a failed one,
 * and showPlatformDialog is always followed by onError.
 */
package com.xh.datacenter.modules.welcome

import android.content.Context
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface WelcomeContract {
    interface View : IBaseView {
        /**
         * 显示去平台进行登录 dialog
         */
        fun showPlatformDialog()

        /**
         * 处理完毕
         */
        fun handelOver()

        /**
         * 处理出现错误
         */
        fun onError()

        /**
         * 展示错误信息
         */
        fun showErrorMsg(errorMsg: String)

        /**
         * 完成自己页面
         */
        fun finishSelfPage()
    }

    interface Presenter : IBasePresenter {
        /**
         * 检查是否登录
         */
        fun checkLogin(context: Context)
    }
}
