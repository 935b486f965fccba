/*
 * Drives a publish-settings screen. It builds a checkable list of the user's classes, toggles one
 * entry or all of them, and sends either a publish request or a cancel-publish request for the
 * checked classes. Every selection change builds a fresh list of ClassInfoWrapper and hands it to
 * the view through classInfoLoadSuccess, so the view holds the current state. The presenter reads
 * that state back through getAllClassInfo when the done action fires. Both requests stop with a
 * prompt when no class is checked, and both report completion through publishSettingSuccess.
 */
package com.xh.datacenter.modules.public_setting

import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.PublishSettingParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter
import io.reactivex.functions.Consumer

class PublishSettingPresenter : BasePresenter<PublishSettingContract.View>(), PublishSettingContract.Presenter{



    /**
     * A flag of 1 cancels publishing; any other value publishes.
     */
    override fun onDoneItemClick(flag: Int) {
        //取消发布
        if (flag == 1){
            cancelPublicFile()
        }else{
            //发布
            publicFile()
        }
    }


    /**
     * Each of the logged-in user's classes is checked when its id equals classId, or checked
     * unconditionally when classId is "-1"; e.g. classId "7" with classes 5, 7 and 9 leaves only
     * the middle one checked.
     */
    override fun loadClassListInfo(classId: String) {
        val classInfoList = UserInfoManager.get().listClass
        val finalClassInfoList = arrayListOf<ClassInfoWrapper>()
        for (classInfo in classInfoList) {
            val isClassChecked = checkClassIsChecked(classId, classInfo)
            finalClassInfoList.add(ClassInfoWrapper(classInfo, isClassChecked))
        }

        mView?.classInfoLoadSuccess(finalClassInfoList)

    }


    /**
     * A position outside 0 until list.size is ignored and the view gets no update.
     */
    override fun onPublishObjectItmClick(position: Int,list: List<ClassInfoWrapper>) {

        if (position >= 0 && list.size > position){
            val item = list[position]
            val doctorChecked = item.isChecked

            //判断当前项是要取消选中状态还是选定当前项(即若当前选中则取消选中状态，若当前没选中改成选中)
            var result = false
            if (doctorChecked){
                result = false
            }else{
                result = true
            }

            val listData = arrayListOf<ClassInfoWrapper>()

            // The entry at position gets the flipped state; every other entry is copied with its
            // state unchanged, so exactly one item changes per click.
            var index = 0
            for (data in list){
                val currentIndex = index++
                var itemChecked = data.isChecked
                if (currentIndex == position){
                    itemChecked = result
                }
                listData.add(ClassInfoWrapper(data.info,itemChecked))
            }

            mView?.classInfoLoadSuccess(listData)
        }


    }


    override fun onDialogConfirmClick(flag: Int) {
        when (flag) {
            0 -> mView?.showCustomOpenTime()
            1 -> mView?.showCustomCloseTime()
        }
    }


    /**
     * Sets every entry to the same isChecked value, so one switch either selects all classes or
     * clears them all.
     */
    override fun onCheckedChange(isChecked: Boolean, list: List<ClassInfoWrapper>) {
        val listData = arrayListOf<ClassInfoWrapper>()
        for (data in list){
            listData.add(ClassInfoWrapper(data.info,isChecked))
        }

        mView?.classInfoLoadSuccess(listData)
    }

    /**
     * Keeps only the checked entries and unwraps them to ClassInfo, preserving their order; an
     * empty result is what triggers the no-selection prompts.
     */
    private fun getCheckClassListInfo(dateList: List<ClassInfoWrapper>):ArrayList<ClassInfo>{
        val listData = arrayListOf<ClassInfo>()
        val finalDataList = dateList.filter { it.isChecked }
        for (data in finalDataList){
            listData.add(data.info)
        }

        return listData
    }



    private fun publicFile(){
        val classInfoList = mView?.getAllClassInfo() ?: arrayListOf()
        val checkClassInfoList = getCheckClassListInfo(classInfoList)
        //提示用户没有选择班级
        if (checkClassInfoList.size == 0){
            mView?.showSelectPublicMsg()
            return
        }

        val resourceList = mView?.getResourceList() ?: arrayListOf()
        val parentIdList = mView?.getParentIdList() ?: arrayListOf()
        // When the view is null, the start time becomes 1L and the close time becomes -1L.
        val startTime = mView?.getOpenTime() ?: 1L
        val closeTime = mView?.getCloseTime() ?: -1L
        val params = PublishSettingParams(closeTime,startTime,UserInfoManager.get().userName,checkClassInfoList,parentIdList,resourceList)

        val api = ResourceApi.teacherPublishSetting(params)

        autoRequest(api, Consumer {
            mView?.publishSettingSuccess()
        })

    }





    /**
     * Cancelling sends only the resources and the checked classes; no times or parent ids go with
     * it.
     */
    private fun cancelPublicFile(){
        val classInfoList = mView?.getAllClassInfo() ?: arrayListOf()
        val checkClassInfoList = getCheckClassListInfo(classInfoList)
        //提示用户没有选择班级
        if (checkClassInfoList.size == 0){
            mView?.showSelectCancelPublicMsg()
            return
        }

        val resourceList = mView?.getResourceList() ?: arrayListOf()

        val api = ResourceApi.teacherDeleteCancelPublish(resourceList,checkClassInfoList)
        autoRequest(api, Consumer {
            mView?.publishSettingSuccess()
        })
    }


    /**
     * 判断某个班级是否被选中
     * classId 如果该值为-1则表示所有班级被选中
     */
    private fun checkClassIsChecked(classId: String,classInfo: ClassInfo):Boolean{

        if (classId == "-1"){
            return true
        }

        return classInfo.classId == classId
    }

}
