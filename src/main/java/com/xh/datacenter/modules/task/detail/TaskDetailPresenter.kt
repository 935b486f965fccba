/*
 * Holds the ids for one task detail screen and uses them in two requests, the paged resource list
 * and the header details. Each request goes to the student or the teacher API, and results are
 * reported to the view. bindData must run before createDataSource or getNoticeInfoDetail, because
 * the lateinit fields throw if they are read while unset.
 */
package com.xh.datacenter.modules.task.detail

import com.xh.datacenter.base.ui.base.BaseTestableListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import io.reactivex.Single
import io.reactivex.functions.Consumer

class TaskDetailPresenter : BaseTestableListPresenter<TaskDetailContract.View, ResourceInfo>(), TaskDetailContract.Presenter {
    private lateinit var mId:String;
    private lateinit var mTeacherId:String
    private lateinit var mTeacherName:String;
    /**
     * Resolved once on first use, so the role stays fixed for this presenter's lifetime.
     */
    private val mIsStudent: Boolean by lazy { UserInfoManager.get().isStudent(); }

    override fun bindData(id: String, teacherId:String, teacherName:String) {
        mId = id;
        mTeacherId = teacherId;
        mTeacherName = teacherName;
    }

    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> =
        if (mIsStudent) ResourceApi.Student.getNoticeDetail(mId, mTeacherId,mTeacherName, currentPage, pageSize)
        else ResourceApi.Teacher.getNoticeDetail(mId, mTeacherId,mTeacherName, currentPage, pageSize);

    /**
     * The preview worker from FilePreviewManager is passed to the view. If mView is null, the
     * worker is dropped.
     */
    override fun onFileClicked(resource: ResourceInfo) {
        autoRequest(
            FilePreviewManager.get().open(resource),
            Consumer { mView?.openPreview(it) }
        )
    }

    /**
     * Teachers get showTaskInfo followed by showTeacherTitle, which fills the same texts a second
     * time. Students get only showStudentTitle.
     */
    override fun getNoticeInfoDetail() {
        if (mIsStudent) request(
            ResourceApi.Student.getNoticeInfoDetail(mId),
            Consumer {
                mView?.showStudentTitle(it)
            });
        else request(
            ResourceApi.Teacher.getNoticeInfoDetail(mId),
            Consumer {
                mView?.showTaskInfo(it.className, it.publicSettingTextSingleLine)
                mView?.showTeacherTitle(it);
            });
    }

}
