/*
 * Loads the search screen's resource types and label lists and passes them to the attached view.
 * Every list gets an all entry with an empty id inserted at index 0; for labels this happens only
 * when the list is non-empty. Results reach the view through mViewProxy, which drops the call when
 * no view is attached, so a load that finishes after detach has no effect.
 */
package com.xh.datacenter.modules.search.main

import com.xh.datacenter.base.ui.base.BaseTestablePresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.StuLabelApi
import com.xh.datacenter.common.api.TeaLabelApi
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceType
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.Single
import java.lang.reflect.Proxy

class SearchMainPresenter : SearchMainContract.Presenter, BaseTestablePresenter<SearchMainContract.View>() {

    /**
     * Mutable, so a different ResourceApi can be assigned before getResourceTypes runs.
     */
    var resourceApi: ResourceApi = ResourceApi

    val mAllResource = ResourceType("", "全部")


    /**
     * A dynamic proxy that implements View and forwards each call to the current mView. When mView
     * is null the call does nothing and returns null. The args array is null for methods that take
     * no arguments.
     */
    private val mViewProxy: SearchMainContract.View =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SearchMainContract.View::class.java)) { _, method, os ->
            if (mView != null) {
                if (os == null) method.invoke(mView) else {
                    method.invoke(mView, *os)
                }
            } else null
        } as SearchMainContract.View


    /**
     * Holds only the all entry until a type load succeeds.
     */
    private var mResourceTypes: MutableList<ResourceType> = mutableListOf(mAllResource)

    override fun getResourceTypes() {
        request(resourceApi.getAllResourceTypes(), {
            // Mutates the returned list in place, so the all entry is the first type shown.
            it.add(0, mAllResource)
            mResourceTypes = it
            mViewProxy.showResourceTypes(mResourceTypes)
        })
    }

    /**
     * 教师获取所有标签
     */
    override fun getAllLabelList() {
        TeaLabelApi.getTeaLabelInfo().compose(RxNetHelper.main()).doOnSuccess {
            // An empty label list is shown as empty, without an all entry.
            if (it.isNotEmpty()) it.add(0, LabelInfo("", "全部"))
            mViewProxy.showLabelTypes(it)
        }.doOnError {
            // The error is shown as a toast and then replaced by a Single that never emits, so
            // subscribe receives no error.
            MessageHelper.showToast("获取标签失败: " + it.message)
        }.onErrorResumeNext(Single.never()).subscribe()
    }

    /**
     * 学生获取所有标签
     */
    override fun getStuAllLabelList() {
        // Same flow as the teacher loader, using the student label API.
        StuLabelApi.getStuLabelInfo().compose(RxNetHelper.main()).doOnSuccess {
            if (it.isNotEmpty()) it.add(0, LabelInfo("", "全部"))
            mViewProxy.showLabelTypes(it)
        }.doOnError {
            MessageHelper.showToast("获取标签失败: " + it.message)
        }.onErrorResumeNext(Single.never()).subscribe()
    }
}
