/*
 * Routes each non-null click to onViewClick when the TimeIntervalHelper built from initialTime and
 * unit allows it, and to onShakeClick otherwise, which does nothing unless overridden; null views
 * are ignored.
 */
package com.xh.tingsd.commoncore.call

import android.view.View
import com.xh.tingsd.commoncore.help.TimeIntervalHelper
import java.util.concurrent.TimeUnit

/**
 * desc 去除短时间内重复点击监听器
 */
abstract  class OnShakeClickListener( initialTime: Long = 500, unit: TimeUnit = TimeUnit.MILLISECONDS): View.OnClickListener {

    private val helper by lazy { TimeIntervalHelper(initialTime, unit) }

    override fun onClick(v: View?) {
        v?.let {
            if (helper.canDo()) onViewClick(v) else onShakeClick(v)
        }
    }
    abstract fun onViewClick(v: View)
    open fun onShakeClick(v: View){ }
}
