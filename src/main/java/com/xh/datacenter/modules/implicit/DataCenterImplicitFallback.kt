/*
 * Fallback handler: ignores the given intent, starts the main screen in a new task or moves an
 * existing one to the front, and reports the intent handled.
 */
package com.xh.datacenter.modules.implicit

import android.content.Context
import android.content.Intent
import com.xh.datacenter.modules.main.MainActivity

/**
 * 兜底：匹配本应用、但没有具体解析器处理的链接，打开（或带回前台）应用首页
 */
object DataCenterImplicitFallback : (Context, Intent) -> Boolean {

    override fun invoke(context: Context, intent: Intent): Boolean {
        context.startActivity(
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
        return true
    }
}
