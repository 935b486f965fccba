/*
 * Shows the user's browsing history as one list with no paging. Tapping an item asks the presenter
 * to open it. The presenter answers either with a preview worker, which this activity launches, or
 * with an over-time notice, which removes that item from the list.
 */
package com.xh.datacenter.modules.history

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListActivity
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker

class HistoryActivity :
        BaseListActivity<ResourceInfo, HistoryContract.ViewActivity, HistoryPresenter, HistoryAdapter>(),
        HistoryContract.ViewActivity {

    companion object {
        private val TAG = HistoryActivity::class.java.simpleName
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, HistoryActivity::class.java))
        }
    }

    override fun initPresenter(): HistoryPresenter = HistoryPresenter()

    /**
     * History comes back in a single request, so there are no further pages to load.
     */
    override fun getEnabledLoadMore() = false

    /**
     * Lazy, so one decoration is built on first use and returned on every later call.
     */
    private val itemDecoration by lazy { ResourceItemLayout.newItemDecoration(this) }
    override fun getItemDecorations(): RecyclerView.ItemDecoration? = itemDecoration
    override fun getEmptyView(): View? = EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, "")

    override fun createAdapter() = HistoryAdapter(object : ResourceItemLayout.OnResourceClickListener {
        override fun onItemClicked(res: ResourceInfo) {
            presenter.onFileClicked(res)
        }

        override fun onCollectClicked(res: ResourceInfo) {
        }
    })

    override fun openPreview(worker: FilePreviewEntranceWorker) {
        worker.open(this)
    }

    override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
        // Uses ResourceInfo equality to find the row; -1 means it is already gone, and nothing is
        // removed.
        val indexOf = adapter.data.indexOf(resourceInfo)
        if (indexOf != -1) {
            adapter.remove(indexOf)
        }
    }
}
