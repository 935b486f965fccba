/*
 * Shows the public files of one teacher, passed in as a TeacherItemInfo through fragment arguments
 * or later through refreshUI. It supplies that teacher's id and name to the presenter, builds the
 * adapter with itself as click listener, and sends clicks to the presenter together with the host
 * activity.
 */
package com.xh.datacenter.modules.main.student.publicfile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemInfo

class PublicFileFragment : BaseListFragment<ResourceInfo, PublicFileContract.View, PublicFilePresenter, PublicFileAdapter>(), PublicFileContract.View, PublicFileAdapter.OnItemClickListener {

    /**
     * Set from arguments in onCreate and replaced by refreshUI; every teacher getter reads from
     * it.
     */
    private var info: TeacherItemInfo? = null

    override fun getEmptyView(): View {
        return EmptyViewHelper.resourceEmptyView(mContext, R.mipmap.empty_nothing_img, "暂无开放的文件")
    }

    /**
     * The fragment registers itself as the adapter's listener, so row clicks reach onFileItemClick
     * below.
     */
    override fun createAdapter(): PublicFileAdapter = PublicFileAdapter().apply { listener = this@PublicFileFragment }

    override fun initPresenter(): PublicFilePresenter = PublicFilePresenter()

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null // 不能分割线
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The key must match the one written in newInstance.
            info = getParcelable("info")
        }
    }

    override fun initView() {

    }

    override fun getCurrentTeacherId(): String {
        // Returns an empty string when no teacher has been set, so the presenter's id comparisons
        // still work on a non-null value.
        return info?.teacherId ?: ""
    }

    override fun getCurrentTeacherName(): String {
        return info?.teacherName ?: ""
    }

    override fun getCurrentTeachInfo(): TeacherItemInfo? {
        return info
    }

    /**
     * The new teacher is stored before the refresh, so the load reads the new id.
     */
    fun refreshUI(info: TeacherItemInfo?) {
        this.info = info
        refreshList(true)
    }

    // ----------------------------------------------------------- interface -----------------------------------------------------------
    override fun onFileItemClick(position: Int, info: ResourceInfo?) {
        // A click that comes while the fragment has no activity is dropped.
        activity?.let { presenter?.onFileItemClick(info, it) }
    }

    companion object {

        fun newInstance(info: TeacherItemInfo?): PublicFileFragment {
            return PublicFileFragment().apply {
                arguments = Bundle().apply { putParcelable("info", info) }
            }
        }
    }
}
