/*
 * Shows a class list and a subject list as wrapping chip grids, and delegates loading and
 * selection logic to GradeFilterPresenter through the contract. When the view is created it
 * attaches both adapters and asks the presenter to load with the flag from its arguments. The
 * presenter then calls back into updateUi, the empty or content toggles and the OK-button state.
 * Chip taps and the OK button hand the adapters' live data lists to the presenter. When the
 * presenter calls showShareDataUi, the chosen class and subject go to the outer listener.
 */
package com.xh.datacenter.modules.main.sharedata.gradefilter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseFragment
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.dialog.ShareResourceDialog
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.OnClickHelper

/**
 * 类描述：班级和学科分享列表
 */
class GradeFilterFragment : BaseFragment<GradeFilterContract.View, GradeFilterPresenter>(),
    GradeFilterContract.View,
    GradeFilterAdapter.OnViewItemClickListener, SubjectFilterAdapter.OnViewItemClickListener {
    /**
     * Read from the "flag" argument and passed only to loadGradeSubject. gradeAdapter is built
     * without it, so chip sizing keeps that adapter's default of 0.
     */
    private var flag: Int = 0
    //老师的基本信息
    private var teacherItemInfo: TeacherItemInfo? = null
    /**
     * Created on first access, which normally happens when initGradeRecyclerView attaches it. The
     * fragment registers itself as the tap listener.
     */
    private val gradeAdapter by lazy {
        GradeFilterAdapter(mContext).apply { listener = this@GradeFilterFragment }
    }
    private val subjectAdapter by lazy {
        SubjectFilterAdapter().apply { listener = this@GradeFilterFragment }
    }
    companion object {
        /**
         * Stores flag and info under the "flag" and "info" keys that getBundleData reads back.
         * info may be null.
         */
        fun newInstance(flag: Int, info: TeacherItemInfo?): GradeFilterFragment {
            val args = GradeFilterFragment()
            val bundle = Bundle()
            bundle.putInt("flag", flag)
            bundle.putParcelable("info", info)
            args.arguments = bundle
            return args
        }
    }

    /**
     * When there are no arguments, both fields keep their defaults. A missing "flag" key reads as
     * 0.
     */
    override fun getBundleData() {
        val bundle = arguments
        bundle?.apply {
            flag = bundle.getInt("flag", 0)
            teacherItemInfo = bundle.getParcelable<TeacherItemInfo>("info")
        }
    }

    override fun initView() {
    }

    override fun initPresenter(): GradeFilterPresenter = GradeFilterPresenter()

    override fun layoutId(): Int = R.layout.fragment_grade_filter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initGradeRecyclerView()
        initSubjectRecyclerView()
        // Both recyclers get their adapters before loading starts, so the presenter's updateUi and
        // updateSubjectUi fill lists that are already on screen.
        presenter?.loadGradeSubject(flag)
        addClickListener(R.id.tv_ok)
    }

    override fun onViewClick(view: View, viewId: Int) {
        super.onViewClick(view, viewId)
        when (viewId) {
            R.id.tv_ok -> {
                // Both lists carry the isChecked flags the presenter has toggled. From them the
                // presenter either shows the not-selected message or calls showShareDataUi.
                presenter?.onOkItemClick(gradeAdapter.data, subjectAdapter.data)
            }
        }
    }

    override fun showTeacherEmptyUi() {
        // The empty layout and cons_container always swap visibility. The teacher variant also
        // shows the view-resource link.
        requireView().findViewById<View>(R.id.include_share_view).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cons_container).visibility = View.GONE
        requireView().findViewById<View>(R.id.include_share_view)
            .findViewById<TextView>(R.id.tv_look_resource).visibility = View.VISIBLE
        //查看资源
        requireView().findViewById<View>(R.id.include_share_view)
            .findViewById<TextView>(R.id.tv_look_resource).setOnClickListener {
                // When OnClickHelper reports a rapid repeat tap, a toast appears instead of the
                // dialog. Each call replaces the earlier click listener rather than adding one.
                if (OnClickHelper.isFastDoubleClick()) {
                    MessageHelper.showToast("请勿频繁操作")
                } else {
                    showTeacherLookResourceDialog()
                }
            }
    }

    override fun showTeacherContentUi() {
        requireView().findViewById<View>(R.id.include_share_view).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cons_container).visibility = View.VISIBLE
    }

    override fun updateUi(list: ArrayList<GradeItemInfo>, listSubject: ArrayList<SubjectItemInfo>) {
        gradeAdapter.setNewData(list)
        listSubject.apply {
            // Subjects are sorted in place by the subject field when there are at least two. The
            // same sorted list becomes adapter data and goes to buildBottomUi, so the presenter
            // sees the displayed order.
            if (size > 1) sortBy { it.subject }
        }
        subjectAdapter.setNewData(listSubject)
        presenter?.buildBottomUi(listSubject)
    }

    override fun updateSubjectUi(list: ArrayList<SubjectItemInfo>) {
        subjectAdapter.setNewData(list)
    }

    override fun showStudentEmptyUi() {
        requireView().findViewById<View>(R.id.include_share_view).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cons_container).visibility = View.GONE
        // Same as the teacher empty state, except the view-resource link is hidden.
        requireView().findViewById<View>(R.id.include_share_view)
            .findViewById<TextView>(R.id.tv_look_resource).visibility = View.GONE
    }

    override fun showStudentContentUi() {
        requireView().findViewById<View>(R.id.include_share_view).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cons_container).visibility = View.VISIBLE
    }

    override fun bottomUiNoEnabled() {
        // Disabling sets isEnabled, which blocks taps, and also swaps the background so the state
        // is visible.
        val tv = requireView().findViewById<TextView>(R.id.tv_ok)
        tv.isEnabled = false
        tv.setBackgroundResource(R.drawable.shape_filter_no_enabled_8)
    }

    override fun bottomUiEnabled() {
        val tv = requireView().findViewById<TextView>(R.id.tv_ok)
        tv.isEnabled = true
        tv.setBackgroundResource(R.drawable.ui_bg_main_8)
    }

    override fun showGradeSubjectNoCheckedMsg() {
        MessageHelper.showToast("未选择班级或者学科")
    }

    override fun showShareDataUi(
        grade: GradeItemInfo,
        subject: SubjectItemInfo,
        list: ArrayList<GradeItemInfo>
    ) {
        // Only the grade and subject reach the host. If no listener was set, confirming does
        // nothing further.
        listener?.onGradeSubjectClick(grade, subject)
    }

    interface OnGradeSubjectClickListener {
        fun onGradeSubjectClick(grade: GradeItemInfo, subject: SubjectItemInfo)
    }

    /**
     * Set by the host to receive the confirmed class and subject.
     */
    var listener: OnGradeSubjectClickListener? = null

    /****
     * 年级recycler初始化
     */
    private fun initGradeRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_grade)
        // Row direction with wrapping and start alignment makes the chips flow left to right and
        // move to a new line when the row is full.
        val layoutManager = FlexboxLayoutManager(mContext).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = gradeAdapter

    }

    /****
     * 科目recycler初始化
     */
    private fun initSubjectRecyclerView() {
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.recycler_view_subject)
        val layoutManager = FlexboxLayoutManager(mContext).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = subjectAdapter
    }

    /****
     * 年级列表选中事件
     */
    override fun onItemClick(position: Int, list: MutableList<GradeItemInfo>) {
        // list is gradeAdapter's own data, so flags the presenter changes on it are what the
        // adapter draws when it is next refreshed.
        presenter?.onGradeItemClick(position, list)
    }

    /***
     * 学科列表选中事件
     */
    override fun onSubjectItemClick(position: Int, list: MutableList<SubjectItemInfo>) {
        // Forwards the subject chip tap with its list to the presenter, the same way class taps
        // are handled.
        presenter?.onSubjectItemClick(position, list)
    }

    private fun showTeacherLookResourceDialog() {
        // Showing the dialog through childFragmentManager ties it to this fragment's lifecycle.
        ShareResourceDialog.newInstance().show(childFragmentManager)
    }
}
