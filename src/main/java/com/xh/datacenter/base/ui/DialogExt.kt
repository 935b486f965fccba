/*
 * Shows a PopupWindow while keeping the screen in immersive full-screen mode, using the flags
 * built by getFullTag.
 */
package com.xh.datacenter.base.ui

import android.view.View
import android.widget.PopupWindow

fun PopupWindow?.handleFull(show: () -> Unit) {
    if (this == null) {
        show()
        return
    }
    // The popup is shown unfocusable, the full-screen flags are set on its content, and then focus
    // is restored. update() applies that focus change to the window that is already showing.
    isFocusable = false
    show()
    contentView?.systemUiVisibility = getFullTag()
    isFocusable = true
    update()
}

fun getFullTag() = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
