package com.kk.taurus.exoplayer

/**
 * Description :ExoPlayer 回调事件
 */
interface ExoMediaEvent  {

    /**
     * Compile-time constant, so its value is inlined into callers; changing it needs them
     * recompiled.
     */
    companion object{
        /**
         * exo init audioSessionId
         */
        const val AUDIO_SESSION_ID_INIT = -88001
    }
}
