/*
 * The entry screen fades in a splash view, asks for storage permission, then sets up key-value
 * storage and the database and shows the version name. If the launch URI carries a
 * previewSourceInfo JSON parameter, it opens the matching preview screen and finishes without any
 * login check. Otherwise it asks WelcomePresenter to check login, and the presenter answers
 * through handelOver, onError or showPlatformDialog. The companion initializeStatus is shared by
 * every instance in the process and lets onNewIntent restart the check only after a failure. After
 * success, it shows a one-time guide or moves straight on to the main screen or a pending implicit
 * launch.
 */
package com.xh.datacenter.modules.welcome

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import com.xh.datacenter.R
import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.base.ui.base.BaseActivity
import com.xh.datacenter.common.bean.PreviewSourceInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.VersionHelper
import com.xh.datacenter.common.implicit.ImplicitLaunchBridgeHelper
import com.xh.datacenter.common.manager.DBManager
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.init.AppManager
import com.xh.datacenter.modules.filepreview.ali.AliDetailActivity
import com.xh.datacenter.modules.filepreview.audio.AudioDetailActivity
import com.xh.datacenter.modules.filepreview.cwp.CWPDetailActivity
import com.xh.datacenter.modules.filepreview.html.HtmlDetailActivity
import com.xh.datacenter.modules.filepreview.learningmap.LearningMapDetailActivity
import com.xh.datacenter.modules.filepreview.pdf.PDFDetailActivity
import com.xh.datacenter.modules.filepreview.photo.PhotoDetailActivity
import com.xh.datacenter.modules.filepreview.ppt.PPTDetailActivity
import com.xh.datacenter.modules.filepreview.video.VideoDetailActivity
import com.xh.datacenter.modules.filepreview.word.WordDetailActivity
import com.xh.datacenter.modules.main.MainActivity
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.service.control.ControlRealTimeManager

class WelcomeActivity : BaseActivity<WelcomeContract.View, WelcomePresenter>(), WelcomeContract.View, ControlRealTimeManager.SkipCheckControl {
    companion object {
        /**
         * Moves from NOT_INITIALIZE to INITIALIZING when a check starts, to INITIALIZED in
         * handelOver, and back to NOT_INITIALIZE in onError.
         */
        var initializeStatus = InitializeStatus.NOT_INITIALIZE
    }

    override fun initPresenter(): WelcomePresenter {
        // It runs while the presenter is being created, so the splash view may not be found yet;
        // startSplashAnim then does nothing.
        startSplashAnim()
        return WelcomePresenter()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a failed or never-started check is retried; a new intent during INITIALIZING or
        // after INITIALIZED starts nothing.
        if (initializeStatus == InitializeStatus.NOT_INITIALIZE) {
            initializeStatus = InitializeStatus.INITIALIZING
            initialize()
        }
    }

    override fun initView() {
        requestPermission()
    }

    private fun initDB() {
        DBManager.get().init(this)
    }

    private fun requestPermission() {
        // Passes init() as the first callback and a repeat of this same request as the second, to
        // the base class helper with request code 1.
        requestPermission(1, { init() }, { requestPermission() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request code 1025 re-check the storage group; if it is still missing, a
        // toast is shown and the page finishes 1.5 s later.
        if (requestCode == 1025) {
            if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                init()
            } else {
                ToastUtil.showShort(this, "未授予权限，请手动授予存储权限")
                XhBaseApplication.mMainHandler.postDelayed({ finish() }, 1500)
            }
        }
    }


    /**
     * 初始化业务相关的
     */
    private fun init() {
        // Storage and database are set up before the intent is read, so both the preview branch
        // and the login branch run with them ready.
        MMKV.initialize(this)
        initDB()
        findViewById<TextView>(R.id.tv_version_name).text = VersionHelper.getVersionName(this)
        // A handled preview link ends the page here, so initialize() is not called and
        // initializeStatus is left unchanged.
        if (getIntentData()) {
            finishSelfPage()
            return
        }
        // 先置为初始化中：checkLogin 同步失败时 onError 会改回未初始化
        initializeStatus = InitializeStatus.INITIALIZING
        initialize()
    }

    /**
     * 获取Intent传递数据
     */
    private fun getIntentData(): Boolean {
        // This returns true only when there is a URI, its previewSourceInfo parameter is non-empty
        // and it parses to a non-null object. A parse exception is printed and gives false, so the
        // normal login path runs instead.
        val uri = intent.data ?: return false
        val dataFromYZYHomeworkReview = uri.getQueryParameter("previewSourceInfo")
        Log.d("WelcomeActivity", "传递过来的dataFromYZYHomeworkReview： $dataFromYZYHomeworkReview")
        if (!TextUtils.isEmpty(dataFromYZYHomeworkReview)) {
            try {
                val previewSourceInfo = GsonHelper.fromJsonJava(
                    dataFromYZYHomeworkReview,
                    PreviewSourceInfo::class.java
                )
                previewSourceInfo?.let {
                    // This returns true even when createResourceInfo finds no matching fileType,
                    // so the page then finishes without opening any screen.
                    createResourceInfo(it)
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun createResourceInfo(item: PreviewSourceInfo) {
        val fileType = item.fileType
        // The URL goes into a different field by type: PPT and WORD use zipUrl, PHOTO uses
        // webpUrl, and the rest use fileUrl. For example, a PPT id builds createDemo(FileType.PPT,
        // zipUrl = url) and opens PPTDetailActivity.
        if (fileType == FileType.HTML.id) {
            val htmlInfo = createDemo(FileType.HTML, fileUrl = item.fileUrl)
            HtmlDetailActivity.open(this, htmlInfo)
        } else if (fileType == FileType.PPT.id) {
            val pptInfo = createDemo(FileType.PPT, zipUrl = item.fileUrl)
            PPTDetailActivity.open(this, pptInfo)
        } else if (fileType == FileType.PHOTO.id) {
            val photoInfo = createDemo(FileType.PHOTO, webpUrl = item.fileUrl)
            PhotoDetailActivity.open(this, photoInfo)
        } else if (fileType == FileType.PDF.id) {
            val pdfInfo = createDemo(FileType.PDF, fileUrl = item.fileUrl)
            PDFDetailActivity.open(this, pdfInfo)
        } else if (fileType == FileType.WORD.id) {
            val wordInfo = createDemo(FileType.WORD, zipUrl = item.fileUrl)
            WordDetailActivity.open(this, wordInfo)
        } else if (fileType == FileType.VIDEO.id) {
            val videoInfo = createDemo(FileType.VIDEO, fileUrl = item.fileUrl)
            VideoDetailActivity.open(this, videoInfo)
        } else if (fileType == FileType.AUDIO.id) {
            val audioInfo = createDemo(FileType.AUDIO, fileUrl = item.fileUrl)
            AudioDetailActivity.open(this, audioInfo)
        } else if (fileType == FileType.COURSE_WARE.id) {
            val coursewareInfo = createDemo(FileType.COURSE_WARE, fileUrl = item.fileUrl)
            CWPDetailActivity.open(this, coursewareInfo)
        } else if (fileType == FileType.VIDEO_BUNCH.id) {
            val videoBunchInfo = createDemo(FileType.VIDEO_BUNCH, fileUrl = item.fileUrl)
            AliDetailActivity.open(this, videoBunchInfo)
        } else if (fileType == FileType.LEARNING_MAP.id) {
            // LEARNING_MAP ignores item.fileUrl and passes only a fixed id.
            val learningMapInfo = createDemo(FileType.LEARNING_MAP, id = "111")
            LearningMapDetailActivity.open(this, learningMapInfo)
        }
    }

    /**
     * It builds a ResourceInfo whose other fields are fixed values and that is marked
     * isFromThirdApp. Only resourceType, name, id, the three URL fields and convertStatus vary:
     * convertStatus is 2 for PHOTO and 1 otherwise. The id defaults to "temp" followed by the
     * type's id.
     */
    fun createDemo(
        fileType: FileType,
        fileUrl: String = "",
        zipUrl: String = "",
        webpUrl: String = "",
        id: String = "temp${fileType.id}"
    ) = ResourceInfo(
        filePath = "",
        fileLength = 1L,
        status = 1,
        publicStatus = 1,
        isdir = 1,
        level = 0,
        parentId = "123",
        resourceType = fileType.id,
        name = "测试：${fileType.title}",
        attachmentUrl = null,
        privateBucket = false,
        zipUrl = zipUrl,
        webpUrl = webpUrl,
        fileUrl = fileUrl,
        videoUrl = "",
        id = id,
        convertStatus = if (fileType == FileType.PHOTO) 2 else 1,
        videoFileLength = 10L,
        filesNum = 10,
        lookOver = 20,
        createTime = System.currentTimeMillis(),
        isSelected = 2,
        collectStatus = 2,
        extension = "",
        subject = 2,
        grade = 2,
        isFromThirdApp = true
    )

    private fun initialize() {
        // If presenter is null, no check is sent and the status stays INITIALIZING.
        presenter?.checkLogin(this)
    }

    /**
     * 添加监听器
     */
    override fun addListener() {
        super.addListener()
        // It registers the guide's next button, whose clicks arrive in onViewClick.
        addSnakeClickListener(R.id.fl_guide_next)
    }

    /**
     * 启动闪屏动画
     */
    private fun startSplashAnim() {
        findViewById<FrameLayout>(R.id.splashView)?.let {
            // This fades the splash view from transparent to opaque over 800 ms.
            val objectAnimator = ObjectAnimator.ofFloat(it, "alpha", 0F, 1F)
            objectAnimator.duration = 800L
            objectAnimator.start()
        }
    }

    override fun showPlatformDialog() {
        TipDialogHelper.showNoNegativeDialog(
            this,
            "温馨提醒",
            "请从智通云平台进入",
            "恩,我知道了",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Only the positive button finishes the page. The presenter calls onError
                    // right after showing this dialog, so the status is already back to
                    // NOT_INITIALIZE.
                    finishSelfPage()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    override fun handelOver() {
        // The status is marked INITIALIZED before the guide check, so a new intent during the
        // guide starts no second check.
        initializeStatus = InitializeStatus.INITIALIZED
        // 首次使用先显示引导，点击下一步后再进入
        if (!handelFirstUse()) {
            openMainOrHandleImplicit()
        }
    }

    override fun onError() {
        initializeStatus = InitializeStatus.NOT_INITIALIZE
        // Resetting the status lets a later onNewIntent retry, and any suspended implicit launch
        // is cancelled rather than left waiting.
        ImplicitLaunchBridgeHelper.cancelSuspend()
    }

    private fun openMainOrHandleImplicit() {
        // 如果处理隐式跳转失败，就跳转到主页
        if (!ImplicitLaunchBridgeHelper.resumeSuspend()) {
            MainActivity.open(this)
        }
        // The page finishes on both paths, whether resumeSuspend handled the launch or
        // MainActivity was opened.
        finishSelfPage()
    }

    /**
     * 处理首次使用引导
     */
    private fun handelFirstUse(): Boolean {
        val flag = "welcome_first_use"
        return when {
            // The flag is stored only when the guide's button is clicked, so the guide shows again
            // on every launch until it is clicked once.
            MapKvHelper.haveFlag(flag) -> false
            else -> {
                findViewById<View>(R.id.view_guide_first_use).visibility = View.VISIBLE
                true
            }
        }
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        when (viewId) {
            R.id.fl_guide_next -> {
                // The flag is stored before navigating, so the guide is skipped next time.
                MapKvHelper.addFlag("welcome_first_use")
                openMainOrHandleImplicit()
            }
        }
    }

    override fun onBackPressed() {
        // 欢迎页不响应返回键
    }

    /**
     * The layout must contain splashView, tv_version_name, view_guide_first_use and fl_guide_next,
     * which are all looked up by id in this class.
     */
    override fun getLayoutResId(): Int = R.layout.welcome_activity_main

    override fun getPageName(): String = "欢迎页"


    override fun showErrorMsg(errorMsg: String) {
        MessageHelper.showToast(errorMsg)
    }

    override fun finishSelfPage() {
        finish()
    }

    override fun showToast(content: String?) {
        if (content == null) {
            return
        }
        // Despite its name, this shows a dialog, and only while the page is not finishing; its
        // confirm button exits the whole app through AppManager.
        if (!isFinishing) {
            TipDialogHelper.showNoNegativeDialog(
                this,
                "温馨提醒",
                content,
                "确定",
                 object : SimpleDialogActionListener() {
                     override fun onPositiveAction(dialog: Dialog?) {
                         super.onPositiveAction(dialog)
                         AppManager.get().exitApp()
                     }
                 }
            )

        }
    }

    /**
     * The order of the steps is NOT_INITIALIZE, INITIALIZING, INITIALIZED; onError returns the
     * status to NOT_INITIALIZE.
     */
    enum class InitializeStatus {
        NOT_INITIALIZE,
        INITIALIZING,
        INITIALIZED
    }
}
