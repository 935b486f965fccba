package com.xh.tingsd.mediaplayer.call

/**
 * Lets the host handle full-screen toggles and back requests from covers.
 */
interface CoverCallBack {
    fun onRequestToggleScreen(isFullScreen: Boolean)
    fun onControllerBack()
}
