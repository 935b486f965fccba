/*
 * Builds a Uri for an implicit launch: the common parameters from ImplicitLaunchBridgeHelper go in
 * first, when set, and then each subclass appends its own.
 */
package com.xh.datacenter.common.implicit.bean

import android.net.Uri
import com.xh.datacenter.common.implicit.ImplicitLaunchBridgeHelper

abstract class ImplicitBean {

    fun toUri(): Uri {
        return Uri.Builder().apply {
            appendCommonUri(this)
            appendExtraUri(this)
        }.build()
    }

    /**
     * 附加子类的参数。
     */
    abstract fun appendExtraUri(builder: Uri.Builder)

    /**
     * 添加公共参数
     */
    private fun appendCommonUri(builder: Uri.Builder) {
        ImplicitLaunchBridgeHelper.commonParameter?.appendCommonUri(builder);
    }
}
