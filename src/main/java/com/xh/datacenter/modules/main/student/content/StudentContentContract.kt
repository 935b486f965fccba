/*
 * Defines the contract between the student content screen and its presenter. The presenter
 * receives folder, collection and file clicks along with their list positions. The view returns
 * results to the same positions: loaded children, collection changes and loading spinner state.
 */
package com.xh.datacenter.modules.main.student.content

import android.app.Activity
import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.xhcore.common.base.IBasePresenter

interface StudentContentContract {

    interface View : IBaseListView<ResourceInfo> {
        fun getCurrentTeacherName(): String

        fun getCurrentTeacherId(): String

        /**
         * Takes the clicked position and the loaded children, matching the adapter's
         * folderExpandSuccess.
         */
        fun folderExpandSuccess(currentclickPos: Int, list: java.util.ArrayList<ResourceInfo>)

        /**
         * Takes a click position and returns a Boolean.
         */
        fun checkPositionIsSame(currentclickPos: Int): Boolean

        fun collectionSuccess(position: Int)

        fun cancelCollectionSuccess(position: Int)

        fun refreshLastProgressUi()

        /**
         * Matches the adapter's refreshCurrentProgressItem arguments.
         */
        fun refreshProgressUi(position: Int, isLoading: Boolean)

        fun showLevelMoreThanThreeMsg(localLevel: Int)
    }

    interface Presenter : IBasePresenter {

        fun onFolderExpandItemClick(position: Int, info: ResourceInfo?)

        fun onCollectionItemClick(position: Int, info: ResourceInfo?)

        fun onUnCollectionItemClick(position: Int, info: ResourceInfo?)

        /**
         * Takes an Activity along with the file info.
         */
        fun onFileItemClick(info: ResourceInfo?, activity: Activity)
    }
}
