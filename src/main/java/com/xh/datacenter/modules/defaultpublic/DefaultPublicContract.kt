/*
 * Defines the view and presenter interfaces for the screen where folders are made public by
 * default. The presenter works from a class id or ClassInfo and handles folder expand clicks,
 * check changes, switching class, save and cancel. The view shows the results: loaded children,
 * checked state for one item or the whole list, the bottom bar's visibility and enabled state, and
 * prompts for no class, folders deeper than three levels or no folder selected.
 */
package com.xh.datacenter.modules.defaultpublic

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.xhcore.common.base.IBasePresenter

/**
 * 缺省文档，默认公开
 */
interface DefaultPublicContract {
    /**
     * It extends IBaseListView<ResourceInfo>, so list display comes from the base interface and
     * only this screen's callbacks are declared here.
     */
    interface View : IBaseListView<ResourceInfo> {
        /**
         * item展开点击回调
         */
        fun folderExpandSuccess(position: Int, data: ArrayList<ResourceInfo>)

        /**
         * 初始化当前班级信息
         */
        fun initCurrentClassInfo(classInfo: ClassInfo)



        /**
         * 刷新选中ui
         */
        fun refreshItemCheckedUi(position: Int)

        /**
         * 刷新全部选中/部分选中/全部未选中
         */
        fun refreshAllItemCheckedUi(code: Int)

        /**
         * 获取父节点位置
         */
        fun getParentPositionByChildPosition(position: Int, list: List<ResourceInfo>): Int

        /**
         * 隐藏底部按钮
         */
        fun hideBottomUi()

        /**
         * 显示底部按钮
         */
        fun showBottomUi()

        /**
         * 底部全选按钮选中回调事件
         */
        fun checkChangeSuccess(checked: Boolean)

        /**
         * 底部按钮可用
         */
        fun bottomRightEnabled()

        /**
         * 底部按钮灰色
         */
        fun bottomRightUnEnabled()

        /**
         * 无班级信息提示
         */
        fun noClassInfoMsg()

        /**
         * 选择的文件夹层级不能超过3级提示
         */
        fun showLevelMoreThanThreeMsg()

        /**
         * 请选择文件夹提示
         */
        fun showSelectFolderMsg()

        /**
         * 保存成功
         */
        fun saveSuccess()

        /**
         * 重置取消或保存时的checked状态
         */
        fun resetCheckStatus(isChecked: Boolean)


    }

    /**
     * Most methods receive the current ClassInfo, which may be null, or the current item list as
     * arguments on each call.
     */
    interface Presenter : IBasePresenter {
        /**
         * 通过班级id加载设置信息
         */
        fun loadDefaultSettingByClassId(classId: String)

        /**
         * 点击展开文件夹事件处理
         */
        fun onFolderExpandItemClick(position: Int, item: ResourceInfo?, currentInfo: ClassInfo?)

        /**
         * 第一次加载数据
         */
        fun firstLoadData()

        /**
         * Unlike the adapter listener method of the same name, this takes an int named flag and
         * the full item list rather than a single position.
         */
        fun onCheckItemClick(flag: Int, data: List<ResourceInfo>)

        /**
         * 初始化底部按钮ui
         */
        fun initBottomUi(data: List<ResourceInfo>)

        /**
         * 初始化底部右侧按钮ui
         */
        fun initBottomRightUi(data: List<ResourceInfo>)

        /**
         * 切换班级的处理
         */
        fun onPopItemClick(item: ClassInfo, currentInfo: ClassInfo?)

        /**
         * 选中改变
         */
        fun onCheckChange(checked: Boolean, currentInfo: List<ResourceInfo>)

        /**
         * 保存默认公开
         */
        fun saveDefaultPublic(currentInfo: ClassInfo?, data: List<ResourceInfo>)

        /**
         * 取消默认公开设置
         */
        fun cancelDefaultPublic(currentInfo: ClassInfo?, data: List<ResourceInfo>)
    }
}
