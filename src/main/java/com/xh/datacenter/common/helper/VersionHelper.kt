/*
 * Returns the app's versionName for the context's own package from PackageManager, or an empty
 * string when the lookup throws NameNotFoundException.
 */
package com.xh.datacenter.common.helper

import android.content.Context
import android.content.pm.PackageManager

object VersionHelper {
    /**
     * 获取版本号
     *
     * mContext 上下文
     */
    fun getVersionName(mContext: Context): String {
        val pm = mContext.packageManager
        // 参数1：当前应用的包名，参数2：flags，传入0
        try {
            val packageInfo = pm.getPackageInfo(mContext.packageName, 0)
            // 返回版本号
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }


}
