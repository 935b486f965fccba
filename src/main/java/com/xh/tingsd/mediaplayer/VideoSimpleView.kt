/*
 * Plays video through an AVPlayer built on ExoMediaPlayer, with loading, controller, error and
 * gesture covers in one shared receiver group. Cover events come back through the event handler,
 * which stops playback, forwards toggle and back requests to onCoverCallBack, or resumes or
 * replays. Full-screen state lives only as the "isLandscape" boolean in the group's shared value
 * store, so the view and the covers read the same flag. The host calls onPause and onResume as a
 * pair, with needResumePlayer carrying across them whether playback was running, and calls
 * onDestroy last.
 */
package com.xh.tingsd.mediaplayer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log

import com.kk.taurus.exoplayer.ExoMediaPlayer
import com.kk.taurus.playerbase.AVPlayer
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.xh.tingsd.mediaplayer.call.CoverCallBack
import com.xh.tingsd.mediaplayer.cover.ControllerCover
import com.xh.tingsd.mediaplayer.cover.CoverEvents
import com.xh.tingsd.mediaplayer.cover.ErrorCover
import com.xh.tingsd.mediaplayer.cover.GestureCover
import com.xh.tingsd.mediaplayer.cover.LoadingCover

class VideoSimpleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVideoView(context, attrs, defStyleAttr) {
    var onCoverCallBack: CoverCallBack? = null
    /**
     * Set only by onPause when the player was playing, and cleared by onResume, so a pause while
     * already paused does not resume on return.
     */
    private var needResumePlayer = false
    /**
     * Created on first access, which happens in init; each cover is registered under its own key.
     */
    private val mReceiverGroup: IReceiverGroup by lazy {
        val receiverGroup = ReceiverGroup()
        receiverGroup.addReceiver("loading_cover", LoadingCover(context))
        receiverGroup.addReceiver("controller_cover", ControllerCover(context))
        receiverGroup.addReceiver("error_cover", ErrorCover(context))
        receiverGroup.addReceiver("gesture_cover", GestureCover(context))
        receiverGroup
    }

    private val onVideoViewEventHandler = object : OnVideoViewEventHandler() {
        // The super call runs first so the base handling still happens before these extra cases.
        override fun onAssistHandle(assist: BaseVideoView, eventCode: Int, bundle: Bundle?) {
            super.onAssistHandle(assist, eventCode, bundle)
            when (eventCode) {
                CoverEvents.EVENT_ERROR_SHOW -> this@VideoSimpleView.stop()
                // Passes the current flag; the callback, not this view, decides how to change the
                // layout.
                CoverEvents.EVENT_TOGGLE_SCREEN -> this@VideoSimpleView.onCoverCallBack?.onRequestToggleScreen(isFullScreen)
                CoverEvents.EVENT_BACK -> this@VideoSimpleView.onCoverCallBack?.onControllerBack()
            }
        }

        override fun requestResume(videoView: BaseVideoView?, bundle: Bundle?) {
            // Resumes in place when possible; otherwise it restarts playback from position 0.
            if (this@VideoSimpleView.isInPlaybackState && this@VideoSimpleView.state != 6) {
                resume()
            } else {
                rePlay(0)
            }
        }
    }

    init {
        setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT)
        setReceiverGroup(mReceiverGroup)
        setEventHandler(onVideoViewEventHandler)
    }

    override fun createPlayer(): AVPlayer {
        // Playback goes through ExoMediaPlayer.
        return AVPlayer(200, ExoMediaPlayer())
    }

    /**
     * Stored in the group's shared values, where covers can read it.
     */
    fun setNet(net: Boolean) = mReceiverGroup.groupValue.putBoolean("network_resource", net)

    /**
     * False until fullScreen has written the flag.
     */
    val isFullScreen: Boolean get() = mReceiverGroup.groupValue.getBoolean("isLandscape", false)

    fun toggleFullScreen() {
        // For example, with the flag true this calls exitFullScreen, which writes false.
        if (isFullScreen) {
            exitFullScreen()
        } else {
            fullScreen()
        }
    }


    fun fullScreen() {
        // The guard makes repeated calls no-ops; only the aspect ratio and flag change here.
        if (!isFullScreen) {
            setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT)
            mReceiverGroup.groupValue.putBoolean("isLandscape", true)
        }
    }

    fun exitFullScreen() {
        if (isFullScreen) {
            setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT)
            mReceiverGroup.groupValue.putBoolean("isLandscape", false)
        }
    }

    fun onPause() {
        // In state 6 nothing is touched; otherwise it pauses if in a playback state, or stops.
        if (state == 6) return
        if (this.isInPlaybackState) {
            if (this.isPlaying) {
                needResumePlayer = true
            }
            this.pause()
        } else {
            this.stop()
        }
    }

    fun onResume() {
        // Out of a playback state it replays from position 0; otherwise it resumes only if onPause
        // recorded playing.
        if (state == 6) return
        if (this.isInPlaybackState) {
            if (needResumePlayer) {
                this.resume()
            }
            needResumePlayer = false
        } else {
            this.rePlay(0)
        }
    }

    fun onDestroy() {
        this.stopPlayback()
    }

    fun log(msg: String) {
        Log.i("VideoSimpleView", msg)
    }

    override fun changeRotate(rotate: Int) {
        // With no render, the rotation is silently dropped.
        render?.setVideoRotation(rotate)
    }
}
