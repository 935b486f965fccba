/*
 * Shows a teacher's learning map books in a four-column paged grid backed by
 * LearningMapBookPresenter and LearningMapBookAdapter. The teacher info arrives through the
 * fragment arguments or later through refreshUI, and it supplies the teacher id and the open
 * parameters sent when a book is tapped. A sort popup, built lazily on the first tap of fl_sort,
 * writes the chosen id into sort and reloads the list. The presenter reads that value through
 * getSortType on each page request. Tapping a book goes to the presenter, which calls back
 * openBook with PageParams to start the detail activity.
 */
package com.xh.datacenter.modules.main.learningmapbook

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.base.ui.pop.SortItem
import com.xh.datacenter.base.ui.pop.SortPopItem
import com.xh.datacenter.base.ui.pop.SortPopWindow
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.helper.LearningMapBookHelper
import com.xh.datacenter.modules.main.learningmapbook.detail.LearningMapBookDetailAct
import com.xh.datacenter.modules.main.learningmapbook.detail.PageParams
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.DensityUtil

class LearningMapBookFragment : BaseListFragment<BookBean, LearningMapBookContract.View, LearningMapBookPresenter, LearningMapBookAdapter>(), LearningMapBookContract.View {


    companion object {
        /**
         * The parcelable is stored under "info", the same key getBundleData reads, so the two keys
         * must stay in sync.
         */
        fun newInstance(info: TeacherItemInfo?) = LearningMapBookFragment().apply {
            arguments = Bundle().apply {
                putParcelable("info", info)
            }
        }
    }

    private var _teacherItemInfo: TeacherItemInfo? = null

    /**
     * Holds two groups, creation time and book name, each with an ascending and a descending item.
     * Every id must be a numeric string, because getSortType converts the current id with toInt,
     * which throws on anything else.
     */
    private val sortPopItem: List<SortPopItem> by lazy {
        arrayListOf(
            SortPopItem(
                "创建时间",
                arrayListOf(
                    SortItem.up("19", "20"),
                    SortItem.down("20", "19")
                )
            ),
            SortPopItem(
                "书名",
                arrayListOf(
                    SortItem.up("21", "22"),
                    SortItem.down("22", "21")
                )
            )
        )
    }

    /**
     * Starts as the id of the first item in the first group. It is passed into the popup when the
     * popup is first built.
     */
    var sort = sortPopItem.first().sortList.first().id

    private val pop: SortPopWindow by lazy {
        SortPopWindow.create(requireContext(), sortPopItem, sort) {
            // 改变排序
            sort = id
            refreshList(true)
        }.setFocusAndOutsideEnable(true)
            .createPopup()

    }

    override fun getLayoutManger(): RecyclerView.LayoutManager {
        return GridLayoutManager(mContext, 4)
    }

    override fun getEmptyView(): View {
        return EmptyViewHelper.resourceEmptyView(
            mContext, R.mipmap.empty_nothing_img,
            "学习地图册空空如也~"

        )
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun createAdapter(): LearningMapBookAdapter {
        return LearningMapBookAdapter()
    }

    override fun initPresenter(): LearningMapBookPresenter {
        return LearningMapBookPresenter()
    }


    override fun initView() {
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is BookBean) {
                // Expired books are never opened. A missing or non-numeric teacherId becomes a
                // null id in OpenParams because of toLongOrNull.
                if (!item.isExpire) {
                    presenter?.openBook(
                        item,
                        LearningMapBookHelper.OpenParams(_teacherItemInfo?.teacherId?.toLongOrNull(), _teacherItemInfo?.teacherName)
                    )
                } else {
                    // 体验过期
                    ToastUtil.showShort(requireContext(), "体验已过期")
                }
            }

        }
    }

    override fun layoutId() = R.layout.fragment_learning_map_book

    override fun getBundleData() {
        _teacherItemInfo = arguments?.getParcelable("info")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FrameLayout>(R.id.fl_sort).setOnClickListener {
            // The last two offsets are given in dp and converted to pixels, which moves the popup
            // 30dp left and 8dp down from the anchor.
            pop.showAtAnchorView(view.findViewById<FrameLayout>(R.id.fl_sort), 2, 4, -(DensityUtil.dp2px(30f)), DensityUtil.dp2px(8f))
        }
    }


    override fun getCurrentTeacherId(): String {
        return _teacherItemInfo?.teacherId ?: ""
    }

    override fun getSortType(): Int {
        return sort.toInt()
    }

    override fun openBook(pageParams: PageParams) {
        context?.let {
            LearningMapBookDetailAct.open(it, pageParams)
        }
    }

    /**
     * Swaps in the new teacher info, re-enables load more, then reloads the list through
     * refreshList(true).
     */
    fun refreshUI(info: TeacherItemInfo?) {
        _teacherItemInfo = info
        rebuildLoadMoreStatus()
        refreshList(true)
    }

    private fun rebuildLoadMoreStatus() {
        enabledLoadMore()
    }

}
