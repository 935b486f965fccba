/*
 * Serves as the base for dialog fragments: onCreate picks a window style, onCreateView strips the
 * title, hides the navigation bar and inflates the root view before the subclass hooks, and
 * onResume applies size, gravity, animation and cancel settings. Subclasses supply the layout and
 * view setup and may override the open getters, where a gravity of -1 and animations of 0 mean
 * keep the default. show is replaced so that it adds the fragment with a commit that allows state
 * loss.
 */
package com.xh.datacenter.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xh.datacenter.R
import com.xh.datacenter.common.utils.StatusBarHelper

abstract class BaseDialogFragment : DialogFragment() {

    protected var mConfirmClick: ((callback: () -> Unit) -> Unit)? = null
    protected lateinit var mRootView: View
    protected lateinit var mStatusBarHelper: StatusBarHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag gives base_dialog_fragment when true, which is the default, and
        // full_screen_dialog_fragment when false; setStyle has to run here, before the dialog is
        // created.
        setStyle(STYLE_NORMAL, if (isFullScreenWithStatusBar()) R.style.base_dialog_fragment else R.style.full_screen_dialog_fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title feature has to be dropped before any content is set on the dialog.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mStatusBarHelper = StatusBarHelper(dialog!!.window, needToStatusBar = false).apply {
            hideDialogBottomNav(dialog)
        }
        // mRootView is assigned before initArguments and initView, because subclasses and
        // generateFindViewById read it.
        mRootView = inflater.inflate(getRootViewLayout(), container, false)

        initArguments()
        initView()

        // The system UI setup is skipped when the fragment is not attached to an activity.
        if (activity != null) {
            mStatusBarHelper.initFragmentSystemUi(nativeStatusBarIsDark())
        }

        return mRootView
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Sets the superclass's private flags by reflection so that it sees the dialog as shown,
        // then commits allowing state loss so that showing after the state is saved does not
        // throw.
        setBooleanField("mDismissed", false)
        setBooleanField("mShownByMe", true)
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the subclass getters are read again each time; if the dialog is
        // null, only isCancelable is set.
        dialog?.run {
            setCanceledOnTouchOutside(getOnCancelTouchOutside())
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (getWindowAnimations() != 0) {
                    attributes.windowAnimations = getWindowAnimations()
                }
                if (getDialogGravity() != -1) {
                    setGravity(getDialogGravity())
                }
                // The size goes through both setLayout and the attributes so that the window takes
                // the subclass values, which wrap content by default.
                val lps = attributes.apply {
                    width = getDialogWidth()
                    height = getDialogHeight()
                }
                setLayout(lps.width, lps.height)
                attributes = lps
            }
        }

        isCancelable = getOnCancelEnable()
    }

    /**
     * 设置mDismissed 和 mShownByMe
     */
    private fun setBooleanField(fieldName: String, value: Boolean) {
        try {
            val field = DialogFragment::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            field.set(this, value)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }


    //region 封装对子类开放的一系列获取方法
    protected abstract fun getRootViewLayout(): Int

    protected abstract fun initView()

    protected open fun getDialogGravity(): Int {
        return -1
    }

    protected open fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun getOnCancelEnable(): Boolean {
        return true
    }

    protected open fun getOnCancelTouchOutside(): Boolean {
        return true
    }

    protected open fun getWindowAnimations(): Int {
        return 0
    }

    protected open fun initArguments() {

    }

    /**
     * 默认展开全屏（并且包含状态栏）
     */
    protected open fun isFullScreenWithStatusBar(): Boolean {
        return true
    }

    /**
     * 默认不需要自定义头部
     */
    protected open fun isNeedHeadView(): Boolean {
        return false
    }

    protected open fun isNeedBottomConfirmView(): Boolean {
        return false
    }

    /**
     * 原生状态栏是否为深色，默认是
     */
    open fun nativeStatusBarIsDark(): Boolean {
        return true
    }
    //endregion

    fun hideProgress() {}

    fun setDialogCancel(vararg args: String) {
        if (args.isNotEmpty()) {
            args[0].apply {
                if ("false" == this) {

                } else {

                }
            }
        }
    }

    /**
     * Only valid after onCreateView has set mRootView, or the lateinit access throws; the cast to
     * T is unchecked.
     */
    protected fun <T : View> generateFindViewById(@IdRes viewId: Int): T {
        return mRootView.findViewById(viewId)
    }
}
