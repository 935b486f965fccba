/*
 * Sets up the implicit-launch bridge for this app by installing its logger, launcher-readiness
 * detector, shared URI parameters, fallback and the task-detail resolver. Run init before the
 * bridge handles any link, because each of those fields is read from the bridge.
 */
package com.xh.datacenter.modules.implicit

import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.implicit.ImplicitLaunchBridgeHelper
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailResolver

object ImplicitLaunchInitializer {

    fun init() {
        // Each bridge log line is prefixed with a fixed tag and recorded as a user event.
        ImplicitLaunchBridgeHelper.logger = { UserEventHelper.event("隐式启动 $it") }
        ImplicitLaunchBridgeHelper.initializeDetector = LauncherInitializeDetector
        ImplicitLaunchBridgeHelper.commonParameter = DataCenterImplicitParameter
        ImplicitLaunchBridgeHelper.setFallback(DataCenterImplicitFallback)

        ImplicitLaunchBridgeHelper.registerResolver(TaskDetailResolver)
    }
}
