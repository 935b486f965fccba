/*
 * Turns an implicit intent whose data path matches the task-detail path into a launch of the task
 * screen. If the main activity is not open, it starts that first and queues the task launch on a
 * handler. The return value reports whether the URI could be parsed.
 */
package com.xh.datacenter.modules.implicit.taskdetail

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.PatternMatcher
import com.xh.datacenter.common.implicit.resolver.IntentResolver
import com.xh.datacenter.init.ActivityManager
import com.xh.datacenter.init.app
import com.xh.datacenter.modules.main.MainActivity
import com.xh.datacenter.modules.task.list.base.BaseTaskActivity

/**
 * 任务详情
 */
object TaskDetailResolver : IntentResolver() {
    override fun addToFilter(filter: IntentFilter) = filter.addDataPath(TaskDetailImplicit.path, PatternMatcher.PATTERN_LITERAL)

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this
     * object.
     */
    private val mHandler = Handler()
    override fun resolve(context: Context, intent: Intent): Boolean {
        // Drops any task launch still queued by an earlier call, so only the newest intent's
        // screen is posted.
        mHandler.removeCallbacksAndMessages(null)

        // If the data cannot be parsed, nothing is started and false is returned.
        val implicit = TaskDetailImplicit.fromUri(intent.data) ?: return false
        val r = Runnable { context.startActivity(BaseTaskActivity.newIntent(implicit)) }
        if (hasMainActivity()) {
            r.run()
        } else {
            context.startActivity(Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // Posting defers the task launch to a later message-loop pass, so it is issued after
            // the main activity start request.
            mHandler.post(r)
        }
        return true
    }

    private fun hasMainActivity() = ActivityManager.contains(MainActivity::class.java)
}
