/*
 * Splits the shared-resource tree screen into a view and a presenter. The view shows a list of
 * ResourceInfo, supplies the current grade and subject, and shows dialogs and progress. The
 * presenter handles file opens and folder expansion.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab.content

import android.app.Activity

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.xhcore.common.base.IBasePresenter

import java.util.ArrayList

interface ShareDataContentContract {

    interface View : IBaseListView<ResourceInfo> {
        fun checkRoleIsStudent(): Boolean
        fun checkPositionIsSame(position:Int): Boolean
        // 刷新以前点击的item的进度
        fun refreshLastProgressUi()
        fun showNoPermissionDialog()
        fun showFolderClockMsg(info: ResourceInfo?)
        fun getCurrentSubject(): Int
        fun getCurrentGrade(): Int
        fun getCurrentSubjectName(): String
        fun getCurrentGradeName(): String
        /**
         * Takes the clicked folder's position together with its loaded children, the same position
         * that was passed to onFolderExpandItemClick.
         */
        fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>)
        fun showLevelMoreThanThreeMsg(maxLocalLevel: Int)
        fun isYear(): Boolean
        fun refreshProgressUi(position: Int, isLoading: Boolean)
    }

    interface Presenter : IBasePresenter {

        fun onFileItemClick(info: ResourceInfo?, activity: Activity)
        fun onFolderExpandItemClick(position: Int, info: ResourceInfo?)
    }
}
