/*
 * Wraps a PlayerView with its own control bar: current and total time labels, two seek bars kept
 * in step, a play/pause button, a speed picker and a full-screen button. The layout is inflated
 * first, and the player controller's callbacks are registered at construction. Only when the
 * controller reports prepare complete are the duration set, playback started and the seek, play
 * and speed listeners attached. Each call to updateController(true) restarts a five-second timer
 * that hides the bar. The host forwards onPause, onResume and onDestroy, and answers CallBack to
 * switch screens.
 */
package com.xh.datacenter.common.widget.cwp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.kk.taurus.playerbase.utils.TimeUtil
import com.xh.datacenter.R
import com.xh.player.base.IPlayStatusChangeListener
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import com.xh.player.presenter.IPlayerController
import com.xh.player.presenter.PlayerView
import com.xh.tingsd.commoncore.help.DisposableHelper
import com.xh.tingsd.mediaplayer.view.SpeedView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CWPPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    IPlayerProgressChangeListener, IPlayStatusChangeListener {

    /**
     * This block must stay above the view fields, because Kotlin runs init blocks and property
     * initializers in declaration order, and findViewById finds nothing before inflation.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_preview_cwp, this)
    }

    /**
     * Number of seconds the control bar stays up after the last updateController(true).
     */
    private val controllerHideTime = 5L
    private val playerView: PlayerView = findViewById<PlayerView>(R.id.playerView)
    private val controllerView: View = findViewById<View>(R.id.gesture_frameLayout)
    private val playControllerView: View = findViewById<View>(R.id.ll_controller)
    private val playView: View = findViewById<View>(R.id.iv_play)
    private val currTimeTv: TextView = findViewById<TextView>(R.id.tv_curr_time)
    private val totalTimeTv: TextView = findViewById<TextView>(R.id.tv_total_time)
    internal val progressSb: SeekBar = findViewById<SeekBar>(R.id.sb_progress)
    private val screenIv: ImageView = findViewById<ImageView>(R.id.iv_switch_screen)
    private val fullScreenProgressSb: SeekBar = findViewById<SeekBar>(R.id.sb_full_screen_progress)
    private val speedView: SpeedView = findViewById<SpeedView>(R.id.spv)
    /**
     * Nullable, so every use goes through ?.; when it is null, no player callbacks are registered
     * and isPlaying() is false.
     */
    internal val playerController by  lazy { playerView.getPlayerController()}
    var callBack: CallBack? = null
    var initSuccessListener: (() -> Unit)? = null
    private var mTimeFormat: String? = null
    /**
     * Set once prepare completes; until then onPause and onResume return early, and onDestroy only
     * cancels the hide timer.
     */
    private var loadSuccess = false
    /**
     * Set only when onPause paused a player that was playing, so onResume does not start a video
     * the user had paused.
     */
    private var needResumePlayer = false
    private val disposableHelper by lazy { DisposableHelper() }
    private val mSeekBarChange : SeekBar.OnSeekBarChangeListener  by lazy {
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set in code arrives with fromUser false, so only user drags refresh the
                // labels from here.
                if (fromUser) {
                    setProgress(progress, progressSb.max)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Cancels a pending hide so the bar stays up during the drag, and pauses so
                // playback does not move the thumb.
                disposableHelper.removeAll()
                if (isPlaying()) {
                    playerController?.pausePlayer()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.apply {
                    // Restarts playback from where the thumb was dropped, with negative positions
                    // clamped to 0, then shows the bar and restarts the hide timer.
                    playerController?.startPlayer(progress.coerceAtLeast(0))
                }
                updateController(true)
            }
        }
    }
    init {
        playerController?.apply {
            setPlayerProgressChangeCallBack(this@CWPPreviewView)
            setPlayerPrepareCallBack(object : IPlayerPrepareListener{
                override fun onPrepareStart() {
                }
                //播放器准备完成
                override fun onPrepareComplete() {
                    // A non-null local shadows the lazy property, so the listeners below can call
                    // it without ?.
                    val playerController = playerController ?: return
                    // Resets both bars and the current time to 0 and, since the duration is new,
                    // builds the time format and the total time label.
                    setProgress(0,playerController.duration)
                    progressSb.max = playerController.duration
                    fullScreenProgressSb.max = playerController.duration
                    playerController.setScrollEnable(false)
                    playerController.startPlayer()

                    loadSuccess = true
                    updateController(true)
                    // The seek listener is attached only here, so a drag made before the duration
                    // is known does not seek.
                    progressSb.setOnSeekBarChangeListener(mSeekBarChange)
                    playView.setOnClickListener {
                        if (isPlaying()){
                            playerController.pausePlayer()
                        } else {
                            playerController.resumePlayer()
                        }
                        updateController(true)
                    }
                    initSuccessListener?.invoke()
                    speedView.isVisible = true
                    speedView.onSpeedChange = object : SpeedView.OnSpeedChange {
                        override fun onChange(speedBean: SpeedView.SpeedBean) {
                            updateController(true)
                            playerController.setSpeed(speedBean.value)
                        }
                    }
                }
            })
            setPlayStatusChangeListener(this@CWPPreviewView)
        }
        // Tapping the gesture area toggles the bar; showing it also starts the hide timer.
        controllerView.setOnClickListener {
            updateController(!isControllerShow())
        }
        screenIv.setOnClickListener {
            // Sends the current state, and the button's selected flag is not changed here, so it
            // only flips when fullScreen or exitFullScreen is called.
            callBack?.onRequestToggleScreen(isFullScreen())
        }
    }
    /**
     * Moves both bars and the label, then starts playback at that position, with negatives clamped
     * to 0.
     */
    fun setPlayProgress(curr: Int) {
        setProgress(curr,progressSb.max)
        playerController?.startPlayer(curr.coerceAtLeast(0))
    }

    /**
     * Read from the seek bar rather than the player, so it is the last position drawn or dragged.
     */
    val currentPosition
        get() = progressSb.progress

    fun setVideoUrlPathMap(map: Map<String, String>) {
        playerController?.setVideoUrlPathMap(map)
    }
    fun initCourse(coursePath : String) {
        playerController?.initCourse(coursePath)
    }
    override fun onProgressChange(progress: Int) {
        setProgress(progress,progressSb.max)
    }
    /**
     * The format, both maxima and the total label are rebuilt only when there is no format yet or
     * the duration differs from the bar's max; for example, a first call (0, 60000) sets max
     * 60000, and later calls with 60000 skip that step. Progress is always written to both bars.
     */
    internal fun setProgress(progress: Int, duration: Int) {
        if (mTimeFormat == null || duration != progressSb.max) {
            mTimeFormat = TimeUtil.getFormat(duration)
            progressSb.max = duration
            fullScreenProgressSb.max = duration
            setDuration(duration)
        }
        progressSb.progress = progress
        fullScreenProgressSb.progress = progress
        setCurrProgress(progress)
    }
    /**
     * Does nothing until setProgress has built a format.
     */
    private fun setCurrProgress(progress: Int) {
        mTimeFormat?.apply {
            currTimeTv.text = TimeUtil.getTime(this, progress)
        }

    }

    private fun setDuration(duration: Int) {
        mTimeFormat?.apply {
            totalTimeTv.text = TimeUtil.getTime(this, duration)
        }

    }

    // Status 0 means playing; -1 is used when there is no controller
    fun isPlaying(status : Int = playerController?.currentStatus?: -1) = status == 0


    /**
     * The play button's selected state is true only while the status means playing.
     */
    override fun onStatusChange(status: Int) {
        playView.isSelected = isPlaying(status)
    }

    override fun onPlayComplete() {}

    fun startHideMission(){
        // Replaces any pending hide with a single timer, and errors are turned into a Single that
        // never completes, so subscribe() without an error handler never receives one.
        disposableHelper.removeAll()
        disposableHelper.addDisposable(Single.timer(controllerHideTime,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                updateController(false)
            }
            .onErrorResumeNext(Single.never())
            .subscribe())
    }
    fun updateController(show : Boolean) {
        if (show) startHideMission()
        val visibility = if (show) View.VISIBLE else View.GONE
        // Visibility is written only when it actually changes.
        if (visibility != playControllerView.visibility) {
            playControllerView.visibility = visibility
        }
    }
    fun isControllerShow(): Boolean {
        return playControllerView.visibility == View.VISIBLE
    }

    /**
     * Full-screen state is kept only in the switch button's selected flag.
     */
    fun isFullScreen(): Boolean {
        return screenIv.isSelected
    }

    fun toggleFullScreen(){
        if (isFullScreen()) exitFullScreen() else fullScreen()
    }
    fun fullScreen() {
        if (!isFullScreen()) screenIv.isSelected = true
    }
    fun exitFullScreen() {
        if (isFullScreen()) screenIv.isSelected = false
    }

    fun onPause() {
        if (!loadSuccess) return
        if (isPlaying()) {
            needResumePlayer = true
            playerController?.pausePlayer()
        }
    }

    fun onResume() {
        if (!loadSuccess) return
        if (needResumePlayer) {
            needResumePlayer = false
            playerController?.resumePlayer()
        }
    }
    fun onDestroy() {
        // The hide timer is cancelled even if loading never finished; the player is paused only if
        // it loaded and is playing.
        disposableHelper.removeAll()
        if (!loadSuccess) return
        if (isPlaying()) {
            playerController?.pausePlayer()
        }
    }
    interface CallBack{
        fun onRequestToggleScreen(fullScreen: Boolean)
    }
}
