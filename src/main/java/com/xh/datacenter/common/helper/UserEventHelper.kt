/*
 * Sends custom analytics events through EventService, tagging each one as page trace (type 1) or
 * behavior (type 2). init configures EventService with the user id and the log path from
 * AppFilePathHelper. pageIn and pageOut record an activity's simple class name on entry and exit,
 * and event records free text as a behavior event.
 */
package com.xh.datacenter.common.helper

import android.app.Activity
import android.app.Application
import com.appgole.analytics.EventConfig
import com.appgole.analytics.EventService

/**
 * 自定义事件统计
 */
object UserEventHelper {
    private const val EVENT_TYPE_PAGE_TRACE:Int = 1
    private const val EVENT_TYPE_BEHAVIOR:Int = 2

    fun init(application: Application, userId:Long) {
        try {
            val eventConfig = EventConfig(
                true,
                false,
                userId.toString(),
                AppFilePathHelper.userEventPath
            )
            EventService.init(application, eventConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun event(eventMsg:String){
        customEvent(EVENT_TYPE_BEHAVIOR, eventMsg)
    }

    @JvmStatic
    fun customEvent(eventType: Int, eventMsg: String){
        EventService.customEvent(eventType, eventMsg)
    }

    @JvmStatic
    fun pageIn(activity: Activity){
        customEvent(EVENT_TYPE_PAGE_TRACE, "进入：" + activity.javaClass.simpleName)
    }

    @JvmStatic
    fun pageOut(activity: Activity){
        customEvent(EVENT_TYPE_PAGE_TRACE, "退出：" + activity.javaClass.simpleName)
    }
}
