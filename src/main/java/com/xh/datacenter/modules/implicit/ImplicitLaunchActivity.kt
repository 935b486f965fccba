/*
 * Trampoline activity that passes a copy of its launch intent to
 * ImplicitLaunchBridgeHelper.resolve and finishes straight away.
 */
package com.xh.datacenter.modules.implicit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.xh.datacenter.common.implicit.ImplicitLaunchBridgeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 隐式启动入口：接收本应用的 VIEW 链接（scheme、host 为 implicit_scheme、implicit_host），
 * 交给 ImplicitLaunchBridgeHelper 解析（需要时等启动页初始化完成），自身立即关闭。
 * 解析在应用级协程中进行，用 Application 作 context，不随本页面结束而取消。
 */
class ImplicitLaunchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = applicationContext
        val data = Intent(intent)
        GlobalScope.launch(Dispatchers.Main) {
            ImplicitLaunchBridgeHelper.resolve(context, data)
        }
        // This runs before resolve starts, because Dispatchers.Main posts the coroutine and its
        // body begins only after onCreate returns.
        finish()
    }
}
