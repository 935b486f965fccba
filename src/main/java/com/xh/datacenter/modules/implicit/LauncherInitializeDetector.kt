/*
 * Tells the implicit-launch bridge whether the launcher is ready, based on the initialize status
 * held by the welcome screen.
 */
package com.xh.datacenter.modules.implicit

import com.xh.datacenter.common.implicit.InitializeDetector
import com.xh.datacenter.init.app
import com.xh.datacenter.modules.welcome.WelcomeActivity

object LauncherInitializeDetector : InitializeDetector {

    override fun isLauncherActivityInitialized(): Boolean {
        // Both checks must pass: an INITIALIZED status is not enough when isAppKilled returns
        // true.
        return !app.isAppKilled() && WelcomeActivity.initializeStatus == WelcomeActivity.InitializeStatus.INITIALIZED
    }

    override fun isLauncherActivityInitializing(): Boolean {
        // Unlike the check above, this one does not look at isAppKilled.
        return WelcomeActivity.initializeStatus == WelcomeActivity.InitializeStatus.INITIALIZING
    }

}
