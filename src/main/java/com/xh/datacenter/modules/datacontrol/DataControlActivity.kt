/*
 * Shows one tab per class, led by a synthetic "全部" tab, each backed by a MainTeacherFragment, and
 * lets the user pick a public-range filter for each tab on its own. initView asks the presenter
 * for the class list, and classInfoLoadSuccess builds the tabs and fragments from it. A range
 * click goes to the presenter, which calls back fileRangeFilterSuccess to show the popup; a popup
 * pick goes back through the presenter to refreshUiWithFilter, which stores the item and refreshes
 * the current fragment. listClassWrapper, listFragment and the tab positions share one index, and
 * map keeps the last filter item per class id, which page changes read back to redraw the labels.
 */
package com.xh.datacenter.modules.datacontrol

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.modules.main.teacher.content.MainTeacherFragment
import com.xh.datacenter.modules.publishrecord.PublishRecordActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.util.ToastSafeUtil

class DataControlActivity : BaseHeaderActivity<DataControlContract.View, DataControlPresenter>(), DataControlContract.View,
        ViewPager.OnPageChangeListener {

    companion object {
        /**
         * Starts the screen with no extras; all data comes from the presenter once the view is
         * initialised.
         */
        fun open(mContext: Context) {
            val intent = Intent(mContext, DataControlActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * A single flag for the whole screen, flipped only while tab 0 is selected and pushed only to
     * the fragment on screen at that moment.
     */
    private var isOpenClassInfoDetail: Boolean = false //是否查看全部信息

    /**
     * Index i holds the fragment for tab i; rebuilt from scratch on every classInfoLoadSuccess.
     */
    private val listFragment by lazy {
        ArrayList<Fragment>()
    }

    /**
     * Only refreshUiWithFilter writes here; an absent key and a stored null both fall back to
     * buildDefaultMultiItem.
     */
    private val map by lazy {
        hashMapOf<String, SelectMultiItem?>()//以班级id为key保存筛选项
    }

    /**
     * Same order as the tabs, so position 0 is the "全部" entry with id "-1" that the presenter puts
     * first.
     */
    private val listClassWrapper: ArrayList<ClassInfoWrapper> by lazy {
        ArrayList<ClassInfoWrapper>()
    }

    override fun initPresenter(): DataControlPresenter? {
        return DataControlPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.data_control_activity
    }

    override fun initView() {
        super.initView()
        initHeaderClassUi()
    }

    override fun addListener() {
        addClickListener(R.id.iv_public_range, R.id.iv_look_open_class_info, R.id.tv_look_more_info)
    }

    override fun onViewClick(v: View, viewId: Int) {
        when (viewId) {
            R.id.tv_look_more_info -> openPublishRecordActivity()//前往发布记录页面

            R.id.iv_look_open_class_info -> {  // 查看已经公开的班级信息
                val currentSelectTab = getCurrentTab()
                // Tab 0 is the "全部" tab, so the detail toggle works only on that combined view.
                if (currentSelectTab == 0) {
                    isOpenClassInfoDetail = !isOpenClassInfoDetail
                    findViewById<ImageView>(R.id.iv_look_open_class_info).setImageResource(if (isOpenClassInfoDetail) R.mipmap.ic_show_open_status else R.mipmap.ic_hide_open_status)
                    getCurrentFragment()?.setLookOpenClassInfo(isOpenClassInfoDetail)
                } else {
                    ToastSafeUtil.showShort("请选择全部后再操作")
                }

            }

            R.id.iv_public_range -> {//选择公开范围筛选（公开/所有）
                val currentClassId = getCurrentClassId()
                // The stored or default item is sent so the popup can mark it and the presenter
                // can later compare it with the clicked item.
                val currentSelectMultiItem = getCurrentSelectMultiItem(currentClassId)
                presenter?.onPublicRangeFilterClick(currentClassId, currentSelectMultiItem)
            }
        }
    }

    private fun initHeaderClassUi() {
        presenter?.initHeaderClassUi()
    }

    override fun classInfoLoadSuccess(list: ArrayList<ClassInfoWrapper>, classId: String) {
        //这里的classId 默认为全部的，未使用
        listClassWrapper.clear()
        listClassWrapper.addAll(list)
        // Tab titles in list order; a null class name gives an empty title instead of failing.
        val listClass = Array(list.size) { "" }
        var index = 0
        list.forEach {
            listClass[index] = it.info.className ?: ""
            index++
        }
        // Setting the limit to the tab count keeps every class fragment loaded, so ViewPager does
        // not drop and recreate fragments when the user pages away.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = list.size // 设置viewpage 最大的预加载
        //设置tab
        listFragment.clear()
        list.forEach {
            // A null id becomes "-1", matching what getClassIdByPosition returns.
            val classId1 = it.info.classId ?: "-1"
            val fragment = MainTeacherFragment.newInstance(1, classId1)
            listFragment.add(fragment)
        }
        // Titles and fragments are paired by index, so both lists must have the same order and
        // length.
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), listClass, this, listFragment)
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(this)
    }

    override fun showNoClassInfoMsg() {
        MessageHelper.showToast("没有获取到班级相关的信息")
        // With no classes the screen has nothing to show and closes itself.
        finish()
    }

    /**
     * 公开范围筛选操作
     */
    override fun fileRangeFilterSuccess(classId: String, list: ArrayList<SelectMultiItem>, select: SelectMultiItem?) {
        val offsetX = resources.getDimensionPixelSize(R.dimen.dp_8)
        val x_margin = resources.getDimensionPixelSize(R.dimen.dp_24)
        SelectPopWindowHelper.createSelectRangePop(this, list, select) {
            // The lambda captures select as it was when the popup opened; the presenter ignores a
            // pick with the same key.
            presenter?.onPopItemClick(classId, select, it)
        }.apply {
            val popWindow = popupWindow
            if (popWindow != null) {
                // The popup is shown while not focusable and the navigation bar is hidden on its
                // content view; only then are focus and update applied.
                popWindow.isFocusable = false
                val view = this@DataControlActivity.findViewById<TextView>(R.id.iv_public_range)
                if (view != null) {
                    showAtAnchorView(view, 2, 3, x_margin, -offsetX)
                }
                SystemUIHelper.hideNavigationBar(popWindow.contentView)
                popWindow.isFocusable = true
                popWindow.update()
            }
        }
    }

    override fun openPublishRecordActivity() {
        PublishRecordActivity.open(this)
    }

    override fun refreshUiWithFilter(classId: String, info: SelectMultiItem?) {
        // A null item is stored as is; later reads turn it into the default for this class.
        map[classId] = info
        getCurrentFragment()?.refreshUiByFilterItem(info)
        // Redraws the labels from the stored item, e.g. picking key "4" sets the button to "关闭"
        // and the status to "筛选：关闭的".
        presenter?.buildFilterUiByPopItem(getCurrentSelectMultiItem(classId))
    }

    override fun showFilterStatusUi() {
        findViewById<TextView>(R.id.tv_filter_value).visibility = View.VISIBLE
    }

    override fun hideFilterStatusUi() {
        findViewById<TextView>(R.id.tv_filter_value).visibility = View.GONE
    }

    override fun buildFilterStatusValue(value: String) {
        findViewById<TextView>(R.id.tv_filter_value).text = value
    }

    override fun buildFilterValue(value: String) {
        findViewById<TextView>(R.id.iv_public_range).text = value
    }

    override fun onPageSelected(position: Int) {
        val classIdByPosition = getClassIdByPosition(position)
        // Restores labels for the new page: an unfiltered class gives the default "公开" (key "3")
        // and shows "筛选：公开的", while tab 0 gives "全部" (key "2") and hides the status line.
        presenter?.buildFilterUiByPopItem(getCurrentSelectMultiItem(classIdByPosition))
    }

    private fun getCurrentTab(): Int {
        return findViewById<SlidingTabLayout>(R.id.tab_layout).currentTab
    }

    private fun getCurrentClassId(): String {
        val currentTab = getCurrentTab()
        return getClassIdByPosition(currentTab)
    }

    private fun getCurrentSelectMultiItem(classId: String): SelectMultiItem {
        val multiItem = if (!map.containsKey(classId)) {
            buildDefaultMultiItem(classId)
        } else map[classId] ?: buildDefaultMultiItem(classId)
        return multiItem
    }

    private fun getCurrentFragment(): MainTeacherFragment? {
        val currentTab = getCurrentTab()
        // Guards the index, so a call made before the tabs exist returns null and the callers skip
        // the fragment.
        return if (currentTab in 0 until listFragment.size) {
            listFragment[currentTab] as? MainTeacherFragment
        } else null
    }

    /**
     * The default matches each tab's starting state: id "-1" gets key "2"/"全部", every other class
     * gets key "3"/"公开".
     */
    private fun buildDefaultMultiItem(classId: String): SelectMultiItem {
        //当切换tab的时候，获取到当前tab的筛选item，没有数据默认为筛选组件的默认值
        return SelectMultiItem(
                if (classId == "-1") DataControlPresenter.PUBLISH_STATUS_ALL else DataControlPresenter.PUBLISH_STATUS_OPEN,
                if (classId == "-1") "全部" else "公开", false
        )
    }

    private fun getClassIdByPosition(position: Int): String {
        // An out-of-range position maps to "-1", the same id as the "全部" tab.
        return if (position in 0 until listClassWrapper.size) {
            listClassWrapper[position].info.classId ?: "-1"
        } else {
            "-1"
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

}
