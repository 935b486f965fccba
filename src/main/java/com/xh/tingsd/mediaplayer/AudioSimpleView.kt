/*
 * A FrameLayout audio player that inflates its own layout and links an AVPlayer to a loading
 * indicator, error panel, play button, seek bar, time labels and speed options. The caller passes
 * media through initData, and the player's prepared event runs initSuccess, which sets the
 * duration, enables seeking and the play button, and fires initSuccessListener. Progress events
 * and seek-bar drags both write through setProgress, and the shared startTrackingTouch flag keeps
 * player updates from moving the thumb during a drag. The host is expected to forward onPause,
 * onResume and onDestroy, which do nothing until loading has succeeded.
 */
package com.xh.tingsd.mediaplayer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import com.kk.taurus.ijkplayer.IjkPlayer
import com.kk.taurus.playerbase.AVPlayer
import com.kk.taurus.playerbase.entity.DataSource
import com.xh.tingsd.mediaplayer.event.player.CompletePlayEventHandler
import com.xh.tingsd.mediaplayer.event.player.LoadingEventHandler
import com.xh.tingsd.mediaplayer.event.player.PlayChangeEventHandler
import com.xh.tingsd.mediaplayer.event.player.PreparedEventHandler
import com.xh.tingsd.mediaplayer.event.player.ProgressEventHandler
import com.xh.tingsd.mediaplayer.helper.PlayCodeHelper
import com.xh.tingsd.mediaplayer.helper.TimeHelper
import com.xh.tingsd.mediaplayer.pack.OnPlayerEventPackListener

class AudioSimpleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called from initSuccess, so it runs each time the player reports prepared.
     */
    var initSuccessListener: (()->Unit)? = null
    private val loadingView: View
    private val errorView: View
    private val playView: View
    private val currTimeTv: TextView
    private val totalTimeTv: TextView
    /**
     * Its max holds the duration in the player's time units, and the labels divide by 1000 before
     * formatting.
     */
    internal val progressSb: SeekBar

    data class SpeedBean(val speed: Float, val view: View)

    /**
     * Lazy so findViewById runs only on first use in initSpeed, after init has inflated the
     * layout.
     */
    private val speedBeanList by lazy {
        arrayListOf(
            SpeedBean(1f, findViewById(R.id.tv_speed_1)),
            SpeedBean(1.25f, findViewById(R.id.tv_speed_1_25)),
            SpeedBean(1.5f, findViewById(R.id.tv_speed_1_5)),
            SpeedBean(2f, findViewById(R.id.tv_speed_2))
        )
    }

    internal val mPlayer by lazy {
        AVPlayer(100, IjkPlayer())
    }

    /**
     * Set only in initSuccess, and guards the lifecycle methods below.
     */
    private var loadSuccess = false

    init {
        LayoutInflater.from(context).inflate(R.layout.tsfp_mp_preview_audio, this)
        loadingView = findViewById(R.id.loadingView)
        errorView = findViewById(R.id.errorView)
        playView = findViewById(R.id.iv_play)
        currTimeTv = findViewById(R.id.tv_curr_time)
        totalTimeTv = findViewById(R.id.tv_total_time)
        progressSb = findViewById(R.id.sb_progress)

        val listener = OnPlayerEventPackListener()
        listener.addLoading(object : LoadingEventHandler() {
            override fun onLoading(loading: Boolean) {
                super.onLoading(loading)
                loadingView.visibility = if(loading){
                    View.VISIBLE
                }else{
                    View.INVISIBLE
                }
            }
        })
        listener.addPrepared(object : PreparedEventHandler() {
            override fun onCall(width: Int, height: Int) {
                initSuccess()
            }
        })
        listener.addProgress(object : ProgressEventHandler() {
            override fun onCall(curr: Int, duration: Int, bufferPercentage: Int) {
                // Skipped during a drag, so the player's position does not pull the thumb away
                // from the user's finger.
                if (!startTrackingTouch) {
                    setProgress(curr, duration)
                }
            }
        })
        listener.addCompletePlay(object : CompletePlayEventHandler() {
            override fun onCall() {

            }
        })
        listener.addHandler(object : PlayChangeEventHandler() {
            override fun onPlayChange(playing: Boolean) {
               playView.isSelected = playing
            }
        })
        mPlayer.setOnPlayerEventListener(listener)
        mPlayer.setOnErrorEventListener { i, bundle ->
            showError(i, bundle)
        }
        // Runs after inflation, and selects the first speed (1x) and applies it to the player.
        initSpeed()
    }

    fun initData(dataSource: DataSource) {
        mPlayer.setDataSource(dataSource)
    }

    /**
     * The seek position is clamped to zero, but the bar and label get the raw value (the label in
     * seconds). Playback starts even if it was paused.
     */
    fun setPlayProgress(curr:Int){
        progressSb.progress = curr
        currTimeTv.text = TimeHelper.getDurationTime(curr / 1000L)
        mPlayer.seekTo(curr.coerceAtLeast(0))
        mPlayer.start()
    }

    private fun initSpeed() {
        speedBeanList.firstOrNull()?.let {
            selectSpeed(it)
        }
        for (bean in speedBeanList) {
            bean.view.setOnClickListener {
                selectSpeed(bean)
            }
        }
    }

    private fun initSuccess() {
        loadSuccess = true
        // Resets the bar to 0, and the duration differs from the initial max, so it is written
        // through setDuration.
        setProgress(0, mPlayer.duration)
        // The seek listener is attached only after prepare, so drags before loading never seek.
        progressSb.setOnSeekBarChangeListener(mSeekBarChange)
        initSuccessListener?.invoke()
        // Playing pauses; the complete state seeks to 0 and starts over; any other state resumes.
        playView.setOnClickListener {
            if(isPlaying){
                mPlayer.pause()
            }else if(isComplete){
                mPlayer.seekTo(0)
                mPlayer.start()
            }else{
                mPlayer.resume()
            }
        }
    }

    private fun selectSpeed(speedBean: SpeedBean) {
        for (bean in speedBeanList) {
            // Data class equality compares speed and view, and each bean has its own view, so
            // exactly one view is selected.
            bean.view.isSelected = bean == speedBean
        }
        mPlayer.setSpeed(speedBean.speed)
    }

    private fun showError(i: Int, bundle: Bundle?) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        val (code, msg, type) = PlayCodeHelper.getMsgByErrorCode(i, bundle)
        // trimIndent drops the blank first and last lines and the shared indentation, leaving
        // type, message and code on separate lines.
        val errorText = (
                "\n            "
                        + type
                        + "\n            错误信息:" + msg
                        + "\n            错误code:" + code
                        + "\n            ").trimIndent()
        val tvError = findViewById<TextView>(R.id.tv_error_info)
        tvError.text = errorText
        // Each error replaces the retry listener, which replays from position 0 and hides the
        // panel.
        findViewById<View>(R.id.tv_retry).setOnClickListener {
            mPlayer.rePlay(0)
            errorView.visibility = View.GONE
        }
    }

    internal fun setProgress(progress:Int, duration: Int){
        // The max and total label change only when the duration changes, e.g. 185000 sets the max
        // to 185000 and formats 185 for the label.
        if (duration != progressSb.max) {
            setDuration(duration)
        }
        setCurrProgress(progress)
    }

    private fun setCurrProgress( progress: Int) {
        progressSb.progress = progress
        currTimeTv.text = TimeHelper.getDurationTime(progress / 1000L)
    }

    private fun setDuration(duration: Int) {
        progressSb.max = duration
        totalTimeTv.text = TimeHelper.getDurationTime(duration / 1000L)
    }

    internal var startTrackingTouch = false
    private val mSeekBarChange: OnSeekBarChangeListener by lazy {
        object : OnSeekBarChangeListener {
            /**
             * User drags update the bar and label live, but the seek waits for release in
             * onStopTrackingTouch.
             */
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    setProgress(progress, progressSb.max)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                startTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    // Negative positions are clamped to 0, and the flag is cleared only after the
                    // seek so progress events resume.
                    val position = it.progress.coerceAtLeast(0)
                    mPlayer.seekTo(position)
                }
                startTrackingTouch = false
            }
        }
    }

    /**
     * Compares the raw player state code, and the play button uses it to choose restarting from
     * zero.
     */
    val isComplete:Boolean
        get() {
            return mPlayer.state == 6
        }

    val currentPosition:Int
        get() = mPlayer.getCurrentPosition()

    val isPlaying:Boolean
        get() = mPlayer.isPlaying


    /**
     * Records that onPause stopped playback, so onResume resumes only what onPause paused and not
     * playback the user paused.
     */
    private var needResumePlayer = false
    fun onPause() {
        if(!loadSuccess) return
        if (mPlayer.isPlaying) {
            mPlayer.pause()
            needResumePlayer = true
        }
    }

    fun onResume() {
        if(!loadSuccess) return
        if (needResumePlayer) {
            mPlayer.resume()
        }
        // Always cleared, so a later resume without a matching pause does nothing.
        needResumePlayer = false
    }

    fun onDestroy() {
        // The player is stopped only if loaded and playing, but it is destroyed in every case.
        if(loadSuccess && mPlayer.isPlaying){
            mPlayer.stop()
        }
        mPlayer.destroy()
    }

}
