/*
 * Hosts the teacher main screen: a refreshable menu list plus a content area whose child fragment
 * depends on the selected menu entry. The presenter loads the menu and reports back through
 * teacherMenuLoadSuccess or refreshTeacherMenuUi. Both pass the chosen entry to showContentUi,
 * which sorts its teacherId with LibraryHelper and shows one of four child fragment kinds in
 * R.id.frame_content. Child fragments are created once, then shown and hidden rather than
 * replaced, and refreshed only when their teacher id differs from the selected one. Search, edit
 * and download buttons live in the host MainActivity and are wired here.
 */
package com.xh.datacenter.modules.main.teacher

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseFragment
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.modules.datacontrol.DataControlActivity
import com.xh.datacenter.modules.localmanager.LocalManagerActivity
import com.xh.datacenter.modules.main.MainActivity
import com.xh.datacenter.modules.main.learningmapbook.LearningMapBookFragment
import com.xh.datacenter.modules.main.sharedata.InterimFragment
import com.xh.datacenter.modules.main.student.MainStudentAdapter
import com.xh.datacenter.modules.main.student.content.StudentContentFragment
import com.xh.datacenter.modules.main.teacher.content.MainTeacherFragment
import com.xh.datacenter.modules.search.main.SearchMainActivity
import com.xh.tingsd.commoncore.ext.toast

class MainTeacherContainerFragment : BaseFragment<MainTeacherContainerContract.View, MainTeacherContainerPresenter>(),
    MainTeacherContainerContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Holds the entry last passed to showContentUi. checkIsSameTeacher compares child fragments
     * against it and the refreshUI calls read its info, so it must be assigned before any show
     * method runs.
     */
    private var currentItemInfo: TeacherItemWrapper? = null

    /**
     * Looked up in the activity, not this fragment's layout, and null when the host is not a
     * MainActivity; lazy defers the lookup to first access, which needs the fragment attached
     * because requireActivity throws otherwise.
     */
    private val frameSearch: FrameLayout? by lazy {
        (requireActivity() as? MainActivity)?.findViewById(R.id.frame_search)
    }
    private val frameEdit: FrameLayout? by lazy {
        (requireActivity() as? MainActivity)?.findViewById(R.id.frame_edit)
    }
    private val frameDownLoad: FrameLayout? by lazy {
        (requireActivity() as? MainActivity)?.findViewById(R.id.frame_down_load)
    }
    /**
     * One adapter backs the menu list, supplies data to search and item clicks, and registers this
     * fragment as its item click listener when first created.
     */
    private val adapter: MainStudentAdapter by lazy {
        MainStudentAdapter().apply {
            setOnItemClickListener(this@MainTeacherContainerFragment)
        }
    }

    override fun initPresenter(): MainTeacherContainerPresenter = MainTeacherContainerPresenter()

    override fun initView() {}

    override fun layoutId(): Int = R.layout.main_fragmnet_teacher

    /**
     * Menu setup needs the inflated view through requireView, so it runs here rather than in the
     * empty initView, and the first load starts right after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTeacherMenu()
        loadTeacherMenuInfo()
    }

    override fun addListener() {
        // Registers the three host-activity frames so that their clicks arrive in onViewClick
        // keyed by view id.
        addSnakeClickListener(arrayOf(frameSearch, frameEdit, frameDownLoad))
    }

    override fun onViewClick(view: View, viewId: Int) {
        when (viewId) {
            R.id.frame_search -> {
                // Search receives the whole current menu list, not only the selected entry.
                openSearchActivity(adapter.data)
            }
            R.id.frame_edit -> {
                // Edit hands the presenter an empty list rather than any current selection.
                presenter?.onEditItemClick(arrayListOf())
            }
            R.id.frame_down_load -> {
                LocalManagerActivity.open(mContext)
            }
        }
    }

    /**
     * Load-more is switched off, so pulling to refresh and the first call from onViewCreated are
     * the only ways the menu reloads; both go through the presenter.
     */
    private fun initTeacherMenu() {
        val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener { loadTeacherMenuInfo() }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Uses this fragment's own adapter data with the clicked position and ignores the baseAdapter
     * argument; the presenter decides what happens next.
     */
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        presenter?.run {
            onItemClick(adapter.data, position)
        }
    }

    /**
     * finishRefresh(0) stops the refresh indicator at once, whether or not a selection came back.
     * A null info still shows the new list but leaves the content area as it was and shows a toast
     * asking the user to refresh.
     */
    override fun teacherMenuLoadSuccess(list: ArrayList<TeacherItemWrapper>, info: TeacherItemWrapper?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(0)
        adapter.setNewData(list)
        if (info == null) {
            toast("获取左侧栏目失败，请重新刷新")
        } else {
            showContentUi(info)
        }
    }

    /**
     * Unlike the load path, the selection is never null here and the refresh indicator is left
     * alone.
     */
    override fun refreshTeacherMenuUi(list: List<TeacherItemWrapper>, info: TeacherItemWrapper) {
        adapter.setNewData(list)
        showContentUi(info)
    }

    override fun openDataControlActivity(list: List<ResourceInfo>, listPosition: ArrayList<Int>) {
        DataControlActivity.open(mContext)
    }

    private fun loadTeacherMenuInfo() {
        presenter?.loadTeacherMenuInfo()
    }

    /**
     * The checks run in order: browse, then learning-map book, then share data. A null info or
     * teacherId is checked as an empty string, and an id matching none of the three falls through
     * to the teacher content fragment.
     */
    private fun showContentUi(info: TeacherItemWrapper) {
        currentItemInfo = info
        val teacherId = info.info?.teacherId ?: ""
        if (LibraryHelper.checkIsBrowse(teacherId)) {
            showBrowseUi(info)
        } else if (LibraryHelper.checkIsLearningMapBook(teacherId)) {
            showLearningMapBookFragment(info)
        } else if (LibraryHelper.checkIsShareData(teacherId)) {
            showShareDataUi(info)
        } else {
            showTeacherContentUi(info)
        }
    }

    /**
     * Children are found by type in childFragmentManager and the first match is used. An existing
     * browse fragment is reused and refreshed only when its teacher id differs: moving from entry
     * A to entry B refreshes it, while tapping A again does not.
     */
    private fun showBrowseUi(info: TeacherItemWrapper) {
        val browseFragment = childFragmentManager.fragments.filterIsInstance<StudentContentFragment>().firstOrNull()
        val shareDataFragment = childFragmentManager.fragments.filterIsInstance<InterimFragment>().firstOrNull()
        val teacherFragment = childFragmentManager.fragments.filterIsInstance<MainTeacherFragment>().firstOrNull()
        if (browseFragment == null) {
            showBrowseFragment(StudentContentFragment.newInstance(info.info, 1), shareDataFragment, teacherFragment)
        } else {
            showBrowseFragment(browseFragment, shareDataFragment, teacherFragment)
            if (!checkIsSameTeacher(browseFragment.getCurrentTeacherId())) {
                browseFragment.refreshUI(currentItemInfo?.info)
            }
        }
    }


    /**
     * Follows the same pattern as showBrowseUi but for InterimFragment, and hides the browse and
     * teacher fragments instead.
     */
    private fun showShareDataUi(info: TeacherItemWrapper) {
        val browseFragment = childFragmentManager.fragments.filterIsInstance<StudentContentFragment>().firstOrNull()
        val shareDataFragment = childFragmentManager.fragments.filterIsInstance<InterimFragment>().firstOrNull()
        val teacherFragment = childFragmentManager.fragments.filterIsInstance<MainTeacherFragment>().firstOrNull()
        if (shareDataFragment == null) {
            showShareDataFragment(InterimFragment.newInstance(1, info.info), browseFragment, teacherFragment)
        } else {
            showShareDataFragment(shareDataFragment, browseFragment, teacherFragment)
            if (!checkIsSameTeacher(shareDataFragment.getCurrentTeacherId())) {
                shareDataFragment.refreshUI(currentItemInfo?.info)
            }
        }
    }

    /**
     * The learning-map path uses the generic showFragment, which hides every other child fragment
     * rather than only the three named kinds.
     */
    private fun showLearningMapBookFragment(info: TeacherItemWrapper) {
        val fragment = childFragmentManager.fragments.filterIsInstance<LearningMapBookFragment>().firstOrNull()
        if (fragment == null) {
            showFragment(LearningMapBookFragment.newInstance(info.info))
        } else {
            showFragment(fragment)
            if (!checkIsSameTeacher(fragment.getCurrentTeacherId())) {
                fragment.refreshUI(currentItemInfo?.info)
            }
        }
    }

    /**
     * Adds the fragment if needed and hides every other child of childFragmentManager.
     * commitAllowingStateLoss lets the switch go through even after the state is saved, but the
     * change may then be lost on restore.
     */
    private fun showFragment(showFragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        if (!showFragment.isAdded) {
            transaction.add(R.id.frame_content, showFragment)
        }
        transaction.show(showFragment)
        childFragmentManager.fragments.forEach {
            if (it != showFragment) {
                transaction.hide(it)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * A new MainTeacherFragment gets only the info argument; an existing one is refreshed only
     * when its teacher id differs from the selected entry.
     */
    private fun showTeacherContentUi(info: TeacherItemWrapper) {
        val browseFragment = childFragmentManager.fragments.filterIsInstance<StudentContentFragment>().firstOrNull()
        val shareDataFragment = childFragmentManager.fragments.filterIsInstance<InterimFragment>().firstOrNull()
        val teacherFragment = childFragmentManager.fragments.filterIsInstance<MainTeacherFragment>().firstOrNull()
        if (teacherFragment == null) {
            // the first two parameters keep their default values
            showMainTeacherFragment(MainTeacherFragment.newInstance(info = info.info), browseFragment, shareDataFragment)
        } else {
            showMainTeacherFragment(teacherFragment, browseFragment, shareDataFragment)
            if (!checkIsSameTeacher(teacherFragment.getCurrentTeacherId())) {
                teacherFragment.refreshUI(currentItemInfo?.info)
            }
        }
    }

    /**
     * Shows the browse fragment and hides the share-data and teacher fragments if present, plus
     * any learning-map fragment; children of any other type keep their visibility.
     */
    private fun showBrowseFragment(browseFragment: StudentContentFragment, shareDataFragment: InterimFragment?, teacherFragment: MainTeacherFragment?) {
        val transaction = childFragmentManager.beginTransaction()
        if (!browseFragment.isAdded) {
            transaction.add(R.id.frame_content, browseFragment)
        }
        transaction.show(browseFragment)
        shareDataFragment?.let {
            transaction.hide(it)
        }
        teacherFragment?.let {
            transaction.hide(it)
        }
        hideLearningMapFragment(transaction)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Called by the three typed show methods; without it a learning-map fragment opened earlier
     * would stay visible beside the new content.
     */
    private fun hideLearningMapFragment(transaction: FragmentTransaction) {
        childFragmentManager.fragments.filterIsInstance<LearningMapBookFragment>().firstOrNull()?.let {
            transaction.hide(it)
        }

    }

    private fun showShareDataFragment(shareDataFragment: InterimFragment, browseFragment: StudentContentFragment?, teacherFragment: MainTeacherFragment?) {
        val transaction = childFragmentManager.beginTransaction()
        if (!shareDataFragment.isAdded) {
            transaction.add(R.id.frame_content, shareDataFragment)
        }
        transaction.show(shareDataFragment)
        browseFragment?.let {
            transaction.hide(it)
        }
        teacherFragment?.let {
            transaction.hide(it)
        }
        hideLearningMapFragment(transaction)
        transaction.commitAllowingStateLoss()
    }

    private fun showMainTeacherFragment(mainTeacherFragment: MainTeacherFragment, browseFragment: StudentContentFragment?, shareDataFragment: InterimFragment?) {
        val transaction = childFragmentManager.beginTransaction()
        if (!mainTeacherFragment.isAdded) {
            transaction.add(R.id.frame_content, mainTeacherFragment)
        }
        transaction.show(mainTeacherFragment)
        browseFragment?.let {
            transaction.hide(it)
        }
        shareDataFragment?.let {
            transaction.hide(it)
        }
        hideLearningMapFragment(transaction)
        transaction.commitAllowingStateLoss()
    }

    /**
     * When currentItemInfo or its teacherId is null, the left side is null and never equals the
     * non-null teacherId, so the result is false and callers refresh the fragment.
     */
    private fun checkIsSameTeacher(teacherId: String): Boolean {
        val currentTeacherId = currentItemInfo?.info?.teacherId
        return currentTeacherId == teacherId
    }

    /**
     * ofOpen may return null, in which case nothing is started.
     */
    private fun openSearchActivity(list: List<TeacherItemWrapper>) {
        val intent = SearchMainActivity.ofOpen(false, list)
        intent?.run {
            startActivity(this)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; it loads all its data through the presenter once
         * its view exists.
         */
        fun newInstance(): MainTeacherContainerFragment {
            return MainTeacherContainerFragment()
        }
    }
}
