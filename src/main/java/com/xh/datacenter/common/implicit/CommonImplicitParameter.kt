/*
 * Contract for shared link parameters, applied both when matching incoming intents and when
 * building outgoing URIs.
 */
package com.xh.datacenter.common.implicit

import android.content.IntentFilter
import android.net.Uri

/**
 * 所有隐式启动链接共有的部分: 解析时加入过滤条件, 生成链接时写入 Uri
 */
interface CommonImplicitParameter {
    fun addCommonParameter(filter: IntentFilter)

    fun appendCommonUri(builder: Uri.Builder)
}
