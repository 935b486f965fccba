/*
 * Base activity for file previews that wires intent extras into the presenter and handles the
 * shared chrome: title, progress dialog, collect button, error dialog, full-screen mode,
 * screenshot button and orientation. initView calls initPresenterData first, so
 * presenter.resourceInfo and isFromThirdApp are set before subclasses show the buttons that read
 * them. Back handling first leaves full screen, and only then closes the screen; when opened from
 * a third-party app it also exits the whole app. On destroy, the current view position is
 * timestamped, stored in XHSPUtil under the resource id and sent to the presenter.
 */
package com.xh.datacenter.modules.filepreview.common.preview

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.xh.datacenter.R
import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.helper.CheckResourceStateHelper
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.dialog.ProgressSysDialog
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.common.view.down.ProgressViewController
import com.xh.datacenter.init.AppManager
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.shotphoto.ShotPhotoActivity
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.view.TipDialogHelper
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHSPUtil

abstract class BaseFilePreviewActivity<V : BaseFilePreviewContract.View, T : BaseFilePreviewPresenter<V>> :
    BaseHeaderActivity<V, T>(),
    BaseFilePreviewContract.View {

    companion object {
        /**
         * Keys of the intent extras that initPresenterData reads.
         */
        const val RESOURCE = "resource"
        const val IS_LOOP_CHECK = "is_loop_check"
        const val IS_ONLINE_PREVIEW = "isOnlinePreview"
        const val OPEN_PARAMS = "open_params"
        const val IS_FROM_THIRD_APP = "isFromThirdApp"
        //是否来自第三方应用，为true时返回会退出当前应用

    }


    override fun initView() {
        super.initView()
        initPresenterData()
    }

    override fun onBackView() {
        super.onBackView()
        exitApp()
    }

    /**
     * Missing extras become null or false, so presenter.init must accept them. isFromThirdApp is
     * taken from the resource after init, not from an intent extra.
     */
    open fun initPresenterData() {
        presenter?.init(
            intent?.getSerializableExtra(RESOURCE) as? ResourceInfo,
            intent?.getSerializableExtra(OPEN_PARAMS) as? FilePreviewManager.FilePreviewOpenParams,
            intent?.getBooleanExtra(IS_LOOP_CHECK, false) ?: false,
            intent?.getBooleanExtra(IS_ONLINE_PREVIEW, false) ?: false
        )
        isFromThirdApp = presenter.resourceInfo?.isFromThirdApp ?: false
    }

    override fun initSuccess(fileType: FileType, resourceInfo: ResourceInfo) {
        //设置标题名称
        val showFileName = if (presenter.openParams?.showFileName.isNullOrBlank()) {
            if (resourceInfo.name.isNullOrBlank()) {
                fileType.title
            } else {
                resourceInfo.name
            }
        } else {
            presenter.openParams?.showFileName
        }
        title = showFileName!!
    }

    //进度显示控制
    var viewController: ProgressViewController? = null

    override fun getProgressController(): ProgressViewController? {
        return viewController
    }

    /**
     * Cancelling the dialog both dismisses it and cancels the presenter's running work.
     */
    open fun createProgressController(): ProgressViewController {
        val controller = ProgressSysDialog()
        controller.onCancel = {
            it.dismiss()
            presenter?.cancel()
        }
        return controller
    }

    override fun showProgressController() {
        if (viewController == null) {
            viewController = createProgressController()
        }
        viewController?.showController(activity = this)
    }

    override fun hideProgressController() {
        viewController?.hideController()
        // Dropping the controller makes the next showProgressController build a fresh one.
        viewController = null
    }

    /**************************************收藏***********************************************/
    override fun initCollect(collect: Boolean) {
        val view = findViewById<View?>(R.id.iv_collect)
        view?.let { it ->
            it.visibility = View.VISIBLE
            it.isSelected = collect
            // The click only asks the presenter for the opposite state. The icon changes in
            // updateCollectSuccess, so a failed request leaves it unchanged.
            ClickHelper.snakeSingle(it) { _, _ ->
                presenter?.updateCollect(!it.isSelected) //取反
            }
        }
    }

    override fun updateCollectSuccess(collect: Boolean) {
        MessageHelper.showToast(if (collect) "收藏成功" else "取消收藏成功")
        findViewById<View?>(R.id.iv_collect)?.isSelected = collect
    }

    /**************************************错误弹窗***********************************************/
    override fun showErrorDialog(msg: String) {
        TipDialogHelper.showNoNegativeDialog(
            this,
            "温馨提醒",
            msg,
            "好的",
            object : SimpleDialogActionListener() {
                override fun onPositiveAction(dialog: Dialog) {
                    super.onPositiveAction(dialog)
                    finish()
                }
            }
        ).apply {
            // The dialog cannot be dismissed by touch or back, so the only way out is the button,
            // which finishes the activity.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    override fun killSelf(msg: String?) {
        if (!msg.isNullOrBlank()) {
            MessageHelper.showToast(msg)
        }
        finish()
    }

    override fun onSafeDestroy() {
        super.onSafeDestroy()
        // This runs on every safe destroy, using the subclass's getViewPoint.
        reportViewPosition(getViewPoint())
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        // The presenter is paused before the activity's own pause. On resume it is called after
        // super.
        presenter?.onPause()
        super.onPause()
    }


    private var isScreen = false

    fun showScreenBnt(view: View = findViewById(R.id.fl_screen)) {
        view.visibility = View.VISIBLE
        ClickHelper.snakeSingle(view) { _, _ ->
            updateScreen()
            // The hint toast shows on the first click ever, because the flag persists in
            // MapKvHelper.
            if (!MapKvHelper.haveFlag("file_preview_click_screen")) {
                MessageHelper.showToast("点击物理后退键，即可退出全屏模式~")
                MapKvHelper.addFlag("file_preview_click_screen")
            }
        }
    }
    private var isFromThirdApp = false

    fun showScreenShotBnt(view: View, bnt: View? = findViewById<View?>(R.id.iv_screen_shot)) {
        // Because this reads isFromThirdApp, call it only after initPresenterData has run.
        bnt?.run {
            Log.d("FilePreview", "showScreenShotBnt: 是否来自第三方开启应用isFromThirdApp: $isFromThirdApp ")
            //如果是来自第三方应用,那么隐藏截屏
            this.visibility = if (isFromThirdApp) View.GONE else View.VISIBLE
            ClickHelper.snakeSingle(this) { _, _ ->
                presenter?.shotView(view)
            }
            if (!isFromThirdApp && !MapKvHelper.haveFlag("file_preview_screen_shot")) {
                showScreenShotGuide(this)
            }
        }
    }


    /**
     * 显示截图按钮的引导
     */
    open fun showScreenShotGuide(view: View) {
        // Posting waits until the anchor button is laid out, so the popup is positioned against
        // its real size.
        view.post {
            SelectPopWindowHelper.createScreenShotGuidePop(this).showAtAnchorView(
                view,
                3,
                4,
                DensityUtil.dp2px(20F),
                DensityUtil.dp2px(7F)
            )
        }
    }

    override fun shotViewSuccess(path: String) {
        ShotPhotoActivity.open(this, path)
    }


    override fun isScreen(): Boolean {
        return isScreen
    }

    override fun updateScreen() {
        if (isScreen()) {
            exitScreen()
        } else {
            enterScreen()
        }
    }

    open fun enterScreen() {
        isScreen = true
        findViewById<View>(R.id.viewHeader).visibility = View.GONE
    }

    open fun exitScreen() {
        isScreen = false
        findViewById<View>(R.id.viewHeader).visibility = View.VISIBLE
    }

    /**
     * Returns true when it consumed the back press by leaving full screen.
     */
    fun checkScreen(): Boolean {
        return if (isScreen()) {
            // 关闭全屏显示
            updateScreen()
            true
        } else {
            false
        }
    }


    override fun onBackPressed() {
        if (checkScreen()) {
            return
        } else {
            // Leaving in this order lets the activity close normally before the third-party case
            // shuts down the whole app.
            super.onBackPressed()
            exitApp()
        }
    }

    //退出云平台
    private fun exitApp() {
        if (isFromThirdApp) {
            AppManager.get().exitApp()
        }
    }


    override fun setTitle(title: CharSequence) = changeTitle(title)

    override fun useLabel(): Boolean {
        return false
    }

    /**
     * 定义一个变量来跟踪当前屏幕方向。
     */
    private var isLandscape = true

    override fun onDestroy() {
        super.onDestroy()
        // This stops the resource-state check loop, which CheckResourceStateHelper keeps outside
        // this activity.
        CheckResourceStateHelper.exitCheckLoop()
    }

    protected fun toggleScreenOrientation() {
        if (isLandscape) {
            // 当前为横屏，切换为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            isLandscape = false
        } else {
            // 当前为竖屏，切换为横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            isLandscape = true
        }
    }


    /*  ----------------  上报页码 ---------------*/
    private fun reportViewPosition(pptPageChangeBean: PptPageChangeBean) {
        pptPageChangeBean.timestamp = System.currentTimeMillis()
        val jsonString = GsonHelper.toJson(pptPageChangeBean)
        val id = presenter?.resourceInfo?.id;
        // The saved JSON is keyed by resource id, so a later preview of the same resource
        // overwrites it.
        XHSPUtil.put(id, jsonString);
        presenter.reportViewPosition(jsonString)
    }


    /**
     * The default returns PptPageChangeBean(-1, 0L); subclasses override it to report their own
     * position.
     */
    open fun getViewPoint(): PptPageChangeBean {
        return PptPageChangeBean(-1, 0L)
    }

}
