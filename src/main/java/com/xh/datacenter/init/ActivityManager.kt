/*
 * A singleton lifecycle listener, active once init registers it. It keeps a list of created, not
 * yet destroyed activities and a weak reference to the last resumed one. contains and both
 * getSpecificActivities overloads skip finishing or destroyed entries, but hasActivity and
 * activityCount count the raw list. The Class-based queries and isTop match the exact class only,
 * while the reified overload uses filterIsInstance, so it also returns subclasses.
 */
package com.xh.datacenter.init

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.xh.xhcore.common.base.BaseActivityLifecycleCallbacks
import java.lang.ref.WeakReference

object ActivityManager : BaseActivityLifecycleCallbacks() {
    val activities = ArrayList<Activity>()
    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private val apiAbove17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    val Activity.isFinishingOrDestroyed: Boolean
        get() = isFinishing || (apiAbove17 && isDestroyed)
    /**
     * Guards against a second registration, which would add each created activity to the list
     * twice.
     */
    private var registered = false;

    fun init(application: Application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    fun contains(clazz: Class<out Activity>): Boolean {
        return activities.any {
            it.javaClass == clazz && !it.isFinishingOrDestroyed
        }
    }

    inline fun <reified T : Activity> getSpecificActivities(): List<T> {
        return activities.filter {
            !it.isFinishingOrDestroyed
        }.filterIsInstance<T>()
    }

    fun getSpecificActivities(clazz: Class<out Activity>): List<Activity> {
        return activities.filter {
            !it.isFinishingOrDestroyed
                    && it.javaClass == clazz
        }
    }

    fun isTop(clazz: Class<out Activity>): Boolean {
        // Returns false once the referenced activity has been garbage collected.
        return currentActivityRef?.get()?.javaClass == clazz
    }

    fun isTop(name: String?): Boolean {
        if (name == null) return false
        return currentActivityRef?.get()?.javaClass?.name == name
    }

    fun hasActivity(): Boolean {
        return activities.isNotEmpty()
    }

    fun activityCount() : Int {
        return activities.size
    }

    fun getCurrentActivity(): Activity? {
        return currentActivityRef?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        activities.add(activity);
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // The reference is never cleared on pause or destroy. getCurrentActivity can therefore
        // return a paused or destroyed activity until it is collected.
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        activities.remove(activity)
    }
}
