/*
 * Base resolver that checks an intent against one IntentFilter and logs why a check failed. The
 * filter is filled once, on the first match call, with the default category, any common
 * parameters, and then the subclass rules. match passes the filter the intent's action, resolved
 * type, scheme, data and categories. log writes to LogUtils and to the optional external logger.
 */
package com.xh.datacenter.common.implicit.resolver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.xh.datacenter.common.implicit.ImplicitLaunchBridgeHelper
import com.xh.xhcore.common.http.strategy.LogUtils

abstract class IntentResolver : Resolver {

    /**
     * 外部可能添加过滤条件，不添加为空。
     */
    abstract fun addToFilter(filter: IntentFilter)

    /**
     * 这里把所有已知的规则都加载进去，做最后的规则匹配。
     */
    final override val filter: IntentFilter = IntentFilter()

    //添加公共过滤条件：默认 category 与公共参数
    open fun addCommonFilter(filter: IntentFilter) {
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        ImplicitLaunchBridgeHelper.commonParameter?.addCommonParameter(filter)
    }

    /**
     * Lazy, so the filling runs only once and waits for the first match, after the subclass is
     * fully built.
     */
    private val addLazy by lazy {
        addCommonFilter(filter)
        addToFilter(filter)
    }

    override fun match(context: Context, intent: Intent): Boolean {
        addLazy

        val match = filter.match(
            intent.action,
            intent.resolveType(context),
            intent.scheme,
            intent.data,
            intent.categories,
            TAG
        )
        // Negative results are IntentFilter's NO_MATCH codes, and each of these four codes is
        // logged by its Resolver helper.
        if (match < 0) {
            when (match) {
                IntentFilter.NO_MATCH_ACTION -> {
                    logAction(intent)
                }

                IntentFilter.NO_MATCH_CATEGORY -> {
                    logCategory(intent)
                }

                IntentFilter.NO_MATCH_DATA -> {
                    logData(intent)
                }

                IntentFilter.NO_MATCH_TYPE -> {
                    logType(context, intent)
                }
            }
        }
        return match >= 0
    }

    /**
     * 打印日志，可由外部设置实现。
     */
    override fun log(string: String) {
        LogUtils.d(TAG, string)
        ImplicitLaunchBridgeHelper.logger?.invoke(string)
    }

    companion object {
        private const val TAG = "IntentResolver"
    }

}
