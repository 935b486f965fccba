/*
 * Declares the two halves of the local-manager screen. The view exposes callbacks for rows,
 * header, bottom bar, dialogs and storage text. The presenter's methods receive the view's current
 * list as an argument on each call. Selection and deletion pass back and forth between them: the
 * presenter calls showDeleteDialog, and confirming in that dialog calls deleteFile.
 */
package com.xh.datacenter.modules.localmanager

import android.app.Activity
import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceLocalWrapper
import com.xh.xhcore.common.base.IBasePresenter

class LocalManagerContract {
    /**
     *Desc: 本地管理
     */
    interface View : IBaseListView<ResourceLocalWrapper> {
        fun fileDeleteSuccess()

        fun showBottomUi()

        fun hideBottomUi()

        fun hideHeaderRightView()

        fun initHeaderRightValue()

        fun refreshItem(position: Int)

        fun refreshCheckFileCount(count: Int)

        fun initAllCheckedView(checked: Boolean)

        fun refreshAllItem()

        fun showDeleteFileEmptyMsg()

        fun showDeleteDialog(list: List<ResourceLocalWrapper>)

        fun refreshUi(list: List<ResourceLocalWrapper>)

        fun refreshSDFree(msg: String)
    }

    interface Presenter : IBasePresenter {
        fun updateSDFree()

        fun initBottomUi(list: List<ResourceLocalWrapper>)

        fun onFileItemClick(position: Int, info: ResourceLocalWrapper?, activity: Activity)

        fun onCheckItemClick(position: Int, list: List<ResourceLocalWrapper>)

        /**
         * The tag is the select-all icon's "1" or "0" string, as passed by the view.
         */
        fun onBottomCheckClick(tag: String, list: List<ResourceLocalWrapper>)

        fun onDeleteClick(list: List<ResourceLocalWrapper>)

        fun deleteFile(list: List<ResourceLocalWrapper>)
    }
}
