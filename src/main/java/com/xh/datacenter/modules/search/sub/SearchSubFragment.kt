/*
 * Shows the search results for one resource type, with a header that displays how many files
 * matched. The student flag in the arguments decides which presenter to use. Before every refresh
 * or page load, the keyword, teacher and label are copied from the host SearchMainActivity into
 * that presenter. Becoming visible starts a search. Item clicks go to the presenter, which answers
 * through the View callbacks.
 */
package com.xh.datacenter.modules.search.sub

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.ResourceType
import com.xh.datacenter.common.widget.resource.ResourceItemLayout
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.datacenter.modules.search.SearchResultAdapter
import com.xh.datacenter.modules.search.main.SearchMainActivity
import com.xh.datacenter.modules.search.main.SearchMainContract
import com.xh.datacenter.modules.search.sub.SearchSubPresenters.BaseSearchPresenter
import com.xh.tingsd.commoncore.help.MessageHelper

/**
 * Automatic refresh and refresh-after-bind are both turned off below. Loading therefore starts
 * only when the fragment becomes visible or search() is called.
 */
class SearchSubFragment : BaseListFragment<ResourceInfo,
        SearchSubContract.View,
        BaseSearchPresenter,
        SearchResultAdapter>(),
        SearchSubContract.View {

    /**
     * Set in onAttach. It supplies the current keyword, teacher and label before each load.
     */
    private lateinit var mMainActivity: SearchMainActivity

    override fun getEmptyView(): View =
        EmptyViewHelper.resourceEmptyView(requireContext(),
                R.mipmap.ic_weisousuo,
                resources.getString(R.string.search_empty))

    override fun getItemDecorations(): RecyclerView.ItemDecoration =
        ResourceItemLayout.newItemDecoration(requireContext())

    override fun getAutoRefresh(): Boolean = false
    override fun getRefreshAfterBind(): Boolean = false

    /**
     * Inflated once, added to the adapter as a header on first use, and reused for every later
     * count update.
     */
    private val mHeaderView: View by lazy {
        LayoutInflater.from(requireContext())
                .inflate(R.layout.view_search_result_count_header, null)
    }

    private val mRefreshLayout: SmartRefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(
                com.xh.handwritetoolview.R.id.smart_refresh_layout)
    }

    /**
     * Defaults to true when the argument is missing, which picks the Student presenter.
     */
    private val mIsStudent: Boolean by lazy {
        requireArguments().getBoolean(EXTRA_IS_STUDENT, true)
    }

    val mResourceType: ResourceType? by lazy {
        requireArguments().getParcelable<ResourceType>(EXTRA_RESOURCE_TYPE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if any other host attaches this fragment.
        this.mMainActivity = context as SearchMainActivity
    }

    override fun createAdapter(): SearchResultAdapter =
            SearchResultAdapter(object : ResourceItemLayout.OnResourceClickListener {
                override fun onCollectClicked(res: ResourceInfo) {
                    presenter.doCollect(res)
                }

                override fun onItemClicked(res: ResourceInfo) {
                    presenter.onFileClicked(res)
                }
            })

    /**
     * The teacher and resource type arguments must both be present, or the non-null assertions
     * throw. This is why the fragment should be created through newInstance.
     */
    override fun initPresenter(): BaseSearchPresenter {
        val base: BaseSearchPresenter = if (mIsStudent) SearchSubPresenters.Student()
        else SearchSubPresenters.Teacher()
        base.changeTeacher(requireArguments().getParcelable<SearchMainContract.ParcelableTeacher>(EXTRA_SELECTED_TEACHER)!!)
        base.changeResourceType(mResourceType!!)
        return base
    }

    override fun initView() {
    }

    override fun updateCollectStatus(resourceId: String) {
        adapter.updateCollect(resourceId)
    }

    override fun collectSuccess() {
        MessageHelper.showToast(resources.getString(R.string.collection_success))
    }

    override fun uncollectSuccess() {
        MessageHelper.showToast(resources.getString(R.string.cancel_collection_success))
    }

    override fun updateResourceCountAndHighlight(resourceCount: Int, keyword: String) {
        setupResultCount(resourceCount)
        adapter.updateKeywordForHighlight(keyword)
    }

    private fun setupResultCount(count: Int) {
        // A header with no parent has not been attached yet. Checking this stops repeated count
        // updates from adding the header twice.
        if (mHeaderView.parent == null) {
            adapter.addHeaderView(mHeaderView)
        }
        mHeaderView.findViewById<TextView>(R.id.tv_result_count).visibility =
                if (count > 0) View.VISIBLE else View.GONE

        // Example: a count of 12 gives "共搜索到12个文件". The prefix is 4 characters long, so the colour
        // span covers indices 4 to 6, which is just the digits. When the count is zero, the view
        // is only hidden and its old text stays in place.
        if (count > 0) {
            val builder = SpannableStringBuilder()
            builder.append("共搜索到")
            val countText = builder.length
            builder.append(count.toString())
            // highlight only the number
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),
                    R.color.color_FF22A565)),
                    countText,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("个文件")
            mHeaderView.findViewById<TextView>(R.id.tv_result_count).text = builder
        }
    }

    /**
     * Applies the flag, then binds the refresh layout again.
     */
    override fun enableLoadMore(enabled: Boolean) {
        bindEnabledLoadMore(enabled)
        bindSmartRefreshLayout(findViewById<SmartRefreshLayout>(
                com.xh.handwritetoolview.R.id.smart_refresh_layout))
    }

    override fun openPreview(worker: FilePreviewEntranceWorker) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { worker.open(it) }
    }

    /**
     * Sends the first showing through onUserVisible, so a search runs every time the tab becomes
     * visible, the first time included.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        onUserVisible()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        search()
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        onUserInvisible()
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
    }

    /**
     * Hides the count and empties the list. The isAdded check is needed because building the
     * header requires a context.
     */
    fun clear() {
        if (isAdded) {
            setupResultCount(0)
            adapter.setNewData(null)
        }
    }

    fun search() {
        refreshList(true)
    }

    /**
     * The inputs are synced first, so needRefresh judges the latest keyword, teacher and label.
     * The base refresh runs only while the fragment is visible and the presenter asks for it.
     */
    override fun resetRefresh(showLoadingView: Boolean) {
        updateKeywordAndTeacher()
        if (isVisible && presenter.needRefresh()) {
            super.resetRefresh(showLoadingView)
        }
    }

    /**
     * Because it syncs before every page request, each refresh or load-more page uses the host's
     * current inputs.
     */
    override fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int) {
        updateKeywordAndTeacher()
        super.startLoadNetWorkData(isRefresh, currentPage, pageSize)
    }

    /**
     * Shown code passes the keyword and label to the presenter only here. The teacher is set first
     * from the arguments and then replaced with the host's selection here.
     */
    private fun updateKeywordAndTeacher() {
        presenter.changeKeyword(mMainActivity.newestKeyword())
        presenter.changeTeacher(mMainActivity.selectedTeacher())

        presenter.changeLabel(mMainActivity.selectedLabel())
    }

    companion object {

        private const val EXTRA_IS_STUDENT = "EXTRA_IS_STUDENT"
        private const val EXTRA_RESOURCE_TYPE = "EXTRA_RESOURCE_TYPE"
        private const val EXTRA_SELECTED_TEACHER = "EXTRA_SELECTED_TEACHER"

        /**
         * Packs the three arguments that initPresenter and the lazy fields read back.
         */
        fun newInstance(isStudent: Boolean,
                        resourceType: ResourceType,
                        selectedTeacher: SearchMainContract.ParcelableTeacher) =
                SearchSubFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(EXTRA_IS_STUDENT, isStudent)
                        putParcelable(EXTRA_RESOURCE_TYPE, resourceType)
                        putParcelable(EXTRA_SELECTED_TEACHER, selectedTeacher)
                    }
                }

    }

}
