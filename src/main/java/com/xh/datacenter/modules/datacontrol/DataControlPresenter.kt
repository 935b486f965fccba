/*
 * Builds the tab list and the filter popup items for DataControlActivity and decides how each
 * filter pick changes the screen. initHeaderClassUi puts a synthetic "全部" class before the user's
 * classes. A popup pick either opens the publish record screen, is ignored when its key repeats,
 * or goes to the view for a refresh. buildFilterUiByPopItem turns a filter key into label text and
 * status-line visibility.
 */
package com.xh.datacenter.modules.datacontrol

import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter

class DataControlPresenter : BasePresenter<DataControlContract.View>(), DataControlContract.Presenter {

    companion object {
        /**
         * These key strings are compared against SelectMultiItem.key both here and in the
         * activity's defaults.
         */
        const val PUBLISH_STATUS_ALL = "2"//全部
        const val PUBLISH_STATUS_OPEN = "3"//公开的
        const val PUBLISH_STATUS_CLOSE = "4"//关闭的
        private const val PUBLISH_RECORD_KEY = "6"//发布记录
    }

    override fun initHeaderClassUi() {
        val listClass = UserInfoManager.get().listClass
        // With no classes the view is told to show a message; the activity then closes.
        if (listClass.isEmpty()) {
            mView?.showNoClassInfoMsg()
            return
        }
        val list = arrayListOf<ClassInfoWrapper>()
        // Id "-1" is what the activity treats as the "全部" tab, and it is the only entry created
        // checked.
        val info = ClassInfo("-1", "全部", -1)//默认添加全部选择tab
        list.add(ClassInfoWrapper(info, true))
        listClass.forEach {
            list.add(ClassInfoWrapper(it, false))
        }
        mView?.classInfoLoadSuccess(list, "-1")
    }

    override fun onPublicRangeFilterClick(classId: String, select: SelectMultiItem?) {
        val list = arrayListOf<SelectMultiItem>()
        //0:筛选
        val item = SelectMultiItem("1", "筛选", true)
        //1:所有
        val item1: SelectMultiItem = SelectMultiItem(PUBLISH_STATUS_ALL, "全部", false)
        //2:公开
        val item2: SelectMultiItem = SelectMultiItem(PUBLISH_STATUS_OPEN, "公开", false)
        //3:关闭
        val item3: SelectMultiItem = SelectMultiItem(PUBLISH_STATUS_CLOSE, "关闭", false)
        list.add(item)
        list.add(item1)
        list.add(item2)
        list.add(item3)
        mView?.fileRangeFilterSuccess(classId, list, select)
    }

    override fun onPopItemClick(classId: String, lastSelectPopItem: SelectMultiItem?, currentSelectPopItem: SelectMultiItem?) {
        // Checked before the repeat test, so the record key always opens the record screen even
        // when nothing else changed.
        if (checkPopItemIsPublicRecord(currentSelectPopItem)) {//是否选择了发布记录
            mView?.openPublishRecordActivity()
            return
        }
        // Equal keys stop here, and two null keys count as equal, e.g. opening with "公开" and
        // picking "公开" again does nothing.
        if (lastSelectPopItem?.key == currentSelectPopItem?.key) {//前一次和当前选择一样的时候 不刷新
            return
        }
        mView?.refreshUiWithFilter(classId, currentSelectPopItem)
    }

    private fun checkPopItemIsPublicRecord(info: SelectMultiItem?): Boolean {
        if (info?.key == PUBLISH_RECORD_KEY) {
            return true
        }
        return false
    }

    override fun buildFilterUiByPopItem(info: SelectMultiItem) {
        // The range button text is set first for every key, then the status line is shown or
        // hidden.
        mView?.buildFilterValue(info.value)
        //根据切换的item.key ，选择显示或者隐藏 文件状态过滤框
        when (info.key) {
            PUBLISH_STATUS_ALL ->//查看全部不需要展示筛选框
                mView?.hideFilterStatusUi()
            PUBLISH_STATUS_OPEN -> {
                mView?.showFilterStatusUi()
                mView?.buildFilterStatusValue("筛选：公开的")
            }
            PUBLISH_STATUS_CLOSE -> {
                mView?.showFilterStatusUi()
                mView?.buildFilterStatusValue("筛选：关闭的")
            }
            else -> {
                mView?.hideFilterStatusUi()
            }
        }
    }

}
