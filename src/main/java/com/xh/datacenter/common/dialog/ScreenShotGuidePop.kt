/*
 * Popup window that shows the screenshot guide layout. Tapping its acknowledge button records the
 * flag file_preview_screen_shot through MapKvHelper, then closes the popup.
 */
package com.xh.datacenter.common.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.xh.datacenter.R
import com.xh.tingsd.commoncore.base.BasePopupWindow
import com.xh.tingsd.commoncore.help.MapKvHelper

/**
 * Describe:截屏引导弹窗
 */
class ScreenShotGuidePop(mContext: Context) : BasePopupWindow(mContext, R.layout.pop_screen_shot_guide) {

    override fun onPopupWindowViewCreated(contentView: View?) {
        super.onPopupWindowViewCreated(contentView)
        contentView?.findViewById<TextView>(R.id.tv_know)?.setOnClickListener {
            MapKvHelper.addFlag("file_preview_screen_shot")
            dismiss()
        }
    }
}
