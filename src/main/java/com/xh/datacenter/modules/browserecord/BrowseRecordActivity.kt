/*
 * Shows who browsed one resource, filtered by a class the user picks. open() passes the
 * ResourceInfo as a Serializable extra. initView reads it and takes the presenter's first class as
 * the default before BaseListActivity builds the list. Tapping the header's right view opens a
 * class popup, and picking another class updates the header and reloads the list. After every
 * load, whether it succeeds or fails, the presenter checks the adapter's data and calls back
 * hideTopColumnUi or showTopColumnUi.
 */
package com.xh.datacenter.modules.browserecord

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListActivity
import com.xh.datacenter.common.bean.BrowseRecordInfo
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.xhcore.common.util.DensityUtil

class BrowseRecordActivity :
    BaseListActivity<BrowseRecordInfo, BrowseRecordContract.View, BrowseRecordPresenter, BrowseRecordAdapter>(),
    BrowseRecordContract.View {

    private var info: ResourceInfo? = null
    private var currentClass: ClassInfo? = null

    companion object {
        private const val KEY_BROWSE_RECORD = "KEY_BROWSE_RECORD"
        /**
         * A null info is still put in the extra; the screen then shows an empty title and asks
         * with an empty resource id.
         */
        fun open(mContext: Context, info: ResourceInfo?) {
            val intent = Intent(mContext, BrowseRecordActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_BROWSE_RECORD, info)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyView(): View {
        val message = resources.getString(R.string.no_brwose_data_now)
        return EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, message)
    }

    override fun createAdapter(): BrowseRecordAdapter {
        return BrowseRecordAdapter()
    }

    override fun initPresenter(): BrowseRecordPresenter {
        return BrowseRecordPresenter()
    }

    override fun initView() {
        // info and currentClass are set before super.initView, so the base list setup already sees
        // the resource id and the class.
        initArgument()
        initCurrentClass()
        initRecyclerBackgroundColor()
        super.initView()
        val tvTitle = findViewById<TextView>(R.id.include_header_title)
        tvTitle.text = info?.name ?: ""
    }

    private fun initArgument() {
        intent?.extras?.apply {
            // A missing extra, or one of another type, returns early and leaves info null.
            info = this.getSerializable(KEY_BROWSE_RECORD) as? ResourceInfo ?: return
        }
    }

    private fun initCurrentClass() {
        val classInfo = presenter?.getClassInfo() ?: ArrayList()
        // With an empty class list currentClass stays null, so getClassId returns null and the
        // header text is blank.
        currentClass = if (classInfo.size > 0) classInfo[0] else null
        initClassName()
    }

    private fun initClassName() {
        val tvRight = findViewById<TextView>(R.id.include_header_right_tv)
        tvRight.text = currentClass?.className ?: ""
    }

    override fun onRightView() {
        val classInfo = presenter?.getClassInfo() ?: ArrayList()
        val ivArrow = findViewById<ImageView>(R.id.iv_browse_arrow)
        val tvRight = findViewById<LinearLayout>(R.id.include_header_right)
        val pop = SelectPopWindowHelper.createSelectClassByClass(
            this,
            classInfo,
            ivArrow,
            this.currentClass,
            block = {
                if (this.currentClass == it) {
                    // Picking the class that is already selected closes the choice with no reload;
                    // the check uses ClassInfo equality.
                    return@createSelectClassByClass
                }
                this.currentClass = it
                initClassName()
                refreshList(true)
            }
        )
        // The popup opens at the header's right view, moved 24dp left and 8dp down.
        pop.showAtAnchorView(
            tvRight,
            2,
            4,
            -DensityUtil.dp2px(24f),
            DensityUtil.dp2px(8f)
        )
    }

    /**
     * Paging is off, so the list is filled only by refresh.
     */
    override fun getEnabledLoadMore(): Boolean {
        return false
    }

    override fun getResourceId(): String {
        return info?.id ?: ""
    }

    override fun getClassId(): String? {
        return currentClass?.classId
    }

    override fun getCurrentClassInfo(): ClassInfo? {
        return currentClass
    }

    override fun dataLoadSuccess(list: ArrayList<BrowseRecordInfo>, autoFinish: Boolean) {
        // The base class updates the adapter first, so the presenter sees the new data when it
        // decides on the top column.
        super.dataLoadSuccess(list, autoFinish)
        presenter?.apply {
            this.initTopColumnUi(adapter!!.data)
        }
    }

    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        super.dataLoadFailure(errorMsg, autoFinish)
        // On failure the top column is judged again from whatever data the adapter still holds;
        // adapter!! throws if no adapter exists.
        presenter?.apply {
            this.initTopColumnUi(adapter!!.data)
        }
    }

    /**
     * The top column and its divider line are always hidden or shown together.
     */
    override fun hideTopColumnUi() {
        val llTopColumn = findViewById<LinearLayout>(R.id.ll_top_column)
        llTopColumn.visibility = View.GONE
        val viewLine = findViewById<View>(R.id.view_top_column)
        viewLine.visibility = View.GONE
    }

    override fun showTopColumnUi() {
        val llTopColumn = findViewById<LinearLayout>(R.id.ll_top_column)
        llTopColumn.visibility = View.VISIBLE
        val viewLine = findViewById<View>(R.id.view_top_column)
        viewLine.visibility = View.VISIBLE
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getNoMoreView(): View? {
        return null
    }

    override fun getLayoutResId(): Int {
        return R.layout.browse_record_activity
    }

}
