/*
 * Drives a student's list of resources published by one teacher. It loads each page from the
 * browse manager or from ResourceApi, depending on the teacher id. It also expands folders one
 * level at a time, opens files through FilePreviewManager, and collects or uncollects resources.
 * The teacher id, or the item position, is read from the view when a request starts and checked
 * again when the result comes back. A result whose id or position no longer matches is dropped, so
 * a slow response cannot overwrite a page the user has already left. The sort field is shared by
 * page loading and folder expansion.
 */
package com.xh.datacenter.modules.main.student.content

import android.app.Activity
import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.constant.FileLevelConstant
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.commonbrowse.manager.CommonBrowseManager
import com.xh.tingsd.commoncore.help.MessageHelper
import io.reactivex.Single
import io.reactivex.functions.Consumer

class StudentContentPresenter : BaseListPresenter<StudentContentContract.View, ResourceInfo>(), StudentContentContract.Presenter {

    /**
     * Passed as the sort argument to both getTeachPublishResListInfo calls, so a new value only
     * takes effect on the next page load or folder expansion.
     */
    var sort = 9

    override fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int, autoFinish: Boolean) {
        clearDisposable()
        // 网络请求开始时，保存当前的参数信息
        val currentTeacherId = mView?.getCurrentTeacherId() ?: ""

        // Example: a load starts for teacher A, and the user switches to teacher B before it
        // returns. The id check in both callbacks then fails, so B's list is neither overwritten
        // with A's data nor given A's error.
        autoRequestNoLoading(reCreateDataSource(currentPage, pageSize, currentTeacherId),
                Consumer {
                    // 判断本次请求的 teacherId 和当前 view 的 teacherId 是否发送变化
                    if (mView?.getCurrentTeacherId() ?: "" == currentTeacherId) {
                        // 内容相同，说明是同一页面，方可赋值
                        mView?.dataLoadSuccess(it, autoFinish)
                    }
                },
                Consumer {
                    // 判断本次请求的 teacherId 和当前 view 的 teacherId 是否发送变化
                    if (mView?.getCurrentTeacherId() ?: "" == currentTeacherId) {
                        // 内容相同，说明是同一页面，方可赋值
                        mView?.dataLoadFailure(it.message ?: "", autoFinish)
                    }
                })
    }

    /**
     * 这个接口无实际作用
     */
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        // startLoadNetWorkData in this class goes through reCreateDataSource, which needs the
        // teacher id, so this override only returns an empty list.
        return Single.just(ArrayList())
    }


    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?) {
        // A null item counts as level 0. Children get the parent's level plus one, so the guard
        // stops before a child would reach maxLocalLevel. If maxLocalLevel were 3, an item at
        // level 2 would show the message instead of expanding.
        if ((info?.localLevel ?: 0) >= FileLevelConstant.maxLocalLevel - 1) {
            mView?.showLevelMoreThanThreeMsg(FileLevelConstant.maxLocalLevel)
        } else {
            mView?.refreshLastProgressUi() // 重置上一个展开的 item 的 progress
            mView?.refreshProgressUi(position, true) // 设置 当前展开的 item 的 progress
            val currentTeacherId = mView?.getCurrentTeacherId() ?: ""
            val currentTeacherName = mView?.getCurrentTeacherName() ?: ""
            // Requests the children of this folder by its id, or by an empty id when info is null,
            // with no page arguments.
            autoRequestNoLoading(ResourceApi.getTeachPublishResListInfo(currentTeacherId, currentTeacherName, info?.id
                    ?: "", sort = sort),
                    Consumer {
                        // The response is applied only if the view still reports this position as
                        // the expanded one; otherwise it is dropped.
                        if (mView?.checkPositionIsSame(position) == true) {
                            mView?.refreshProgressUi(position, false) // 隐藏 progress
                            val localLevel = info?.localLevel ?: 0
                            // 设置每一个item的level，这里的level只是本地存储的数据，并不是服务器的数据，所以每次加载只需要将当前level+1即可
                            for (resourceInfo in it) {
                                // Example: expanding a folder at level 1 tags every returned child
                                // as level 2, which the guard above then checks when that child is
                                // expanded in turn.
                                resourceInfo.localLevel = localLevel + 1
                            }
                            mView?.folderExpandSuccess(position, it)
                        }
                    },
                    Consumer {
                        // A failure only hides the spinner; no message is passed to the view.
                        if (mView?.checkPositionIsSame(position) == true) {
                            mView?.refreshProgressUi(position, false) // 隐藏 progress
                        }
                    })
        }
    }

    override fun onFileItemClick(info: ResourceInfo?, activity: Activity) {
        if (info == null) {
            MessageHelper.showToast("资源为空")
            return
        }

        // The Single yields an object that is then opened against the given activity.
        autoRequest(FilePreviewManager.get().open(info),
                Consumer { it.open(activity) })
    }

    /**
     * Unlike onFileItemClick, a null item is ignored here without any toast.
     */
    override fun onCollectionItemClick(position: Int, info: ResourceInfo?) {
        if (info == null) {
            return
        }
        // Code 1 is passed for collecting; onUnCollectionItemClick passes 2 to the same call.
        autoRequest(ResourceApi.studentCollUnCollectionRes(1, info),
                Consumer { mView?.collectionSuccess(position) })
    }

    override fun onUnCollectionItemClick(position: Int, info: ResourceInfo?) {
        if (info == null) {
            return
        }
        autoRequest(ResourceApi.studentCollUnCollectionRes(2, info),
                Consumer { mView?.cancelCollectionSuccess(position) })
    }

    /**
     * The teacher name is read from the view now, while the teacher id comes from the caller, so
     * the id matches the one the callbacks compare against.
     */
    private fun reCreateDataSource(currentPage: Int, pageSize: Int, teacherId: String): Single<ArrayList<ResourceInfo>> {
        val currentTeacherName = mView?.getCurrentTeacherName() ?: ""
        // For a browse id the paging arguments and sort are not used; the browse manager loads
        // with false instead.
        return if (LibraryHelper.checkIsBrowse(teacherId)) {
            CommonBrowseManager.get().loadData(false)
        } else {
            ResourceApi.getTeachPublishResListInfo(teacherId, currentTeacherName, null, currentPage, pageSize, sort)
        }
    }

}
