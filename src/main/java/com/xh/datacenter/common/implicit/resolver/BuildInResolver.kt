/*
 * Resolver that accepts every intent at the filter stage and adds no filter rules, leaving the
 * decision to a callback set from outside.
 */
package com.xh.datacenter.common.implicit.resolver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

object BuildInResolver : IntentResolver() {
    override fun match(context: Context, intent: Intent): Boolean {
        //外部传入的规则都匹配成功，再携带参数判断就可以了
        return true
    }

    /**
     * 不支持外部配置。
     */
    override fun addToFilter(filter: IntentFilter) {

    }

    var callback: ((Context, Intent) -> Boolean)? = null

    override fun resolve(context: Context, intent: Intent): Boolean {
        // With no callback set, the result is false, so the intent is not handled.
        return callback?.invoke(context, intent)?:false
    }
}
