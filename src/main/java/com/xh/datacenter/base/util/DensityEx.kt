/*
 * Extension properties turn any Number into pixels, as dp or sp, with dpOf for Java callers.
 */
package com.xh.datacenter.base.util

import com.xh.xhcore.common.util.DensityUtil

val Number.dp: Int
    get() = DensityUtil.dp2px(this.toFloat())

@JvmName("dpOf")
fun Number.getDp(): Int = dp

val Number.sp: Int
    get() = DensityUtil.sp2px(this.toFloat())
