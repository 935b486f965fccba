/*
 * Declares the preview contract shared by file preview screens. A presenter is set up once with
 * init, taking the resource, the open parameters and the polling and online flags. It is then
 * driven by lifecycle calls and user actions such as collect toggles, screenshots and reported
 * view positions. The View declares the results a presenter can hand back, from initSuccess and
 * initCollect to showErrorDialog and killSelf.
 */
package com.xh.datacenter.modules.filepreview.common.preview

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.common.view.down.ProgressViewController
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface BaseFilePreviewContract {
    interface View: IBaseView{

        fun showErrorDialog(msg: String)

        /**
         * msg is nullable and defaults to an empty string, so callers may omit it or pass null.
         */
        fun killSelf(msg:String?="")

        fun initSuccess(fileType: FileType, resourceInfo: ResourceInfo)

        // 收藏初始化
        fun initCollect(collect: Boolean)

        // 收藏更新成功
        fun updateCollectSuccess(collect: Boolean)

        // 更新截屏
        fun updateScreen()

        // 回调截屏的view
        fun shotViewSuccess(path: String)

        // 是否是截屏
        fun isScreen(): Boolean

        // 显示进度
        fun showProgressController()

        // 隐藏进度
        fun hideProgressController()

        // 进度条控制器
        fun getProgressController(): ProgressViewController?
    }
    /**
     * Model declares no members; it only completes the view, model and presenter trio.
     */
    interface Model

    /**
     * The init parameters resourceInfo and openParams are nullable, so an implementation must cope
     * with a missing resource or missing options.
     */
    interface Presenter: IBasePresenter {
        /**
         * @param resourceInfo
         * @param openParams
         * @param isLoopCheck                   是否进行轮询
         * @param isOnlinePreview               是否是在线预览
         */
        fun init(resourceInfo: ResourceInfo?, openParams: FilePreviewManager.FilePreviewOpenParams?, isLoopCheck: Boolean, isOnlinePreview: Boolean)

        fun onResume()

        fun onPause()

        fun onDestroy()

        /**
         * 取消
         */
        fun cancel()

        /**
         * 截屏
         */
        fun shotView(view: android.view.View)

        /**
         * 更新收藏
         */
        fun updateCollect(collect: Boolean)

        /**
         * 上报浏览位置
         */
        fun reportViewPosition(viewPoint: String)
    }
}
