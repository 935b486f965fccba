/*
 * Holds the scheme and host used by implicit links, read from string resources.
 */
package com.xh.datacenter.modules.implicit.constant

import com.xh.datacenter.R
import com.xh.datacenter.init.app

interface IntentResolverConstants {

    companion object {
        /**
         * These are read when the companion is first used, so app must already be usable at that
         * point.
         */
        val scheme = app.getString(R.string.implicit_scheme)
        val authority = app.getString(R.string.implicit_host)
    }
}
