/*
 * Defines the view and presenter roles for a screen that shows either a grade-and-subject picker
 * or the shared-data content, and lets the presenter store the chosen grade and subject.
 */
package com.xh.datacenter.modules.main.sharedata

import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface InterimContract {

    interface View : IBaseView {
        fun showGradeFilterFragment()
        fun showShareDataFragment()
    }

    interface Presenter : IBasePresenter {
        fun initInterimUi()

        fun saveGradeAndSubject(gradeItemInfo: GradeItemInfo, subject: SubjectItemInfo)
    }

}
