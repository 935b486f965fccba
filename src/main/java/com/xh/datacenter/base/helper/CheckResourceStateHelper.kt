/*
 * Checks a resource's status with a GET request carrying its id in the path, either once or
 * repeatedly. check runs the optional Runnable on success and the close callback on any error.
 * startCheckLoop repeats check every minute in one GlobalScope job held in mJob, and exitCheckLoop
 * cancels that job.
 */
package com.xh.datacenter.base.helper

import android.text.TextUtils
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object CheckResourceStateHelper {

    private const val TAG = "CheckResourceStateHelpe"
    /**
     * Only the latest loop is kept, because starting a new loop cancels the previous job first.
     */
    private var mJob: Job? = null

    fun check(
        resourceId: String?,
        runnable: Runnable?,
        onCloseActivity: () -> Unit
    ) {

        Log.d(TAG, "校验资源状态 请求资源id=$resourceId")
        // A null or empty id sends nothing and calls neither callback.
        if (TextUtils.isEmpty(resourceId)) return

        HTTPRequest.sendGet("/api/v1/resource/%s/status", resourceId)
            .setData(null)
            .send<String>(object : TypeToken<String>() {}.type)
            .compose(RxNetHelper.main())
            .subscribe({

                runnable?.run()
                Log.d(TAG, "check: Success - $it")
            }, {
                onCloseActivity()
                Log.d(TAG, "check: Failure - ${it.message}")
            })
    }

    fun startCheckLoop(resourceId: String?, onCloseActivity: () -> Unit) {
        if (TextUtils.isEmpty(resourceId)) {
            Log.d(TAG, "startCheckLoop: 资源id不能为空")
            return
        }
        mJob?.cancel()
        mJob = GlobalScope.launch {
            while (this.isActive) {
                // check returns before the reply arrives, so the first check goes out at once and
                // later ones follow every 60000 ms without waiting for replies; a failed reply
                // ends the loop before the close callback runs.
                check(resourceId, null) {
                    exitCheckLoop()
                    onCloseActivity()
                }
                delay(60 * 1000L)
            }
        }
    }

    fun exitCheckLoop() {
        mJob?.cancel()
    }
}
