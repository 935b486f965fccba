/*
 * Groups string flag keys for the first welcome use and for the file preview screenshot and screen
 * click.
 */
package com.xh.datacenter.common.constant

object FlagConstant {
    object Welcome {
        const val FIRST_USE = "welcome_first_use"
    }

    object FilePreview {
        const val SCREEN_SHOT = "file_preview_screen_shot"
        const val CLICK_SCREEN = "file_preview_click_screen"
    }
}
