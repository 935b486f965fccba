/*
 * A lazily created singleton that sets a global player option and initializes the Exo, Ijk and Ali
 * player cores. init should run with a context before any player built on these cores is used, and
 * debug turns on the library's logging.
 */
package com.xh.tingsd.mediaplayer

import android.content.Context
import com.kk.taurus.ali.AliMediaPlayer
import com.kk.taurus.exoplayer.ExoMediaPlayer
import com.kk.taurus.ijkplayer.IjkPlayer
import com.kk.taurus.playerbase.config.PlayerConfig
import com.kk.taurus.playerbase.log.PLog

/**
 * 主要用来初始化各种内核播放器
 */

class MediaPlayerManager private constructor() {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent get calls share one instance.
         */
        private val instance by lazy { MediaPlayerManager() }

        @JvmStatic
        fun get(): MediaPlayerManager {
            return instance
        }
    }

    fun init(context: Context) {
        PlayerConfig.setUseDefaultNetworkEventProducer(false)
        ExoMediaPlayer.init(context)
        IjkPlayer.init(context)
        AliMediaPlayer.init(context)
    }

    fun debug(){
        PLog.LOG_OPEN = true
    }
}
