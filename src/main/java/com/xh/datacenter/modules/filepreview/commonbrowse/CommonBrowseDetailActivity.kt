/*
 * Shows an HTML resource in a CommonBrowseView and gives page scripts the user's name, hashed id,
 * class and grade through a JavaScript object named webView. The presenter calls loadNetUrl with
 * the URL, which installs full-screen custom view handling, loads the page and starts
 * CommonBrowseManager's check for that URL. The check stops in onPause, restarts with the stored
 * URL in onResume, and is disposed in onDestroy; a reported error covers the page with an overlay.
 * When the page asks to choose a file, the user takes a photo in TakeCameraActivity, and its
 * content or file URI is sent back to the page.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider

import com.xh.common.permission.PermissionHelper
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.datacenter.modules.filepreview.commonbrowse.manager.CommonBrowseManager
import com.xh.datacenter.modules.filepreview.commonbrowse.view.CommonBrowseView
import com.xh.tingsd.commoncore.ext.hide
import com.xh.tingsd.commoncore.ext.show
import com.xh.xhcore.common.http.archi.MD5Util
import com.xh.xhcore.common.util.XHAppUtil

import io.reactivex.disposables.Disposable

import java.io.File

class CommonBrowseDetailActivity : BaseFilePreviewActivity<CommonBrowseDetailContract.View, CommonBrowseDetailPresenter>(), CommonBrowseDetailContract.View, CommonBrowseView.CallBack {

    companion object {
        const val TAG = "CommonBrowseDetailActivity"

        /**
         * Puts the resource under the extra key "resource" and starts this screen.
         */
        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, CommonBrowseDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo)
            context.startActivity(intent)
        }

    }

    /**
     * Holds full-screen custom views from the page; it is resolved lazily because findViewById
     * only works once the layout has been set.
     */
    private val mFrameLayout by lazy {
        findViewById<FrameLayout>(R.id.frameLayout)
    }
    /**
     * A non-null mCustomView means full-screen mode is active, which lets onShowCustomView refuse
     * a second request.
     */
    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null


    override fun initPresenter(): CommonBrowseDetailPresenter {
        return CommonBrowseDetailPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.file_activity_common_browse
    }

    override fun addListener() {
        super.addListener()
        addSnakeClickListener(R.id.include_header_close)
        addSnakeClickListener(R.id.browser_illegal_close_tv)
        addSnakeClickListener(R.id.include_rotate_right)
    }

    override fun initView() {
        super.initView()
        // Registers this activity as the view's CallBack and as the script object "webView", so
        // the @JavascriptInterface methods below can be called as webView.getUserName() and so on;
        // JavaScript must be enabled for that.
        findViewById<CommonBrowseView>(R.id.webView).init(this)
        findViewById<CommonBrowseView>(R.id.webView).addJavascriptInterface(this, "webView")
        findViewById<CommonBrowseView>(R.id.webView).settings.javaScriptEnabled = true
    }

    /**
     * WebView calls bridge methods on a background thread, not the UI thread; this one returns the
     * user name and logs it.
     */
    @android.webkit.JavascriptInterface
    fun getUserName(): String {
        val userName = UserInfoManager.get().userName
        Log.d("CommonBrowseDetail", "js 需要的学生姓名: $userName")
        return userName
    }

    @android.webkit.JavascriptInterface
    fun getUserId_2(): String {
        // Scripts receive the MD5Util encoding of the user id's decimal string, not the raw id.
        return MD5Util.encode(UserInfoManager.get().userId.toString())
    }

    @android.webkit.JavascriptInterface
    fun getClassName(): String {
        // Falls back to an empty string when there is no user, so scripts always get a string.
        val className = UserInfoManager.get().getUser()?.getClassNameNoSelf() ?: ""
        Log.d("CommonBrowseDetail", "js 需要的班级名称: $className")
        return className
    }

    @android.webkit.JavascriptInterface
    fun getGradeName(): String {
        val gradeName = UserInfoManager.get().getUser()?.getGradeName() ?: ""
        Log.d("CommonBrowseDetail", "js 需要的年级名称: $gradeName")
        return gradeName
    }

    /**
     * Receives the page URL despite the parameter name. The custom-view handler is installed
     * before loadUrl so that full screen on the first load is caught. startCheckTime(html) also
     * stores the URL for onResume.
     */
    override fun loadNetUrl(html: String) {
        findViewById<CommonBrowseView>(R.id.webView).iShowCustomView = object : CommonBrowseView.IShowCustomView {
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                // Only one custom view may be shown at a time, so a second request is refused at
                // once by telling its callback that the view is hidden.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }

                mCustomView = view
                mFrameLayout?.addView(mCustomView)
                mCustomViewCallback = callback
                // Hides the web view so the custom view in mFrameLayout fills the screen.
                findViewById<CommonBrowseView>(R.id.webView).visibility = View.GONE

            }

            override fun onHideCustomView() {
                // Restores the web view before the null check, so it comes back even if no custom
                // view was recorded.
                findViewById<CommonBrowseView>(R.id.webView).visibility = View.VISIBLE
                if (mCustomView == null) {
                    return
                }

                mCustomView?.visibility = View.GONE

                mFrameLayout?.removeView(mCustomView)
                // Tells WebView the custom view is gone, then clears mCustomView so the next
                // onShowCustomView is accepted.
                mCustomViewCallback?.onCustomViewHidden()

                mCustomView = null
            }

        }
        findViewById<CommonBrowseView>(R.id.webView)?.loadUrl(html)
        startCheckTime(html)
        showRightView()
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        when (viewId) {
            R.id.browser_illegal_close_tv,
            R.id.include_header_close -> finish()
            R.id.include_rotate_right -> {
                toggleScreenOrientation()
            }
        }
    }


    override fun onRightView() {
        // The right header action reloads the current page.
        findViewById<CommonBrowseView>(R.id.webView).reload()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the check with the stored checkUrl; before loadNetUrl has run, checkUrl is null
        // and nothing starts.
        startCheckTime()
    }

    override fun onPause() {
        super.onPause()
        stopCheckTime()
    }

    override fun onBackView() {
        // Gives the web view the first chance to handle back; the screen's default handling runs
        // only when onBack returns false.
        if (!findViewById<CommonBrowseView>(R.id.webView).onBack()) {
            super.onBackView()
        }
    }

    override fun onBackPressed() {
        if (!findViewById<CommonBrowseView>(R.id.webView).onBack()) {
            super.onBackPressed()
        }
    }

    override fun onControlError(msg: String?, url: String?) {
        // Moves the view updates onto the UI thread, so this can be called from any thread.
        runOnUiThread {
            findViewById<LinearLayout>(R.id.v_control_error)?.apply {
                show(this)
                // The empty click listener takes every tap, so nothing reaches the page under the
                // overlay.
                setOnClickListener {  }
            }
            findViewById<TextView>(R.id.browser_illegal_msg_tv)?.text = msg
            findViewById<TextView>(R.id.browser_illegal_url_tv)?.text = "请联系教师添加:\n${url}"
        }
    }

    override fun onProgressChanged(newProgress: Int) {
        findViewById<ProgressBar>(R.id.browser_progress_bar)?.apply {
            progress = newProgress
            // Progress 40 shows the bar and 100 hides it; any value below 100 shows it again.
            if (newProgress >= 100) {
                hide(this)
            } else {
                show(this)
            }
        }
    }

    override fun onReceivedTitle(title: String?) {
        this@CommonBrowseDetailActivity.setTitle(title ?: "")
    }

    /**
     * Keeps the callback for onActivityResult. If permission is granted it opens the camera
     * screen; if denied it returns null to the page and drops the callback. Returning true tells
     * WebView the app will deliver the result.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        mFilePathCallback = filePathCallback
        PermissionHelper.requestPermission(this, 3, {
            try {
                openCamera()
            } catch (e: Exception) {
                // If the camera screen cannot be started, the page receives null so its chooser is
                // not left waiting.
                filePathCallback!!.onReceiveValue(null)
            }
        }, true) {
            filePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
        }
        return true
    }

    private var mUri: Uri? = null
    protected var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    private fun getPathUri(file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, XHAppUtil.getPackageName() + ".provider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    private fun openCamera() {
        // 15: 拍照请求码
        val intent = Intent(this, TakeCameraActivity::class.java)
        startActivityForResult(intent, 15)
    }

    /**
     * A ValueCallback takes a single value, and the page cannot open another chooser until it gets
     * one, so each handled branch delivers a value and then clears mFilePathCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 17: 拍照取消，16: 拍照成功
        if (resultCode == 17) {
            if (mFilePathCallback != null) {
                mFilePathCallback?.onReceiveValue(arrayOf())
            }
            mFilePathCallback = null
        } else {
            // For other request codes, results other than 17 leave the pending callback untouched.
            if (requestCode == 15) {
                // Example: result 16 with an existing picPath sends one URI; result 16 with a
                // missing file, or any other result for request 15, sends an empty array.
                if (resultCode == 16) {
                    val path = data?.getStringExtra("picPath")
                    if (path != null && File(path).exists()) {
                        val updateImageUri = getPathUri(File(path))
                        mFilePathCallback?.onReceiveValue(arrayOf(updateImageUri))
                    } else {
                        mFilePathCallback?.onReceiveValue(arrayOf())
                    }
                } else {
                    mFilePathCallback?.onReceiveValue(arrayOf())
                }
                mFilePathCallback = null
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCheckTime()
        // The check is stopped before the web view is destroyed, which frees its resources.
        findViewById<CommonBrowseView>(R.id.webView)?.destroy()
    }

    /**
     * checkDisposable is the running check; checkUrl is the last URL checked, kept so that
     * onResume can restart it.
     */
    private var checkDisposable: Disposable? = null
    private var checkUrl: String? = null
    /**
     * Synchronized, and it stops any earlier check before subscribing, so at most one check runs;
     * its error callback passes this same url to onControlError.
     */
    @Synchronized
    private fun startCheckTime(url: String? = checkUrl) {
        if (url == null) {
            return
        }
        checkUrl = url
        stopCheckTime()
        checkDisposable = CommonBrowseManager.get().startCheckTime(url) { onControlError(it, url) }
    }

    private fun stopCheckTime() {
        checkDisposable?.dispose()
        checkDisposable = null
    }

}
