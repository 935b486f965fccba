/*
 * Shows the student home screen: a left-hand teacher list, two fixed top entries (teacherId "-1"
 * and "-2") kept outside that list, and a right-hand container that hosts one child fragment for
 * the selected entry. Loading goes through the presenter, and its callbacks
 * teacherListInfoLoadSuccess and refreshStudentMenuUi both end in refreshUI. refreshUI redraws the
 * fixed entries, replaces the adapter data and chooses the right-hand fragment from
 * currentTeachInfo's teacherId. Child fragments are reused by type: showFragment adds a fragment
 * once, then only shows it while hiding every other child. The search, collection and download
 * buttons belong to the host activity's layout, and a local broadcast brings the InterimFragment
 * forward.
 */
package com.xh.datacenter.modules.main.student

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.base.ui.base.BaseFragment
import com.xh.datacenter.base.ui.base.SimpleSelectMorePop
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.bean.TeacherSubjectBean
import com.xh.datacenter.common.helper.ImageLoadHelper
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.modules.collect.MyCollectionActivity
import com.xh.datacenter.modules.localmanager.LocalManagerActivity
import com.xh.datacenter.modules.main.MainActivity
import com.xh.datacenter.modules.main.learningmapbook.LearningMapBookFragment
import com.xh.datacenter.modules.main.sharedata.InterimFragment
import com.xh.datacenter.modules.main.student.content.StudentContentFragment
import com.xh.datacenter.modules.main.student.publicfile.PublicFileFragment
import com.xh.datacenter.modules.search.main.SearchMainActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import de.hdodenhof.circleimageview.CircleImageView
import com.xh.xhcore.common.util.DensityUtil
import java.util.ArrayList

/**
 * Acts both as the View side of MainStudentContract and as the item click listener of its own list
 * adapter, so presenter callbacks and row taps meet here.
 */
class MainStudentFragment : BaseFragment<MainStudentContract.View, MainStudentPresenter>(), MainStudentContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * 本地广播
     */
    private val receiver by lazy {
        // Created on first use, which is the registration in onCreate, so the same instance is
        // later unregistered in onDestroy.
        ShareDataReceiver()
    }

    /**
     * Matches a single action, the same string that ShareDataReceiver checks before acting.
     */
    private val filter by lazy {
        IntentFilter().apply {
            addAction("com.datacenter_refresh_share_data")
        }
    }

    /**
     * Looked up in the host activity's layout, not in this fragment's view; the safe cast gives
     * null for any other host, so each use of these four fields goes through ?.
     */
    private val frameSearch by lazy {
        (requireActivity() as? MainActivity)?.findViewById<FrameLayout>(R.id.frame_search)
    }

    private val frameCollection by lazy {
        (requireActivity() as? MainActivity)?.findViewById<FrameLayout>(R.id.frame_edit)
    }

    private val frameDownLoad by lazy {
        (requireActivity() as? MainActivity)?.findViewById<FrameLayout>(R.id.frame_down_load)
    }

    private val ivCollectionEdit by lazy {
        (requireActivity() as? MainActivity)?.findViewById<ImageView>(R.id.iv_icon_collection_edit)
    }

    /**
     * 右上角文件夹切换
     */
    private val ivStudentSwitch by lazy {
        // requireView throws if this is first read before onViewCreated. The view's tag holds "0"
        // or "1" to record which of the two student layouts the switch shows.
        requireView().findViewById<ImageView>(R.id.iv_student_switch)
    }

    /**
     * 当前选中
     */
    private var currentTeachInfo: TeacherItemInfo? = null

    /**
     * Being lazy, the click listener is attached once, on the first access in initStudentMenu.
     */
    private val adapter by lazy {
        MainStudentAdapter().apply { setOnItemClickListener(this@MainStudentFragment) }
    }

    /**
     * 学科筛选
     */
    private val subjectFilterView by lazy {
        // The recycler view is passed as parent only for layout params (attachToRoot is false);
        // the view is attached later as an adapter header in showTeacherSubjectFilter.
        LayoutInflater.from(requireView().findViewById<RecyclerView>(R.id.recycler_view).context).
        inflate(R.layout.main_student_view_subject_filter, requireView().findViewById<RecyclerView>(R.id.recycler_view), false)
    }

    private val usedWebsitesView by lazy {
        requireView().findViewById<View>(R.id.used_websites)
    }

    private val sharedLibraryView by lazy {
        requireView().findViewById<View>(R.id.shared_library)
    }

    /**
     * 网址列表固定资源,不参与筛选
     */
    private var usedWebsitesInfo: TeacherItemWrapper? = null
    /**
     * Holds the "-2" entry. Like usedWebsitesInfo it never enters adapter.data, so code that needs
     * every entry must append both fields itself.
     */
    private var sharedLibraryInfo: TeacherItemWrapper? = null

    companion object {
        fun newInstance() = MainStudentFragment()
    }

    override fun layoutId() = R.layout.main_fragmnet_studnet

    override fun initPresenter() = MainStudentPresenter()

    override fun initView() {}

    /**
     * Registering in onCreate and unregistering in onDestroy ties the receiver to the fragment's
     * lifetime, so it stays registered while the view is destroyed and recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler view gets its adapter and refresh listener before the first load is
        // requested.
        initStudentMenu()
        loadTeacherListInfo()
        ivCollectionEdit?.setImageResource(R.mipmap.ic_shoucang)
    }

    override fun addListener() {
        // Registers the four views whose ids are the cases handled in onViewClick.
        addSnakeClickListener(frameSearch, frameCollection, frameDownLoad, ivStudentSwitch)
    }

    override fun onViewClick(view: View, viewId: Int) {
        when(viewId) {
            //打开下载本地材料列表
            R.id.frame_down_load -> {
                LocalManagerActivity.open(mContext)
            }
            R.id.frame_edit -> openCollectionActivity()
            // Copies the adapter data and appends the fixed entries at the end, so search gets
            // every teacher; for example three listed teachers plus both fixed entries give five
            // items.
            R.id.frame_search -> presenter?.onSearchItemClick(adapter.data.toMutableList().apply {
                this@MainStudentFragment.usedWebsitesInfo?.let { add(it) }
                this@MainStudentFragment.sharedLibraryInfo?.let { add(it) }
            })
            R.id.iv_student_switch -> onStudentSwitchClick()
        }
    }

    private fun initStudentMenu() {
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        // Paging is off; pull-to-refresh reloads the whole teacher list through
        // loadTeacherListInfo.
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(true)
        refresh.setOnRefreshListener {
            loadTeacherListInfo()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    /**
     * 显示正常的内容布局
     */
    override fun showContentView() {
        // Ends the refresh animation, swaps the empty layout for the content layout and shows the
        // search and download buttons again after showEmptyView hid them.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(0)
        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_container).visibility = View.VISIBLE
        frameSearch?.visibility = View.VISIBLE
        frameDownLoad?.visibility = View.VISIBLE
    }

    /**
     * 显示空布局
     */
    override fun showEmptyView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        requireView().findViewById<LinearLayout>(R.id.ll_container).visibility =  View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        //有异常时不展示搜索、下载
        frameSearch?.visibility = View.GONE
        frameDownLoad?.visibility = View.GONE
        // Tapping the empty layout retries the load; the listener is set again each time this view
        // is shown.
        ClickHelper.snakeClick(requireView().findViewById<LinearLayout>(R.id.ll_empty)) { _, _ ->
            loadTeacherListInfo()
        }
    }

    /**
     * 加载教师数据数据成功
     */
    override fun teacherListInfoLoadSuccess(list: List<TeacherItemWrapper>, info: TeacherItemWrapper) {
        // Both fixed entries are cleared first so that the old entries are not kept.
        usedWebsitesInfo = null
        sharedLibraryInfo = null
        // Null if the list has no entry with teacherId "-1"; the next line does the same for
        // "-2". A missing fixed entry hides its view.
        usedWebsitesInfo =  list.filter { it.info.teacherId == "-1"}.firstOrNull()
        sharedLibraryInfo = list.filter { it.info.teacherId == "-2"}.firstOrNull()
        // partition puts the "-1" and "-2" entries in first and all others in second, and only
        // second goes to the adapter; ids ["-1","7","-2","9"] give the adapter ["7","9"].
        val pair = list.partition { it.info.teacherId == "-1"
                || it.info.teacherId == "-2"}
        val personList  = pair.second
        refreshUI(personList, info)
    }

    /**
     * 加载教师数据获取失败
     */
    override fun teacherListInfoLoadFailure(errorMsg: String) {
        // Only the search button is hidden here; the content and empty layouts keep their state.
        MessageHelper.showToast(errorMsg)
        frameSearch?.visibility = View.GONE
    }

    /**
     * 选择左侧列表
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A list tap unchecks both fixed entries, but their highlight only changes when refreshUI
        // runs again.
        usedWebsitesInfo?.isChecked = false
        sharedLibraryInfo?.isChecked = false
        // Passes this fragment's adapter data rather than the adapter parameter.
        presenter?.onItemClick(this.adapter.data, position)
    }


    /**
     * Takes the same path as a successful load but keeps the stored fixed entries, because it does
     * not split them out of the list again.
     */
    override fun refreshStudentMenuUi(list: ArrayList<TeacherItemWrapper>, info: TeacherItemWrapper) {
        refreshUI(list, info)
    }

    /**
     * 打开搜索
     */
    override fun openSearchActivity(list: List<TeacherItemWrapper>) {
        // ofOpen may return null, in which case nothing is started.
        SearchMainActivity.ofOpen(true, list)?.let { startActivity(it) }
    }

    /**
     * 隐藏右上角切换按钮
     */
    override fun hideSwitchView() {
        ivStudentSwitch.visibility = View.GONE
    }

    /**
     * 显示右上角切换按钮
     */
    override fun showSwitchView() {
        ivStudentSwitch.visibility = View.VISIBLE
    }

    /**
     * 加载教师列表
     */
    private fun loadTeacherListInfo() {
        presenter?.loadTeacherListInfo()
    }

    /**
     * 刷新UI
     */
    private fun refreshUI(list: List<TeacherItemWrapper>, defaultSelectItem: TeacherItemWrapper) {
        // The fixed entries are redrawn first, then the list data is replaced, then the right-hand
        // pane follows the default selection.
        refreshTopUsedWebsitesUI()
        refreshTopSharedLibraryUI()
        adapter.setNewData(list)
        showContentUi(defaultSelectItem)
    }

    /**
     * 重置使用网址UI
     */
    private fun refreshTopUsedWebsitesUI() {
        if (usedWebsitesInfo != null) {
            usedWebsitesView.visibility = View.VISIBLE
            // The listener reads the field at click time, so it acts on whatever entry the last
            // load stored. It checks this entry and unchecks the other before telling the
            // presenter.
            usedWebsitesView.setOnClickListener {
                usedWebsitesInfo!!.isChecked = true
                sharedLibraryInfo?.isChecked = false
                presenter?.onHeadWebSitesTopClick(usedWebsitesInfo!!, adapter.data)
            }
            val info = usedWebsitesInfo?.info
            usedWebsitesView.findViewById<TextView>(R.id.tv_item_name).text = info?.teacherName.orEmpty()
            ImageLoadHelper.loadImage(usedWebsitesView.findViewById<CircleImageView>(R.id.iv_item_image),
                    info?.teacherAvatar.orEmpty(),
                    LibraryHelper.loadErrorRes(info?.teacherId))
            // The browse tip shows only when LibraryHelper.checkIsBrowse accepts this entry's id,
            // with a null id passed as an empty string.
            usedWebsitesView.findViewById<TextView>(R.id.tv_browse_tips).visibility = if (LibraryHelper.checkIsBrowse(info?.teacherId.orEmpty())) View.VISIBLE else View.GONE
            // A checked entry is drawn bold on white, an unchecked one normal on the grey list
            // color.
            if (usedWebsitesInfo?.isChecked == true) {
                usedWebsitesView.findViewById<TextView>(R.id.tv_item_name).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                usedWebsitesView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                usedWebsitesView.findViewById<TextView>(R.id.tv_item_name).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                usedWebsitesView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7f7f7))
            }
        } else {
            usedWebsitesView.visibility = View.GONE
        }
    }

    /**
     * 重置共享资料库UI
     */
    private fun refreshTopSharedLibraryUI() {
        // Same drawing as refreshTopUsedWebsitesUI for the "-2" entry, with the two checked flags
        // swapped in the click listener.
        if (sharedLibraryInfo != null) {
            sharedLibraryView.visibility = View.VISIBLE
            sharedLibraryView.setOnClickListener {
                sharedLibraryInfo!!.isChecked = true
                usedWebsitesInfo?.isChecked = false
                presenter?.onHeadWebSitesTopClick(sharedLibraryInfo!!, adapter.data)
            }
            val info = sharedLibraryInfo?.info
            sharedLibraryView.findViewById<TextView>(R.id.tv_item_name).text = info?.teacherName.orEmpty()
            ImageLoadHelper.loadImage(sharedLibraryView.findViewById<CircleImageView>(R.id.iv_item_image),
                    info?.teacherAvatar.orEmpty(),
                    LibraryHelper.loadErrorRes(info?.teacherId))
            sharedLibraryView.findViewById<TextView>(R.id.tv_browse_tips).visibility = if (LibraryHelper.checkIsBrowse(info?.teacherId.orEmpty())) View.VISIBLE else View.GONE
            if (sharedLibraryInfo?.isChecked == true) {
                sharedLibraryView.findViewById<TextView>(R.id.tv_item_name).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                sharedLibraryView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                sharedLibraryView.findViewById<TextView>(R.id.tv_item_name).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                sharedLibraryView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7f7f7))
            }
        } else {
            sharedLibraryView.visibility = View.GONE
        }
    }

    /**
     * 显示右侧UI
     */
    private fun showContentUi(defaultSelectItem: TeacherItemWrapper) {
        currentTeachInfo = defaultSelectItem.info
        showRightContentUi()
    }

    /**
     * 刷新右侧容器
     */
    private fun showRightContentUi() {
        // The checks run in order, so the share-data test wins over the learning-map test; any
        // other id, including an empty one, opens the student content view.
        val id = currentTeachInfo?.teacherId.orEmpty()
        when {
            LibraryHelper.checkIsShareData(id) -> {
                showShareDataFragment()
            }
            LibraryHelper.checkIsLearningMapBook(id) -> {
                showLearningMapBookFragment()
            }
            else -> {
                showStudentContentFragment()
            }
        }
    }

    /**
     * 展示共享资料库Fragment
     */
    private fun showShareDataFragment() {
        // 查看当前Fragment栈中是否存在 InterimFragment 界面
        val interimFragment = childFragmentManager.fragments.filterIsInstance<InterimFragment>().firstOrNull()
        // Unlike the other show methods, a reused InterimFragment is refreshed every time, even
        // when the teacher has not changed.
        if (interimFragment != null) {
            showFragment(interimFragment)
            interimFragment.refreshUI(currentTeachInfo)
        } else {
            showFragment(InterimFragment.newInstance(0, currentTeachInfo))
        }
    }

    /**
     * 展示学生内容Fragment
     */
    private fun showStudentContentFragment() {

        // 查看当前Fragment栈中是否存在学生内容界面
        val studentFragment = childFragmentManager.fragments.filterIsInstance<StudentContentFragment>().firstOrNull()
        if (studentFragment != null) {
            showFragment(studentFragment)
            // currentTeachInfo already holds the new selection here, so the child is refreshed
            // only when its teacher differs: showing "7" and selecting "9" refreshes it, selecting
            // "7" again does not.
            if (!checkIsSameTeacher(studentFragment.getCurrentTeacherId())) {
                //判断教师id 是否与当前展示的相同 相同不更新
                studentFragment.refreshUI(this.currentTeachInfo)
            }
        } else {
            // 当前不存在 创建一个
            showFragment(StudentContentFragment.newInstance(currentTeachInfo))
        }

        // Resets the switch to its "0" state, so after any return to the student content the next
        // switch tap opens PublicFileFragment.
        initStudentFolderImage()
    }

    /**
     * 展示学生内容Fragment（文件视图）
     */
    private fun showPublicFileFragment() {
        // 查看当前Fragment栈中是否存在文件视图界面
        val showFragment = childFragmentManager.fragments.filterIsInstance<PublicFileFragment>().firstOrNull()
        if (showFragment != null) {
            showFragment(showFragment)
            if (!checkIsSameTeacher(showFragment.getCurrentTeacherId())) {
                //判断教师id 是否与当前展示的相同 相同不更新
                showFragment.refreshUI(this.currentTeachInfo)
            }
        } else {
            // 当前不存在 创建一个
            showFragment(PublicFileFragment.newInstance(currentTeachInfo))
        }

        // Puts the switch in its "1" state, so the next tap returns to StudentContentFragment.
        initStudentFileImage()
    }


    /**
     * 展示学习地图册Fragment
     */
    private fun showLearningMapBookFragment() {
        // Reused or created like the other children but leaves the switch icon and tag unchanged.
        val learningMapBookFragment = childFragmentManager.fragments.filterIsInstance<LearningMapBookFragment>().firstOrNull()
        if (learningMapBookFragment != null) {
            showFragment(learningMapBookFragment)
            if (!checkIsSameTeacher(learningMapBookFragment.getCurrentTeacherId())) {
                learningMapBookFragment.refreshUI(currentTeachInfo)
            }
        } else {
            showFragment(LearningMapBookFragment.newInstance(currentTeachInfo))
        }
    }


    /**
     * 跳转对应的Fragment
     */
    private fun showFragment(showFragment: Fragment) {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        // A fragment is added to frame_content only once; after that it is just shown.
        if (!showFragment.isAdded) {
            ft.add(R.id.frame_content, showFragment)
        }
        ft.show(showFragment)


        val fragments = fm.fragments
        // Hides every other child in the same transaction, so after the commit exactly one child
        // of this fragment is visible.
        for (fragment in fragments) {
            if (fragment != showFragment) {
                ft.hide(fragment)
            }
        }
        // commitAllowingStateLoss lets the switch run after the state was saved, for example from
        // the broadcast, though such a change is lost if the state is later restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * 打开收藏界面
     */
    private fun openCollectionActivity() {
        startActivity(MyCollectionActivity.newIntent())
    }

    /**
     * 判断教师id 是否与当前展示的相同
     */
    private fun checkIsSameTeacher(teacherId: String?): Boolean {
        // Two nulls compare equal, so with no current info a child whose teacher id is null counts
        // as the same and is not refreshed.
        return currentTeachInfo?.teacherId == teacherId
    }

    /**
     * 设置学生切图
     */
    private fun initStudentFolderImage() {
        ivStudentSwitch.tag = "0"
        ivStudentSwitch.setImageResource(R.mipmap.button_suspension_tiled)
    }

    /**
     * 设置学生文件图
     */
    private fun initStudentFileImage() {
        ivStudentSwitch.tag = "1"
        ivStudentSwitch.setImageResource(R.mipmap.button_suspension_tree)
    }

    /**
     * 刷新ui
     */
    private fun onStudentSwitchClick() {
        // A missing tag counts as "0". The tag is flipped here and then set again by the matching
        // initStudent*Image call.
        if ((ivStudentSwitch.tag?.toString() ?: "0") == "0") {
            ivStudentSwitch.tag = "1"
            showPublicFileFragment()
        } else {
            ivStudentSwitch.tag = "0"
            showStudentContentFragment()
        }
    }

    override fun showTeacherSubjectFilter() {
        // The parent check keeps the header from being added twice; later calls only make it
        // visible and reset the click listener.
        if (subjectFilterView.parent == null) {
            adapter.addHeaderView(subjectFilterView)
        }
        subjectFilterView.apply {
            visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_subject_filter).setOnClickListener {
                presenter.onFilterSubjectClicked()
            }
        }
    }

    override fun hideTeacherSubjectFilter() {
        subjectFilterView.visibility = View.GONE
    }

    override fun showFilterSubjectPopupWindow(subjects: List<TeacherSubjectBean>, selected: TeacherSubjectBean) {
        // Does nothing once the fragment is detached from its activity.
        val ctx = activity ?: return
        val hook = subjectFilterView.findViewById<TextView>(R.id.tv_subject_filter)
        // The cast throws ClassCastException if the helper returns any other popup type.
        val pop = SelectPopWindowHelper.createSelectSubject(ctx, subjects, selected, subjectFilterView.findViewById<ImageView>(R.id.iv_subject_filter)) {
            presenter.filterTeacherBySubject(it.subjectId)
        } as SimpleSelectMorePop<*>
        pop.popupWindow?.apply {
            // The popup is shown non-focusable and the navigation bar is hidden on its content
            // view; only then is focus enabled and applied with update().
            isFocusable = false
            // Centers the popup under the label, with pop.width treated as dp: a 200px label and a
            // width converting to 120px give 100 - 60 = 40px.
            val offsetWidth = (hook.width / 2.0f - DensityUtil.dp2px(pop.width) / 2.0f).toInt()
            pop.showAtAnchorView(hook, 2, 3, offsetWidth, 0)
            SystemUIHelper.hideNavigationBar(contentView)
            isFocusable = true
            update()
        }
    }

    override fun showCurrentSelectedSubject(selected: TeacherSubjectBean) {
        // Only the label text changes; the list itself is filtered through the presenter.
        subjectFilterView.findViewById<TextView>(R.id.tv_subject_filter).text = selected.subject
    }

    /**
     * 本地广播
     */
    private inner class ShareDataReceiver : BroadcastReceiver() {
        /**
         * Only the refresh action acts. It does not change currentTeachInfo, so the
         * InterimFragment is shown and refreshed with the entry already selected.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.datacenter_refresh_share_data" -> {
                    showShareDataFragment()
                }
            }
        }
    }


}
