/*
 * MVP contract for the browse record screen. The View supplies the resource id and the selected
 * class and shows or hides the top column. The Presenter supplies the class list and decides the
 * top column from the loaded records.
 */
package com.xh.datacenter.modules.browserecord

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.BrowseRecordInfo
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.xhcore.common.base.IBasePresenter

interface BrowseRecordContract {
    interface View : IBaseListView<BrowseRecordInfo> {
        fun getResourceId(): String

        /**
         * Null when no class is selected.
         */
        fun getClassId(): String?

        fun hideTopColumnUi()

        fun showTopColumnUi()

        fun getCurrentClassInfo(): ClassInfo?

    }

    interface Presenter : IBasePresenter {
        fun getClassInfo(): ArrayList<ClassInfo>

        fun initTopColumnUi(list: List<BrowseRecordInfo>)

    }
}
