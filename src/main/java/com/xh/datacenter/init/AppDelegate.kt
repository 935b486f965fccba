/*
 * Holds empty attach and create hooks; calling them has no effect.
 */
package com.xh.datacenter.init

import android.app.Application
import android.content.Context

class AppDelegate {
    private fun re() {}

    fun attachBaseContext(base: Context) {

    }

    fun onCreate(application: Application) {

    }
}
