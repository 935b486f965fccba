/*
 * Loads share-data resource lists, expands folders and opens file previews for the share content
 * view. Paging and folder expansion both go through getSingleRequest. It reads grade, subject,
 * year mode and role from the view, calls the student or teacher API, and copies the grade and
 * subject onto each returned resource. Folder depth is tracked in localLevel, and a response is
 * dropped once the view reports a different position.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab.content

import android.app.Activity
import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ShareLibSettingApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.constant.FileLevelConstant
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.tingsd.commoncore.exception.XHNetException
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.rx.RxFunctions
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.functions.Consumer

class ShareDataContentPresenter :
    BaseListPresenter<ShareDataContentContract.View, ResourceInfo>(),
    ShareDataContentContract.Presenter {

    /**
     * Sort code sent with every list request; a change takes effect on the next load.
     */
    var sort: Int = 9

    /**
     * Top-level paging passes no folder id and false as the final flag.
     */
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return getSingleRequest(null,currentPage, pageSize  ,false)
    }


    /**
     * A null item only shows a toast. Otherwise the preview opens through handleError, and on
     * success the worker opens with the given activity.
     */
    override fun onFileItemClick(info: ResourceInfo?, activity: Activity) {
        if (info == null) {
            MessageHelper.showToast("资源为空")
            return
        }
        autoRequest(
            FilePreviewManager.get()
                .open(info)
                .compose(handleError()),
            Consumer<FilePreviewEntranceWorker> { worker -> worker.open(activity) })
    }

    /**
     * 文件夹展开
     */
    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?) {
        // Top-level items are level 0. Expansion is refused near the limit: with a max of 3, for
        // example, an item at level 2 or deeper shows the limit message.
        val maxFileLevel: Int = FileLevelConstant.maxLocalLevel
        var fileLevel = (info?.localLevel ?: 0)
        if (fileLevel >= maxFileLevel - 1) {
            mView?.showLevelMoreThanThreeMsg(maxFileLevel)
        } else {
            // Whether the folder is top-level goes in as getSingleRequest's isTeacher argument,
            // and the request asks for the first ten children.
            val isRoot = fileLevel == 0
            mView?.refreshLastProgressUi()
            mView?.refreshProgressUi(position, true)
            mView?.showFolderClockMsg(info)
            val folderId = info?.id ?: ""
            autoRequestNoLoading(
                getSingleRequest(folderId,0, 10, isRoot),
                Consumer { resources: ArrayList<ResourceInfo> ->
                    if (mView?.checkPositionIsSame(position) == true) {
                        // The result applies only if the view still matches the position. Children
                        // inherit the parent's check state and sit one level deeper, so a level-1
                        // folder yields level-2 children.
                        mView?.refreshProgressUi(position, false)
                        val isChecked = info?.isChecked ?: false
                        for (resource in resources) {
                            resource.isChecked = isChecked
                            resource.localLevel = fileLevel + 1
                        }
                        mView?.folderExpandSuccess(position, resources)
                    }
                },
                Consumer { throwable: Throwable? ->
                    if (mView?.checkPositionIsSame(position) == true) {
                        // An error only clears the spinner, and only if the position still
                        // matches.
                        mView?.refreshProgressUi(position, false)
                    }
                }
            )
        }

    }

    private fun getSingleRequest(folderId: String?,page: Int, size: Int,isTeacher:Boolean): Single<ArrayList<ResourceInfo>> {
        // With no view attached, every value falls back: year mode is false, grade and subject are
        // -1, names are empty, and the null role picks the teacher API.
        val isYear: Boolean = mView?.isYear() ?:false
        val checkRoleIsStudent: Boolean? = mView?.checkRoleIsStudent()
        val grade = mView?.getCurrentGrade() ?: -1
        val gradeName = mView?.getCurrentGradeName() ?: ""
        val subject = mView?.getCurrentSubject() ?: -1
        val subjectName = mView?.getCurrentSubjectName() ?: ""
        val single = if (checkRoleIsStudent == true) ShareLibSettingApi.Student.loadShareDataResource(
            isYear,
            folderId,
            grade,
            subject,
            page,
            size,
            sort,
            isTeacher
        ) else ShareLibSettingApi.Teacher.loadTeacherShareDataResource(
            isYear,
            folderId,
            grade,
            subject,
            page,
            size,
            sort,
            isTeacher )
       // Each resource gets a copy of the grade and subject filter that produced it.
       return single
           .doOnSuccess { resources: ArrayList<ResourceInfo> ->
               for (resource in resources) {
                   resource.grade = grade
                   resource.gradeName = gradeName
                   resource.subject = subject
                   resource.subjectName = subjectName
               }
           }

    }

    /**
     * Error code 10500723001 shows the no-permission notice and becomes never(), so neither
     * callback runs. Every other error is passed on unchanged.
     */
    private fun <R> handleError(): SingleTransformer<R, R> {
        return SingleTransformer { upstream ->
            upstream.onErrorResumeNext { throwable ->
                if (throwable is XHNetException) {
                    when (throwable.errorInfo?.code) {
                        10500723001L,
                        -> {
                            RxFunctions.runMainThreadSafe { mView?.showNoPermissionDialog() }
                            return@onErrorResumeNext Single.never()
                        }
                    }
                }
                Single.error(throwable)
            }
        }
    }
}
