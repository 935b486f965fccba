/*
 * Derives the signed-in user's database, file, cache, preview and photo directories from a
 * FilePathManager keyed by school id and user id. Every getter reads UserInfoManager again, so the
 * paths follow whichever user is current rather than being fixed once at startup.
 */
package com.xh.datacenter.common.helper

import android.app.Application
import android.content.Context
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.platform.file.FilePathManager

object AppFilePathHelper {

    /**
     * A new FilePathManager is built on each access, so reading several path properties creates
     * several instances.
     */
    val filePathManager: FilePathManager
        get() = FilePathManager.newInstance(
            XhBaseApplication.getXhBaseApplication<Application>() as Context,
            UserInfoManager.get().schoolId, UserInfoManager.get().userId
        )

    // 用户数据库路径
    val baseDatabasePath: String
        get() = filePathManager.appDatabaseDir

    // 用户文件根目录
    val appFileDir: String
        get() = filePathManager.appFileDir

    // 用户缓存根目录
    val appCacheFileDir: String
        get() = filePathManager.appCacheFileDir

    // 预览公用路径
    val filePreviewPath: String
        get() = appFileDir + "/preview"

    // 公用图片缓存路径
    val photoCacheDir: String
        get() = "$appCacheFileDir/photo"

    // 公用图片临时缓存路径
    val photoTempCacheDir: String
        get() = "$photoCacheDir/temp"

    //公用操作事件文件存放路径
    val userEventPath: String
        get() = FilePathManager.BASE_PATH + "/keep/datacenter/"

}
