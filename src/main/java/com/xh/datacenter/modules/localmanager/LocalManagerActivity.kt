/*
 * Shows locally stored resources as a list that switches between a normal mode and a batch-delete
 * edit mode. Item clicks, the select-all bar and the delete button are passed to the presenter
 * along with the adapter's current data. The presenter answers through the view methods to refresh
 * rows, the selected count, the select-all icon and the free-space text. The mode field controls
 * the header button label, the bottom bar, pull-to-refresh and the adapter's check icons. Back
 * leaves edit mode before it closes the screen, and a successful delete resets to normal mode and
 * reloads.
 */
package com.xh.datacenter.modules.localmanager

import android.app.Dialog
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
import com.xh.datacenter.common.bean.ResourceLocalWrapper
import com.xh.datacenter.common.dialog.LocalManagerDialog
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * Desc: 本地管理
 */
class LocalManagerActivity : BaseListActivity<ResourceLocalWrapper, LocalManagerContract.View, LocalManagerPresenter, LocalManagerAdapter>(), LocalManagerContract.View, LocalManagerAdapter.OnItemClickListener {

    companion object {
        fun open(mContext: Context) {
            val intent = Intent(mContext, LocalManagerActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * initEditStatus and initNormalStatus only set this value. Any mode change must also call
     * initHeaderRightValue, because the header label and title are read from it.
     */
    private var flag = 0//0 默认模式  1 编辑模式

    override fun getEnabledLoadMore(): Boolean = false

    override fun getItemDecorations(): RecyclerView.ItemDecoration? = null

    override fun getEmptyView(): View = EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, "")

    override fun createAdapter(): LocalManagerAdapter = LocalManagerAdapter().apply { listener = this@LocalManagerActivity }

    override fun initPresenter(): LocalManagerPresenter = LocalManagerPresenter()

    override fun getLayoutResId(): Int = R.layout.local_manager_activity

    /**
     * The header is updated after the switch because initHeaderRightValue reads the new flag.
     */
    override fun onRightView() {
        if (flag == 0) {//默认模式，切换为编辑模式
            initEditStatus()
        } else {//编辑模式，切换为默认模式
            initNormalStatus()
        }

        initHeaderRightValue()
    }

    override fun onViewClick(v: View, viewId: Int) {
        when (viewId) {
            // The header title id comes from another module's R class, so tapping the title opens
            // the local-manager dialog.
            com.xh.handwritetoolview.R.id.include_header_title -> {//头部
                showLocalManagerDialog()
            }

            R.id.cons_bottom_bar_teacher_all_selected -> {
                // The tag is the "1" or "0" string written by initAllCheckedView. It is handed to
                // the presenter together with the whole list.
                val isSelectStatus = findViewById<ImageView>(R.id.iv_teacher_check).tag.toString()
                presenter?.onBottomCheckClick(isSelectStatus, adapter.data)
            }

            R.id.btn_bottom_teacher_delete -> {
                presenter?.onDeleteClick(adapter.data)
            }
        }
    }

    override fun addListener() {
        addSnakeClickListener(R.id.cons_bottom_bar_teacher_all_selected, R.id.btn_bottom_teacher_delete,
            com.xh.handwritetoolview.R.id.include_header_title)
    }

    override fun showBottomUi() {
        findViewById<ConstraintLayout>(R.id.cons_local_manager).visibility = View.VISIBLE
    }

    override fun hideBottomUi() {
        findViewById<ConstraintLayout>(R.id.cons_local_manager).visibility = View.GONE
    }

    override fun hideHeaderRightView() {
        hideRightView()
    }

    override fun getPageName(): String = resources.getString(R.string.local_manager)

    /**
     * In normal mode the right button offers batch delete under the page title. In edit mode it
     * offers cancel, and the title changes to batch delete.
     */
    override fun initHeaderRightValue() {
        if (flag == 0) {//默认模式
            showRightView(resources.getString(R.string.delete_batch))
            changeTitle(getString(R.string.local_manager))
        } else {//编辑模式
            showRightView(resources.getString(R.string.cancel))
            changeTitle("批量删除")
        }
    }

    override fun onBackView() = onBackPressed()

    override fun refreshItem(position: Int) = adapter.refreshItem(position)

    /**
     * Any count above zero shows the active delete colour and icon. For example, 3 shows "3" with
     * the enabled icon, while 0 shows the disabled look.
     */
    override fun refreshCheckFileCount(count: Int) {
        findViewById<TextView>(R.id.tv_main_teacher_selected_number).text = count.toString()

        findViewById<TextView>(R.id.tv_local_manage_delete).setTextColor(if (count > 0) ContextCompat.getColor(this, R.color.color_FFFF483F) else ContextCompat.getColor(this, R.color.color_6fdad9))
        findViewById<ImageView>(R.id.iv_main_teacher_delete).setImageResource(if (count > 0) R.mipmap.ic_delete_normal else R.mipmap.ic_delete_disable)
    }

    /**
     * The tag written here is read back as text by the select-all click handler, so the image and
     * the tag must stay in step.
     */
    override fun initAllCheckedView(checked: Boolean) {
        if (checked) {
            findViewById<ImageView>(R.id.iv_teacher_check).tag = "1"
            findViewById<ImageView>(R.id.iv_teacher_check).setImageResource(R.mipmap.ic_xuanze)
        } else {
            findViewById<ImageView>(R.id.iv_teacher_check).tag = "0"
            findViewById<ImageView>(R.id.iv_teacher_check).setImageResource(R.mipmap.ic_weixuan)
        }
    }

    override fun initView() {
        super.initView()
        // Free storage space is requested once, after the base view setup.
        presenter?.updateSDFree()
    }

    override fun refreshAllItem() {
        adapter.notifyDataSetChanged()
    }

    override fun showDeleteFileEmptyMsg() {
        MessageHelper.showToast(resources.getString(R.string.please_select_delete_file))
    }

    /**
     * Returns to normal mode in the same order as initNormalStatus, and sets flag before the
     * header refresh. It clears the count to 0 and then reloads the list.
     */
    override fun fileDeleteSuccess() {
        MessageHelper.showToast(resources.getString(R.string.file_delete_success))
        flag = 0
        initHeaderRightValue()
        adapter.initEdit(false)
        hideBottomUi()
        refreshCheckFileCount(0)
        enableRefresh()
        refreshList()
    }

    /**
     * Confirming dismisses the dialog and passes the same list to presenter.deleteFile. Cancelling
     * only dismisses it.
     */
    override fun showDeleteDialog(list: List<ResourceLocalWrapper>) {
        val desc12 = resources.getString(R.string.make_sure_delete_publish_file, list.size)
        val exit = resources.getString(R.string.cancel)
        val ok = resources.getString(R.string.ok)

        TipDialogHelper.showNoTitleDialog(this, desc12, exit, ok, object : XHAlertDialog.DialogActionListener {
            override fun onReportAction(p0: Dialog?) = Unit

            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter?.deleteFile(list)
            }

            override fun onNegativeAction(dialog: Dialog?) = dialog?.dismiss() ?: Unit
        })
    }

    override fun refreshUi(list: List<ResourceLocalWrapper>) {
        adapter.setNewData(list)
    }

    override fun refreshSDFree(msg: String) {
        findViewById<TextView>(R.id.tv_sd_free).text = msg
    }

    /**
     * The bottom UI is recomputed from the adapter data after the base class has handled the
     * result.
     */
    override fun dataLoadSuccess(list: ArrayList<ResourceLocalWrapper>, autoFinish: Boolean) {
        super.dataLoadSuccess(list, autoFinish)
        presenter?.initBottomUi(adapter.data)
    }

    /**
     * A failed load also recomputes the bottom UI from whatever data the adapter still holds.
     */
    override fun dataLoadFailure(errorMsg: String, autoFinish: Boolean) {
        super.dataLoadFailure(errorMsg, autoFinish)
        presenter?.initBottomUi(adapter.data)
    }

    /**
     * When there is no presenter, the elvis yields Unit, so the click is ignored.
     */
    override fun onFileItemClick(position: Int, info: ResourceLocalWrapper?) = presenter?.onFileItemClick(position, info, this) ?: Unit

    override fun onCheckItemClick(position: Int, info: ResourceLocalWrapper?) = presenter?.onCheckItemClick(position, adapter.data) ?: Unit

    /**
     * In edit mode, back only returns to normal mode. The activity closes only from normal mode.
     */
    override fun onBackPressed() = if (flag == 1) {
        initNormalStatus()
        initHeaderRightValue()
    } else {
        super.onBackPressed()
    }

    private fun initNormalStatus() {
        flag = 0
        hideBottomUi()
        enableRefresh()
        adapter.initEdit(false)
        adapter.refreshUi()
    }

    /**
     * Edit mode shows the bottom bar and disables pull-to-refresh. It then rebinds all rows so the
     * check icons appear.
     */
    private fun initEditStatus() {
        flag = 1
        showBottomUi()
        unableRefresh()
        adapter.initEdit(true)
        adapter.refreshUi()
    }

    private fun showLocalManagerDialog() {
        LocalManagerDialog.newInstance()
                .show(supportFragmentManager)
    }
}
