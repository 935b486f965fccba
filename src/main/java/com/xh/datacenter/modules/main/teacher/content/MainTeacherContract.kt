/*
 * Declares the contract for the teacher's resource list screen. The presenter takes care of
 * checking files, counting checked files, expanding folders, previewing files, and publishing,
 * deleting, cancelling publication of and closing files. The view is a paged list of ResourceInfo
 * that renders these results and shows confirmation dialogs and empty-selection messages. It also
 * exposes current state for the presenter to read: the resource list, the selected filter item,
 * the control class id, the flag and edit mode.
 */
package com.xh.datacenter.modules.main.teacher.content

import android.app.Activity
import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.api.params.PublishSettingParams
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.xhcore.common.base.IBasePresenter

interface MainTeacherContract {

    interface Presenter : IBasePresenter {
        fun getCheckedFileNum(checked: Boolean, list: List<ResourceInfo>)
        fun onCheckItemClick(position: Int, list: List<ResourceInfo>)
        fun onCheckChange(checked: Boolean, list: List<ResourceInfo>)
        fun onFolderExpandItemClick(position: Int, info: ResourceInfo?)
        fun onFileItemClick(info: ResourceInfo?, activity: Activity)
        fun initRightHeaderUi(size: Int)
        fun initBottomRightUi(count: Int)
        fun onPublishItemClick(list: List<ResourceInfo>)
        fun resetPublishRecord()
        fun resetCheckFileCount()
        fun startSendMsgToXiangYing(info: PublishRecordInfo)
        fun onDeleteIetmClick(list: List<ResourceInfo>)
        fun onCancelPublishItemClick(list: List<ResourceInfo>)
        fun getPublicStatusBySelectItem(item: SelectMultiItem?): Int?
        fun publishFile(params: PublishSettingParams, classId: String?, info: SelectMultiItem?, isSendMsg: Boolean)
        fun deleteFile(list: ArrayList<ResourceParams>, classId: String?, info: SelectMultiItem?)
        fun cancelPublish(list: ArrayList<ResourceParams>)
        fun closeFile(publicObject: ArrayList<ClassInfo>, list: ArrayList<ResourceParams>, closeTime: Long, classId: String?, info: SelectMultiItem?)
    }

    /**
     * Extends the shared list view typed to ResourceInfo, so the base list behaviour works on the
     * same items as these callbacks.
     */
    interface View : IBaseListView<ResourceInfo> {
        fun refreshUi()
        fun checkChangeSuccess(checked: Boolean)
        fun refreshItemCheckedUi(position: Int)
        fun refreshAllItemCheckedUi(position: Int)
        fun getParentPositionByChildPosition(position: Int, list: List<ResourceInfo>): Int
        fun showRightView()
        fun hideRightView()
        fun openPublishRecordActivity()
        fun refreshLastProgressUi()

        /**
         * 显示/隐藏指定文件夹的加载进度
         */
        fun refreshProgressUi(position: Int, show: Boolean)
        fun startSendMsg(listClass: List<ClassInfo>, info: PublishRecordInfo)
        fun showResponseErrorDialog(canNext: Boolean, msg: String, info: PublishRecordInfo)
        /**
         * The delete and cancel-publish dialogs receive both the parameter list and a separate
         * file count.
         */
        fun showDeleteFileDialog(list: ArrayList<ResourceParams>, fileNum: Int)
        fun showCancelPublishDialog(list: ArrayList<ResourceParams>, fileNum: Int)
        fun showPublishFileEmptyMsg()
        fun showFolderClockMsg(info: ResourceInfo?)
        fun showDeleteFileEmptyMsg()
        fun showCancelPublishFileEmptyMsg()
        fun getControlClassId(): String?
        fun openPublishSettingActivity(list: ArrayList<ResourceParams>, flag: Int, listParentId: List<String>)
        fun publishSettingSuccess()
        fun fileDeleteSuccess()
        fun cancelPublishSuccess()
        fun checkIsEditMode(): Boolean
        fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>)
        fun checkPositionIsSame(position: Int): Boolean
        fun getCurrentListResource(): ArrayList<ResourceInfo>
        fun getCurrentPopSelectItem(): SelectMultiItem?
        fun getCurrentFlag(): Int
        fun checkFileCountLoadSuccess(count: Int)
        fun showLevelMoreThanThreeMsg(maxLocalLevel: Int)
        fun showSendSuccessMsg()
        fun buildBottomRightEnabled()
        fun buildBottomRightNoEnabled()
    }
}
