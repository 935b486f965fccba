/*
 * Declares the contract between the share-library settings screen, its presenter and its model,
 * plus the CallBack that tab fragments use to reach the screen. Presenter.getData and changeStatus
 * share CallBack's signatures, so the activity can forward those calls unchanged.
 */
package com.xh.datacenter.modules.setting.sharelib.main

import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.modules.setting.sharelib.sub.ShareLibSettingSubContract
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

import io.reactivex.Single

interface ShareLibSettingMainContract {
    interface View :IBaseView{
        fun initViewWithData(classList:ArrayList<ClassInfo>,subjects: ArrayList<SubjectInfo>,currentSubject: SubjectInfo)

        fun startLoading(currentSubject: SubjectInfo)

        fun loadDataSuccess()

        /**
         * A null msg shows the error view without a toast.
         */
        fun loadDataError(msg: String? = null)

        /**
         * With both defaults, exit() finishes the screen at once, since the activity treats a null
         * msg that way.
         */
        fun exit(msg: String? = null,dialog:Boolean = false)
    }

    interface CallBack{
        fun getData(gradeId: String):ArrayList<ShareLibSettingItem>

        fun changeStatus(item: ShareLibSettingItem,position:Int,controller:ShareLibSettingSubContract.Controller)
    }


    interface Presenter : IBasePresenter {
        fun getData(gradeId: String):ArrayList<ShareLibSettingItem>

        fun initData()

        fun loadData(subject: SubjectInfo)

        fun reload()

        fun isLoading():Boolean

        fun changeStatus(item: ShareLibSettingItem,position:Int,controller:ShareLibSettingSubContract.Controller)

        fun getCurrentSubject():SubjectInfo?

        fun checkCanNext():Boolean
    }

    interface Model {
        fun changeStatus(open:Boolean,item: ShareLibSettingItem):Single<String>

        /**
         * Returns a single result for a whole subject across all given classes and grades, grouped
         * into a map under String keys rather than one call per tab.
         */
        fun getData(subjects:SubjectInfo,classList:ArrayList<ClassInfo>,grades:ArrayList<GradesInfo>):Single<HashMap<String, ArrayList<ShareLibSettingItem>>>
    }
}
