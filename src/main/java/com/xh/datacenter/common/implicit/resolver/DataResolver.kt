/*
 * Resolver for links with an empty or "/" path; it starts the app's launch activity in a new task.
 */
package com.xh.datacenter.common.implicit.resolver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PatternMatcher

/**
 * 只带公共参数、不带路径的链接: 打开应用首页 (经启动页), 不必等启动页初始化
 */
object DataResolver : IntentResolver() {

    override fun addToFilter(filter: IntentFilter) {
        // Both paths are literal, so only an empty path or exactly "/" matches here.
        filter.addDataPath("", PatternMatcher.PATTERN_LITERAL)
        filter.addDataPath("/", PatternMatcher.PATTERN_LITERAL)
    }

    override fun afterLauncherActivity(): Boolean = false

    override fun resolve(context: Context, intent: Intent): Boolean {
        // Returns false when the package has no launch intent.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return false
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }
}
