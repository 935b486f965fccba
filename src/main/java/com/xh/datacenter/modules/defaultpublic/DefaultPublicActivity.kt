/*
 * Shows a class's resource tree in a list that can be neither pulled to refresh nor paged, where a
 * teacher checks files or folders and sets them as visible or not visible by default. The activity
 * only forwards events, always passing the selected class and the adapter's current list to
 * DefaultPublicPresenter; the presenter answers through the contract's view callbacks, which
 * toggle the bottom panel, expand folders, refresh checked rows and report saves. Two pieces of
 * state live here: currentClass, set by initCurrentClassInfo, and the select-all checkbox state,
 * kept as the "1"/"0" tag on iv_teacher_check.
 */
package com.xh.datacenter.modules.defaultpublic

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListActivity
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.widget.TreeLayoutManager
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.xhcore.common.util.DensityUtil

/**
 * 默认公开页面
 */
class DefaultPublicActivity : BaseListActivity<ResourceInfo, DefaultPublicContract.View, DefaultPublicPresenter,
        DefaultPublicAdapter>(), DefaultPublicContract.View, DefaultPublicAdapter.OnItemClickListener {

    /**
     * Class whose resources are listed and saved; stays null until the presenter calls
     * initCurrentClassInfo, and is passed on as null to save, cancel and expand calls made before
     * that.
     */
    private var currentClass: ClassInfo? = null

    override fun getLayoutResId(): Int {
        return R.layout.default_public_activity
    }

    override fun getEnabledRefresh(): Boolean {
        return false
    }

    override fun getEnabledLoadMore(): Boolean {
        return false
    }

    override fun getNoMoreView(): View? {
        return null
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Items are laid out by TreeLayoutManager, which the adapter's expand and parent-position
     * logic works with.
     */
    override fun getLayoutManger(): RecyclerView.LayoutManager {
        return TreeLayoutManager(this)
    }

    override fun getEmptyView(): View? {
        return EmptyViewHelper.resourceEmptyView(
            this,
            R.mipmap.empty_nothing_img, this@DefaultPublicActivity.resources.getString(R.string.no_data_now)
        )
    }

    /**
     * The activity registers itself as the adapter's listener, so folder-expand and item-check
     * taps come back to onFolderExpandItemClick and onCheckItemClick.
     */
    override fun createAdapter(): DefaultPublicAdapter {
        val defaultPublicAdapter = DefaultPublicAdapter(this)
        defaultPublicAdapter.listener = this
        return defaultPublicAdapter
    }

    override fun initPresenter(): DefaultPublicPresenter {
        return DefaultPublicPresenter()
    }

    /**
     * The presenter's first load is requested only after the base class has set up the list.
     */
    override fun initView() {
        initRecyclerBackgroundColor()
        super.initView()
        presenter?.firstLoadData()
    }

    override fun addListener() {
        addSnakeClickListener(
            com.xh.handwritetoolview.R.id.include_header_right, //班级选择按钮
            R.id.ll_default_teacher_public, // 设置老师默认为：可见
            R.id.ll_default_teacher_cancel_public //设置老师默认为：不可见
        )
        // The select-all checkbox gets its own click listener that routes into onViewClick, so it
        // is handled alongside the three views registered above.
        findViewById<ImageView>(R.id.iv_teacher_check).setOnClickListener { view -> onViewClick(view, view.id) }
    }

    override fun onViewClick(v: View, viewId: Int) {
        when (viewId) {
            com.xh.handwritetoolview.R.id.include_header_right -> {
                showSelectClassPop(v)
            }
            // The tag is flipped first, so both the icon and the value passed to the presenter
            // read the new state; for example, tag "0" becomes "1", the checked icon is shown, and
            // onCheckChange receives true.
            R.id.iv_teacher_check -> {
                //切换选中状态
                findViewById<ImageView>(R.id.iv_teacher_check)
                    .tag = if (checkImageIsChecked()) "0" else "1"
                findViewById<ImageView>(R.id.iv_teacher_check)
                    .setImageResource(if (checkImageIsChecked()) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan)
                presenter?.onCheckChange(checkImageIsChecked(), adapter.data)
            }
            R.id.ll_default_teacher_public -> {//设置老师默认为：可见
                presenter?.saveDefaultPublic(
                    currentClass,
                    adapter.data
                )
            }
            R.id.ll_default_teacher_cancel_public -> { //设置老师 默认为不可见
                presenter?.cancelDefaultPublic(
                    currentClass,
                    adapter.data
                )
            }
            else -> {
            }
        }
    }

    /**
     * On both success and failure, the bottom panel is rebuilt from whatever the adapter now holds
     * and the select-all box is cleared.
     */
    override fun dataLoadSuccess(list: ArrayList<ResourceInfo>, autoFinish: Boolean) {
        super.dataLoadSuccess(list, autoFinish)
        presenter?.initBottomUi(adapter.data)
        resetCheckStatus()
    }

    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        super.dataLoadFailure(errorMsg, autoFinish)
        presenter?.initBottomUi(adapter.data)
        resetCheckStatus()
    }

    /**
     * 显示班级默认公开信息
     */
    override fun showBottomUi() {
        findViewById<ConstraintLayout>(R.id.cons_default_public).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_default_publish_save).visibility = View.VISIBLE
    }

    /**
     * 隐藏班级默认公开信息
     */
    override fun hideBottomUi() {
        findViewById<ConstraintLayout>(R.id.cons_default_public).visibility = View.GONE
        findViewById<TextView>(R.id.tv_default_publish_save).visibility = View.GONE
    }

    /**
     * 无班级信息时提示退出页面
     */
    override fun noClassInfoMsg() {
        MessageHelper.showToast(resources.getString(R.string.no_class_info))
        finish()
    }

    /**
     * 初始化当前班级ui
     */
    override fun initCurrentClassInfo(info: ClassInfo) {
        currentClass = info
        // The class name is written into tv_default_publish_save, or an empty string if the name
        // is null.
        findViewById<TextView>(R.id.tv_default_publish_save).text = info.className ?: ""
    }

    /**
     * 显示选择班级框
     */
    private fun showSelectClassPop(view: View) {
        // The popup lists the user's classes from UserInfoManager and marks currentClass as
        // selected. A pick is passed to the presenter together with the class that was current
        // before it, and the popup is placed against the header button with dp offsets converted
        // to pixels.
        val listClass = UserInfoManager.get().listClass
        SelectPopWindowHelper.createSelectClassByClass(
            this,
            listClass,
            findViewById<ImageView>(R.id.iv_default_setting_arrow)
            , currentClass, { presenter?.onPopItemClick(it, currentClass) })
            .showAtAnchorView(view, 2, 4, -DensityUtil.dp2px(4f), DensityUtil.dp2px(8f))
    }

    /**
     * 展开目标文件夹
     * @param position  文件夹位置
     * @param info  文件夹对象
     */
    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?) {
        presenter?.onFolderExpandItemClick(position, info, currentClass)
    }

    /**
     * 选择文件/文件夹
     * @param position  条目位置
     */
    override fun onCheckItemClick(position: Int) {
        presenter?.onCheckItemClick(position, adapter.data)
    }

    override fun showLevelMoreThanThreeMsg() {
        MessageHelper.showToast(resources.getString(R.string.no_support_more_level))
    }

    /**
     * After the adapter inserts the expanded children, the right-hand buttons are re-evaluated
     * against the enlarged list.
     */
    override fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>) {
        adapter.folderExpandSuccess(position, list)
        presenter?.initBottomRightUi(adapter.data)
    }

    /**
     * The list argument is ignored; the parent index comes from the adapter's own data.
     */
    override fun getParentPositionByChildPosition(
        position: Int,
        list: List<ResourceInfo>
    ): Int {
        return adapter.getParentPosition(position)
    }

    /**
     * The position is not used; every row is redrawn.
     */
    override fun refreshItemCheckedUi(position: Int) {
        adapter.refreshUi()
    }

    override fun refreshAllItemCheckedUi(position: Int) {
        adapter.refreshUi()
    }

    override fun checkChangeSuccess(checked: Boolean) {
        adapter.refreshUi()
    }

    override fun showSelectFolderMsg() {
        MessageHelper.showToast(resources.getString(R.string.please_select_folder))
    }

    /**
     * After a save, the class's default settings are reloaded, using an empty id when no class is
     * set, and the select-all box is cleared.
     */
    override fun saveSuccess() {
        MessageHelper.showToast(resources.getString(R.string.default_setting_success))
        presenter?.loadDefaultSettingByClassId(currentClass?.classId ?: "")
        resetCheckStatus()
    }

    /**
     * Sets the icon and the tag together so that checkImageIsChecked, which reads only the tag,
     * agrees with what is shown.
     */
    override fun resetCheckStatus(isChecked: Boolean) {
        findViewById<ImageView>(R.id.iv_teacher_check)
            .setImageResource(if (isChecked) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan)
        findViewById<ImageView>(R.id.iv_teacher_check)
            .tag = if (isChecked) "1" else "0"
    }

    /**
     * Enabled look: the normal icons and dark text on both the visible and not-visible actions.
     */
    override fun bottomRightEnabled() {
        findViewById<ImageView>(R.id.iv_main_teacher_public).setImageResource(R.mipmap.ic_kejian_normal)
        findViewById<TextView>(R.id.tv_main_teacher_public)
            .setTextColor(ContextCompat.getColor(this, R.color.color_CC000000))
        findViewById<ImageView>(R.id.iv_main_teacher_cancel_public).setImageResource(R.mipmap.ic_bukejian_normal)
        findViewById<TextView>(R.id.tv_main_teacher_cancel_public)
            .setTextColor(ContextCompat.getColor(this, R.color.color_CC000000))
    }

    override fun bottomRightUnEnabled() {
        findViewById<ImageView>(R.id.iv_main_teacher_public).setImageResource(R.mipmap.ic_kejian)
        findViewById<TextView>(R.id.tv_main_teacher_public)
            .setTextColor(ContextCompat.getColor(this, R.color.color_c9c9c9))
        findViewById<ImageView>(R.id.iv_main_teacher_cancel_public).setImageResource(R.mipmap.ic_bukejian)
        findViewById<TextView>(R.id.tv_main_teacher_cancel_public)
            .setTextColor(ContextCompat.getColor(this, R.color.color_c9c9c9))
    }

    /**
     * 选中状态是否是选中
     */
    private fun checkImageIsChecked(): Boolean {
        // A missing view or tag counts as unchecked; only the string "1" means checked.
        val tag = findViewById<ImageView>(R.id.iv_teacher_check)?.tag?.toString() ?: "0"
        return tag == "1"
    }

    /**
     * 重置选中状态为未选中
     */
    private fun resetCheckStatus() {
        findViewById<ImageView>(R.id.iv_teacher_check)
            .tag = "0"
        findViewById<ImageView>(R.id.iv_teacher_check).setImageResource(R.mipmap.ic_weixuan)
    }

    companion object {

        /**
         * Starts the activity without extras; the class is chosen later through the presenter's
         * initCurrentClassInfo callback.
         */
        fun open(mContext: Context) {
            mContext.startActivity(Intent(mContext, DefaultPublicActivity::class.java))
        }
    }
}
