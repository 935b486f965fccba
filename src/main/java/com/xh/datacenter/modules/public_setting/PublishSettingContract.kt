/*
 * Defines the presenter and view pair for the publish and close settings screen. The view forwards
 * user actions to the presenter. It also exposes getters for the resources, parent ids, chosen
 * times and class list, plus callbacks for loaded data, success and empty-selection messages.
 */
package com.xh.datacenter.modules.public_setting

import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface PublishSettingContract {
    /**
     * The flag given to onDoneItemClick is the activity's mode: 1 for closing, anything else for
     * publishing. The list arguments are the adapter's current data.
     */
    interface Presenter : IBasePresenter {
        /**
         * 请求班级数据
         */
        fun loadClassListInfo(classId: String)

        /**
         * 完成编辑
         */
        fun onDoneItemClick(flag: Int)
        /**
         * 全选、取消全选
         */
        fun onCheckedChange(isChecked: Boolean, list: List<ClassInfoWrapper>)

        /**
         * 单选取消
         */
        fun onPublishObjectItmClick(position: Int, list: List<ClassInfoWrapper>)

        /**
         * 弹窗确定被点击
         */
        fun onDialogConfirmClick(flag: Int)
    }

    /**
     * As the activity implements them, getOpenTime and getCloseTime mix preset codes and epoch
     * millis in one Long.
     */
    interface View : IBaseView {
        /**
         * 显示自定义开启时间
         */
        fun showCustomOpenTime()

        /**
         * 显示自定义关闭时间
         */
        fun showCustomCloseTime()

        /**
         * 班级列表获取成功
         */
        fun classInfoLoadSuccess(list: ArrayList<ClassInfoWrapper>)

        /**
         * 获取传递的资源信息
         */
        fun getResourceList(): ArrayList<ResourceParams>

        /**
         * 各个资源父级文件夹Id
         */
        fun getParentIdList(): ArrayList<String>

        /**
         * 获取开启时间
         */
        fun getOpenTime(): Long

        /**
         * 获取关闭时间
         */
        fun getCloseTime(): Long

        /**
         * 获取全部公开对象
         */
        fun getAllClassInfo(): List<ClassInfoWrapper>

        /**
         * 发布设置成功
         */
        fun publishSettingSuccess()

        /**
         * 显示公开对象为空
         */
        fun showSelectPublicMsg()

        /**
         * 显示关闭对象为空
         */
        fun showSelectCancelPublicMsg()

    }
}
