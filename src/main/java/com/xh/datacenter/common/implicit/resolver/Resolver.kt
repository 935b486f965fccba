/*
 * Contract for a resolver: a filter, a match step, a resolve step and a log sink. Default helpers
 * print a filter's expected actions, types or categories beside the intent's actual value when
 * matching fails.
 */
package com.xh.datacenter.common.implicit.resolver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

interface Resolver {
    val filter: IntentFilter

    fun afterLauncherActivity(): Boolean = true

    fun resolve(context: Context, intent: Intent): Boolean

    fun log(string: String)

    fun match(context: Context, intent: Intent): Boolean

    /**
     * 参考 IntentFilter 中的代码，写了判断日志。
     */
    fun logAction(intent: Intent) {
        //如果一个 filter 没有添加自定义的规则，相当于没能匹配报错了。
        if (filter.actionsIterator() == null) {
            return
        }

        val iterator = filter.actionsIterator()
        log("action 没有匹配到 target = ${iterator.asSequence().joinToString()} exact = ${intent.action}")
    }

    fun logType(context: Context, intent: Intent) {
        //如果一个 filter 没有添加自定义的规则，相当于没能匹配报错了。
        if (filter.typesIterator() == null) {
            return
        }

        val iterator = filter.typesIterator()
        // The type is resolved through the context, the same way match passes it to the filter.
        log("type 没有匹配到 target = ${iterator.asSequence().joinToString()} exact = ${intent.resolveType(context)}")
    }

    fun logCategory(intent: Intent) {
        //如果一个 filter 没有添加自定义的规则，相当于没能匹配报错了。
        if (filter.categoriesIterator() == null) {
            return
        }

        val iterator = filter.categoriesIterator()
        log("category 没有匹配到 target = ${iterator.asSequence().joinToString()} exact = ${intent.categories}")
    }

    fun logData(intent: Intent) {
        // No expected values are printed for data; only the intent's data Uri is shown.
        log("data 没有匹配到 exact = ${intent.data}")
    }
}
