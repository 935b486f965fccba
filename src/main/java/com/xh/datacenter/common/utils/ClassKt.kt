/*
 * Creates an Intent for the receiver Activity class from the app context, then applies block to
 * configure it.
 */
package com.xh.datacenter.common.utils

import android.app.Activity
import android.content.Intent
import com.xh.datacenter.init.app
import kotlin.reflect.KClass

/**
 * 返回指定class的[Intent]
 */
fun <T : Activity> KClass<T>.intent(block: Intent.() -> Unit = {}): Intent {
    return Intent(app, java).apply { block() }
}
