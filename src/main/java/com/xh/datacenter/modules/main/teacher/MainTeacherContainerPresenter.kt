/*
 * Loads the teacher sidebar menu and tracks which single entry is checked. Sidebar data is mapped
 * into wrappers with only the first entry checked, and the entry for the current user is given
 * that user's stored avatar. A click builds a new copied list with only the clicked entry checked
 * and hands it to the view together with that entry.
 */
package com.xh.datacenter.modules.main.teacher

import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter

class MainTeacherContainerPresenter :
    BasePresenter<MainTeacherContainerContract.View>(),
    MainTeacherContainerContract.Presenter {

    override fun loadTeacherMenuInfo() {
        autoRequestNoLoading(ResourceApi.homeSidebarInfo()
                .map { list ->
                    teacherListInfoConvertToWrapperList(list)
                }, {list ->
                    mView?.teacherMenuLoadSuccess(list, list.firstOrNull())
                }, {
                    // On failure the view gets an empty list and a null selection instead of an
                    // error message.
                    mView?.teacherMenuLoadSuccess(arrayListOf(), null)
                })
    }

    override fun onItemClick(list: List<TeacherItemWrapper>, position: Int) {
        // Out-of-range positions, including negative ones, are ignored.
        if (list.size > position && position >= 0){
            // Clicking the entry that is already checked returns early without refreshing the
            // view.
            if (list[position].isChecked) return
            // The list is copied rather than mutated; for three entries and position 2, the
            // checked flags become false, false, true.
            val listItem = list.mapIndexed { index, info -> info.copy(isChecked = index == position) }
            mView?.refreshTeacherMenuUi(listItem, listItem[position])
        }
    }

    override fun onEditItemClick(list: List<ResourceInfo>) {
        // The position list handed to the view always starts empty here.
        mView?.openDataControlActivity(list, arrayListOf())
    }

    private fun teacherListInfoConvertToWrapperList(list: ArrayList<TeacherItemInfo>): ArrayList<TeacherItemWrapper> {
        // Only index 0 is checked, so for an empty response the list is empty and nothing is
        // checked.
        return ArrayList(list.mapIndexed {index, info -> TeacherItemWrapper(rebuildTeacherInfo(info), index == 0) })
    }

    private fun getLocalTeacherWrapperListInfo(): ArrayList<TeacherItemWrapper> {
        val list = arrayListOf<TeacherItemWrapper>()
        list.add(TeacherItemWrapper(TeacherItemInfo(UserInfoManager.get().userId.toString(), "我的资料库", UserInfoManager.get().userAvatar), true))
        list.add(TeacherItemWrapper(TeacherItemInfo("-2", "共享资料库", null), false))
        list.add(TeacherItemWrapper(TeacherItemInfo("-1", "常用网址", null), false))
        return list
    }

    private fun rebuildTeacherInfo(info: TeacherItemInfo): TeacherItemInfo {
        // The user id is compared as text with the entry's id, and a null id counts as an empty
        // string, so only a matching entry gets the user's avatar.
        return if (UserInfoManager.get().userId.toString() == info.teacherId ?: ""){
            info.copy(teacherAvatar = UserInfoManager.get().userAvatar)
        } else{
            info
        }
    }
}
