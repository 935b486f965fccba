/*
 * Hosts a pager of content pages for one chosen grade and subject, with a presenter deciding which
 * state to show. The arguments flag and teacher info are read into fields, and on view creation
 * the presenter first sets up the tab area, then checks UI status. When the presenter calls a
 * teacher or student show method, the title label is set and initFragment asks
 * ShareDataContentHelper whether to build one page or two. It then attaches a page listener that
 * pushes the shared sort value to each selected page, and binds the tab strip after a delay. The
 * sort popup writes that same sort field and applies it to the page currently shown.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseFragment
import com.xh.datacenter.base.ui.base.SortByNameTimePop
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.GradeSubjectInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.modules.main.sharedata.sharetab.content.ShareDataContentFragment
import com.xh.datacenter.modules.main.sharedata.sharetab.content.ShareDataContentHelper
import com.xh.tingsd.commoncore.call.Action
import com.xh.tingsd.commonui.popup.SelectPopItem
import com.xh.xhcore.common.util.DensityUtil

import java.util.ArrayList

class ShareDataFragment :
    BaseFragment<ShareDataContract.View, ShareDataPresenter>(),
    ShareDataContract.View {

    companion object {

        /**
         * Writes flag and the nullable info under the keys "flag" and "info", which getBundleData
         * reads back, so the keys must stay in step.
         */
        fun newInstance(
            flag: Int,
            info: TeacherItemInfo?
        ): ShareDataFragment {
            val fragment = ShareDataFragment()
            val bundle = Bundle()
            bundle.putInt("flag", flag)
            bundle.putParcelable("info", info)
            fragment.arguments = bundle
            return fragment
        }

    }


    private var flag: Int = 0
    /**
     * Last grade list handed in by the presenter through the show and init methods; it is null
     * until the first such call and is passed back on grade filter clicks.
     */
    private var list: ArrayList<GradeItemInfo>? = null
    /**
     * Set only by initGradeSubject, so it is null at the checkUiStatus call in onViewCreated
     * unless initGradeSubject has already run.
     */
    private var listGradeSubject: ArrayList<GradeSubjectInfo>? = null
    private var teacherItemInfo: TeacherItemInfo? = null
    /**
     * Kept so that each initFragment run removes the previous listener before adding a new one;
     * without it, repeated filter choices would stack listeners on the same pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Outside receiver for showGradeFilterUi; when it is null, that request is dropped.
     */
    var listener: OnGradeSubjectEmptyListener? = null

    override fun getBundleData() {
        arguments?.let {
            // A missing flag falls back to 0.
            flag = it.getInt("flag", 0)
            teacherItemInfo = it.getParcelable("info")
        }
    }

    override fun initPresenter() = ShareDataPresenter()

    override fun initView() {
    }

    override fun layoutId() = R.layout.main_fragment_share_data

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.initRightTabUi(flag)
        presenter?.checkUiStatus(flag, listGradeSubject)
        addClickListener(R.id.ll_filter_grade,R.id.view_filter_grade)
    }

    override fun onViewClick(view: android.view.View, viewId: Int) {
        when (viewId) {
            R.id.ll_filter_grade -> presenter?.onFilterGradeItemClick(flag, list)
            R.id.view_filter_grade ->{
                // Anchors the sort popup at fl_sort, shifted 30dp left and 8dp down.
                pop.showAtAnchorView(requireView().findViewById(R.id.fl_sort),2,4,-DensityUtil.dp2px(30f),DensityUtil.dp2px(8f))
            }

        }
    }
    /**
     * Current sort id, shared by the popup callback and the page listener; 9 matches the id of the
     * first popup item.
     */
    var sort = 9

    fun getCurrentTeacherId(): String {
        // Returns an empty string when no teacher info is held.
        return teacherItemInfo?.teacherId ?: ""
    }

    /**
     * Only replaces the stored info; nothing is reloaded or redrawn here.
     */
    fun refreshUI(info: TeacherItemInfo?) {
        teacherItemInfo = info
    }

    override fun showRightTabView() {
        requireView().findViewById<android.view.View>(R.id.view_grade_divider).visibility = android.view.View.VISIBLE
        requireView().findViewById<SlidingTabLayout>(R.id.include_tab).visibility =
            android.view.View.VISIBLE
    }

    override fun hideTabRightView() {
        requireView().findViewById<android.view.View>(R.id.view_grade_divider).visibility = android.view.View.GONE
        requireView().findViewById<SlidingTabLayout>(R.id.include_tab).visibility =
            android.view.View.GONE
    }

    override fun showGradeFilterUi() {
        listener?.showGradeFilterUi()
    }

    override fun showShareDataTeacherUi(
        grade: GradeItemInfo,
        subject: SubjectItemInfo,
        list: ArrayList<GradeItemInfo>
    ) {
        this.list = list
        // The title is yearName followed directly by subjectName, with null parts turned into
        // nothing, so "Y" and "S" give "YS".
        requireView().findViewById<TextView>(R.id.tv_grade).text =
            StringBuffer().append(grade.yearName ?: "")
                .append(subject.subjectName ?: "").toString()
        initFragment(true, grade, subject)
    }

    private fun initFragment(
        teacher: Boolean,
        grade: GradeItemInfo,
        subject: SubjectItemInfo
    ) {
        // Missing ids fall back to 0 before the request.
        val mGradeId = grade.grade ?: 0
        val mFirstGradeId = grade.year ?: 0
        val mSubjectId = subject.subject ?: 0
        // The callback returns early when the fragment's view is null, so pages are only built
        // while a view exists; only the second flag, isFlag, decides the layout.
        ShareDataContentHelper().getSingleRequest(
            teacher,
            null,
            mGradeId,
            mFirstGradeId,
            mSubjectId
        ) { isHaveData, isFlag ->
                if (view == null) return@getSingleRequest
                val list = ArrayList<String>()
                val fragments = ArrayList<Fragment>()
                // When isFlag is false, one page with an empty title is built with true as its
                // second argument. Otherwise two titled pages are built: the first gets true and
                // the second gets false.
                if (!isFlag) {
                    list.add("")
                    fragments.add(
                        ShareDataContentFragment.newInstance(
                            flag,
                            true,
                            grade,
                            subject
                        )
                    )
                } else {
                    list.add("新版年级库")
                    fragments.add(
                        ShareDataContentFragment.newInstance(
                            flag,
                            true,
                            grade,
                            subject
                        )
                    )
                    list.add("原有资料")
                    fragments.add(
                        ShareDataContentFragment.newInstance(
                            flag,
                            false,
                            grade,
                            subject
                        )
                    )
                }
                // The limit equals the page count (1 or 2), which keeps every page alive.
                requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = list.size
                val adapter =
                    ShareDataPagerAdapter(childFragmentManager, fragments)
                // A fresh adapter replaces the pages from any earlier call.
                requireView().findViewById<ViewPager>(R.id.view_pager).adapter = adapter

                //            切换下一次
                requireView().findViewById<ViewPager>(R.id.view_pager)
                    .also { p -> pageChangeListener?.let { p.removeOnPageChangeListener(it) } }
                    .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // Looks up the child fragment at the selected index and applies the
                        // current sort, so a page picks up a sort chosen while another page was
                        // visible.
                        override fun onPageSelected(position: Int) {
                            val fragment = childFragmentManager.fragments[position]
                            if (fragment is ShareDataContentFragment) {
                                fragment.setSort(sort)
                            }
                        }

                    }.also { pageChangeListener = it })
                // The tab strip is bound 300 ms later with the titles built above, the view is
                // checked again at that point, and the pager then returns to the first page.
                requireView().findViewById<ViewPager>(R.id.view_pager).postDelayed(
                    {
                        if (view == null) return@postDelayed
                        requireView()
                            .findViewById<SlidingTabLayout>(R.id.include_tab)
                            .setViewPager(
                                requireView().findViewById(R.id.view_pager),
                                list.toTypedArray()
                            )
                        requireView().findViewById<ViewPager>(R.id.view_pager)
                            .setCurrentItem(0)
                    },
                    300
                )
            }

    }

    override fun showShareDataStudentUi(
        grade: GradeItemInfo,
        list: ArrayList<GradeItemInfo>,
        listSubject: ArrayList<SubjectItemInfo>,
        position: Int
    ) {
        this.list = list
        // Throws if position is outside listSubject.
        val subjectInfo = listSubject[position]
        requireView().findViewById<TextView>(R.id.tv_grade).text =
            StringBuffer().append(grade.yearName ?: "")
                .append(subjectInfo.subjectName ?: "").toString()
        initFragment(false, grade, subjectInfo)
    }

    override fun showStudentFilterPop(list: ArrayList<GradeItemInfo>) {
        // Offsets come from dimension resources and are applied negated, which shifts the popup
        // left and up from tv_grade.
        val offsetX = mContext.resources.getDimensionPixelSize(R.dimen.dp_18)
        val offsetY = mContext.resources.getDimensionPixelSize(R.dimen.dp_6)
        // The chosen grade and subject go back to the presenter together with the passed list and
        // the stored grade-subject list.
        val pop = SelectPopWindowHelper.createTeacherShareDataPop(
            mContext,
            list,
            requireView().findViewById(R.id.iv_grade_arrow)
        ) { gradeItemInfo, subjectItemInfo, _ ->
            presenter?.onStudentFilterItemClick2(list, listGradeSubject, gradeItemInfo, subjectItemInfo)
        }
        pop.showAtAnchorView(requireView().findViewById(R.id.tv_grade), 2, 3, -offsetX, -offsetY)
    }

    override fun showTeacherFilterPop(list: ArrayList<GradeItemInfo>) {
        val offsetX = mContext.resources.getDimensionPixelSize(R.dimen.dp_18)
        val offsetY = mContext.resources.getDimensionPixelSize(R.dimen.dp_6)
        // Unlike the student popup, this one forwards only the chosen grade and subject.
        val pop = SelectPopWindowHelper.createTeacherShareDataPop(
            mContext,
            list,
            requireView().findViewById(R.id.iv_grade_arrow)
        ) { gradeItemInfo, subjectItemInfo, _ ->
            presenter?.onTeacherFilterItemClick(
                gradeItemInfo,
                subjectItemInfo
            )
        }
        pop.showAtAnchorView(requireView().findViewById(R.id.tv_grade), 2, 3, -offsetX, -offsetY)
    }

    override fun initGradeSubject(list: ArrayList<GradeSubjectInfo>) {
        listGradeSubject = list
    }

    override fun showStudentEmptyView() {
        // The empty state hides the tab area and the pager and shows the empty view;
        // showStudentContentView reverses each of these.
        hideTabRightView()
        requireView().findViewById<android.view.View>(R.id.view_pager).visibility = android.view.View.GONE
        requireView().findViewById<android.view.View>(R.id.include_empty_view).visibility =
            android.view.View.VISIBLE
    }

    override fun showStudentContentView() {
        showRightTabView()
        requireView().findViewById<android.view.View>(R.id.view_pager).visibility = android.view.View.VISIBLE
        requireView().findViewById<android.view.View>(R.id.include_empty_view).visibility =
            android.view.View.GONE
    }

    override fun initGradeList(
        list: ArrayList<GradeItemInfo>,
        grade: GradeItemInfo,
        listSubject: ArrayList<SubjectItemInfo>,
        position: Int
    ) {
        this.list = list
        val subjectInfo = listSubject[position]
        // Unlike the other titles, this one uses gradeName with a "." separator, so "G" and "S"
        // give "G.S".
        requireView().findViewById<TextView>(R.id.tv_grade).text =
            StringBuffer().append(grade.gradeName ?: "").append(".")
                .append(subjectInfo.subjectName ?: "").toString()
    }

    /**
     * Implemented by whoever sets listener, so that grade filter UI requests reach it.
     */
    interface OnGradeSubjectEmptyListener {
        fun showGradeFilterUi()
    }

    /**
     * Popup options; each id string is later parsed to an int and used as the sort value.
     */
    private var mSearchLibs: MutableList<SelectPopItem> = mutableListOf(
        SelectPopItem("默认", "9"),
        SelectPopItem("文件名", "6"),
        SelectPopItem("创建时间", "0")
    )

    /**
     * Created on the first sort click, when both a context and the view are available.
     */
    private val pop by lazy {
        SortByNameTimePop(
            requireContext(),
            mSearchLibs,
            back = Action<SelectPopItem> {
               // A null item or id falls back to 9.
               sort = it?.id?.toInt()?:9
                // Applies the new sort to the child fragment at the pager's current index.
                val fragment = childFragmentManager.fragments[requireView().findViewById<ViewPager>(R.id.view_pager).currentItem]
                if (fragment is ShareDataContentFragment){
                    fragment.setSort(sort)
                }
            }
        ).setFocusAndOutsideEnable(true)
            .createPopup() as SortByNameTimePop<SelectPopItem>
    }
}
