/*
 * Debounces clicks. getSnake builds an OnShakeClickListener subclass with a 500 ms interval that
 * forwards clicks with the view and its id, and adds a toast in onShakeClick. snakeClick keeps the
 * listener in a view tag so that later calls only swap the callback, while isFastClick checks a
 * separate shared interval helper.
 */
package com.xh.datacenter.base.helper

import android.view.View
import com.xh.datacenter.base.R
import com.xh.tingsd.commoncore.call.OnShakeClickListener
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.TimeIntervalHelper
import java.util.concurrent.TimeUnit

object ClickHelper {

    private val initialTime: Long = 500L
    private val timeUnit = TimeUnit.MILLISECONDS

    /**
     * Shared by every isFastClick call, so a quick call from any button counts against all the
     * others.
     */
    private val helper = TimeIntervalHelper(initialTime, timeUnit)

    abstract class CallbackShakeClickListener(
        var callback: (View, Int) -> Unit,
        initialTime: Long = 500,
        unit: TimeUnit = TimeUnit.MILLISECONDS
    ) : OnShakeClickListener(initialTime, unit) {
        override fun onViewClick(v: View) {
            callback(v, v.id)
        }
    }

    fun getSnake(block: (View, Int) -> Unit): CallbackShakeClickListener =
        object : CallbackShakeClickListener(block, initialTime, timeUnit) {
            override fun onShakeClick(v: View) {
                super.onShakeClick(v)
                MessageHelper.showToast("请勿频繁操作")
            }
        }

    fun snakeClick(view: View?, block: (View, Int) -> Unit) {
        if (view == null) {
            return
        }
        // 如果已经设置过，那么直接更新
        val tag = view.getTag(R.id.shake_click_listener)
        // A repeat call keeps the existing listener object and changes only the lambda it invokes.
        if (tag is CallbackShakeClickListener) {
            tag.callback = block
            return
        }
        val listener = getSnake(block)
        view.setOnClickListener(listener)
        view.setTag(R.id.shake_click_listener, listener)
    }

    fun snakeSingle(view: View?, block: (View, Int) -> Unit) {
        if (view == null) {
            return
        }
        // Unlike snakeClick, nothing is stored in the tag, so each call installs a fresh listener.
        val listener = getSnake(block)
        view.setOnClickListener(listener)

    }

    /**
     * 检查同一个按钮频繁操作
     * @param showMsg 是否需要自动弹出提示信息
     */
    fun isFastClick(showMsg: Boolean = true): Boolean {

        val canDo = helper.canDo()

        if (!canDo && showMsg) {
            MessageHelper.showToast("请勿频繁操作")
        }

        return !canDo

    }
}
