/*
 * Presenter for a teacher's resource tree: it loads the root listing and folder contents from
 * ResourceApi, and it publishes, cancels, closes and deletes the checked resources. Loading is
 * done in one of two modes chosen by the view's edit-mode flag. Check state is stored on the
 * ResourceInfo objects themselves (isChecked, subItems, localLevel). The checking methods flip
 * that state up and down the tree. buildFileFolderIdList then turns it into the ResourceParams
 * list that every bulk action and file count uses. publishRecordInfo is state shared between
 * publishFile, startSendMsgToXiangYing and resetPublishRecord.
 */
package com.xh.datacenter.modules.main.teacher.content

import android.app.Activity

import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.PublishSettingParams
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.constant.FileLevelConstant
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.manger.ResponseAppManager
import com.xh.tingsd.commoncore.rx.RxErrorHandle

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class MainTeacherPresenter: BaseListPresenter<MainTeacherContract.View, ResourceInfo>()
    ,MainTeacherContract.Presenter {

    /**
     * Used only by the non-edit-mode request in getSingleRequest.
     */
    var sort: Int = 9
    /**
     * Set only after a publish that asked to send a message. While it is set, publishFile skips
     * publishing and only resends the message. Only resetPublishRecord clears it.
     */
    private var publishRecordInfo: PublishRecordInfo? = null

    /**
     * The page arguments are ignored, so every call loads the same root listing.
     */
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        return getSingleRequest("")
    }

    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?) {
        val maxLocalLevel = FileLevelConstant.maxLocalLevel
        val localLevel = info?.localLevel?:0
        // Expansion is refused when the folder's level reaches maxLocalLevel - 1. For example,
        // with a maximum of 3, folders at levels 0 and 1 can expand, so children get at most level
        // 2.
        if (localLevel >= maxLocalLevel - 1){
            mView?.showLevelMoreThanThreeMsg(maxLocalLevel)
            return
        }
        mView?.refreshLastProgressUi()
        mView?.refreshProgressUi(position ,true)
        mView?.showFolderClockMsg(info)
        val id = info?.id  ?: ""
        autoRequestNoLoading(getSingleRequest(id) ,
            Consumer { list ->
                if (mView?.checkPositionIsSame(position) == true ){
                    mView?.refreshProgressUi(position ,false)
                    // Loaded children take the folder's current check state and sit one level
                    // below it, so a checked folder stays fully checked after it expands.
                    val isChecked = info?.isChecked ?: false
                    val localLevel1 = info?.localLevel ?: 0
                    list.forEach{
                        it.isChecked = isChecked
                        it.localLevel = localLevel1 + 1
                    }
                    mView?.folderExpandSuccess(position ,list)
                }
            } ,
            Consumer {
                if (mView?.checkPositionIsSame(position) == true ){
                    mView?.refreshProgressUi(position ,false)
                }
            }
        )

    }

    override fun initRightHeaderUi(size: Int) {
        if (size > 0){
            mView?.showRightView()
        }else{
            mView?.hideRightView()
        }
    }

    /**
     * Sets the state on every item and, recursively, on every folder's subtree. A null subItems is
     * treated as empty.
     */
    override fun onCheckChange(checked: Boolean, list: List<ResourceInfo>) {
        list.forEach {
            it.isChecked = checked
            if (it.isFolder){
                onCheckChange(checked ,it.subItems?: arrayListOf())
            }
        }
        mView?.checkChangeSuccess(checked)
    }

    override fun getCheckedFileNum(checked: Boolean, list: List<ResourceInfo>) {
        // An unchecked result is reported as 0 without counting anything.
        val checkfileCount = if (checked) getCheckedAllFileNum(list) else 0
        mView?.checkFileCountLoadSuccess(checkfileCount)
    }

    override fun onCheckItemClick(position: Int ,list: List<ResourceInfo>) {
        // A position outside the list is ignored silently.
        if (list.size > position && position >= 0){
            val info = list[position]
            val oldChecked = info.isChecked
            val folder = info.isFolder
            info.isChecked = !oldChecked
            if (folder){
                // Toggling a folder pushes the new state into its whole subtree before the parents
                // are updated.
                initSubItemsCheckStatus(info.subItems ?: arrayListOf() ,!oldChecked)
            }
            if (oldChecked){
                // Unchecking clears every ancestor up the chain, because a parent can no longer be
                // fully checked.
                initParentFolderStatusUnCheck(position ,list)
                mView?.refreshItemCheckedUi(position)
                mView?.checkFileCountLoadSuccess(getCheckedSubFileNum(list))
            }else{
                initParentFolderStatus(position ,list)
                //判断当前级别的所有条目是否已全部选中
                if (checkAllItemChecked(list ,0)){
                    mView?.refreshAllItemCheckedUi(position)
                    mView?.checkFileCountLoadSuccess(getCheckedAllFileNum(list))
                }else{
                    mView?.refreshItemCheckedUi(position)
                    mView?.checkFileCountLoadSuccess(getCheckedSubFileNum(list))
                }
            }
        }
    }

    override fun onPublishItemClick(list: List<ResourceInfo>) {
        val listParams = arrayListOf<ResourceParams>()
        buildFileFolderIdList(list ,listParams)
        // The count sums fileNum, and a folder with null filesNum contributes 0. So a selection
        // that holds only such folders is reported as empty.
        if (getCheckFileCount(listParams) <= 0){
            mView?.showPublishFileEmptyMsg()
            return
        }
        // Every ancestor id of each selected entry's parent is gathered, deduplicated and stripped
        // of nulls, then passed with mode 0.
        val findAllCheckParentId = findAllCheckParentId(list, listParams)
        val listAllParentId = arrayListOf<String>()
        listAllParentId.addAll(findAllCheckParentId.distinct().filterNotNull())
        mView?.openPublishSettingActivity(listParams ,0 ,listAllParentId)
    }

    override fun onCancelPublishItemClick(list: List<ResourceInfo>) {
        val listParams = arrayListOf<ResourceParams>()
        buildFileFolderIdList(list ,listParams)
        if (getCheckFileCount(listParams) <= 0){
            mView?.showCancelPublishFileEmptyMsg()
            return
        }
        // Cancel uses mode 1 and sends no parent ids.
        mView?.openPublishSettingActivity(listParams ,1 ,arrayListOf())
    }

    override fun onDeleteIetmClick(list: List<ResourceInfo>) {
        val listParams = arrayListOf<ResourceParams>()
        buildFileFolderIdList(list ,listParams)
        val checkFileCount = getCheckFileCount(listParams)
        if (checkFileCount <= 0){
            mView?.showDeleteFileEmptyMsg()
            return
        }
        mView?.showDeleteFileDialog(listParams ,checkFileCount)
    }

    override fun onFileItemClick(info: ResourceInfo?, activity: Activity) {
        if (info == null){
            MessageHelper.showToast("资源为空")
            return
        }
        // The preview manager first resolves a worker for the resource, and only then is the
        // worker opened on the given activity.
        autoRequest(FilePreviewManager.get().open(info) ,
            Consumer<FilePreviewEntranceWorker>{
                it.open(activity)
            }
        )
    }

    override fun cancelPublish(list: ArrayList<ResourceParams>) {
        //老师取消发布资源
        autoRequest(ResourceApi.teacherDeleteCancelPublish(list ,UserInfoManager.get().getListClass()) ,
            Consumer {
                mView?.cancelPublishSuccess()
            }
        )
    }

    override fun deleteFile(list: ArrayList<ResourceParams>, classId: String?, info: SelectMultiItem?) {
        //老师删除资源
        autoRequest(ResourceApi.teacherDeleteFile(list ,classId ,getPublicStatusBySelectItem(info)) ,
            Consumer {
                mView?.fileDeleteSuccess()
            }
        )
    }

    override fun initBottomRightUi(count: Int) {
        if (count > 0){
            mView?.buildBottomRightEnabled()
        }else{
            mView?.buildBottomRightNoEnabled()
        }
    }

    override fun publishFile(params: PublishSettingParams, classId: String?,
                             info: SelectMultiItem?,
                             isSendMsg: Boolean) {
        val recordInfo = publishRecordInfo
        // A stored record means the publish already succeeded. Only the message step is retried,
        // so the resource is not published twice.
        if (recordInfo != null){
            startSendMsgToXiangYing(recordInfo)
            return
        }
        //老师发布资源
        val settingParams = params.copy(publicStatus = getPublicStatusBySelectItem(info) ,classId = classId)
        autoRequest(ResourceApi.teacherPublishSetting(settingParams) ,
                Consumer { record ->
                    if (isSendMsg){
                        /**
                         * The record is stored before sending, so a failed send can be retried
                         * through the early return above.
                         */
                        publishRecordInfo = record
                        mView?.startSendMsg(params.publicObject ,record)
                        /**
                         * The message is sent on the main thread 300 ms after the view is told
                         * that sending has started.
                         */
                        Observable.timer(300 ,TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe{
                                startSendMsgToXiangYing(record)
                            }
                    }else{
                        mView?.publishSettingSuccess()
                    }
                }
        )
    }

    /**
     * Maps the select item key "3" to 1 and "4" to 2. A null item or any other key gives null.
     */
    override fun getPublicStatusBySelectItem(item: SelectMultiItem?): Int?{
        if (item == null){
            return null
        }
        if (item.key == "3"){
            return 1
        }
        if (item.key == "4"){
            return 2
        }
        return null
    }

    override fun closeFile(publicObject: ArrayList<ClassInfo>,list: ArrayList<ResourceParams>, closeTime: Long,
                           classId: String?, info: SelectMultiItem?) {
        //老师关闭资源
        autoRequest(ResourceApi.teacherDeleteCancelPublish(list ,publicObject ,closeTime ,getPublicStatusBySelectItem(info) ,classId) ,
            Consumer {
                mView?.publishSettingSuccess()
            }
        )
    }

    /**
     * 根据子条目的选中状态更新上一级文件夹的选中状态
     */
    private fun initParentFolderStatus(position: Int ,list: List<ResourceInfo>){
        // The view resolves the parent's position. A null view yields -1, which the range check
        // below rejects.
        val parentPositionByChildPosition = mView?.getParentPositionByChildPosition(position ,list) ?: -1
        if (parentPositionByChildPosition >= 0
            && list.size > parentPositionByChildPosition
            && position >= 0
            && list.size > position){
            val parentInfo = list[parentPositionByChildPosition]
            // Only the parent's sub-items at the clicked item's own level are compared. If all are
            // checked, the parent becomes checked and the walk continues upward. Otherwise the
            // parent is unchecked and the walk stops.
            if (checkAllItemChecked(parentInfo.subItems ?: arrayListOf() ,list[position].localLevel)){
                parentInfo.isChecked = true
                initParentFolderStatus(parentPositionByChildPosition ,list)
            }else{
                parentInfo.isChecked = false
            }
        }
    }

    private fun initParentFolderStatusUnCheck(position: Int ,list: List<ResourceInfo>){
        val parentPositionByChildPosition = mView?.getParentPositionByChildPosition(position ,list) ?: -1
        if (parentPositionByChildPosition >= 0
            && list.size > parentPositionByChildPosition
            && position >= 0
            && list.size > position){
            val parentInfo = list[parentPositionByChildPosition]
            parentInfo.isChecked = false
            initParentFolderStatusUnCheck(parentPositionByChildPosition ,list)
        }
    }

    /**
     * Depth-first, the same state is applied to every descendant of each folder.
     */
    private fun initSubItemsCheckStatus(list: List<ResourceInfo> ,isChecked: Boolean){
        list.forEach {
            it.isChecked = isChecked
            if (it.isFolder){
                initSubItemsCheckStatus(it.subItems?: arrayListOf() ,isChecked)
            }
        }
    }

    /**
     * 判断当前级别的所有条目是否已全部选中
     */
    private fun checkAllItemChecked(list: List<ResourceInfo> ,localLevel: Int): Boolean {
        // Items at other levels are skipped. An empty list, or one with no items at that level,
        // counts as all checked.
        list.forEach {
            if (it.localLevel == localLevel){
                if (!it.isChecked){
                    return false
                }
            }
        }
        return true
    }

    /**
     * 根据选中状态获取所有文件总数
     */
    private fun getCheckedAllFileNum(list: List<ResourceInfo>): Int{
        var totalCount = 0
        list.forEach{
            // The list is not recursed, and only checked isLevelFirst entries count: a folder adds
            // its filesNum (null as 0) and a file adds 1. For example, a checked folder with
            // filesNum 5 and one checked file give 6.
            if (it.isChecked && it.isLevelFirst){//只计算该级别的数量
                totalCount += if (it.isFolder) it.filesNum?: 0 else 1
            }
        }
        return totalCount
    }

    /**
     * Counts through the same params as the bulk actions, so partly checked folders are counted by
     * their checked parts.
     */
    private fun getCheckedSubFileNum(list: List<ResourceInfo>): Int{
        val listParams = arrayListOf<ResourceParams>()
        buildFileFolderIdList(list ,listParams)
        return getCheckFileCount(listParams)
    }

    /**
     * Collects the ids of every descendant depth-first, writing a null id as "".
     */
    private fun initChildListId(info: ResourceInfo ,listChildId: ArrayList<String>){
        val subItems = info.subItems?: arrayListOf()
        subItems.forEach {
            listChildId.add(it.id ?: "")
            initChildListId(it ,listChildId)
        }
    }

    /**
     * 检查父文件夹是否已被添加
     */
    private fun checkParentIsAdded(item: ResourceInfo, listResParams: ArrayList<ResourceParams>): Boolean {
        // An item is covered when its parent or the item itself already appears as a resourceId.
        // It is also covered when its parent is among the descendant ids recorded for an added
        // folder. This keeps a folder's contents from being added again on their own.
        listResParams.forEach {
            if (item.parentId == it.resourceId || item.id == it.resourceId){
                return true
            }
        }
        listResParams.forEach{
            it.listChildId.forEach { id ->
                if (item.parentId == id){
                    return true
                }
            }
        }
        return false
    }

    /**
     * 构建发布的文件id的数组
     */
    private fun buildFileFolderIdList(list: List<ResourceInfo> ,listResParams: ArrayList<ResourceParams>){
        // A checked folder becomes one type-2 entry holding its filesNum and all descendant ids.
        // This happens only when no unchecked descendant was found and it is not already covered.
        // A checked file becomes a type-1 entry with count 1. An unchecked item is descended into
        // so that checked items inside it are picked up.
        list.forEach {
            if (it.isChecked){
                if (it.isFolder){
                    val arrayList = arrayListOf<ResourceInfo>()
                    // After this call, a non-empty list means some descendant is unchecked.
                    checkChildIsAllChecked(it , arrayList)
                    //检查该文件夹下子节点是否都被选中
                    if (!checkParentIsAdded(it ,listResParams) && arrayList.isEmpty()){
                        val listChildId = arrayListOf<String>()
                        initChildListId(it ,listChildId)
                        listResParams.add(
                            ResourceParams(
                                2,
                                it.parentId ?: "",
                                it.id ?: "",
                                it.filesNum ?: 0 ,
                                listChildId = listChildId
                            )
                        )
                    }
                }else{
                    if (!checkParentIsAdded(it ,listResParams)){
                        listResParams.add(
                            ResourceParams(
                                1,
                                it.parentId ?: "",
                                it.id ?: "",
                                1
                            )
                        )
                    }
                }
            }else{
                buildFileFolderIdList(it.subItems ?: arrayListOf() ,listResParams)
            }
        }
    }

    private fun getCheckFileCount(list: ArrayList<ResourceParams>): Int{
        var num = 0
        list.forEach{
            num += it.fileNum
        }
        return num
    }

    /**
     * The search descends only into checked children. At the first unchecked child it records that
     * child, and the non-local return ends the scan of that level. One recorded item is enough for
     * the emptiness test.
     */
    private fun checkChildIsAllChecked(info: ResourceInfo ,list: ArrayList<ResourceInfo>){
        val subItems = info.subItems ?: arrayListOf<ResourceInfo>()
        subItems.forEach {
            if (it.isChecked){
                checkChildIsAllChecked(it ,list)
            }else{
                list.add(it)
                return
            }
        }
    }

    override fun resetPublishRecord() {
        publishRecordInfo = null
    }

    override fun startSendMsgToXiangYing(info: PublishRecordInfo) {
        val taskDetailImplicit = TaskDetailImplicit.fromPublishInfo(info)
        // A record that cannot be turned into a task detail is reported with a dialog whose first
        // argument is false, and nothing is sent.
        if (taskDetailImplicit == null){
            mView?.showResponseErrorDialog(false ,"构建响应消息失败，不能继续发送响应消息" ,info)
            return
        }
        autoRequestInterceptError(taskDetailImplicit.sendToXiangYing() ,
            Consumer {
                mView?.showSendSuccessMsg()
            } ,
            null ,
            arrayOf<RxErrorHandle.IErrorHandler>(object : RxErrorHandle.BaseErrorHandlerAdapter<Throwable>(){
                override fun handle(it: Throwable): Boolean {
                    // Only ResponseAppException is handled here, and its canNext flag and message
                    // are shown with the record. Other throwables return false and are not handled
                    // by this handler.
                    return if (it is ResponseAppManager.ResponseAppException) {
                        mView?.showResponseErrorDialog(it.canNext ,it.message ?: "" ,info)
                        true
                    } else {
                        false
                    }
                }
            }))
    }

    override fun resetCheckFileCount() {
    }

    private fun getSingleRequest(folderId: String): Single<ArrayList<ResourceInfo>> {
        // Edit mode filters by the current popup selection's status and the view's class id.
        // Otherwise the listing uses sort.
        return if (mView?.checkIsEditMode() == true){
            ResourceApi.getTeacherResourceInEditMode(folderId ,
                getPublicStatusBySelectItem(mView?.getCurrentPopSelectItem()) ,
                mView?.getControlClassId())

        }else{
            ResourceApi.getTeacherResource(folderId, sort)
        }
    }

    /**
     * 清除所有条目的选中状态
     */
    private fun rebuildResourceList(list: List<ResourceInfo> ){
        // Clears isChecked on every item and, recursively, on all sub-items. A null subItems is
        // treated as empty.
        list.forEach {
            it.isChecked = false
            rebuildResourceList(it.subItems?: arrayListOf())
        }
    }

    private fun findAllCheckParentId(list: List<ResourceInfo> ,
                                     listParams: ArrayList<ResourceParams>): ArrayList<String?>{
        val allParentList = arrayListOf<String?>()
        // Each entry's ancestor chain is gathered separately, so ancestors shared by several
        // entries repeat until the caller deduplicates them.
        listParams.forEach {
            val parentId = it.parentId
            val childList = arrayListOf<String?>()
            findResourceByParentId(parentId ,list ,childList)
            allParentList.addAll(childList)
        }
        return allParentList
    }


    /**
     * Searches depth-first for the item whose id equals parentId. On a match it records that id
     * and searches the same list again for that item's own parent (null becomes ""), walking up
     * the chain. For a file in folder B inside folder A, this records B and then A. The return
     * stops the scan of the current level after a match.
     */
    private fun findResourceByParentId(parentId: String?, list: List<ResourceInfo>,
                                       finder: ArrayList<String?>){
        list.forEach {
            if (it.id != parentId){
                findResourceByParentId(parentId ,it.subItems?: arrayListOf(),finder)
            }else{
                val newParentId = it.parentId
                finder.add(it.id)
                findResourceByParentId(newParentId ?:"",list ,finder)
                return
            }
        }
    }

}
