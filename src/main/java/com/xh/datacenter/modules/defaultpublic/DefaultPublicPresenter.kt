/*
 * Drives a screen where a teacher picks, for one class, which resource folders are public by
 * default, and saves or cancels that choice. The class comes from a saved class id or falls back
 * to the first class. Its top-level folders load through teacherDefaultPublicSetting, and
 * expanding a folder loads its children one level deeper. Check clicks spread down through
 * subItems and up through parent positions that the view resolves. rebuildFileFolderList turns the
 * checked folders into ResourceParams, which both enable the bottom-right button and form the save
 * or cancel request.
 */
package com.xh.datacenter.modules.defaultpublic

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.constant.FileLevelConstant
import com.xh.datacenter.common.helper.DefaultPublicHelper
import com.xh.datacenter.common.manager.UserInfoManager
import io.reactivex.Single

/**
 * @Description: 默认公开
 */
class DefaultPublicPresenter : BaseListPresenter<DefaultPublicContract.View, ResourceInfo>()
    , DefaultPublicContract.Presenter {

    /**
     * The paging source always yields an empty list; rows arrive through
     * loadDefaultSettingByClassId instead.
     */
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return Single.just(ArrayList())

    }

    /**
     * The bottom bar is shown only for a non-empty list, while its right button depends separately
     * on whether any folder is checked.
     */
    override fun initBottomUi(list: List<ResourceInfo>) {
        if (list.isNotEmpty()) {
            mView?.showBottomUi()
        } else {
            mView?.hideBottomUi()
        }
        initBottomRightUi(list)
    }

    /**
     * 首次加载数据
     */
    override fun firstLoadData() {
        // The id stored after a successful save or cancel picks the class: with classes [A, B], a
        // saved id of B opens B, while an unknown id opens A.
        val classId = DefaultPublicHelper.getClassId()
        val classInfoList = UserInfoManager.get().listClass
        if (classInfoList.isEmpty()) {
            mView?.noClassInfoMsg()
            return
        }
        val list = classInfoList.filter {
            it.classId == classId
        }
        val classInfo = if (list.isEmpty()) {
            classInfoList[0]
        } else {
            list[0]
        }
        loadDefaultSettingInfo(classInfo)
    }

    /**
     * 班级切换点击事件
     * @param info - 点击的班级
     * @param currentInfo - 当前班级
     */
    override fun onPopItemClick(info: ClassInfo, currentInfo: ClassInfo?) {
        // Reselecting the shown class skips the reload; a null current class still reloads unless
        // the clicked class also lacks an id.
        if (info.classId == currentInfo?.classId) {
            return
        }
        loadDefaultSettingInfo(info)
    }

    /**
     * 初始化默认公开设置信息
     */
    private fun loadDefaultSettingInfo(info: ClassInfo) {
        mView?.initCurrentClassInfo(info)
        val classId = info.classId
        loadDefaultSettingByClassId(classId ?: "")
    }

    override fun loadDefaultSettingByClassId(classId: String) {
        // A null folder id asks for the top-level folders of the class.
        val folderId: String? = null
        autoRequest(ResourceApi.teacherDefaultPublicSetting(classId, folderId), {
            // Top-level rows start unchecked at level 0, so every expanded child's level counts
            // down from here.
            it.forEach {
                it.isChecked = false
                it.localLevel = 0
            }
            mView?.dataLoadSuccess(it)
        }, {
            mView?.dataLoadSuccess(ArrayList())
        })
    }

    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?, classInfo: ClassInfo?) {
        // Elvis binds before >=, so a missing info counts as level 0; a folder at level
        // maxLocalLevel - 1 or deeper is not expanded, keeping loaded levels below maxLocalLevel.
        if (info?.localLevel ?: 0 >= FileLevelConstant.maxLocalLevel - 1) {
            mView?.showLevelMoreThanThreeMsg()
        } else {
            val classId = classInfo?.classId ?: ""
            val folderId = info?.id ?: ""
            autoRequest(ResourceApi.teacherDefaultPublicSetting(classId, folderId), {
                // Children take the parent's check state, so expanding a checked folder shows all
                // its children checked, one level deeper.
                val isChecked = info?.isChecked ?: false
                val localLevel = info?.localLevel ?: 0
                for (info in it) {
                    info.isChecked = isChecked
                    info.localLevel = localLevel + 1
                }
                mView?.folderExpandSuccess(position, it)
            })
        }
    }

    /**
     * 选中 item 的 check 点击
     */
    override fun onCheckItemClick(position: Int, list: List<ResourceInfo>) {
        // Out-of-range positions are ignored.
        if (list.size <= position || position < 0) {
            return
        }
        val info = list[position]
        val isChecked = info.isChecked
        val isFolder = info.isFolder
        info.isChecked = !isChecked
        if (isFolder) {
            initSubItemsCheckStatus(info.subItems ?: arrayListOf(), !isChecked)
        }
        // isChecked holds the state before the toggle, so true here means the item was just
        // unchecked.
        if (isChecked) {
            // 取消勾选子项时，上级文件夹随之取消
            initParentFolderStatusUnCheck(position, list)
            mView?.resetCheckStatus(false)
            mView?.refreshItemCheckedUi(position)
        } else {
            // 同级全部勾选时，上级文件夹随之勾选
            initParentFolderStatus(position, list)
            // Only level-0 rows are tested, so the all-checked state depends on the top-level
            // folders alone.
            if (checkAllItemChecked(list, 0)) {
                mView?.resetCheckStatus(true)
                mView?.refreshAllItemCheckedUi(position)
            } else {
                mView?.refreshItemCheckedUi(position)
            }
        }
        initBottomRightUi(list)
    }

    /**
     * 选中状态切换
     */
    override fun onCheckChange(checked: Boolean, list: List<ResourceInfo>) {
        // Each nested call also notifies the view and recomputes the button for its own sub-list;
        // the outer call finishes last, so its full list decides the final button state.
        list.forEach {
            it.isChecked = checked
            if (it.isFolder) {
                onCheckChange(checked, it.subItems ?: arrayListOf())
            }
        }
        mView?.checkChangeSuccess(checked)
        initBottomRightUi(list)
    }

    /**
     * 保存默认公开
     * @param info - 班级
     * @param list - 选中的文件文件夹
     */
    override fun saveDefaultPublic(info: ClassInfo?, list: List<ResourceInfo>) {
        // Only checked folders are sent; with none checked, a message is shown and no request is
        // made.
        val listResParams = ArrayList<ResourceParams>()
        rebuildFileFolderList(list, listResParams)
        if (listResParams.isEmpty()) {
            mView?.showSelectFolderMsg()
            return
        }
        autoRequest(ResourceApi.teacherSaveDefaultPublic(listResParams, info), {
            // Storing the class id makes the next firstLoadData reopen this class.
            DefaultPublicHelper.saveClassId(info?.classId ?: "")
            mView?.saveSuccess()
        })
    }

    /**
     * 取消默认公开
     * @param info - 班级
     * @param list - 选中的文件文件夹
     */
    override fun cancelDefaultPublic(info: ClassInfo?, list: List<ResourceInfo>) {
        val listResParams = ArrayList<ResourceParams>()
        rebuildFileFolderList(list, listResParams)
        if (listResParams.isEmpty()) {
            mView?.showSelectFolderMsg()
            return
        }
        autoRequest(ResourceApi.teacherCancelDefaultPublish(listResParams, info), {
            DefaultPublicHelper.saveClassId(info?.classId ?: "")
            mView?.saveSuccess()
        })
    }

    /**
     * The button is enabled when at least one folder anywhere in the loaded tree is checked.
     */
    override fun initBottomRightUi(list: List<ResourceInfo>) {
        val listResParams = ArrayList<ResourceParams>()
        rebuildFileFolderList(list, listResParams)
        if (listResParams.size > 0) {
            mView?.bottomRightEnabled()
        } else {
            mView?.bottomRightUnEnabled()
        }
    }

    /**
     * 递归设置子项的选中状态
     */
    private fun initSubItemsCheckStatus(list: List<ResourceInfo>, checked: Boolean) {
        list.forEach {
            it.isChecked = checked
            if (it.isFolder) {
                initSubItemsCheckStatus(it.subItems ?: arrayListOf(), checked)
            }
        }
    }

    private fun initParentFolderStatusUnCheck(position: Int, list: List<ResourceInfo>) {
        // The view maps a child row to its parent row; -1, or no view, ends the climb, so every
        // ancestor on the way up is unchecked.
        val parentPosition = mView?.getParentPositionByChildPosition(position, list) ?: -1
        if (parentPosition < 0 || list.size <= parentPosition || position < 0 || list.size <= position) {
            return
        }
        list[parentPosition].isChecked = false
        initParentFolderStatusUnCheck(parentPosition, list)
    }

    private fun initParentFolderStatus(position: Int, list: List<ResourceInfo>) {
        val parentPosition = mView?.getParentPositionByChildPosition(position, list) ?: -1
        if (parentPosition < 0 || list.size <= parentPosition || position < 0 || list.size <= position) {
            return
        }
        val info = list[parentPosition]
        val subLists = info.subItems
        // Passing the child's level limits the test to that child's siblings. If all are checked,
        // the parent is checked and the climb goes on; otherwise the parent is unchecked and the
        // climb stops.
        if (checkAllItemChecked(subLists ?: arrayListOf(), list[position].localLevel)) {
            info.isChecked = true
            initParentFolderStatus(parentPosition, list)
        } else {
            info.isChecked = false
        }
    }

    /**
     * Items at other levels are ignored, and an empty list counts as all checked.
     */
    private fun checkAllItemChecked(list: List<ResourceInfo>, level: Int): Boolean {
        list.forEach {
            if (it.localLevel == level && !it.isChecked) {
                return false
            }
        }
        return true
    }

    /**
     * 根据选择情况重新构建要请求的资源数据
     */
    private fun rebuildFileFolderList(list: List<ResourceInfo>, listResParams: ArrayList<ResourceParams>) {
        list.forEach {
            // Plain files are never sent and never searched for children; checked subfolders
            // inside a checked folder are sent as well.
            if (it.isFolder) {
                // checkIsAdded skips a folder whose id is already in the list, so a folder
                // reachable twice is sent once.
                if (it.isChecked && !checkIsAdded(it, listResParams)) {
                    val resParams = ResourceParams(2,
                            it.parentId ?: "", it.id ?: "", it.filesNum ?: 0,
                            if (it.isChecked) 1 else 2)
                    listResParams.add(resParams)
                }
                rebuildFileFolderList(it.subItems ?: arrayListOf(), listResParams)
            }
        }
    }

    private fun checkIsAdded(info: ResourceInfo, listParams: ArrayList<ResourceParams>): Boolean {
        listParams.forEach {
            // The match is by id alone, with a linear scan of the collected params.
            if (it.resourceId == info.id) {
                return true
            }
        }
        return false
    }

    override fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int, autoFinish: Boolean) {}
}
