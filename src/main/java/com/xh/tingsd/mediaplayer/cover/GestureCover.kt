/*
 * Turns taps on the video area into player actions. A confirmed single tap asks the other
 * receivers to toggle the controller, and a double tap pauses in the started state and resumes in
 * any other state, including when no state getter exists. The cover's own view is empty; on bind,
 * the detector is attached as the touch listener of that view's parent, so it does nothing until
 * the cover has a parent.
 */
package com.xh.tingsd.mediaplayer.cover

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.kk.taurus.playerbase.receiver.BaseCover

/**
 * desc 手势封面：单击显示/隐藏控制栏，双击暂停/继续
 * Gestures are read on the video view itself, so they only see touches no cover above consumed
 * (the controller's buttons keep theirs).
 */
class GestureCover(context: Context) : BaseCover(context) {

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming every down event lets the detector receive the rest of the gesture, which
        // single-tap and double-tap detection need.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            notifyReceiverEvent(CoverEvents.EVENT_TOGGLE_CONTROLLER, null)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (getPlayerStateGetter()?.state == CoverEvents.STATE_STARTED) requestPause(null) else requestResume(null)
            return true
        }
    })

    override fun onCreateCoverView(context: Context): View {
        return View(context)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onReceiverBind() {
        (getView().parent as? View)?.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }
}
