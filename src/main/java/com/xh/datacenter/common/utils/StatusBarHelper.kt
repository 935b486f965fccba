/*
 * Sets system UI visibility flags. hideDialogBottomNav works on any dialog's window, and
 * initFragmentSystemUi works on the window given at construction; each returns quietly when its
 * window is null.
 */
package com.xh.datacenter.common.utils

import android.app.Dialog
import android.view.View
import android.view.Window

/**
 * 对话框窗口的系统栏: 隐藏底部导航栏, 设置状态栏图标颜色;
 * needToStatusBar 为 true 时内容延伸到状态栏下方
 */
class StatusBarHelper(private val window: Window?, private val needToStatusBar: Boolean) {

    fun hideDialogBottomNav(dialog: Dialog?) {
        val decorView = dialog?.window?.decorView ?: return
        // ORs into the existing flags so earlier settings stay; immersive sticky lets bars that
        // were swiped in hide again.
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * isDark: 状态栏为深色, 图标用浅色; 否则图标用深色
     */
    fun initFragmentSystemUi(isDark: Boolean) {
        val decorView = window?.decorView ?: return
        var flags = decorView.systemUiVisibility
        flags = if (isDark) {
            // Clears only the light-status-bar bit and leaves all other flags as they were.
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (needToStatusBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        decorView.systemUiVisibility = flags
    }
}
