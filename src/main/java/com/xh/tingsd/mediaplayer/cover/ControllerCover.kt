/*
 * Draws the player controls as two bars over the video and keeps them in step with player events.
 * onCreateCoverView builds the bars, and onReceiverBind follows the KEY_IS_LANDSCAPE group value
 * so the screen label matches the full-screen state. Timer, status, prepared and complete events
 * refresh the seek bar, the times and the play icon. User input goes out as receiver events (back,
 * toggle screen) or as pause, resume and seek requests. trackingTouch is set while the user drags
 * the seek bar and keeps timer updates from moving the thumb under the finger.
 */
package com.xh.tingsd.mediaplayer.cover

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.kk.taurus.playerbase.event.BundlePool
import com.kk.taurus.playerbase.receiver.BaseCover
import com.kk.taurus.playerbase.receiver.GroupValue
import com.xh.tingsd.mediaplayer.helper.TimeHelper

/**
 * desc 控制栏封面：顶部返回，底部播放/暂停、进度、时间和全屏切换
 * Shown or hidden by a tap (GestureCover); the empty middle is left to the gestures.
 */
class ControllerCover(context: Context) : BaseCover(context) {

    private lateinit var topBar: View
    private lateinit var bottomBar: View
    private lateinit var playView: ImageView
    private lateinit var currTimeView: TextView
    private lateinit var totalTimeView: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var screenView: TextView
    private var trackingTouch = false

    /**
     * Runs for every group value change but acts only on the landscape key; any value other than
     * Boolean true counts as not landscape.
     */
    private val valueListener = GroupValue.OnValueUpdateListener { key, value ->
        if (key == CoverEvents.KEY_IS_LANDSCAPE) updateScreenText(value == true)
    }

    override fun onCreateCoverView(context: Context): View {
        val density = context.resources.displayMetrics.density
        val padding = (12 * density).toInt()
        val barColor = Color.parseColor("#80000000")
        val root = FrameLayout(context)

        topBar = LinearLayout(context).apply {
            setBackgroundColor(barColor)
            gravity = Gravity.CENTER_VERTICAL
            addView(textButton(context, "返回", padding) { notifyReceiverEvent(CoverEvents.EVENT_BACK, null) })
        }
        root.addView(topBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
        ))

        playView = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_media_play)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { togglePlay() }
        }
        currTimeView = timeText(context)
        totalTimeView = timeText(context)
        seekBar = SeekBar(context).apply { setOnSeekBarChangeListener(seekListener) }
        screenView = textButton(context, "全屏", padding) { notifyReceiverEvent(CoverEvents.EVENT_TOGGLE_SCREEN, null) }
        bottomBar = LinearLayout(context).apply {
            setBackgroundColor(barColor)
            gravity = Gravity.CENTER_VERTICAL
            addView(playView)
            addView(currTimeView)
            addView(seekBar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(totalTimeView)
            addView(screenView)
        }
        root.addView(bottomBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
        ))
        // Both labels start at zero and the seek bar max at 0 until the first timer, prepared or
        // complete event arrives.
        setTime(0, 0)
        return root
    }

    override fun onReceiverBind() {
        getGroupValue().addOnValueUpdateListener(valueListener)
        // The current value is read as well as listened to, since it may have been set before this
        // cover was bound; when absent it defaults to false.
        updateScreenText(getGroupValue().getBoolean(CoverEvents.KEY_IS_LANDSCAPE, false))
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            CoverEvents.PLAYER_EVENT_TIMER_UPDATE -> if (!trackingTouch && bundle != null) {
                setTime(bundle.getInt("int_arg1"), bundle.getInt("int_arg2"))
            }
            CoverEvents.PLAYER_EVENT_STATUS_CHANGE -> {
                // A missing bundle gives null, which never equals STATE_STARTED, so the play icon
                // is shown.
                val playing = bundle?.getInt("int_data") == CoverEvents.STATE_STARTED
                playView.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            }
            CoverEvents.PLAYER_EVENT_PREPARED, CoverEvents.PLAYER_EVENT_COMPLETE -> {
                // Without a state getter the times are left as they are.
                val getter = getPlayerStateGetter() ?: return
                setTime(getter.currentPosition, getter.duration)
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode == CoverEvents.EVENT_TOGGLE_CONTROLLER) {
            // The top bar's visibility decides for both bars, so they always change together: if
            // the top bar is GONE, both become VISIBLE.
            val show = topBar.visibility != View.VISIBLE
            topBar.visibility = if (show) View.VISIBLE else View.GONE
            bottomBar.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * A finished video starts again from the beginning.
     */
    private fun togglePlay() {
        val state = getPlayerStateGetter()?.state
        // Any state other than STATE_STARTED, including a missing getter, leads to a resume
        // request.
        if (state == CoverEvents.STATE_STARTED) requestPause(null) else requestResume(null)
    }

    /**
     * Positions are in ms; the labels show minutes and seconds.
     */
    private fun setTime(curr: Int, duration: Int) {
        // The max is the duration in ms, so progress maps one to one onto positions: curr 65500
        // with duration 180000 gives progress 65500 and labels built from 65 and 180 seconds,
        // because the integer division truncates.
        if (seekBar.max != duration) seekBar.max = duration
        seekBar.progress = curr
        currTimeView.text = TimeHelper.getDurationTime(curr / 1000L)
        totalTimeView.text = TimeHelper.getDurationTime(duration / 1000L)
    }

    private fun updateScreenText(isLandscape: Boolean) {
        screenView.text = if (isLandscape) "退出全屏" else "全屏"
    }

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags update the label here; progress set by setTime has already updated
            // it.
            if (fromUser) currTimeView.text = TimeHelper.getDurationTime(progress / 1000L)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            trackingTouch = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            trackingTouch = false
            // The seek target is the progress in ms, sent under int_data in a bundle taken from
            // BundlePool.
            requestSeek(BundlePool.obtain().apply { putInt("int_data", seekBar.progress) })
        }
    }

    private fun timeText(context: Context) = TextView(context).apply {
        setTextColor(Color.WHITE)
        // This padding is in raw pixels and is not scaled by density.
        setPadding(8, 0, 8, 0)
    }

    private fun textButton(context: Context, label: String, padding: Int, click: () -> Unit) = TextView(context).apply {
        text = label
        setTextColor(Color.WHITE)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { click() }
    }
}
