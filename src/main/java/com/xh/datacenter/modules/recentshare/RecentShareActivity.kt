/*
 * Shows the recently shared resources as a list built on BaseListActivity, which uses the
 * presenter, adapter, item decoration and empty view supplied here. Load-more is turned off, so
 * the list comes from a single request. Tapping a row calls presenter.onFileClicked. The presenter
 * then either passes a FilePreviewEntranceWorker to openPreview, which opens the preview from this
 * activity, or calls onCommonBrowseOverTime, which removes that resource from the list.
 */
package com.xh.datacenter.modules.recentshare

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

/**
 * 最近分享页面
 */
class RecentShareActivity : BaseListActivity<ResourceInfo, RecentShareContract.ViewActivity, RecentSharePresenter, RecentShareAdapter>()
    , RecentShareContract.ViewActivity{

    companion object{
        private val TAG = RecentShareActivity::class.java.simpleName
        /**
         * Starts the page with a plain intent that carries no extras.
         */
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, RecentShareActivity::class.java))
        }
    }


    /**
     * Created once on first use and returned each time the list asks for decorations.
     */
    private val itemDecoration: RecyclerView.ItemDecoration by lazy {
        ResourceItemLayout.newItemDecoration(this)
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return itemDecoration
    }

    override fun getEmptyView(): View? {
        return EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, "")
    }

    override fun createAdapter(): RecentShareAdapter {
        return RecentShareAdapter(object : ResourceItemLayout.OnResourceClickListener{
            override fun onItemClicked(res: ResourceInfo) {
                presenter.onFileClicked(res)
            }
            override fun onCollectClicked(res: ResourceInfo) {

            }

        })
    }
    override fun openPreview(worker: FilePreviewEntranceWorker) {
        worker.open(this)
    }

    override fun initPresenter(): RecentSharePresenter {
        return RecentSharePresenter()
    }

    /**
     * Disabled because createDataSource ignores the page arguments and returns the whole
     * recent-share list.
     */
    override fun getEnabledLoadMore(): Boolean {
        return false
    }

    /**
     * indexOf finds the item by equality. A result of -1 means it is already gone and nothing
     * changes; a result of 2 removes the third row.
     */
    override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
        val indexOf = adapter.data.indexOf(resourceInfo)
        if (indexOf != -1) {
            adapter.remove(indexOf)
        }
    }
}
