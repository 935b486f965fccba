/*
 * Shows a teacher's resources as a folder and file tree, using MainTeacherAdapter with a
 * TreeLayoutManager, and acts as the View for MainTeacherPresenter. User actions are forwarded to
 * the presenter together with the adapter's whole data list, and the presenter answers through the
 * View callbacks here, which show dialogs and toasts and restyle the bottom bar. A flag argument
 * of 1 selects edit mode: the selection bar is shown, pull-to-refresh is turned off and the first
 * load waits for first visibility. Any other flag shows the sort button and loads right after
 * binding. Publish, cancel-publish, delete and publish-setting results do not reload directly.
 * They send a local broadcast, and every registered instance answers it by resetting its selection
 * bar and reloading.
 */
package com.xh.datacenter.modules.main.teacher.content

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.xh.datacenter.R
import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.base.ui.base.SortByNameTimePop
import com.xh.datacenter.common.api.params.PublishSettingParams
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.dialog.LookResourceDialog
import com.xh.datacenter.common.dialog.PublishSettingDialog
import com.xh.datacenter.common.dialog.TeaLabelSettingDialog
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.widget.TreeLayoutManager
import com.xh.datacenter.modules.browserecord.BrowseRecordActivity
import com.xh.datacenter.modules.main.MainActivity
import com.xh.datacenter.modules.publishrecord.PublishRecordActivity
import com.xh.player.util.ScreenUtils
import com.xh.tingsd.commoncore.call.Action
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.popup.SelectPopItem
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.DensityUtil

class MainTeacherFragment : BaseListFragment<ResourceInfo, MainTeacherContract.View, MainTeacherPresenter, MainTeacherAdapter>(),
    MainTeacherContract.View,
    MainTeacherAdapter.OnItemClickListener,
    PublishSettingDialog.OnPublishCloseClickListener {

    /**
     * Created lazily and kept in one property, so onDestroy unregisters the same instance that
     * onCreate registered.
     */
    private val receiver by lazy { RefreshReceiver() }
    /**
     * Matches only the action that sendBroadCast emits, so this fragment's own broadcasts come
     * back to it and to any other registered instance.
     */
    private val filter by lazy {
        IntentFilter().apply {
            addAction("com.datacenter_refresh_teacher_ui")
        }
    }

    /**
     * Only the value 1 means edit mode (checkIsEditMode). Any other value is browse mode.
     * createAdapter also hands this value to the adapter.
     */
    private var flag: Int = 0
    /**
     * The value "-1" means no class. getControlClassId turns it into null. Any other value also
     * makes the filter start at the item with id "3".
     */
    private var classId: String = "-1"
    /**
     * Read by getCurrentTeacherId, which returns an empty string while this is null.
     * refreshUI(info) replaces it.
     */
    private var currentTeacherInfo: TeacherItemInfo? = null
    /**
     * The current filter item. It is passed to the presenter for delete, publish and close, and
     * refreshUiByFilterItem replaces it.
     */
    private var currentMultiItem: SelectMultiItem? = null
    /**
     * These three views are looked up in the host activity only when it is a MainActivity.
     * Otherwise they are null, and showRightView and hideRightView change nothing. Each is
     * resolved once, on first access, so the fragment must be attached at that point.
     */
    private val frameSearch by lazy {  if (requireActivity() is MainActivity) (requireActivity() as MainActivity).findViewById<FrameLayout>(R.id.frame_search) else null}
    private val frameEdit by lazy { if (requireActivity() is MainActivity) (requireActivity() as MainActivity).findViewById<FrameLayout>(R.id.frame_edit) else null}
    private val frameDownLoad by lazy { if (requireActivity() is MainActivity) (requireActivity() as MainActivity).findViewById<FrameLayout>(R.id.frame_down_load) else null}

    /**
     * The second field of each item is the sort id. The pop callback parses it to an Int and
     * stores it in presenter.sort.
     */
    private var mSearchLibs: MutableList<SelectPopItem> = mutableListOf(
        SelectPopItem("默认", "9"),
        SelectPopItem("文件名", "6"),
        SelectPopItem("创建时间", "0")
    )

    /**
     * Holds the open publish setting dialog so that the success and error callbacks can close it.
     * Each openPublishSettingActivity call replaces it.
     */
    private var dialog: PublishSettingDialog? = null


    /**
     * Built on the first sort click. Picking the item with id "6" sets presenter.sort to 6 and
     * reloads from the top.
     */
    private val pop: SortByNameTimePop<SelectPopItem> by lazy {
        SortByNameTimePop<SelectPopItem>(
            requireContext(),
            mSearchLibs,
            back = Action<SelectPopItem> { t: SelectPopItem? ->
                val resourceType = if (t?.id != null) {
                    Integer.parseInt(t.id)
                } else {
                    9//t为空或者t的id为空时使用默认排序
                }
                // The sort is stored before the reload so that the new request uses it.
                presenter.sort = resourceType
                refreshList(true)
            }
        )
            .setFocusAndOutsideEnable(true)
            .createPopup() as SortByNameTimePop<SelectPopItem>
    }

    /**
     * Keeps the last response-error dialog so showResponseErrorDialog can skip opening a second
     * one while this one is still showing.
     */
    private var alertDialog: XHAlertDialog? = null

    companion object {
        /**
         * onActivityResult reloads only for this code, and only with RESULT_OK.
         */
        private const val REQUEST_CODE_FOR_PUBLISH_SETTING = 100

        /**
         * Writes the arguments under the keys that getBundleData reads. The defaults give browse
         * mode, with no class and no teacher.
         */
        fun newInstance(flag: Int = 0, classId: String = "-1", info: TeacherItemInfo? = null): MainTeacherFragment {
            return MainTeacherFragment().apply {
                this.arguments = Bundle().apply {
                    this.putInt("flag", flag)
                    this.putString("classId", classId)
                    this.putParcelable("info", info)
                }
            }
        }
    }

    override fun layoutId() = R.layout.main_fragment_teacher

    /**
     * A tree layout manager, because expanded folders insert their children below the folder row.
     */
    override fun getLayoutManger(): RecyclerView.LayoutManager {
        return TreeLayoutManager(mContext)
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Edit mode shows a plain image and text. Browse mode inflates a layout whose link opens
     * LookResourceDialog. It is inflated with a null parent, so the inflater applies no parent
     * layout params.
     */
    override fun getEmptyView(): View? {
        return if (checkIsEditMode()) {
            EmptyViewHelper.resourceEmptyView(mContext, R.mipmap.empty_nothing_img, "呀～这里什么都没有")
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.main_teacher_empty, null)
            view.findViewById<TextView>(R.id.tv_look_resource).setOnClickListener { showLookResourceDialog() }
            view
        }
    }

    override fun getEnabledRefresh() = true

    /**
     * Browse mode loads right after binding. Edit mode loads in onFirstUserVisible instead, so
     * only one of these two paths starts the first load.
     */
    override fun getRefreshAfterBind() = !checkIsEditMode()

    override fun getEnabledLoadMore() = false

    /**
     * The listener is set to this fragment, so item clicks come back to the OnItemClickListener
     * overrides below.
     */
    override fun createAdapter(): MainTeacherAdapter {
        return MainTeacherAdapter(mContext, flag).apply {
            this.listener = this@MainTeacherFragment
        }
    }

    override fun initView() {
    }

    /**
     * Missing keys fall back to the same defaults as newInstance. When a real class id is present,
     * the filter starts at the item with id "3" instead of null.
     */
    override fun getBundleData() {
        arguments?.apply {
            this@MainTeacherFragment.flag = this.getInt("flag", 0)
            this@MainTeacherFragment.classId = this.getString("classId", "-1")
            this@MainTeacherFragment.currentTeacherInfo = this.getParcelable("info") as TeacherItemInfo?
            this@MainTeacherFragment.currentMultiItem = if (this@MainTeacherFragment.classId != "-1") {
                SelectMultiItem("3", "公开", false)
            } else {
                null
            }
        }
    }

    override fun initPresenter(): MainTeacherPresenter {
        return MainTeacherPresenter()
    }

    /**
     * The adapter is given the class id only after super.onCreate, so classId must already hold
     * its argument value here. The receiver is registered for the fragment's whole life, not the
     * view's life, which is why RefreshReceiver checks the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.initClassId(classId)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver)
    }

    /**
     * Edit mode switches the adapter to edit state, shows the selection bar and hides the sort
     * button. Browse mode does the reverse.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (checkIsEditMode()) {
            onRightEditClick()
            view.findViewById<ConstraintLayout>(R.id.cons_teacher).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.fl_sort).visibility = View.GONE
        } else {
            view.findViewById<ConstraintLayout>(R.id.cons_teacher).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.fl_sort).visibility = View.VISIBLE
        }
    }

    /**
     * In edit mode the first load happens here, because getRefreshAfterBind returned false.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        if (checkIsEditMode()) {
            refreshList(true)
        }
    }

    /**
     * All five views send their clicks to onViewClick.
     */
    override fun addListener() {
        addSnakeClickListener(
            requireView().findViewById<LinearLayout>(R.id.ll_main_teacher_delete),
            requireView().findViewById<LinearLayout>(R.id.ll_main_teacher_public),
            requireView().findViewById<ImageView>(R.id.iv_teacher_check),
            requireView().findViewById<LinearLayout>(R.id.ll_main_teacher_cancel_public),
            requireView().findViewById<FrameLayout>(R.id.fl_sort)
        )
    }

    override fun onViewClick(view: View, viewId: Int) {
        when (viewId) {
            R.id.fl_sort -> {
                // The popup is anchored to the sort button and shifted 30dp to the left and 8dp
                // down.
                pop.showAtAnchorView(
                    requireView().findViewById<FrameLayout>(R.id.fl_sort),
                    2,
                    4,
                    -DensityUtil.dp2px(30f),
                    DensityUtil.dp2px(8f)
                )
            }
            // A tag of "1" means checked, and "0" or no tag means unchecked. The tag is flipped
            // first and then read back, so isChecked holds the new state. The icon and the
            // presenter both use that state for every item.
            R.id.iv_teacher_check -> {
                requireView().findViewById<ImageView>(R.id.iv_teacher_check).tag = if (checkImageIsChecked()) "0" else "1"
                val isChecked = checkImageIsChecked()
                requireView().findViewById<ImageView>(R.id.iv_teacher_check).setImageResource(if (isChecked) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan)
                presenter?.onCheckChange(isChecked, adapter.data)
            }
            R.id.ll_main_teacher_public -> {
                onPublishItemClick()
            }
            R.id.ll_main_teacher_cancel_public -> {
                onCancelPublishItemClick()
            }
            R.id.ll_main_teacher_delete -> {
                onDeleteItemClick()
            }
        }
    }

    /**
     * Pull-to-refresh is turned off while the adapter is in edit state.
     */
    private fun onRightEditClick() {
        unableRefresh()
        adapter.initEditStatus(true)
    }

    /**
     * Turns pull-to-refresh back on and takes the adapter out of edit state.
     */
    private fun onLeftCancelClick() {
        enableRefresh()
        adapter.initEditStatus(false)
    }

    /**
     * After every load, whether it succeeds or fails, the presenter decides from the item count
     * whether to call showRightView or hideRightView.
     */
    override fun dataLoadSuccess(list: ArrayList<ResourceInfo>, autoFinish: Boolean) {
        super.dataLoadSuccess(list, autoFinish)
        initRightView()
    }

    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        super.dataLoadFailure(errorMsg, autoFinish)
        initRightView()
    }

    private fun initRightView() {
        presenter?.initRightHeaderUi(adapter.data.size)
    }

    /**
     * On API 19 and above, the visibility change slides in over 100ms. Below that, it simply
     * switches.
     */
    private fun startAnim(vg: ViewGroup, show: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val transition = Slide()
            transition.duration = 100
            TransitionManager.beginDelayedTransition(vg, transition)
        }
        vg.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun checkImageIsChecked(): Boolean {
        // The elvis operator binds tighter than ==, so a missing tag becomes "0" and counts as
        // unchecked.
        return requireView().findViewById<ImageView>(R.id.iv_teacher_check)?.tag?.toString() ?: "0" == "1"
    }

    /**
     * The whole list is passed on, and the presenter picks out the checked items.
     */
    private fun onPublishItemClick() {
        presenter?.onPublishItemClick(adapter.data)
    }

    private fun onCancelPublishItemClick() {
        presenter?.onCancelPublishItemClick(adapter.data)
    }

    private fun onDeleteItemClick() {
        presenter?.onDeleteIetmClick(adapter.data)
    }

    /**
     * The result comes back through folderExpandSuccess or showLevelMoreThanThreeMsg.
     */
    override fun onFolderExpandItemClick(position: Int, info: ResourceInfo?) {
        presenter?.onFolderExpandItemClick(position, info)
    }

    override fun onFileItemClick(position: Int, info: ResourceInfo?) {
        // Nothing happens when the fragment is detached, because activity is null then.
        activity?.apply {
            presenter?.onFileItemClick(info, this)
        }
    }

    /**
     * On confirm, the chosen labels are written onto this same item object and only that row is
     * redrawn. No request is made here.
     */
    override fun onFileItemLongClick(position: Int, info: ResourceInfo?) {
        info?.apply {
            val dialog = TeaLabelSettingDialog.newInstance(this, this.labelSet)
            dialog.onLabelConfirmListener = object : TeaLabelSettingDialog.OnLabelConfirmListener {
                override fun onLabelConfirm(selectedLabelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo) {
                    info.labelSet = selectedLabelList
                    adapter.notifyItemChanged(position)
                }
            }
            dialog.show(childFragmentManager, "TeaLabelAddDialog")
        }
    }

    /**
     * Both buttons only close the dialog.
     */
    override fun showLevelMoreThanThreeMsg(level: Int) {
        TipDialogHelper.showNoTitleDialog(requireActivity(), "暂无法查看${level}级之后的文件\n请至后台调整文件目录层级", "取消", "确定", object : XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onReportAction(dialog: Dialog?) {
            }
        })
    }

    override fun showRightView() {
        frameSearch?.visibility = View.VISIBLE
        // The edit frame is shown only when the user has at least one class.
        frameEdit?.visibility = if (UserInfoManager.get().listClass.size > 0) View.VISIBLE else View.GONE
        frameDownLoad?.visibility = View.VISIBLE
    }

    override fun hideRightView() {
        frameSearch?.visibility = View.GONE
        frameEdit?.visibility = View.GONE
        frameDownLoad?.visibility = View.GONE
    }

    //list change success
    override fun checkChangeSuccess(isChecked: Boolean) {
        // The count is reset before recounting, so getCheckedFileNum starts from zero. Its result
        // arrives in checkFileCountLoadSuccess.
        adapter.refreshUi()
        presenter?.resetCheckFileCount()
        presenter?.getCheckedFileNum(isChecked, adapter.data)
    }

    //展开文件夹
    override fun folderExpandSuccess(position: Int, list: ArrayList<ResourceInfo>) {
        //如果文件筛选条件为关闭的或者公开的，并且里面的子项为空的时候，提示为该文件夹下无文件无法查看
        if (list.isEmpty()) {
            // The toast prefix depends on the filter's public status. A status of 1 or 2 adds a
            // filter note, and any other value adds nothing.
            val publicStatus = presenter?.getPublicStatusBySelectItem(currentMultiItem)
            val prefix = when (publicStatus) {
                1 -> {
                    "（筛选条件：公开的）"
                }
                2 -> {
                    "（筛选条件：关闭的）"
                }
                else -> {
                    ""
                }
            }
            MessageHelper.showToast("${prefix}该文件夹无内容，无法查看")
        } else {
            adapter.folderExpandSuccess(position, list)
        }
    }

    override fun checkFileCountLoadSuccess(fileNum: Int) {
        // Shows the count, then lets the presenter choose between buildBottomRightEnabled and
        // buildBottomRightNoEnabled.
        requireView().findViewById<TextView>(R.id.tv_main_teacher_selected_number).text = fileNum.toString()
        presenter?.initBottomRightUi(fileNum)
    }

    override fun onCheckItemClick(position: Int) {
        presenter?.onCheckItemClick(position, adapter.data)
    }

    //查看浏览记录
    override fun onBrowseItemClick(position: Int, info: ResourceInfo?) {
        BrowseRecordActivity.open(mContext, info)
    }

    //显示部分公开文件的弹窗，根据item下方剩余空间决定显示在上方还是下方
    override fun onPartPublicFileItemClick(view: View, list: ArrayList<String>) {
        // The popup height is estimated as the number of rows times dp_64. For example, with a
        // 1920px screen, the item top at 1500, dp64 = 128 and 3 rows, the height is 384. Since
        // 1920 - 1500 - 128 = 292 is at most 384, offsetY = -height - 384 + 24dp, so the popup
        // opens above the item.
        val height = view.height
        val dp64 = mContext.resources.getDimensionPixelSize(R.dimen.dp_64)
        val displayHeight = list.size * dp64
        var screenHeight = ScreenUtils.getScreenHeight(mContext)
        var leftMargin = DensityUtil.dp2px(24f)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        //如果item下方的空间不足以显示弹窗，则显示在item上方
        var offsetY: Int = if (screenHeight - location[1] - dp64 <= displayHeight) {
            -height - displayHeight + leftMargin
        } else {
            -leftMargin
        }
        var offsetX = -DensityUtil.dp2px(4f)
        // The selection callback is empty, so picking a row does nothing beyond the popup's own
        // handling.
        val pop = SelectPopWindowHelper.createSelectPartFile(mContext, list) {

        }
        // The popup is shown non-focusable, the navigation bar is hidden on its content, and then
        // focus is turned back on. update() is needed for the changed flag to apply to a window
        // that is already showing.
        pop.popupWindow?.let { popupWindow ->
            popupWindow.isFocusable = false
            pop.showAtAnchorView(view, 2, 3, offsetX, offsetY)
            SystemUIHelper.hideNavigationBar(popupWindow.contentView)
            popupWindow.isFocusable = true
            popupWindow.update()
        }

    }

    /**
     * The position is ignored, and the whole adapter is redrawn.
     */
    override fun refreshAllItemCheckedUi(position: Int) {
        adapter.refreshUi()
    }

    /**
     * As above, the whole adapter is redrawn whatever the position.
     */
    override fun refreshItemCheckedUi(position: Int) {
        adapter.refreshUi()
    }

    override fun getParentPositionByChildPosition(position: Int, parentList: List<ResourceInfo>): Int {
        // parentList is ignored, and the adapter works out the parent position itself.
        return adapter.getParentPosition(position)
    }


    override fun refreshUi() {
        adapter.refreshUi()
    }

    override fun showCancelPublishFileEmptyMsg() {
        MessageHelper.showToast(mContext.resources.getString(R.string.please_select_cancel_publish_file))
    }

    override fun showDeleteFileEmptyMsg() {
        MessageHelper.showToast(mContext.resources.getString(R.string.please_select_delete_file))
    }

    override fun showPublishFileEmptyMsg() {
        MessageHelper.showToast(mContext.resources.getString(R.string.please_select_publish_file))
    }

    /**
     * The positive button closes the dialog and cancels publishing for the prepared params. The
     * negative button only closes it.
     */
    override fun showCancelPublishDialog(list: ArrayList<ResourceParams>, fileNum: Int) {
        val message = mContext.resources.getString(R.string.make_sure_cancel_publish_file, fileNum)
        val left = mContext.resources.getString(R.string.cancel)
        val right = mContext.resources.getString(R.string.ok)
        TipDialogHelper.showNoTitleDialog(requireActivity(), message, left, right, object : XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter?.cancelPublish(list)
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onReportAction(dialog: Dialog?) {
            }
        })
    }

    /**
     * Deletion also passes the class id, which is null for "-1", and the current filter.
     */
    override fun showDeleteFileDialog(list: ArrayList<ResourceParams>, fileNum: Int) {
        val message = mContext.resources.getString(R.string.make_sure_delete_publish_file, fileNum)
        val left = mContext.resources.getString(R.string.cancel)
        val right = mContext.resources.getString(R.string.ok)
        TipDialogHelper.showNoTitleDialog(requireActivity(), message, left, right, object : XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                // Inside this listener, dialog is the callback parameter, not the publish setting
                // field.
                presenter?.deleteFile(list, getControlClassId(), currentMultiItem)
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onReportAction(dialog: Dialog?) {
            }
        })
    }

    override fun cancelPublishSuccess() {
        // The reload runs through the broadcast, so every registered instance resets.
        MessageHelper.showToast(mContext.resources.getString(R.string.cancel_publish_success))
        refreshTeacherUi()
    }

    override fun fileDeleteSuccess() {
        MessageHelper.showToast(mContext.resources.getString(R.string.file_delete_success))
        refreshTeacherUi()
    }

    override fun buildBottomRightEnabled() {
        // Only icons and text colours change. The views stay clickable.
        requireView().findViewById<ImageView>(R.id.iv_main_teacher_delete).setImageResource(R.mipmap.ic_delete_normal)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_delete).setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFF483F))
        requireView().findViewById<ImageView>(R.id.iv_main_teacher_public).setImageResource(R.mipmap.ic_kejian_normal)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_public).setTextColor(ContextCompat.getColor(mContext, R.color.color_CC000000))
        requireView().findViewById<ImageView>(R.id.iv_main_teacher_cancel_public).setImageResource(R.mipmap.ic_bukejian_normal)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_cancel_public).setTextColor(ContextCompat.getColor(mContext, R.color.color_CC000000))
    }

    override fun buildBottomRightNoEnabled() {
        // The disabled look, again set by icons and colours only.
        requireView().findViewById<ImageView>(R.id.iv_main_teacher_delete).setImageResource(R.mipmap.ic_delete_disable)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_delete).setTextColor(ContextCompat.getColor(mContext, R.color.color_6fdad9))
        requireView().findViewById<ImageView>(R.id.iv_main_teacher_public).setImageResource(R.mipmap.ic_kejian)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_public).setTextColor(ContextCompat.getColor(mContext, R.color.color_c9c9c9))
        requireView().findViewById<ImageView>(R.id.iv_main_teacher_cancel_public).setImageResource(R.mipmap.ic_bukejian)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_cancel_public).setTextColor(ContextCompat.getColor(mContext, R.color.color_c9c9c9))
    }

    override fun getCurrentFlag(): Int {
        return flag
    }

    override fun getCurrentListResource(): ArrayList<ResourceInfo> {
        // Returns a new empty list on each call, not the adapter's data.
        return ArrayList()
    }

    override fun refreshLastProgressUi() {
        adapter.refreshLastProgressItem()
    }

    override fun refreshProgressUi(position: Int, show: Boolean) {
        adapter.refreshCurrentProgressItem(position, show)
    }

    override fun checkPositionIsSame(position: Int): Boolean {
        // True only when the position matches the adapter's current click position.
        return adapter.getCurrentClickPosition() == position
    }

    override fun showFolderClockMsg(info: ResourceInfo?) {
        // The toast appears only in edit mode, for a folder with at least one file that the
        // adapter reports as closed.
        if (adapter.isEditStatus) {
            val childNum = (info?.filesNum ?: 0)
            if (childNum > 0) {
                if (adapter.isFolderClock(info)) {
                    MessageHelper.showToast("关闭的文件夹，里面所有文件夹及文件学生都不可见。")
                }
            }
        }
    }

    override fun publishSettingSuccess() {
        // dismissAllowingStateLoss also works after the host's state has been saved, where dismiss
        // would throw.
        dialog?.dismissAllowingStateLoss()
        MessageHelper.showToast(resources.getString(R.string.publish_seting_success))
        refreshTeacherUi()
    }

    override fun openPublishRecordActivity() {
        PublishRecordActivity.open(mContext)
    }


    override fun checkIsEditMode(): Boolean {
        return flag == 1
    }

    override fun getCurrentPopSelectItem(): SelectMultiItem? {
        return currentMultiItem
    }

    override fun getControlClassId(): String? {
        // Turns the "-1" sentinel into null for presenter calls.
        return if (this.classId != "-1") {
            classId
        } else {
            null
        }
    }

    override fun openPublishSettingActivity(list: ArrayList<ResourceParams>, totalFileCount: Int, listParentId: List<String>) {
        // A new dialog is created on each call. Its listener is this fragment, so
        // onPublishFileClick and onCloseFileClick arrive here. Closing it resets the presenter's
        // publish record.
        dialog = PublishSettingDialog.newInstance(list, totalFileCount, adapter.getCurrentClassId(), listParentId)
        dialog?.listener = this@MainTeacherFragment
        dialog?.show(childFragmentManager)
        dialog?.setOnDismissListener {
            presenter?.resetPublishRecord()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_FOR_PUBLISH_SETTING -> {
                refreshTeacherUi()
            }
        }
    }

    override fun onPublishFileClick(params: PublishSettingParams, startSendMsg: Boolean) {
        // startSendMsg is passed through unchanged. The later outcome arrives through
        // publishSettingSuccess, startSendMsg, showResponseErrorDialog or showSendSuccessMsg.
        presenter?.publishFile(params, getControlClassId(), currentMultiItem, startSendMsg)

    }

    override fun onCloseFileClick(publicObject: ArrayList<ClassInfo>, list: ArrayList<ResourceParams>, fileTime: Long) {
        // Sends the chosen classes, the files and the time to the presenter, along with the class
        // id and the filter.
        presenter?.closeFile(publicObject, list, fileTime, getControlClassId(), currentMultiItem)
    }

    override fun startSendMsg(listClass: List<ClassInfo>, info: PublishRecordInfo) {
        // Both parameters are ignored. Only the broadcast reload runs.
        refreshTeacherUi()
    }

    override fun showResponseErrorDialog(canNext: Boolean, msg: String, info: PublishRecordInfo) {
        // Only one error dialog is shown at a time.
        if (alertDialog?.isShowing == true) {
            return
        }
        val property = XHAlertDialog.DialogProperty("文件已公开成功\n发送响应失败:$msg", "提示", "", if (canNext) "不发消息了" else "", if (canNext) "继续发消息" else "我知道了", false)
        alertDialog = TipDialogHelper.show(requireActivity(), property, object : XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                // Without a retry, both this alert and the publish setting dialog are closed. With
                // a retry, the publish dialog stays open until showSendSuccessMsg closes it.
                if (!canNext) {
                    this@MainTeacherFragment.dialog?.dismiss()
                    return
                }
                presenter?.startSendMsgToXiangYing(info)
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
                // Giving up on sending also closes the publish setting dialog.
                this@MainTeacherFragment.dialog?.dismiss()
            }

            override fun onReportAction(dialog: Dialog?) {
            }

        })
    }

    override fun showSendSuccessMsg() {
        // Closes the publish dialog that was left open during the retry.
        dialog?.dismissAllowingStateLoss()
        MessageHelper.showToast("文件公开成功，响应消息发送成功")
    }


    /**
     * Leads to refreshBottomUi on every registered instance, through RefreshReceiver.
     */
    private fun refreshTeacherUi() {
        sendBroadCast()
    }

    /**
     * The select-all box, the counter and the bottom actions are reset before the reload, so no
     * earlier selection stays shown.
     */
    private fun refreshBottomUi() {
        requireView().findViewById<ImageView>(R.id.iv_teacher_check).tag = "0"
        requireView().findViewById<ImageView>(R.id.iv_teacher_check).setImageResource(R.mipmap.ic_weixuan)
        requireView().findViewById<TextView>(R.id.tv_main_teacher_selected_number).text = "0"
        buildBottomRightNoEnabled()
        refreshList(true)
    }

    /**
     * Returns the adapter's own list, not a copy made here.
     */
    fun getAllItems() = adapter.data

    fun refreshItem(resourceId: String) {
        adapter.refreshItem(resourceId)
    }



    /**
     * Passes no argument, unlike refreshUI(info), so the base class default applies.
     */
    fun refreshUI() = refreshList()

    private fun sendBroadCast() {
        val intent = Intent().apply {
            this.action = "com.datacenter_refresh_teacher_ui"
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    /**
     * A new filter clears the selection and reloads from the top.
     */
    fun refreshUiByFilterItem(selectMultiItem: SelectMultiItem?) {
        currentMultiItem = selectMultiItem
        refreshBottomUi()
    }

    fun setLookOpenClassInfo(isLookOpenClassInfo: Boolean) {
        adapter.setLookOpenClassInfo(isLookOpenClassInfo)
    }

    fun getCurrentTeacherId(): String {
        return currentTeacherInfo?.teacherId ?: ""
    }

    /**
     * Replaces the teacher and reloads from the top.
     */
    fun refreshUI(info: TeacherItemInfo?) {
        currentTeacherInfo = info
        refreshList(true)
    }

    /**
     * An inner class, so it reaches the fragment's members. The view check is needed because the
     * receiver outlives the view, and refreshBottomUi calls requireView, which throws once the
     * view is gone.
     */
    private inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.datacenter_refresh_teacher_ui" -> {
                    if (view != null) {
                        refreshBottomUi()
                    }
                }
            }
        }

    }

    /**
     * Shown on the child fragment manager, so it is tied to this fragment.
     */
    private fun showLookResourceDialog() {
        LookResourceDialog.newInstance().show(childFragmentManager)
    }

}
