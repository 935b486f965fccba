package com.xh.tingsd.mediaplayer.cover

/**
 * desc 播放器封面之间、封面与 VideoSimpleView 之间约定的事件和组值
 */
internal object CoverEvents {
    /** Receiver event to the view: the back button of the controller. */
    const val EVENT_BACK = -100

    /** Receiver event to the view: toggle full screen. */
    const val EVENT_TOGGLE_SCREEN = -104

    /** Receiver event to the view: an error is shown, the view stops the player. */
    const val EVENT_ERROR_SHOW = -111

    /** Receiver event between covers: show or hide the controller. */
    const val EVENT_TOGGLE_CONTROLLER = -201

    /** Group value: the view is full screen. */
    const val KEY_IS_LANDSCAPE = "isLandscape"

    /** Group value: the source is played from the network. */
    const val KEY_NETWORK_RESOURCE = "network_resource"

    /** Player states as the player reports them. */
    const val STATE_STARTED = 3

    const val PLAYER_EVENT_DATA_SOURCE_SET = -99001
    const val PLAYER_EVENT_PREPARED = -99018
    const val PLAYER_EVENT_TIMER_UPDATE = -99019
    const val PLAYER_EVENT_STATUS_CHANGE = -99031
    const val PLAYER_EVENT_COMPLETE = -99016

    /** Player events after which the player is busy loading. */
    val LOADING_START = setOf(-99050, -99013, -99010, -99001)

    /** Player events after which loading is over. */
    val LOADING_END = setOf(-99052, -99018, -99016, -99015, -99014, -99011, -99007)
}
