/*
 * Routes an intent through an ordered resolver list, with DataResolver first and BuildInResolver
 * moved to the end after every registration. The search stops at the first matching resolver whose
 * result is RESOLVED, CANCELLED, CANCELLED_TO_RESOLVE_ANOTHER or TIME_OUT. A resolver that needs
 * the launcher activity suspends the caller: the continuation is stored in mSuspendContinuation
 * and the launcher is restarted. Other code must then call resumeSuspend when setup ends, or
 * cancelSuspend to abort. Otherwise the wait times out after 30 seconds.
 */
package com.xh.datacenter.common.implicit

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.xh.datacenter.common.implicit.resolver.BuildInResolver
import com.xh.datacenter.common.implicit.resolver.DataResolver
import com.xh.datacenter.common.implicit.resolver.Resolver
import com.xh.datacenter.init.ActivityManager
import com.xh.xhcore.common.http.strategy.LogUtils
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 提供对隐式启动的快速响应
 */
object ImplicitLaunchBridgeHelper {
    /**
     * Optional extra sink that gets each message after LogUtils.
     */
    var logger: ((msg: String) -> Unit)? = null
    /**
     * Read only on the launcher-wait path; if it was never assigned, the access throws inside
     * safeResolve's try and that resolver's result becomes ERROR.
     */
    lateinit var initializeDetector: InitializeDetector

    var commonParameter: CommonImplicitParameter? = null

    private const val TAG = "ImplicitBridgeHelper"
    private val mResolvers = LinkedList<Resolver>()

    /**
     * A single slot, so a second wait overwrites the continuation of the first.
     */
    internal var mSuspendContinuation: CancellableContinuation<Unit>? = null

    init {
        mResolvers.add(DataResolver)
        registerBuildInResolver()
    }

    internal fun log(msg: String) {
        LogUtils.d(TAG, msg)
        logger?.invoke(msg)
    }

    private fun registerBuildInResolver() {
        // Removing and then adding moves the fallback to the tail, so it runs after every other
        // resolver.
        mResolvers.remove(BuildInResolver)
        mResolvers.add(BuildInResolver)     // 打到末尾位置上
    }

    fun registerResolver(resolver: Resolver) {
        // Duplicates are ignored, and resolvers are tried in registration order.
        if (!mResolvers.contains(resolver)) mResolvers.add(resolver)
        registerBuildInResolver()
    }

    fun setFallback(callback: (context: Context, intent: Intent) -> Boolean) {
        BuildInResolver.callback = callback
    }

    suspend fun resolve(context: Context, intent: Intent) : ResolveResult {
        for (resolver in mResolvers) {
            if (resolver.match(context, intent)) {
                val result = safeResolve(resolver, context, intent)
                log("${resolver.javaClass.simpleName} matched, ${if (result == ResolveResult.RESOLVED) "" else "not"} resolved")
                // NOT_RESOLVED and ERROR fall through to the next matching resolver. For example,
                // if DataResolver returns ERROR, BuildInResolver still gets a try.
                when (result) {
                    ResolveResult.RESOLVED,
                    ResolveResult.CANCELLED,
                    ResolveResult.CANCELLED_TO_RESOLVE_ANOTHER,
                    ResolveResult.TIME_OUT,
                    -> return result
                    else -> {
                        /* do nothing */
                    }
                }
            }
        }
        // Reached when no resolver matched, or when every match gave NOT_RESOLVED or ERROR.
        return ResolveResult.NOT_RESOLVED
    }

    /**
     * 恢复挂起
     * @return
     * true 挂起已被处理
     * false 挂起已销毁 (可能是因为已经正常恢复，或者超时或其他异常取消)
     */
    fun resumeSuspend(): Boolean {
        // Returns true only when an active continuation was resumed; a stored inactive one is
        // cleared and gives false.
        mSuspendContinuation?.let {
            // Read before resuming and clearing, so the return value reflects the state at call
            // time.
            val active = it.isActive
            if (active) {
                it.resume(Unit)
                log("协程 调用resume()")
            }
            // Cleared even when the continuation was inactive, so later calls return false.
            mSuspendContinuation = null
            return active
        }
        return false
    }

    /**
     * 挂起取消
     */
    fun cancelSuspend(resolveAnotherLaunch: Boolean = false) {
        mSuspendContinuation?.let {
            if (it.isActive) {
                // A CancelToResolveAnotherException cause maps to CANCELLED_TO_RESOLVE_ANOTHER in
                // safeResolve; a null cause maps to CANCELLED.
                it.cancel(if (resolveAnotherLaunch) CancelToResolveAnotherException() else null)
                log("协程被取消 resolveAnotherLaunch = $resolveAnotherLaunch")
            }
            mSuspendContinuation = null
        }
    }

    private suspend fun safeResolve(resolver: Resolver, context: Context, intent: Intent)
            : ResolveResult
    {
        return try {
            // Waits only when the resolver needs the launcher and the detector reports it is not
            // yet initialized.
            if (resolver.afterLauncherActivity() && !initializeDetector.isLauncherActivityInitialized()) {
                awaitLaunchLauncherActivity(context)
                log("协程 恢复执行")
            }
            realResolve(resolver, context, intent)
        } catch (ex: Throwable) {
            log("协程捕获异常 -> ${ex.javaClass.simpleName}")
            // TimeoutCancellationException is a CancellationException, so its branch must stay
            // above the general one, or timeouts would read as CANCELLED.
            when (ex) {
                is CancelToResolveAnotherException -> ResolveResult.CANCELLED_TO_RESOLVE_ANOTHER
                is TimeoutCancellationException -> ResolveResult.TIME_OUT
                is CancellationException -> ResolveResult.CANCELLED
                else -> {
                    ex.printStackTrace()
                    ResolveResult.ERROR
                }
            }
        }
    }

    private fun realResolve(resolver: Resolver, context: Context, intent: Intent): ResolveResult {
        return if (resolver.resolve(context, intent)) {
            ResolveResult.RESOLVED
        } else {
            ResolveResult.NOT_RESOLVED
        }
    }

    private suspend fun awaitLaunchLauncherActivity(context: Context) {
        // After 30,000 ms the wait throws TimeoutCancellationException, which becomes TIME_OUT.
        withTimeout(30_000) {
            log("awaitLaunchLauncherActivity: 协程 挂起")
            // Nothing resumes the continuation here, so it stays suspended until resumeSuspend,
            // cancelSuspend or the timeout.
            suspendCancellableCoroutine<Unit> { continuation ->
                mSuspendContinuation = continuation

                // An existing launcher instance is finished first, so the new start creates a
                // fresh one.
                if (hasLauncherActivity(context)) {
                    finishLauncherActivity(context)
                }
                launchLauncherActivity(context)
            }
        }
    }

    internal fun launchLauncherActivity(context: Context) {
        // With no launch intent nothing starts, and the wait can end only by timeout or an outside
        // call.
        val intent = context.packageManager.getLaunchIntentForPackage(
            context.packageName
        ) ?: return
        context.startActivity(intent)
    }

    private fun launcherActivityClazz(context: Context): Class<out Activity> {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.component?.let {
            // The class name from the launch intent is loaded by reflection. A lookup failure here
            // is caught by safeResolve and becomes ERROR.
            return Class.forName(it.className) as Class<out Activity>
        }
        throw IllegalStateException("no launcher activity")
    }

    internal fun hasLauncherActivity(context: Context): Boolean {
        return ActivityManager.contains(launcherActivityClazz(context))
    }

    internal fun finishLauncherActivity(context: Context) {
        // Finishes every instance that ActivityManager returns for the launcher class.
        ActivityManager.getSpecificActivities(
            launcherActivityClazz(context)
        ).forEach(Activity::finish)
    }

}
