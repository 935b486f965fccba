/*
 * Sets a view's rotation to one of two angles, such as an expand arrow, either instantly or with a
 * short animation.
 */
package com.xh.datacenter.base.helper

import android.animation.ObjectAnimator
import android.view.View

object ViewHelper {
    @JvmStatic
    fun updateSwOpen(
            sw: View,
            isOpen: Boolean,
            start: Float = 0f,
            end: Float = 180f,
            isAnim: Boolean
    ) {
        if (isAnim) {
            // Animates from the current angle, so a half-finished turn continues smoothly. With
            // the defaults, opening goes to 180 and closing to 0 over 100 ms.
            ObjectAnimator.ofFloat(sw, "rotation", sw.rotation, if (isOpen) end else start)
                    .setDuration(100).start()
        } else {
            sw.rotation = if (isOpen) end else start
        }
    }
}
