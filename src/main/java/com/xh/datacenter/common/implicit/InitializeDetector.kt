/*
 * Reports whether the launcher activity's setup is underway or complete.
 */
package com.xh.datacenter.common.implicit

interface InitializeDetector {
    /**
     * 外部跳转模块是否正在初始化
     */
    fun isLauncherActivityInitializing(): Boolean

    /**
     * 外部跳转模块是否初始化完成
     */
    fun isLauncherActivityInitialized(): Boolean
}
