/*
 * The login check behind the welcome screen works in stages. A user who cannot use the app gets
 * the platform dialog and onError. Otherwise event tracking starts; students first pass a
 * scenario-control check and others go straight to init. init waits for both a microservice setup
 * followed by a user-info request and a 1.5 s timer, then saves the user, starts statistics and
 * calls handelOver, or calls onError on any failure.
 */
package com.xh.datacenter.modules.welcome

import android.app.Application
import android.content.Context
import com.xh.datacenter.common.api.UserApi
import com.xh.datacenter.common.api.WelcomeApi
import com.xh.datacenter.common.bean.User
import com.xh.datacenter.common.helper.StatisticsHelper
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.init.AppManager
import com.xh.tingsd.commoncore.CommonCoreManager
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.enumclass.AppClientType
import com.xh.tingsd.commoncore.manger.UserInfoManager
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.service.control.ControlDialog
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.ControlReq
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class WelcomePresenter : BasePresenter<WelcomeContract.View>(), WelcomeContract.Presenter {
    override fun checkLogin(context: Context) {
        val userInfoManager = UserInfoManager.get()
        // 是否有使用权限
        if (!userInfoManager.canUse()) {
            mView?.showPlatformDialog()
            mView?.onError()
            return
        }
        val schoolId = userInfoManager.getSchoolIdOrDef()
        val userId = userInfoManager.getUserIdOrDef()

        UserEventHelper.init(XhBaseApplication.getXhBaseApplication() as Application, userId)
        if (userInfoManager.isStudent()) {
            CommonCoreManager.get().init(AppClientType.STUDENT)
            // 请求情景管控
            reqControlData(context, schoolId, userId)
        } else {
            init(context, userId)
        }
    }

    private fun reqControlData(context: Context, schoolId: Long, userId: Long) {
        AppManager.get().initControl()
        // The 5 is passed unchanged to checkControl along with a request for this app's package
        // name.
        val isUseContentReq = ControlRealTimeManager.get().checkControl(
            ControlReq(context, XHAppUtil.getPackageName()),
            5,
            object : ControlDialog.ControlCallBack {
                override fun onSure() {
                    UserEventHelper.event("当前处于情景管控")
                    // sure事件 进入App
                    init(context, userId)
                }

                override fun onExit() {
                    UserEventHelper.event("当前处于情景管控-退出")
                    AppManager.get().exitApp()
                }

            }
        )
        // When checkControl returns false, init runs here; when it returns true, continuing is
        // left to the callback, where onSure calls init and onExit exits the app.
        if (!isUseContentReq) {
            init(context, userId)
        }
    }


    private fun init(context: Context, userId: Long) {
        // zip emits only when both have finished, so the splash lasts at least 1.5 s. For example,
        // a user returned in 300 ms is delivered at 1500 ms, and one returned in 2000 ms is
        // delivered at 2000 ms. A failure in either source ends in onError.
        val requestNeedTime: Single<Long> = Single.timer(1500, TimeUnit.MILLISECONDS)
        val mergeRequest = getInitRequest(userId)
        val requestSingle = Single.zip(requestNeedTime, mergeRequest,
                BiFunction<Long, User, User> { _, user -> user })
        autoRequestNoLoading(requestSingle,
                Consumer {
                    initUserSuccess(context, it)
                    mView?.handelOver()
                },
                Consumer {
                    mView?.onError()
                }
        )
    }

    /**
     * 初始化
     */
    private fun getInitRequest(userId: Long) = WelcomeApi.initMicroService().flatMap {
        // The user info is requested only after initMicroService succeeds, so a failure there
        // skips it.
        UserApi.getUserInfo(userId)
    }.doOnSuccess {
        it.subjects?.let { subjects ->
            if (subjects.size > 1) {
                // The subjects are sorted in place by subject code, with null counted as 0. For
                // example, codes [3, null, 1] become [null, 1, 3].
                subjects.sortBy { subject ->
                    subject.subject ?: 0
                }
            }
        }
    }

    private fun initUserSuccess(context: Context, user: User) {
        // The fully qualified name is used because a different UserInfoManager from commoncore is
        // imported above.
        com.xh.datacenter.common.manager.UserInfoManager.get().saveUserInfo(user)
        StatisticsHelper.initStatistics(
            context,
            user.userId?.toString(), user.roles, user.appStatistics
        )
    }

}
