package com.xh.datacenter.common.xiangying

/**
 * Actions a composite message can carry; value is the string set as its action.
 */
enum class XiangYingCompositeAction(val value: String) {
    ACTION_NONE("none"),
    ACTION_OPEN_WEBVIEW("open_webview"),
    ACTION_OPEN_APP("open_app");
}
