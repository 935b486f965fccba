/*
 * Shows a centred spinner over the player. It becomes visible for event codes in
 * CoverEvents.LOADING_START and hides for codes in LOADING_END, so each of those constants is a
 * set of codes. Any error event also hides it, so an error ends the loading display.
 */
package com.xh.tingsd.mediaplayer.cover

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.kk.taurus.playerbase.receiver.BaseCover

/**
 * desc 加载中封面：播放器准备、缓冲、跳转时显示转圈
 */
class LoadingCover(context: Context) : BaseCover(context) {

    override fun onCreateCoverView(context: Context): View {
        return FrameLayout(context).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ))
            visibility = View.GONE
        }
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        // A code in neither set leaves the spinner as it is.
        when (eventCode) {
            in CoverEvents.LOADING_START -> setCoverVisibility(View.VISIBLE)
            in CoverEvents.LOADING_END -> setCoverVisibility(View.GONE)
        }
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        setCoverVisibility(View.GONE)
    }
}
