/*
 * Decides which child the interim screen shows from a stored first-time flag, and records the
 * chosen grade and subject.
 */
package com.xh.datacenter.modules.main.sharedata

import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.helper.ShareDataHelper
import com.xh.tingsd.commoncore.base.BasePresenter

class InterimPresenter : BasePresenter<InterimContract.View>(), InterimContract.Presenter {

    override fun initInterimUi() {
        // The filter is shown until saveGradeAndSubject clears the flag; after that the
        // shared-data child is shown.
        if (ShareDataHelper.isFirstTimeIn()) {
            mView?.showGradeFilterFragment()
        } else {
            mView?.showShareDataFragment()
        }
    }

    override fun saveGradeAndSubject(gradeItemInfo: GradeItemInfo, subject: SubjectItemInfo) {
        ShareDataHelper.setFirstTimeIn(false)
        ShareDataHelper.setGrade(gradeItemInfo)
        ShareDataHelper.setSubject(subject)
    }

}
