/*
 * Pairs the presenter and view for the class data screen: DataControlActivity calls the Presenter
 * methods on user actions and page changes, and DataControlPresenter answers only through the View
 * callbacks, which show the tabs, the filter popup, the filter labels or the publish record
 * screen.
 */
package com.xh.datacenter.modules.datacontrol

import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface DataControlContract {

    interface Presenter : IBasePresenter {

        fun initHeaderClassUi()

        fun onPublicRangeFilterClick(classId: String, select: SelectMultiItem?)

        fun onPopItemClick(classId: String, lastSelectPopItem: SelectMultiItem?, currentSelectPopItem: SelectMultiItem?)

        fun buildFilterUiByPopItem(info: SelectMultiItem)
    }

    interface View : IBaseView {

        /**
         * 获取到班级信息成功
         * @param list
         */
        fun classInfoLoadSuccess(list: ArrayList<ClassInfoWrapper>, classId: String)

        fun showNoClassInfoMsg()

        /**
         * Receives the popup items plus the item selected now, which may be null.
         */
        fun fileRangeFilterSuccess(classId: String, list: ArrayList<SelectMultiItem>, select: SelectMultiItem?)

        fun openPublishRecordActivity()

        /**
         * Called only when the picked key differs from the last one.
         */
        fun refreshUiWithFilter(classId: String, info: SelectMultiItem?)

        fun showFilterStatusUi()

        fun hideFilterStatusUi()

        fun buildFilterStatusValue(value: String)

        fun buildFilterValue(value: String)

    }

}
