/*
 * Turns small integer scene codes into permission sets for the XXPermissions library, checks or
 * requests them, and reports denials with toasts. Every method reads sceneMap to pick the
 * permissions, and the request paths read nameMap to turn denied permission strings into the names
 * joined in the toast text. A request sends a full grant to success and an ordinary denial to
 * denyCallback. A permanent denial gets a toast and, by default, the system permission settings
 * page.
 */
package com.xh.common.permission

import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication

class PermissionHelper {
    

    companion object {
        
        const val SCENE_STORAGE = 1
        
        const val SCENE_TAKE_PHOTO = 2
        
        const val SCENE_TAKE_VIDEO = 3
        
        const val SCENE_TAKE_MICROPHONE = 4
        
        const val SCENE_NOTIFICATION_SERVICE = 5

        /**
         * Maps a scene code to its permission array, and a code not listed here yields null from
         * the lookup.
         */
        val sceneMap = mapOf(
            SCENE_STORAGE to Permission.Group.STORAGE,
            SCENE_TAKE_PHOTO to arrayOf(Permission.CAMERA),
            SCENE_TAKE_VIDEO to arrayOf(Permission.CAMERA, Permission.RECORD_AUDIO),
            SCENE_TAKE_MICROPHONE to arrayOf(Permission.RECORD_AUDIO),
            SCENE_NOTIFICATION_SERVICE to arrayOf(Permission.NOTIFICATION_SERVICE),

        )

        /**
         * Display names for denial toasts; the storage group is named by its first two entries, so
         * this assumes that group holds at least two permissions.
         */
        val nameMap = mapOf(
            Permission.Group.STORAGE[0] to "可读存储",
            Permission.Group.STORAGE[1] to "可写存储",
            Permission.CAMERA to "相机",
            Permission.RECORD_AUDIO to "麦克风",
            Permission.NOTIFICATION_SERVICE to "通知",
        )
        
        /**
         * Reads grant state through the application-wide context, so callers need no Activity.
         */
        fun checkPermission(scene: Int): Boolean {
            return XXPermissions.isGranted(XhBaseApplication.mContext, sceneMap[scene])
        }
        
        /**
         * permissions is a scene code, not a permission list, and it is looked up in sceneMap.
         */
        fun requestPermission(
            context: Context, permissions: Int, success: () -> Unit,
            denyForeverJump: Boolean = true,
            denyCallback: (() -> Unit)? = null,
        ) {
            XXPermissions.with(context)
                .permission(sceneMap[permissions])
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        // A partial grant returns here, so success runs only when every requested
                        // permission is granted.
                        if (!all) {
                            return
                        }
                        success()
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        // For example, denied CAMERA and RECORD_AUDIO give 相机,麦克风 in the toast.
                        val permissionText =
                            permissions.map { nameMap[it] }.joinTo(StringBuilder(), ",")
                        // never marks a permanent denial; this branch never calls denyCallback and
                        // sends the user to settings instead.
                        if (never) {
                            ToastUtil.showShort(context, "被拒绝授权，请手动授予${permissionText}权限")
                            if (denyForeverJump) {
                                XXPermissions.startPermissionActivity(context, permissions)
                            }
                        } else {
                            ToastUtil.showShort(context, "获取${permissionText}权限失败")
                            denyCallback?.invoke()
                        }
                    }
                })
        }
    }
    
    /**
     * Follows the same flow as the companion requestPermission, but is called on an instance.
     */
    fun requestPermission(
        context: Context, permissions: Int, success: () -> Unit,
        denyForeverJump: Boolean = true,
        denyCallback: (() -> Unit)? = null,
    ) {
        XXPermissions.with(context)
            .permission(sceneMap[permissions])
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (!all) {
                        return
                    }
                    success()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    val permissionText =
                        permissions.map { nameMap[it] }.joinTo(StringBuilder(), ",")
                    if (never) {
                        ToastUtil.showShort(context, "被拒绝授权，请手动授予${permissionText}权限")
                        if (denyForeverJump) {
                            XXPermissions.startPermissionActivity(context, permissions)
                        }
                    } else {
                        ToastUtil.showShort(context, "获取${permissionText}权限失败")
                        denyCallback?.invoke()
                    }
                }
            })
    }

    /**
     * Issues a real request and reports only on denial, passing whether it is permanent; when the
     * permissions are granted, foreverDeny is not called.
     */
    fun checkPermissionDenyforever(context: Context,permissions: Int, foreverDeny: (Boolean)->Unit){
        XXPermissions.with(context)
                .permission(sceneMap[permissions])
                .request(object : OnPermissionCallback {
                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        foreverDeny.invoke(never)
                    }

                    override fun onGranted(permissions: List<String>, all: Boolean) {
                    }
                })

    }
}
