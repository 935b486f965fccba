/*
 * Opens the task detail dialog from three kinds of source item. Each overload maps its item to an
 * id, a teacher id and a teacher name. All of them end in one method that gates calls and replaces
 * any dialog already shown under the same tag.
 */
package com.xh.datacenter.modules.task.detail

import androidx.fragment.app.FragmentManager
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit
import com.xh.tingsd.commoncore.help.TimeIntervalHelper
import java.util.concurrent.TimeUnit

object TaskDetailLaunchHelper {
    /**
     * Built with a 500 ms interval. A call that canDo rejects opens nothing.
     */
    private val timeIntervalHelper = TimeIntervalHelper(500L, TimeUnit.MILLISECONDS);
    fun openDialog(fm: FragmentManager, item: TaskDetailImplicit){
        openDialog(fm, item.taskId, item.creatorId, item.creatorName);
    }

    fun openDialog(fm: FragmentManager, item: PublishRecordInfo){
        if (item.id == null)return;
        if (item.resourcesName == null)return;
        // A null id or resourcesName opens nothing. Here the current user is passed as the
        // teacher.
        openDialog(fm, item.id, UserInfoManager.get().userId.toString(), UserInfoManager.get().userName);
    }

    fun openDialog(fm: FragmentManager, item: StudentNotice){
        if (item.id == null)return;
        if (item.resourcesName == null)return;
        openDialog(fm, item.id, item.creatorId ?: "", item.creatorName ?: "");
    }

    fun openDialog(fm: FragmentManager, id:String, teacherId:String, teacherName:String){
        if(!timeIntervalHelper.canDo())return;
        val tag = TaskDetailDialogFragment::class.java.name;
        val exist = fm.findFragmentByTag(tag);
        if (null != exist){
            // Removed synchronously, so findFragmentByTag finds only the new dialog shown under
            // the same tag.
            fm.beginTransaction().remove(exist).commitNowAllowingStateLoss();
        }
        TaskDetailDialogFragment
            .newInstance(ITaskDetail.newBundle(id, teacherId, teacherName))
            .show(fm, tag);
    }
}
