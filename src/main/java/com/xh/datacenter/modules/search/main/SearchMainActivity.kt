/*
 * Runs a search screen where the user types a keyword, picks one search library from a popup, and
 * filters results by resource type and optional label. The launcher builds an Intent that holds
 * the candidate libraries and a default selection. `initView` reads these extras, and the
 * presenter then loads resource types and labels, which arrive back through `showResourceTypes`
 * and `showLabelTypes`. Each resource type gets its own `SearchSubFragment` page in a ViewPager,
 * and the tab row and the pager keep each other in step. Each search funnels through `doSearch`,
 * which pushes the keyword and library into the current page's presenter before calling `search()`
 * on that page.
 */
package com.xh.datacenter.modules.search.main

import android.content.Intent
import android.graphics.Rect
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceType
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.modules.search.sub.SearchSubFragment
import com.xh.tingsd.commoncore.base.BaseFragmentPagerAdapter
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.xhcore.common.util.DensityUtil

/**
 * 搜索界面
 */
class SearchMainActivity : BaseHeaderActivity<SearchMainContract.View, SearchMainPresenter>(), SearchMainContract.View {

    /**
     * Records where a search was started; `des` is only used in the log text written by
     * `doSearch`.
     */
    enum class SearchSource(val des: String) {
        IME_BUTTON_CLICKED("键盘搜索按钮"),
        TEACHER_CHANGED("更换老师"),
        TYPE_CHANGED("更换类型"),
    }

    companion object {
        private val TAG: String = SearchMainActivity::class.java.simpleName

        /**
         * Sends each message both to the user-event tracker (with a page prefix) and to logcat.
         */
        fun log(msg: String) {
            UserEventHelper.event("搜索页面 - $msg")
            LogHelper.i(TAG, msg)
        }

        @JvmStatic
        fun ofOpen(isStudent: Boolean, list: List<TeacherItemWrapper>): Intent? {
            val searchShowTeachers = list.filter {
                LibraryHelper.isInSearchShow(it.info.teacherId)
            }
            var selectedTeacher: TeacherItemInfo? = null
            val teachers = mutableListOf<TeacherItemInfo>()
            for (t in searchShowTeachers) {
                if (t.isChecked) {
                    selectedTeacher = t.info
                }
                teachers.add(t.info)
            }
            if (teachers.isEmpty()) {
                MessageHelper.showToast("可搜索项为空，请稍候再试")
                return null
            }
            return if (selectedTeacher == null) {
                newIntent(isStudent, teachers, teachers.firstOrNull() ?: return null)
            } else {
                newIntent(isStudent, teachers, selectedTeacher)
            }
        }

        @JvmStatic
        fun newIntent(
            isStudent: Boolean,
            teachers: List<TeacherItemInfo>,
            selectedTeacher: TeacherItemInfo,
        ): Intent {
            // The student flag is written twice under the same key, and the later `putExtra`
            // replaces the earlier one, so the stored value is the `isStudent` argument. The
            // selected teacher is cast to `Parcelable` so that the Parcelable overload of
            // `putExtra` is chosen.
            return Intent().apply {
                setClassName("com.xh.datacenter", SearchMainActivity::class.java.name)
                putExtra(EXTRA_IS_STUDENT, true)
                val parcelableTeacher = teachers.map { it.mapTeacher() }
                putParcelableArrayListExtra(EXTRA_TEACHERS, ArrayList(parcelableTeacher))
                putExtra(EXTRA_SELECTED_TEACHER, selectedTeacher.mapTeacher() as Parcelable)
                putExtra(EXTRA_IS_STUDENT, isStudent)
            }
        }

        private const val EXTRA_IS_STUDENT = "EXTRA_IS_STUDENT"

        private const val EXTRA_TEACHERS = "EXTRA_TEACHERS"

        private const val EXTRA_SELECTED_TEACHER = "EXTRA_SELECTED_TEACHER"

        /**
         * A null id or name becomes an empty string, while the avatar is passed through unchanged.
         */
        private fun TeacherItemInfo.mapTeacher(): SearchMainContract.ParcelableTeacher {
            return SearchMainContract.ParcelableTeacher(
                this.teacherId ?: "",
                this.teacherName ?: "",
                this.teacherAvatar
            )
        }
    }

    override fun initPresenter(): SearchMainPresenter? {
        return SearchMainPresenter()
    }

    /**
     * Defaults to true when the extra is absent; this choice decides which label list `initView`
     * requests.
     */
    private val mIsStudent: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_IS_STUDENT, true)
    }

    /**
     * Lazily built the first time it is read, and the extra entry is appended to the list taken
     * from the Intent. For example, two passed-in libraries give three candidates in the teacher
     * popup.
     */
    private val mSearchLibs: ArrayList<SearchMainContract.ParcelableTeacher> by lazy {
        // 在候选项末尾追加旧共享资料库
        val oldTeacher = SearchMainContract.ParcelableTeacher("-4", "共享资料库(旧)", "")
        intent.getParcelableArrayListExtra<SearchMainContract.ParcelableTeacher>(EXTRA_TEACHERS).also {
            it.add(oldTeacher)
        }
    }

    /**
     * Set only through `setupTeacher`. Reading it before `initView` reaches that call throws, and
     * the pager setup, `doSearch` and the popup all read it.
     */
    lateinit var mCurrentSelect: SearchMainContract.ParcelableTeacher

    /**
     * 资源类型 Adapter
     */
    private class ResourceTypeAdapter :
        BaseQuickAdapter<ResourceType, BaseViewHolder>(R.layout.search_item_resource_type) {

        /**
         * Holds the highlighted tab, which is null until the first selection. `convert` compares
         * each item against it by equality.
         */
        var mSelectedResourceType: ResourceType? = null

        fun selectResourceType(position: Int) {
            val current = getItem(position)
            if (current != null) {
                selectResourceType(current)
            }
        }

        /**
         * Notifies both the previously selected row and the new row so that `convert` redraws
         * their highlight. The rebind runs on a later layout pass, so it already sees the field
         * updated at the end of this method. When nothing was selected before, `indexOf` gives -1,
         * and with no headers the sum stays -1 and the row is skipped. For example, moving from
         * item 2 to item 4 rebinds rows 2 and 4.
         */
        fun selectResourceType(current: ResourceType) {
            val data = data
            val lastIndex = data.indexOf(mSelectedResourceType) + headerLayoutCount
            val currentIndex = data.indexOf(current) + headerLayoutCount
            if (lastIndex > -1) {
                notifyItemChanged(lastIndex)
            }
            if (currentIndex > -1) {
                notifyItemChanged(currentIndex)
            }

            mSelectedResourceType = current
        }

        override fun convert(helper: BaseViewHolder, item: ResourceType) {
            helper.setText(R.id.tv_title, item.resourceTypeTitle)
            helper.getView<View>(R.id.tv_highlight).apply {
                isSelected = mSelectedResourceType == item
            }
        }

    }

    /**
     * 标签类型 Adapter
     */
    private class LabelTypeAdapter :
        BaseQuickAdapter<LabelInfo, BaseViewHolder>(R.layout.search_item_resource_type) {

        /**
         * Works the same way as the resource-type adapter, but for labels. `selectedLabel()`
         * exposes the current value.
         */
        var mSelectedResourceType: LabelInfo? = null

        fun selectResourceType(position: Int) {
            val current = getItem(position)
            if (current != null) {
                selectResourceType(current)
            }
        }

        fun selectResourceType(current: LabelInfo) {
            val data = data
            val lastIndex = data.indexOf(mSelectedResourceType) + headerLayoutCount
            val currentIndex = data.indexOf(current) + headerLayoutCount
            if (lastIndex > -1) {
                notifyItemChanged(lastIndex)
            }
            if (currentIndex > -1) {
                notifyItemChanged(currentIndex)
            }

            mSelectedResourceType = current
        }

        override fun convert(helper: BaseViewHolder, item: LabelInfo) {
            helper.setText(R.id.tv_title, item.labelName)
            helper.getView<View>(R.id.tv_highlight).apply {
                isSelected = mSelectedResourceType == item
            }
        }

    }

    /**
     * Adds the text watcher before clearing the field, so the `setText("")` below triggers
     * `afterTextChanged` and hides the clear button at start.
     */
    override fun initView() {
        super.initView()

        findViewById<Button>(R.id.btn_cancel).setOnClickListener { onBackPressed() }

        // Always reports the editor action as consumed, even when `doSearch` rejects a blank
        // keyword.
        findViewById<EditText>(R.id.et_keyword).setOnEditorActionListener { _, _, _ ->
            // 搜索
            doSearch(SearchSource.IME_BUTTON_CLICKED)
            true
        }

        findViewById<EditText>(R.id.et_keyword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val empty = findViewById<EditText>(R.id.et_keyword).text.toString().isBlank()
                findViewById<ImageButton>(R.id.ib_clear).visibility = if (empty) View.GONE else View.VISIBLE
            }
        })

        findViewById<EditText>(R.id.et_keyword).setText("")
        findViewById<ImageButton>(R.id.ib_clear).setOnClickListener {
            findViewById<EditText>(R.id.et_keyword).setText("")
        }

        if (mSearchLibs.isEmpty()) {
            exit("暂无搜索候选项，无法搜索")
            return
        }

        val selectedTeacher = intent.getParcelableExtra<SearchMainContract.ParcelableTeacher>(EXTRA_SELECTED_TEACHER)
        if (selectedTeacher == null) {
            exit("缺少默认选项，无法搜索")
            return
        }

        // Must run before the presenter requests below, because their callbacks build
        // sub-fragments and run searches that read `mCurrentSelect`.
        setupTeacher(selectedTeacher)

        findViewById<FrameLayout>(R.id.fl_teacher).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_teacher).setOnClickListener {
            // Picking a library first shows or hides the label row, then switches the library,
            // then searches again.
            SelectPopWindowHelper.createSelectTeacher(
                this@SearchMainActivity,
                mSearchLibs,
                mCurrentSelect
            ) { teacher ->
                followChangedLabel(teacher)
                changeTeacher(teacher)
                doSearch(SearchSource.TEACHER_CHANGED)
            }.showAtAnchorView(findViewById(R.id.fl_teacher), 2, 3, 0, DensityUtil.dp2px(8f))
        }

        presenter.getResourceTypes()

        if (mIsStudent) {
            presenter.getStuAllLabelList()
        } else {
            presenter.getAllLabelList()
        }
    }

    /**
     * Shows the optional message as a toast before closing the screen.
     */
    private fun exit(msg: String? = null) {
        msg?.let { showToast(it) }
        finish()
    }

    private var mResourceTypeAdapter: ResourceTypeAdapter? = null

    private lateinit var mSubFragments: List<SearchSubFragment>

    /**
     * 当前选中的子 Fragment
     */
    private var mCurrentSubFragment: SearchSubFragment? = null

    /**
     * An empty type list closes the screen. The adapter, its click handling and its spacing
     * decoration are created only on the first call, so repeated calls do not stack item offsets.
     */
    override fun showResourceTypes(types: List<ResourceType>) {
        if (types.isEmpty()) {
            exit("暂无可搜索的资源类型，无法搜索")
            return
        }
        if (mResourceTypeAdapter == null) {
            mResourceTypeAdapter = ResourceTypeAdapter().apply {
                // A tap hides the keyboard, ignores positions with no item, pushes the current
                // text to the page that is still current, and then moves the selection and the
                // pager to the tapped type.
                setOnItemClickListener { _, _, position ->
                    hideSoftInput()
                    getItem(position) ?: return@setOnItemClickListener
                    updateKeyword()
                    resourceTypeClicked(this, position)
                }
            }

            findViewById<RecyclerView>(R.id.rv_resource_type).adapter = mResourceTypeAdapter
            findViewById<RecyclerView>(R.id.rv_resource_type).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_resource_type).addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // 相邻项之间留出间距
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = DensityUtil.dp2px(8f)
                    }
                }
            })
        }

        // The pager has to exist before the first tab is selected, because `resourceTypeClicked`
        // moves `vp` to that position. The initial search then runs on the first page.
        mResourceTypeAdapter!!.apply {
            setNewData(types)
            initViewPager(types)

            resourceTypeClicked(this, 0)
            doSearch(SearchSource.TYPE_CHANGED)
        }
    }

    /**
     * An empty list hides the label row and leaves the adapter and its selection as they were.
     * Otherwise, the first label is selected, which also triggers a search through
     * `changeLabelType`.
     */
    override fun showLabelTypes(labels: List<LabelInfo>) {
        if (labels.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_label_type).visibility = View.GONE
            return
        } else {
            findViewById<LinearLayout>(R.id.ll_label_type).visibility = View.VISIBLE
        }
        if (mLabelTypeAdapter == null) {
            mLabelTypeAdapter = LabelTypeAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    hideSoftInput()
                    getItem(position) ?: return@setOnItemClickListener
                    updateKeyword()
                    labelTypeClicked(this, position)
                }
            }
            findViewById<RecyclerView>(R.id.rv_label_type).adapter = mLabelTypeAdapter
            findViewById<RecyclerView>(R.id.rv_label_type).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_label_type).addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // 相邻项之间留出间距
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = DensityUtil.dp2px(8f)
                    }
                }
            })
        }

        mLabelTypeAdapter?.setNewData(labels)

        labelTypeClicked(mLabelTypeAdapter!!, 0)
    }

    private var mLabelTypeAdapter: LabelTypeAdapter? = null
    /**
     * Returns early when the tapped label is already selected, so selecting the same label again
     * does not search twice.
     */
    private fun labelTypeClicked(labelAdapter: LabelTypeAdapter, position: Int) {
        if (labelAdapter.mSelectedResourceType == labelAdapter.getItem(position)) {
            return
        }
        labelAdapter.selectResourceType(position)
        changeLabelType(position)
    }

    /**
     * Does nothing while no sub-fragment is current. Otherwise, it hands over the newly selected
     * label and searches again; the position argument itself is not read here.
     */
    private fun changeLabelType(type: Int) {
        // 更新标签类型
        mCurrentSubFragment?.apply {
            presenter.changeLabel(selectedLabel())
            doSearch(SearchSource.TYPE_CHANGED)
        }
    }

    /**
     * Reuses `SearchSubFragment` instances that the FragmentManager already holds, for example
     * after the activity is recreated, by matching their resource type.
     */
    private fun initViewPager(types: List<ResourceType>) {
        val existSubFragment = supportFragmentManager.fragments
            .filterIsInstance(SearchSubFragment::class.java)
            .toMutableList()
            .takeIf { it.isNotEmpty() }

        if (existSubFragment != null) {
            // Keyed in `types` order so that page i always shows types[i], whether its fragment is
            // reused or new.
            val map = LinkedHashMap<ResourceType, SearchSubFragment?>()
            for (it in types) {
                map[it] = null
            }
            val existSubFragmentIterator = existSubFragment.iterator()
            while (existSubFragmentIterator.hasNext()) {
                val fragment = existSubFragmentIterator.next()
                if (map.containsKey(fragment.mResourceType!!)) {
                    map[fragment.mResourceType!!] = fragment
                    existSubFragmentIterator.remove()
                }
            }
            // 多余的 Fragment 移除
            if (existSubFragment.isNotEmpty()) {
                // Fragments whose type is no longer offered are removed at once. For example, with
                // types [A, B, C] and existing [B, D], D is removed, B is reused, and new pages
                // are created for A and C.
                val beginTransaction = supportFragmentManager.beginTransaction()
                for (fragment in existSubFragment) {
                    beginTransaction.remove(fragment)
                }
                beginTransaction.commitNowAllowingStateLoss()
            }

            // 缺少的 Fragment 添加进去
            for (entry in map.entries) {
                val type = entry.key
                val fragment = entry.value
                if (fragment == null) {
                    map[type] = SearchSubFragment.newInstance(mIsStudent, type, mCurrentSelect)
                }
            }
            mSubFragments = map.values.filterIsInstance(SearchSubFragment::class.java)
        } else {
            mSubFragments = types.map {
                SearchSubFragment.newInstance(mIsStudent, it, mCurrentSelect)
            }
        }

        val titles = types.map { it.resourceTypeTitle }

        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab row in step when the user swipes pages. Tapping a tab moves the pager,
            // which calls this listener, and the equality check in `resourceTypeClicked` ends that
            // cycle.
            override fun onPageSelected(position: Int) {
                log("父页面 onPageSelected + $position")
                if (mCurrentSubFragment == null || mCurrentSubFragment != mSubFragments.get(position)) {
                    mCurrentSubFragment = mSubFragments[position]
                    resourceTypeClicked(mResourceTypeAdapter!!, position)
                }
            }

        })

        // Keeps every page attached, so each type's fragment keeps its state while other pages are
        // shown.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = mSubFragments.size
        // Set before the adapter is attached, so keyword and label changes reach the first page
        // even before any page-selected event fires.
        mCurrentSubFragment = mSubFragments[0]
        findViewById<ViewPager>(R.id.vp)
            .adapter = BaseFragmentPagerAdapter(supportFragmentManager, mSubFragments, titles)
    }

    /**
     * Returns early when the tab is already selected. It logs the old and new types, moves the
     * highlight, and then moves the pager.
     */
    private fun resourceTypeClicked(resourceAdapter: ResourceTypeAdapter, position: Int) {
        if (resourceAdapter.mSelectedResourceType == resourceAdapter.getItem(position)) {
            return
        }
        log("选择资源类型, 原先选中: ${resourceAdapter.mSelectedResourceType} 新选中: ${resourceAdapter.getItem(position)}")
        resourceAdapter.selectResourceType(position)
        changeResourceType(position)
    }

    /**
     * Reads the live text in the field, which may differ from the keyword last pushed to a page by
     * `updateKeyword`.
     */
    fun newestKeyword(): String {
        return findViewById<EditText>(R.id.et_keyword).text.toString()
    }

    fun selectedTeacher(): SearchMainContract.ParcelableTeacher {
        return mCurrentSelect
    }

    fun selectedLabel(): LabelInfo? {
        return mLabelTypeAdapter?.mSelectedResourceType
    }

    /**
     * Only the current page receives the keyword; other pages keep whatever value they last got.
     */
    private fun updateKeyword() {
        changeKeyword(keyword = findViewById<EditText>(R.id.et_keyword).text.toString())
    }

    private fun changeKeyword(keyword: String) {
        mCurrentSubFragment?.apply {
            presenter.changeKeyword(keyword)
        }
    }

    private fun changeResourceType(position: Int) {
        findViewById<ViewPager>(R.id.vp).currentItem = position
    }

    /**
     * Ids of three or more characters show the label row. Shorter ids reset the label selection to
     * the first item, hide the row, and hand that label to the current page. For example, the
     * appended entry's two-character id "-4" falls into the hide branch.
     */
    fun followChangedLabel(wrapper: SearchMainContract.ParcelableTeacher) {
        if (wrapper.teacherId.length >= 3) {
            findViewById<LinearLayout>(R.id.ll_label_type).visibility = View.VISIBLE
        } else {
            mLabelTypeAdapter?.apply {
                this.selectResourceType(0)
                findViewById<LinearLayout>(R.id.ll_label_type).visibility = View.GONE
                mCurrentSubFragment?.apply {
                    presenter.changeLabel(selectedLabel())
                }
            }
        }
    }

    /**
     * Updates the current page before recording the new selection and redrawing the library name.
     */
    fun changeTeacher(wrapper: SearchMainContract.ParcelableTeacher) {
        mCurrentSubFragment?.apply {
            presenter.changeTeacher(wrapper)
        }
        setupTeacher(wrapper)
    }

    private fun setupTeacher(wrapper: SearchMainContract.ParcelableTeacher) {
        mCurrentSelect = wrapper
        findViewById<TextView>(R.id.tv_teacher).text = wrapper.teacherName
    }

    /**
     * Only a search from the keyboard button is rejected for a blank keyword, and in that case it
     * returns false with no side effects. Library and type changes search even when the field is
     * empty. The order of steps makes the current page hold the latest keyword and library before
     * its `search()` runs.
     */
    fun doSearch(from: SearchSource): Boolean {
        when (from) {
            SearchSource.IME_BUTTON_CLICKED -> {
                if (findViewById<EditText>(R.id.et_keyword).text.toString().isBlank()) {
                    return false
                }
            }
            else -> {
            }
        }
        log("搜索: 来源${from.des}")
        hideSoftInput()
        updateKeyword()
        changeTeacher(mCurrentSelect)

        realSearch()
        return true
    }

    private fun realSearch() {
        mCurrentSubFragment?.search()
    }

    /**
     * Returns -1 for a fragment that is not one of the pages. It throws if called before
     * `initViewPager` has set `mSubFragments`.
     */
    fun indexOf(fragment: SearchSubFragment): Int {
        val index = mSubFragments.indexOf(fragment)
        return index
    }

    override fun getLayoutResId(): Int = R.layout.search_main_activity
}
