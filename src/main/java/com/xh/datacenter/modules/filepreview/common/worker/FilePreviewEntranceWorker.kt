/*
 * Routes one resource to the preview screen that matches its file type. A caller builds the worker
 * with the type, the resource and the open params, then calls open. open does one of three things:
 * it reports a deleted resource, dispatches to a handle method for the type, or produces an
 * "unsupported" message. Each handler returns a string that is compared with SUCCESS. Any other
 * string is handed to the error callback. Every launched Intent gets the same extras from
 * handleIntent, so the detail screens all read the same keys.
 */
package com.xh.datacenter.modules.filepreview.common.worker

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.helper.FilePreviewCheckHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.learningmap.LearningMapDetailActivity
import com.xh.datacenter.modules.filepreview.audio.AudioDetailActivity
import com.xh.datacenter.modules.filepreview.commonbrowse.CommonBrowseDetailActivity
import com.xh.datacenter.modules.filepreview.cwp.CWPDetailActivity
import com.xh.datacenter.modules.filepreview.excel.ExcelDetailActivity
import com.xh.datacenter.modules.filepreview.graphic.GraphicDetailActivity
import com.xh.datacenter.modules.filepreview.html.HtmlDetailActivity
import com.xh.datacenter.modules.filepreview.pdf.PDFDetailActivity
import com.xh.datacenter.modules.filepreview.ppt.PPTDetailActivity
import com.xh.datacenter.modules.filepreview.photo.PhotoDetailActivity
import com.xh.datacenter.modules.filepreview.video.VideoDetailActivity
import com.xh.datacenter.modules.filepreview.ali.AliDetailActivity
import com.xh.datacenter.modules.filepreview.word.WordDetailActivity
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * 文件预览总入口：根据文件类型检查文件后打开对应的预览页面
 */
class FilePreviewEntranceWorker(
    val fileType: FileType,
    val resourceInfo: ResourceInfo,
    val params: FilePreviewManager.FilePreviewOpenParams
) {

    companion object {

        const val TAG = "FilePreviewEntranceWorker"

        /**
         * Handlers signal a launched preview by returning a value equal to this constant. Any
         * other string is treated as a user-facing failure message and passed to the error
         * callback.
         */
        const val SUCCESS = ""
        const val NOT_SUPPORT = " 格式暂不支持查看，敬请期待"

        /**
         * JvmStatic exposes this as a static method to Java callers. A null result never equals
         * SUCCESS, so null counts as a failure.
         */
        @JvmStatic
        fun isSuccess(result: String?): Boolean {
            return SUCCESS == result
        }

    }

    /**
     * Activity convenience overload that shows any failure message in a tip dialog with only a
     * confirm button. Both the positive and negative actions just dismiss the dialog, and the
     * report action does nothing. The flags are forwarded unchanged.
     */
    fun open(activity: Activity, isLoopCheck: Boolean = false, isOnlinePreview: Boolean = false) {
        open(context = activity, {
            TipDialogHelper.showNoNegativeDialog(activity, "提示", it, "确定", object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                }
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }
                override fun onReportAction(dialog: Dialog) {}
            })
        }, isLoopCheck, isOnlinePreview)
    }


    /**
     * 打开文件查看入口
     */
    fun open(context: Context, error: (String) -> Unit, isLoopCheck: Boolean = false,isOnlinePreview:Boolean) {
        log("开始执行：打开${fileType.title} 浏览流程")
        // The deletion check applies only when params.checkDeleted is set. Because it is the first
        // branch of the when, a deleted resource never reaches a type check or an activity start.
        val result = when {
            params.checkDeleted && resourceInfo.isDeleted -> {
                // 文件被删除
                "文件被删除"
            }

            // 根据文件类型 打开对应页面查看
            else -> {
                when (fileType) {
                    FileType.HTML -> {
                        // When libraryId is null, the safe call passes null to checkIsBrowse.
                        // Neither HTML branch forwards isLoopCheck, so both HTML screens receive
                        // is_loop_check as false.
                        if (LibraryHelper.checkIsBrowse(resourceInfo.libraryId?.toString())) {
                            handleCommonBrowseHtml(context)
                        } else {
                            handleHtml(context)
                        }
                    }

                    FileType.EXCEL -> {
                        handleExcel(context, isLoopCheck)
                    }

                    // PPT and Word go through checkNeedZip and photos through checkNeedPhoto,
                    // while the other checked types use checkFilePath.
                    FileType.PPT -> {
                        handlePPT(context, isLoopCheck)
                    }

                    FileType.PHOTO -> {
                        handlePhoto(context, isLoopCheck)
                    }

                    // Only PDF and video forward isOnlinePreview. Every other screen receives
                    // false from the default in handleIntent.
                    FileType.PDF -> {
                        handlePDF(context, isLoopCheck,isOnlinePreview)
                    }

                    FileType.WORD -> {
                        handleWord(context, isLoopCheck)
                    }

                    FileType.VIDEO -> {
                        handleVideo(context, isLoopCheck,isOnlinePreview)
                    }

                    FileType.AUDIO -> {
                        handleAudio(context, isLoopCheck)
                    }

                    // Both course-ware types share the same CWP screen.
                    FileType.COURSE_WARE, FileType.RECORD_COURSE_WARE -> {
                        handleCourse(context, isLoopCheck)
                    }

                    FileType.VIDEO_BUNCH -> {
                        handleVideoBunch(context, isLoopCheck)
                    }

                    FileType.GRAPHIC -> {
                        handleGraphic(context, isLoopCheck)
                    }
                    // The learning-map branch cannot produce a failure string; see
                    // handleLearningMap.
                    FileType.LEARNING_MAP -> {
                        handleLearningMap(context, isLoopCheck)
                    }
                    else -> {
                        "${fileType.title}不支持预览"
                    }
                }
            }
        }

        // For example, a deleted resource with checkDeleted set yields a non-SUCCESS string.
        // success is then false, the reason is logged, and error receives that string.
        val success: Boolean = isSuccess(result)
        log("打开 ${fileType.title} 浏览流程执行结果:$success")
        if (!success) {
            log("${fileType.title} 执行失败原因:$result")
            // error runs only on failure. On success there is nothing more to do here, since
            // launching the activity is left to the handler.
            error(result)
        }
    }

    /**
     * 打开 excel 文件进心预览
     */
    private fun handleExcel(context: Context, isLoopCheck: Boolean = false): String {
        // The activity is started only from inside the next lambda, so whether the screen opens
        // depends on FilePreviewCheckHelper. This method just returns whatever string the helper
        // produces.
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, ExcelDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    /**
     * 打开 html 文件进心预览
     */
    private fun handleHtml(context: Context, isLoopCheck: Boolean = false): String {
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, HtmlDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    /**
     * 打开 ppt 文件进心预览
     */
    private fun handlePPT(context: Context, isLoopCheck: Boolean = false): String {
        // Same pattern as the checkFilePath handlers, but the pre-launch check is checkNeedZip.
        return FilePreviewCheckHelper.checkNeedZip(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, PPTDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    /**
     * 打开 photo 文件进心预览
     */
    private fun handlePhoto(context: Context, isLoopCheck: Boolean = false): String {
        // Photo previews are gated by checkNeedPhoto before PhotoDetailActivity starts.
        return FilePreviewCheckHelper.checkNeedPhoto(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, PhotoDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    /**
     * 打开 pdf 文件进心预览
     */
    private fun handlePDF(context: Context, isLoopCheck: Boolean = false,isOnlinePreview:Boolean): String {
        // isOnlinePreview is passed into the Intent so the PDF screen receives the caller's value
        // instead of the default.
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, PDFDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck,isOnlinePreview))
        })
    }

    /**
     * 打开 word 文件进心预览
     */
    private fun handleWord(context: Context, isLoopCheck: Boolean = false): String {
        return FilePreviewCheckHelper.checkNeedZip(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, WordDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    /**
     * 打开 video 文件进心预览
     */
    private fun handleVideo(context: Context, isLoopCheck: Boolean = false,isOnlinePreview:Boolean): String {
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, VideoDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck,isOnlinePreview))
        })
    }

    /**
     * 打开 audio 文件进心预览
     */
    private fun handleAudio(context: Context, isLoopCheck: Boolean = false): String {
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, AudioDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    /**
     * 打开 cwp 文件进心预览
     */
    private fun handleCourse(context: Context, isLoopCheck: Boolean = false): String {
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, CWPDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }
    /**
     * The video-bunch type opens AliDetailActivity after the path check.
     */
    private fun handleVideoBunch(context: Context, isLoopCheck: Boolean = false): String =   FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
        val intent = Intent(context, AliDetailActivity::class.java)
        context.startActivity(handleIntent(intent, isLoopCheck))
    })


    /**
     * Graphic previews use the same path check and loop-check forwarding as the other file-based
     * handlers.
     */
    private fun handleGraphic(context: Context, isLoopCheck: Boolean = false): String {
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, GraphicDetailActivity::class.java)
            context.startActivity(handleIntent(intent, isLoopCheck))
        })
    }

    // 学习地图不做文件检查，直接打开
    private fun handleLearningMap(context: Context, isLoopCheck: Boolean = false): String {
        // No FilePreviewCheckHelper call is made, so the screen starts regardless of the
        // resource's file state. Any exception from startActivity propagates to open's caller.
        val intent = Intent(context, LearningMapDetailActivity::class.java)
        context.startActivity(handleIntent(intent, isLoopCheck))
        // SUCCESS is returned unconditionally, so open never invokes the error callback for this
        // type.
        return SUCCESS
    }
    /**
     * 处理超轻 browse 查看
     */
    private fun handleCommonBrowseHtml(context: Context): String {
        // handleIntent is called without flags here, so the browse screen always gets
        // is_loop_check and isOnlinePreview as false.
        return FilePreviewCheckHelper.checkFilePath(resourceInfo = resourceInfo, next = {
            val intent = Intent(context, CommonBrowseDetailActivity::class.java)
            context.startActivity(handleIntent(intent))
        })
    }


    /**
     * Public so other code can attach the same extras. The key strings must match what the detail
     * activities read. The putExtra overloads used for resourceInfo and params require them to be
     * Parcelable or Serializable. The same Intent instance is mutated and returned.
     */
    fun handleIntent(intent: Intent, isLoopCheck: Boolean = false,isOnlinePreview:Boolean = false):Intent {
        intent.putExtra("resource", resourceInfo)
        intent.putExtra("open_params", params)
        intent.putExtra("is_loop_check", isLoopCheck)
        intent.putExtra("isOnlinePreview",isOnlinePreview)
        return intent
    }

    /**
     * Delegates to the FilePreviewManager singleton and returns its result, which the calls in
     * this class ignore.
     */
    fun log(msg: String): String = FilePreviewManager.get().log(msg)
}
