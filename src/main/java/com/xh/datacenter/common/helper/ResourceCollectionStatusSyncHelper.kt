/*
 * Broadcasts collection status changes of ResourceInfo to listeners tied to lifecycle owners. The
 * adapter overloads wrap a position lookup and a UI update into one listener and pass it to
 * register. register stores the listener in one process-wide list and removes it on ON_DESTROY.
 * statusChanged calls every stored listener synchronously on the caller's thread, in registration
 * order.
 */
package com.xh.datacenter.common.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.datacenter.common.bean.ResourceInfo

/**
 * 资源收藏状态补助处理类
 */
object ResourceCollectionStatusSyncHelper {

    private val mListeners: MutableList<(ResourceInfo) -> Unit> = mutableListOf()

    /**
     * [adapter] 列表的ResourceInfo返回自动更新
     */
    fun registerWithAutoUpdate(
        lifecycleOwner: LifecycleOwner,
        adapter: BaseQuickAdapter<ResourceInfo, *>,
        uiUpdater: (position: Int) -> Unit = {
            adapter.notifyItemChanged(it)
        }
    ) {
        // Only the first item with a matching id gets its collectStatus changed. The returned data
        // index is shifted past headers: index 2 with one header gives position 3.
        registerWithAutoUpdate(lifecycleOwner, adapter, { resource ->
            val index = adapter.data.indexOfFirst {
                if (it.id == resource.id) {//修改状态
                    it.collectStatus = resource.collectStatus
                    return@indexOfFirst true
                }
                false
            }
            if (index < 0) {
                -1
            } else {
                //数据下标转换为列表位置(含头部)
                index + adapter.headerLayoutCount
            }
        }, uiUpdater)
    }

    /**
     * [adapter] 列表的ResourceInfo返回自动更新
     * [function] 查找资源在列表中的位置
     */
    fun <ADAPTER : RecyclerView.Adapter<*>> registerWithAutoUpdate(
        lifecycleOwner: LifecycleOwner,
        adapter: ADAPTER,
        function: (ResourceInfo) -> Int,
        uiUpdater: (position: Int) -> Unit = {
            adapter.notifyItemChanged(it)
        }
    ) {
        // The adapter is used only by the default uiUpdater; finding and updating the row is left
        // to function.
        registerWithAutoUpdate(
            lifecycleOwner,
            function,
            uiUpdater
        )
    }

    /**
     * [ResourceInfo]返回自动更新
     */
    private fun registerWithAutoUpdate(
        lifecycleOwner: LifecycleOwner,
        function: (ResourceInfo) -> Int,
        uiUpdater: (position: Int) -> Unit
    ) {
        //注册收藏状态变化监听
        register(lifecycleOwner) {
            val position = function(it)
            // A negative position means the resource is not in this list, so no UI update happens.
            if (position > -1) {
                //UI更新
                uiUpdater(position)
            }
        }
    }


    /**
     * 注册观察者
     */
    fun register(lifecycleOwner: LifecycleOwner, listener: (ResourceInfo) -> Unit) {
        // An owner that is already destroyed is skipped, because ON_DESTROY would never fire to
        // remove its listener.
        val lifecycle = lifecycleOwner.lifecycle
        //已销毁，不再观察
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        //注册生命周期
        val observer: LifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Unregistering here keeps the static list from holding listeners that capture
                // destroyed adapters.
                lifecycle.removeObserver(this)
                //移除监听
                mListeners.remove(listener)
            }
        }
        //新增监听
        mListeners.add(listener)
        //添加观察者
        lifecycle.addObserver(observer)
    }

    /**
     * 收藏状态变化处理
     */
    fun statusChanged(resource: ResourceInfo) {
        // A lambda registered twice is stored twice and runs twice.
        mListeners.forEach {
            it.invoke(resource)
        }
    }
}
