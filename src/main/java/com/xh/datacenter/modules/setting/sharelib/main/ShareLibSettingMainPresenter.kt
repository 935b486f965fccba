/*
 * Drives the share-library settings screen. The class, subject and grade lists are read from
 * UserInfoManager once, when the presenter is built. initData closes the view if any of these
 * lists is empty; otherwise it shows the view with the first subject. loadData fetches and caches
 * the class-keyed grid for a subject, which sub pages read through getData. changeStatus toggles
 * one item, and an in-flight counter makes checkCanNext refuse to move on while any toggle is
 * pending.
 */
package com.xh.datacenter.modules.setting.sharelib.main

import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.setting.sharelib.sub.ShareLibSettingSubContract
import com.xh.tingsd.commoncore.base.BasePresenter
import java.util.concurrent.atomic.AtomicInteger

class ShareLibSettingMainPresenter : BasePresenter<ShareLibSettingMainContract.View>(), ShareLibSettingMainContract.Presenter {

    private val model = ShareLibSettingMainModel()

    /**
     * These lists are snapshots, so changes made to UserInfoManager after construction are not
     * seen by this presenter.
     */
    private val classList: ArrayList<ClassInfo> = UserInfoManager.get().getListClassCustom { it.student = null }

    private val subjects: ArrayList<SubjectInfo> = UserInfoManager.get().subjects

    private val grades: ArrayList<GradesInfo> = UserInfoManager.get().grades

    private var currentSubject: SubjectInfo? = null

    // 线程安全
    private val requestCount: AtomicInteger = AtomicInteger()

    private var data: HashMap<String, ArrayList<ShareLibSettingItem>>? = null

    private fun addRequest() {
        requestCount.getAndIncrement()
    }

    private fun removeRequest() {
        requestCount.getAndDecrement()
    }

    private fun resetRequest() {
        requestCount.set(0)
    }

    override fun initData() {
        if (checkAndInitData()) {
            // The first subject becomes the initial selection shown by the view.
            val subject = subjects.firstOrNull()
            if (subject == null) {
                mView?.exit("缺少学科信息，无法进行共享设置", true)
            } else {
                mView?.initViewWithData(classList, subjects, subject)
            }
        }
    }

    override fun checkCanNext(): Boolean {
        if (isLoading()) {
            mView?.showToast("正在设置权限开关，请稍候")
            return false
        }
        return true
    }

    private fun checkAndInitData(): Boolean {
        if (classList.isEmpty()) {
            mView?.exit("缺少班级信息，无法进行共享设置", true)
            return false
        }
        if (subjects.isEmpty()) {
            mView?.exit("缺少学科信息，无法进行共享设置", true)
            return false
        }
        if (grades.isEmpty()) {
            mView?.exit("缺少年级信息，无法进行共享设置", true)
            return false
        }
        return true
    }

    /**
     * currentSubject is updated before the request runs, but data is replaced only on success, so
     * after an error getData still returns the previous subject's lists.
     */
    override fun loadData(subject: SubjectInfo) {
        currentSubject = subject
        mView?.startLoading(subject)
        autoRequest(model.getData(subject, classList, grades), {
            data = it
            mView?.loadDataSuccess()
        }, {
            mView?.loadDataError()
        })
    }

    override fun reload() {
        // currentSubject is set only by loadData, so calling reload before any load just shows the
        // toast.
        if (currentSubject != null) {
            loadData(currentSubject!!)
        } else {
            mView?.showToast("缺少科目，无法加载")
        }
    }

    override fun isLoading(): Boolean {
        return requestCount.get() > 0
    }

    override fun getCurrentSubject(): SubjectInfo? {
        return currentSubject
    }

    /**
     * The key is a class id, since the model keys its map by classId; a missing key or absent data
     * yields a new empty list.
     */
    override fun getData(gradeId: String): ArrayList<ShareLibSettingItem> {
        return data?.get(gradeId) ?: arrayListOf()
    }

    /**
     * When getChangeEnable returns null, nothing is sent and the controller gets no callback.
     */
    override fun changeStatus(item: ShareLibSettingItem, position: Int, controller: ShareLibSettingSubContract.Controller) {
        item.getChangeEnable()?.let {
            // The counter goes up when the request is subscribed and down in the fourth callback,
            // so isLoading is true for as long as the toggle is in flight.
            val request = model.changeStatus(it, item).doOnSubscribe {
                addRequest()
            }
            autoRequestNoLoading(request, {
                // The item and position are passed back so the controller can update that row,
                // with true on success and false on error.
                controller.setControlStatusResult(item, true, position)
            }, {
                controller.setControlStatusResult(item, false, position)
            }, {
                removeRequest()
            })
        }
    }
}
