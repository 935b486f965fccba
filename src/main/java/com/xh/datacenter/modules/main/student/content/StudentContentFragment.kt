/*
 * Shows a teacher's resources as an expandable tree list that can refresh and page, and passes row
 * actions (folder expand, file open, collect, uncollect) to StudentContentPresenter, which calls
 * back through the View methods here to update the adapter. The TeacherItemInfo and flag come from
 * the arguments built by newInstance and read in getBundleData. refreshUI can later swap the
 * teacher and reload. LibraryHelper.checkIsBrowse on the teacher id decides whether paging and the
 * sort button are on, and whether a CommonBrowseRefreshDataEvent replaces the list. The sort popup
 * stores the chosen order in presenter.sort and then reloads.
 */
package com.xh.datacenter.modules.main.student.content

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.base.ui.base.BaseListFragment
import com.xh.datacenter.base.ui.base.SortByNameTimePop
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.dialog.StuLabelSettingDialog
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.common.helper.ResourceCollectionStatusSyncHelper
import com.xh.datacenter.common.widget.TreeLayoutManager
import com.xh.datacenter.modules.filepreview.commonbrowse.CommonBrowseRefreshDataEvent
import com.xh.datacenter.modules.main.MainActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.popup.SelectPopItem
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.DensityUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：资源
 */
class StudentContentFragment :
    BaseListFragment<ResourceInfo, StudentContentContract.View, StudentContentPresenter, StudentContentAdapter>(),
    StudentContentAdapter.OnItemClickListener,
    StudentContentContract.View {

    companion object {
        /**
         * The keys "info" and "flag" must match the ones getBundleData reads; flag defaults to 0.
         */
        fun newInstance(info: TeacherItemInfo?, flag: Int = 0): StudentContentFragment {
            val fragment = StudentContentFragment()
            val bundle = Bundle()
            bundle.putParcelable("info", info)
            bundle.putInt("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var flag = 0
    private var teacherItemInfo: TeacherItemInfo? = null

    /**
     * Looked up in the host activity's views, not this fragment's layout, so it is null when the
     * host is not a MainActivity and the icon update is skipped; lazy, so requireActivity runs
     * only on first use.
     */
    private val ivCollectionEdit: ImageView? by lazy {
        (requireActivity() as? MainActivity)?.findViewById<ImageView>(R.id.iv_icon_collection_edit)
    }

    override fun getLayoutManger(): RecyclerView.LayoutManager {
        return TreeLayoutManager(mContext)
    }

    override fun getEmptyView(): View {
        return EmptyViewHelper.resourceEmptyView(mContext, R.mipmap.img_weikaifang, mContext.resources.getString(R.string.no_open))
    }

    /**
     * Returned as enabled here, but rebuildLoadMoreStatus turns paging off again for teacher ids
     * that pass the browse check.
     */
    override fun getEnabledLoadMore(): Boolean {
        return true
    }

    override fun getEnabledRefresh(): Boolean {
        return true
    }

    override fun getAutoRefresh(): Boolean {
        return false
    }

    override fun createAdapter(): StudentContentAdapter {
        return StudentContentAdapter(mContext).apply {
            listener = this@StudentContentFragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_stu_content
    }

    /**
     * With no arguments, teacherItemInfo stays null and flag stays 0, so the teacher id and name
     * fall back to "".
     */
    override fun getBundleData() {
        arguments?.let {
            teacherItemInfo = it.getParcelable("info")
            flag = it.getInt("flag", 0)
        }
    }

    override fun useEventBus(): Boolean = true

    override fun initView() {}

    override fun initPresenter(): StudentContentPresenter {
        return StudentContentPresenter()
    }

    override fun getItemDecorations(): RecyclerView.ItemDecoration? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A flag of 1 selects ic_limits; any other value selects ic_shoucang.
        ivCollectionEdit?.setImageResource(if (flag == 1) {
            R.mipmap.ic_limits
        } else {
            R.mipmap.ic_shoucang
        })

        // Stars follow collect changes made on other screens (collection list, preview).
        ResourceCollectionStatusSyncHelper.registerWithAutoUpdate(viewLifecycleOwner, adapter)

        // Safe to run here because getBundleData has already set teacherItemInfo.
        rebuildLoadMoreStatus()

        // 添加排序方式按钮
        if (flag != 1 && !LibraryHelper.checkIsBrowse(getCurrentTeacherId())) {
            // The sort button appears only when flag is not 1 and the teacher id fails the browse
            // check. The popup is anchored to it, with offsets of -30dp and 8dp converted to
            // pixels.
            requireView().findViewById<FrameLayout>(R.id.fl_sort).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_sort).setOnClickListener {
                pop.showAtAnchorView(requireView().findViewById<FrameLayout>(R.id.fl_sort), 2, 4, -DensityUtil.dp2px(30f), DensityUtil.dp2px(8f))
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_sort).visibility = View.GONE
        }
    }

    override fun onFolderExpandItemClick(position: Int, folderInfo: ResourceInfo?) {
        presenter?.onFolderExpandItemClick(position, folderInfo)
    }

    override fun onFileItemClick(position: Int, info: ResourceInfo?) {
        // Opening a file needs the host activity, so a tap while detached is dropped.
        activity?.let {
            presenter?.onFileItemClick(info, it)
        }
    }

    override fun onFileCollectionItemClick(position: Int, info: ResourceInfo?) {
        presenter?.onCollectionItemClick(position, info)
    }

    override fun onFileUnCollectionItemClick(position: Int, info: ResourceInfo?) {
        presenter?.onUnCollectionItemClick(position, info)
    }

    override fun onFileItemLongClick(position: Int, info: ResourceInfo?) {
        // A long press with null info does nothing. Otherwise the dialog starts from a mutable
        // copy of the row's labels. On confirm, the chosen list replaces labelSet on the same
        // object and only that row is redrawn.
        info?.let {
            val dialog = StuLabelSettingDialog.newInstance(info, it.labelSet?.toMutableList())
            dialog.onLabelConfirmListener = object : StuLabelSettingDialog.OnLabelConfirmListener {
                override fun onLabelConfirm(selectedLabelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo) {
                    it.labelSet = selectedLabelList
                    adapter.notifyItemChanged(position)
                }
            }
            dialog.show(childFragmentManager, "StuLabelAddDialog")
        }
    }

    override fun folderExpandSuccess(currentPosition: Int, fileList: ArrayList<ResourceInfo>) {
        // An empty folder shows a toast instead of expanding, so the tree never gets an expanded
        // folder with no children.
        if (fileList.isEmpty()) {
            MessageHelper.showToast("该文件夹无内容，无法查看")
        } else {
            adapter.folderExpandSuccess(currentPosition, fileList)
        }
    }

    override fun showLevelMoreThanThreeMsg(level: Int) {
        // The level number goes into the message; both buttons only dismiss the dialog.
        TipDialogHelper.showNoTitleDialog(requireActivity(), "暂无法查看${level}级之后的文件\n请至后台调整文件目录层级", "取消", "确定", object : XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onReportAction(dialog: Dialog?) {}
        })
    }

    override fun getCurrentTeacherId(): String {
        return teacherItemInfo?.teacherId ?: ""
    }

    override fun getCurrentTeacherName(): String {
        return teacherItemInfo?.teacherName ?: ""
    }

    override fun collectionSuccess(position: Int) {
        // After a collect the row is refreshed with 1; cancelCollectionSuccess passes 2 instead.
        MessageHelper.showToast(mContext.resources.getString(R.string.collection_success))
        adapter.refreshItem(position, 1)
    }

    override fun cancelCollectionSuccess(position: Int) {
        MessageHelper.showToast(mContext.resources.getString(R.string.cancel_collection_success))
        adapter.refreshItem(position, 2)
    }

    override fun refreshProgressUi(position: Int, isDown: Boolean) {
        adapter.refreshCurrentProgressItem(position, isDown)
    }

    override fun refreshLastProgressUi() {
        adapter.refreshLastProgressItem()
    }

    override fun checkPositionIsSame(position: Int): Boolean {
        // True only when the adapter's current click position equals the given position, for
        // example 3 against a last click on row 3.
        return adapter.getCurrentClickPosition() == position
    }

    /**
     * Repeats the paging and sort-button steps of onViewCreated for the new teacher, then reloads
     * from the start. It needs the view to exist, because requireView throws otherwise.
     */
    fun refreshUI(info: TeacherItemInfo?) {
        teacherItemInfo = info

        rebuildLoadMoreStatus()

        // 添加排序方式按钮
        if (flag != 1 && !LibraryHelper.checkIsBrowse(getCurrentTeacherId())) {
            requireView().findViewById<FrameLayout>(R.id.fl_sort).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_sort).setOnClickListener {
                pop.showAtAnchorView(requireView().findViewById<FrameLayout>(R.id.fl_sort), 2, 4, -DensityUtil.dp2px(30f), DensityUtil.dp2px(8f))
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_sort).visibility = View.GONE
        }
        refreshList(true)
    }

    /**
     * Each entry pairs a label with an id string; the popup callback turns the id into the Int for
     * presenter.sort.
     */
    private var mSearchLibs = mutableListOf(
        SelectPopItem("默认", "9"),
        SelectPopItem("文件名", "6"),
        SelectPopItem("创建时间", "0")
    )

    /**
     * Built lazily on the first sort tap. A null item or null id falls back to 9, the same as the
     * first entry's id. Choosing the "6" entry sets sort to 6 and reloads from the first page. An
     * id that is not numeric makes toInt throw.
     */
    private val pop: SortByNameTimePop<SelectPopItem> by lazy {
        SortByNameTimePop(
            requireContext(),
            mSearchLibs,
            back = { searchItem ->
                presenter.sort = if (searchItem == null || searchItem.id == null) 9 else searchItem.id!!.toInt()
                refreshList(true)
            }
        ).setFocusAndOutsideEnable(true).createPopup()
    }

    private fun rebuildLoadMoreStatus() {
        // Uses the same browse check as the event handler, with "" when there is no teacher.
        if (LibraryHelper.checkIsBrowse(teacherItemInfo?.teacherId ?: "")) {
            unEnabledLoadMore()
        } else {
            enabledLoadMore()
        }
    }

    /**
     * Registered because useEventBus returns true, and delivered on the main thread. Only a
     * teacher id that passes the browse check takes the event's data, which replaces the whole
     * list; otherwise the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: CommonBrowseRefreshDataEvent) {
        if (LibraryHelper.checkIsBrowse(teacherItemInfo?.teacherId ?: "")) {
            adapter.setNewData(e.data)
        }
    }
}
