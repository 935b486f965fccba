/*
 * Shows a black full-screen panel with a message and a retry button over the player. It appears
 * when the player reports an error, or when a data source is set for a network resource while the
 * device has no connection. Each showing sets the message, makes the cover visible and sends
 * CoverEvents.EVENT_ERROR_SHOW to the other receivers. The retry button hides the panel and asks
 * the player to resume.
 */
package com.xh.tingsd.mediaplayer.cover

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kk.taurus.playerbase.receiver.BaseCover
import com.xh.tingsd.mediaplayer.helper.PlayCodeHelper

/**
 * desc 错误封面：播放出错（或网络资源没有网络）时显示原因和“重试”，并让 VideoSimpleView 停止播放
 */
class ErrorCover(context: Context) : BaseCover(context) {

    private lateinit var messageView: TextView

    override fun onCreateCoverView(context: Context): View {
        val density = context.resources.displayMetrics.density
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
            // Blocks touches to the covers and video below while the error shows.
            isClickable = true
            messageView = TextView(context).apply {
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
            }
            addView(messageView)
            addView(TextView(context).apply {
                text = "重试"
                setTextColor(Color.WHITE)
                val padding = (12 * density).toInt()
                setPadding(padding * 2, padding, padding * 2, padding)
                setOnClickListener { retry() }
            })
            // Starts hidden; only showError makes it visible, and only retry hides it again.
            visibility = View.GONE
        }
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        // The connection is checked only when a data source is set, and only if the group value
        // marks the source as a network resource; a missing flag counts as local, so no check
        // runs.
        if (eventCode == CoverEvents.PLAYER_EVENT_DATA_SOURCE_SET &&
            getGroupValue().getBoolean(CoverEvents.KEY_NETWORK_RESOURCE, false) && !isNetworkConnected()
        ) {
            showError("网络连接不可用，请检查网络后重试")
        }
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        showError(PlayCodeHelper.getMsgByErrorCode(eventCode, bundle).msg)
    }

    private fun showError(msg: String) {
        messageView.text = msg
        setCoverVisibility(View.VISIBLE)
        notifyReceiverEvent(CoverEvents.EVENT_ERROR_SHOW, null)
    }

    private fun retry() {
        setCoverVisibility(View.GONE)
        requestResume(null)
    }

    @Suppress("DEPRECATION")
    private fun isNetworkConnected(): Boolean {
        val manager = getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing manager or no active network both count as disconnected.
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
