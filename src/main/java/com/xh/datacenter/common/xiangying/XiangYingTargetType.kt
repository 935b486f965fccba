package com.xh.datacenter.common.xiangying

/**
 * Kinds of notification target; value is the string passed to NotifyTarget.
 */
enum class XiangYingTargetType(val value: String) {
    SINGLE("SINGLE"),
    GROUP("GROUP"),
    CLASS("CLASS"),
    PEIYOU("PEIYOU"),
    CUSTOM("CUSTOM");
}
