/*
 * Asks the package manager, through CommonCoreManager's context, whether any installed service
 * matches an intent.
 */
package com.xh.tingsd.commoncore.help

import android.content.Intent
import com.xh.tingsd.commoncore.CommonCoreManager

/**
 * desc 应用相关
 */
object AppHelper {

    /**
     * 是否存在能响应该 intent 的 Service
     */
    @JvmStatic
    fun haveServices(intent: Intent): Boolean {
        val services = CommonCoreManager.get().context.packageManager.queryIntentServices(intent, 0)
        return services.isNotEmpty()
    }
}
