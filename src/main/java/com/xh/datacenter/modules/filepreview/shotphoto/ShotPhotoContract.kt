package com.xh.datacenter.modules.filepreview.shotphoto

import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

/**
 * 选择图像Activity的契约类
 */
interface ShotPhotoContract {
    /**
     * View callbacks that the presenter triggers while it checks and sends the bound file.
     */
    interface View : IBaseView {
        /**
         * 初始化路径成功
         * @param path 路径
         */
        fun initPathSuccess(path: String)

        /**
         * 分享出错
         * @param msg 消息
         */
        fun errorFinish(msg: String?)

        /**
         * 分享成功
         * @param path 需要传递的文件路径
         */
        fun successFinish(path: String)
    }

    /**
     * send reports success only for a file that still exists. cancel deletes the bound file.
     */
    interface Presenter : IBasePresenter {
        /**
         * 绑定路径
         * @param path 路径
         */
        fun bindPath(path: String?)

        /**
         * 发送
         */
        fun send()

        /**
         * 用户取消了选择的操作，需要删除垃圾文件
         */
        fun cancel()
    }
}
