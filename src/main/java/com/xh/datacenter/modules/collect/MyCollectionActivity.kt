/*
 * Shows the collected resources as a paged list and forwards taps to MyCollectionPresenter, which
 * answers through the View methods here. A tap on the collect icon goes to doCollect and ends in a
 * toast plus an adapter refresh by resource id. A tap on a row goes to onFileClicked and ends in
 * openPreview. initView also subscribes the adapter to collection changes reported through
 * ResourceCollectionStatusSyncHelper, so rows update without a reload.
 */
package com.xh.datacenter.modules.collect

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListActivity
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.ResourceCollectionStatusSyncHelper
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.MessageHelper

class MyCollectionActivity :
    BaseListActivity<ResourceInfo, MyCollectionContract.View, MyCollectionPresenter, MyCollectionAdapter>(),
    MyCollectionContract.View {

        private val TAG = MyCollectionActivity::class.java.simpleName

    companion object {
        /**
         * The target is set by package and class name, so building the intent needs no Context.
         */
        fun newIntent(): Intent {
            val intent = Intent()
            intent.setClassName("com.xh.datacenter", MyCollectionActivity::class.java.name)
            return intent
        }
    }

    /**
     * Created once on first access, so every call to getItemDecorations returns the same instance.
     */
    private val decorations: RecyclerView.ItemDecoration by lazy {
        ResourceItemLayout.newItemDecoration(this)
    }


    override fun getItemDecorations(): RecyclerView.ItemDecoration {
        return decorations
    }

    override fun getEmptyView(): View {
        return EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, "")
    }

    override fun initPresenter(): MyCollectionPresenter {
        return MyCollectionPresenter()
    }

    override fun createAdapter(): MyCollectionAdapter {
        return MyCollectionAdapter(object : ResourceItemLayout.OnResourceClickListener {
            override fun onCollectClicked(res: ResourceInfo) {
                presenter.doCollect(res)
            }

            override fun onItemClicked(res: ResourceInfo) {
                presenter.onFileClicked(res)
            }
        })
    }

    override fun initView() {
        super.initView()
        // When the sync helper reports a change, the row is looked up with adapter.getItem, and if
        // nothing comes back the callback returns without updating.
        ResourceCollectionStatusSyncHelper.registerWithAutoUpdate(this, adapter) {
            val item = adapter.getItem(it) ?: return@registerWithAutoUpdate
            adapter.updateCollect(item)
        }
    }

    override fun openPreview(worker: FilePreviewEntranceWorker) {
        worker.open(this)
    }

    override fun updateCollectStatus(resourceId: String) {
        adapter.updateCollect(resourceId)
    }



    override fun collectSuccess() {
        val string = resources.getString(R.string.collection_success)
        MessageHelper.showToast(string)
    }

    override fun uncollectSuccess() {
        val string = resources.getString(R.string.cancel_collection_success)
        MessageHelper.showToast(string)
    }

    override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
        // Finds the resource by equality in the adapter data; -1 means it is not in the list, so
        // nothing is removed.
        val indexOf = adapter.data.indexOf(resourceInfo)
        if (indexOf != -1){
            adapter.remove(indexOf)
        }

    }

    /**
     * Sends each message both to event statistics, prefixed with the page label, and to the log
     * under TAG.
     */
    private fun log(msg: String) {
        //event统计
        UserEventHelper.event("收藏页面 - $msg")
        LogHelper.i(TAG, msg)
    }


}
