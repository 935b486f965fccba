/*
 * Loads the browse records of one resource, filtered by the class chosen in the attached view, and
 * drives the list screen that shows them. createDataSource reads both values from the view and
 * calls BrowseApi, and initTopColumnUi shows the top column only when a loaded list has items.
 */
package com.xh.datacenter.modules.browserecord

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.BrowseApi
import com.xh.datacenter.common.bean.BrowseRecordInfo
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.manager.UserInfoManager

import io.reactivex.Single

class BrowseRecordPresenter:BaseListPresenter<BrowseRecordContract.View,BrowseRecordInfo>(), BrowseRecordContract.Presenter {


    // "全部" 选项在前，其后是用户的班级
    override fun getClassInfo(): ArrayList<ClassInfo> {
        val listClass = UserInfoManager.get().getListClass()
        val array =ArrayList<ClassInfo>()
        array.add(ClassInfo("-1","全部",-1))
        array.addAll(listClass)
        return array
    }

    override fun initTopColumnUi(list: List<BrowseRecordInfo>) {
        if (list.isNotEmpty()){
            mView?.showTopColumnUi()
        }else{
            mView?.hideTopColumnUi()
        }

    }

    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<BrowseRecordInfo>> {
        // With no view attached, the id becomes an empty string and the class stays null, and both
        // go to the API unchanged.
        val resourceId = mView?.getResourceId() ?:""
        val currentClassInfo = mView?.getCurrentClassInfo()
        clearDisposable()
        return BrowseApi.teacherFileBrowseRecord(resourceId,currentClassInfo)


    }
}
