/*
 * Base activity for the app's screens. It keeps the window immersive whenever focus returns,
 * forces landscape on every resume, hides the soft keyboard on pause and uses a loading dialog
 * that keeps the navigation bar hidden. It also wraps PermissionHelper and supplies a page title
 * and URL to ANSAutoPageTracker through registerPageProperties and registerPageUrl.
 */
package com.xh.datacenter.base.ui.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.obtaren.ANSAutoPageTracker
import com.xh.common.permission.PermissionHelper
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.base.ui.dialog.WithHiddenNavLoadings
import com.xh.tingsd.commonui.base.BaseUiActivity
import com.xh.tingsd.commonui.dialog.loading.Loading
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBasePresenter

abstract class BaseActivity<V, T : XhBasePresenter<V>> :
        BaseUiActivity<V, T>(), IBaseView, ANSAutoPageTracker {
    /**
     * A single helper per activity, shared by both requestPermission overloads.
     */
    val permissionHelper = PermissionHelper()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs on every focus gain, such as after a dialog or the keyboard closes, so the bars
            // hidden before are hidden again.
            with(SystemUIHelper) { window.decorView.immersiveMode(true) }
        }
    }

    override val loading: Loading
        get() = WithHiddenNavLoadings.simpleLoading

    override fun onResume() {
        super.onResume()
        Log.d("BaseActivity", "onResume: ${javaClass.simpleName}")
        checkConfig()
    }

    /**
     * Checks the current configuration on each resume. If it is portrait, landscape is requested,
     * which can make the system recreate the activity.
     */
    private fun checkConfig() {
        resources?.configuration?.let {
            if (it.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    fun requestPermission(permission: Int, success: () -> Unit) {
        permissionHelper.requestPermission(this, permission, success, true, null)
    }

    /**
     * Same as the public overload, but with a callback for a denied request instead of null.
     * Subclasses may override it.
     */
    protected open fun requestPermission(permission: Int, success: () -> Unit, denyCallback: () -> Unit) {
        permissionHelper.requestPermission(this, permission, success, true, denyCallback)
    }

    override fun onPause() {
        super.onPause()
        hideSoftInput()
    }

    fun hideSoftInput() {
        // Returns quietly if the service is missing. Passing the decor view's token hides the
        // keyboard whichever child holds focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0);
    }

    override fun isLauncherActivity() = true

    override fun registerPageProperties(): MutableMap<String, Any>? {
        return mutableMapOf<String, Any>().also {
            // The key is the literal string "$title"; the backslash only stops Kotlin string
            // templating.
            it["\$title"] = getPageName()
        }
    }

    open fun getPageName(): String {
        // Falls back to the class name when the activity has no title, so tracking always gets a
        // non-null name.
        return title?.toString() ?: javaClass.simpleName
    }

    override fun registerPageUrl(): String? {
        return null
    }
}
