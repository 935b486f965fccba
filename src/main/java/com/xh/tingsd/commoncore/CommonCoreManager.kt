package com.xh.tingsd.commoncore

import android.app.Application
import android.content.Context
import com.xh.tingsd.commoncore.enumclass.AppClientType
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * desc 公共库入口：保存应用、客户端类型和网络使用的微服务
 */
class CommonCoreManager private constructor() {

    companion object {
        private val instance by lazy { CommonCoreManager() }

        @JvmStatic
        fun get(): CommonCoreManager {
            return instance
        }
    }

    private var application: Application? = null

    /**
     * The client type the app runs as; init(type) changes it once the signed-in role is known.
     */
    var clientType: AppClientType = AppClientType.TEACHER
        private set

    /**
     * The micro-service key every HTTPRequest goes to, set by initNet.
     */
    var serverType: String? = null
        private set

    /**
     * The application given to init, else the platform application.
     */
    val context: Context
        get() = application ?: XhBaseApplication.getXhBaseApplication<Application>()

    fun init(application: Application, type: AppClientType): CommonCoreManager {
        this.application = application
        this.clientType = type
        return this
    }

    fun init(type: AppClientType): CommonCoreManager {
        this.clientType = type
        return this
    }

    /**
     * 初始化网络：之后的请求都发往这个微服务
     */
    fun initNet(serverType: String): CommonCoreManager {
        this.serverType = serverType
        return this
    }
}
