/*
 * Shows a fixed-size dialog where a user ticks labels for one resource and sends the selection to
 * the server. The resource and its current labels come in through the fragment arguments. initView
 * loads every label, and initLabelList checks each one that labelList contains before handing the
 * list to LabelAdapter, whose rows flip isChecked in place. Editing or adding labels opens child
 * dialogs whose callbacks replace or extend allLabelList and rebuild the list. Both buttons post
 * the ids of the checked labels; on success the dialog closes and onLabelConfirmListener receives
 * the checked labels.
 */
package com.xh.datacenter.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.api.StuLabelApi
import com.xh.datacenter.common.api.params.StuSettingLabelParam
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper

import io.reactivex.Single
import java.io.Serializable

/**
 * @description 设置学生资源标签菜单
 */
class StuLabelSettingDialog : BaseDialogFragment() {

    /**
     * Set only in initArguments from the "resourceInfo" argument; because it is lateinit, reading
     * it before that throws.
     */
    lateinit var resourceInfo: ResourceInfo
    /**
     * Labels the resource already has. It seeds the checked state in initLabelList and is
     * overwritten with the current checks before a manager-dialog result is applied.
     */
    var labelList: MutableList<LabelInfo>? = null

    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var flContainer: FrameLayout? = null
    private var llLabelEmpty: LinearLayout? = null
    private var labelRecyclerView: RecyclerView? = null
    /**
     * One adapter serves the whole dialog, so its data is where setResourceInfoLabel and
     * openLabelManagerDialog read the checked labels.
     */
    private val labelAdapter: LabelAdapter = LabelAdapter()

    /**
     * Every label the user can pick from; it stays null until the load succeeds or a label is
     * added.
     */
    var allLabelList: ArrayList<LabelInfo>? = null

    companion object {
        fun newInstance(
            resourceInfo: ResourceInfo,
            labelList: MutableList<LabelInfo>?,
        ): StuLabelSettingDialog {
            // Kept in the arguments, so the dialog that Android re-creates after a rotation has them too.
            return StuLabelSettingDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("resourceInfo", resourceInfo)
                    // The cast throws ClassCastException for a list type that isn't Serializable,
                    // while a null list is stored as null.
                    putSerializable("labelList", labelList as Serializable?)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initArguments() {
        // Without a safe cast, a missing "resourceInfo" argument makes this line throw.
        resourceInfo = arguments?.getSerializable("resourceInfo") as ResourceInfo
        labelList = arguments?.getSerializable("labelList") as MutableList<LabelInfo>?
    }

    override fun getRootViewLayout(): Int {
        return R.layout.stu_label_setting_dialog_layout
    }

    override fun getDialogWidth(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_500)
    }

    /**
     * Returning false keeps a touch outside the dialog from closing it.
     */
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        tvCancel = generateFindViewById(R.id.tv_cancel)
        tvConfirm = generateFindViewById(R.id.tv_confirm)
        flContainer = generateFindViewById(R.id.fl_container)
        val tvResourceName = generateFindViewById<TextView>(R.id.tv_resource_name)
        val ivEditLabel = generateFindViewById<ImageView>(R.id.ivEditLabel)
        val tvAddNewLabel = generateFindViewById<TextView>(R.id.tvAddNewLabel)
        llLabelEmpty = generateFindViewById(R.id.llLabelEmpty)
        labelRecyclerView = generateFindViewById(R.id.labelRecyclerView)
        // The request starts before the click handlers are set, and allLabelList stays null until
        // it succeeds.
        loadAllLabelList()
        tvResourceName.text = resourceInfo.name
        ClickHelper.snakeClick(ivEditLabel) { _, _ ->
            openLabelManagerDialog()
        }
        ClickHelper.snakeClick(tvAddNewLabel) { _, _ ->
            val stuLabelAddDialog = StuLabelAddDialog.newInstance(null, null)
            stuLabelAddDialog.createLabelConfirmListener = object :
                StuLabelAddDialog.OnLabelConfirmListener {
                override fun createLabelConfirm(labelInfo: LabelInfo) {
                    // The list is created first, so a label can be added even before the load has
                    // returned; the manager dialog then opens with it.
                    if (allLabelList == null) {
                        allLabelList = ArrayList()
                    }
                    allLabelList?.add(labelInfo)
                    openLabelManagerDialog()
                }
            }
            stuLabelAddDialog.show(childFragmentManager, "StuLabelAddDialog")
        }
        // Cancel also submits the current checks, but unlike confirm it closes the dialog even
        // when the request fails.
        tvCancel?.setOnClickListener {
            setResourceInfoLabel(true)
        }
        ClickHelper.snakeClick(tvConfirm) { _, _ ->
            setResourceInfoLabel(false)
        }
    }

    /**
     * 编辑标签弹框
     */
    internal fun openLabelManagerDialog() {
        // The manager dialog is handed allLabelList and reports its edited list back through the
        // callback below.
        val stuLabelManagerDialog = StuLabelManagerDialog.newInstance(resourceInfo, allLabelList)
        stuLabelManagerDialog.onLabelConfirmListener = object :
            StuLabelManagerDialog.OnLabelConfirmListener {
            override fun onLabelConfirm(labelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo) {
                // With an empty adapter, labelList keeps its earlier value, so the initial
                // selection still applies; otherwise the rows checked now become the selection
                // that initLabelList restores.
                if (labelAdapter.data.isNotEmpty()) {
                    this@StuLabelSettingDialog.labelList = labelAdapter.data.filter { it.isChecked }.toMutableList()
                }
                allLabelList = labelList
                initLabelList()
            }
        }
        stuLabelManagerDialog.show(childFragmentManager, "StuLabelManagerDialog")
    }

    /**
     * 设置标签
     */
    private fun setResourceInfoLabel(isCancel: Boolean) {
        // Example: rows A checked, B unchecked and C checked give [A, C], and their non-null
        // labelIds become the id list of the request.
        val selectLabelList = labelAdapter.data.filter { it.isChecked }.toMutableList()
        // An empty selection still sends a request, with an empty id list; a null resource id is
        // sent as an empty string.
        val settingLabelParam = if (selectLabelList.isEmpty()) {
            StuSettingLabelParam(
                arrayListOf(),
                resourceInfo.id ?: "",
                UserInfoManager.get().userId
            )
        } else {
            StuSettingLabelParam(
                selectLabelList.mapNotNull { it.labelId } as ArrayList<String>,
                resourceInfo.id ?: "",
                UserInfoManager.get().userId
            )
        }
        // onErrorResumeNext(Single.never()) swallows the error after doOnError has shown the
        // toast, so the bare subscribe() gets nothing on failure.
        StuLabelApi.setStuLabelInfo(settingLabelParam)
            .compose(RxNetHelper.main())
            .doOnSuccess {
                // The dialog is dismissed before the listener is called, and the listener gets the
                // same LabelInfo objects the adapter holds.
                dismissAllowingStateLoss()
                onLabelConfirmListener?.onLabelConfirm(selectLabelList as ArrayList<LabelInfo>, resourceInfo)
            }
            .doOnError {
                MessageHelper.showToast("设置标签失败: ${it.message}")
                if (isCancel) dismissAllowingStateLoss()
            }
            .doFinally {
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    /**
     * 获取标签列表
     */
    private fun loadAllLabelList() {
        // Runs once, from initView; on failure only a toast appears and flContainer keeps the
        // visibility the layout gives it.
        StuLabelApi.getStuLabelInfo()
            .compose(RxNetHelper.main())
            .doOnSuccess {
                flContainer?.visibility = View.VISIBLE
                allLabelList = it
                initLabelList()
            }
            .doOnError {
                MessageHelper.showToast("获取标签失败: ${it.message}")
            }
            .doFinally {
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    /**
     * 初始化标签列表
     */
    private fun initLabelList() {
        // Null and empty are handled alike: the empty view shows, and the adapter keeps whatever
        // data it had.
        if (allLabelList == null || allLabelList!!.isEmpty()) {
            llLabelEmpty?.visibility = View.VISIBLE
            labelRecyclerView?.visibility = View.GONE
            return
        }
        llLabelEmpty?.visibility = View.GONE
        labelRecyclerView?.visibility = View.VISIBLE
        // Each call sets a new LinearLayoutManager and reattaches the same adapter, and this
        // repeats after every manager-dialog result.
        labelRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        labelRecyclerView?.adapter = labelAdapter
        // Checked states are rebuilt from labelList on every call, matched with contains(); the
        // manager callback first stores the current checks in labelList.
        allLabelList!!.forEach {
            // Example: labelList [A] with allLabelList [A, B] leaves A checked and B unchecked,
            // while a null or empty labelList unchecks every label.
            if (labelList.isNullOrEmpty()) {
                it.isChecked = false
            } else {
                it.isChecked = labelList!!.contains(it)
            }
        }
        labelAdapter.setNewData(allLabelList)
    }

    /**
     * Implemented by the code that shows this dialog; it receives the checked labels and the
     * resource only after a successful save.
     */
    interface OnLabelConfirmListener {
        fun onLabelConfirm(selectedLabelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo)
    }

    var onLabelConfirmListener: OnLabelConfirmListener? = null

    /**
     * 标签适配器
     */
    class LabelAdapter :
        BaseQuickAdapter<LabelInfo, BaseViewHolder>(R.layout.tea_label_recycle_list_item_layout) {
        /**
         * Listeners are set again on every bind, and adapterPosition is read at click time so the
         * refresh targets the row's current position.
         */
        override fun convert(helper: BaseViewHolder, item: LabelInfo) {
            val ivLabelSelectedStatus: ImageView =
                helper.itemView.findViewById(R.id.ivLabelSelectedStatus)
            val tvLabelName: TextView = helper.itemView.findViewById(R.id.tvLabelName)
            tvLabelName.text = item.labelName
            ivLabelSelectedStatus.setImageResource(if (item.isChecked) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan)
            ClickHelper.snakeClick(helper.itemView) { _, _ ->
                val clickPosition = helper.adapterPosition
                // Flips the flag on the LabelInfo object itself, which allLabelList also holds, so
                // later reads of the adapter data see the change.
                item.isChecked = !item.isChecked
                notifyItemChanged(clickPosition)
            }
            // Gives the status icon the same toggle as the whole row.
            ClickHelper.snakeClick(ivLabelSelectedStatus) { _, _ ->
                val clickPosition = helper.adapterPosition
                item.isChecked = !item.isChecked
                notifyItemChanged(clickPosition)
            }
        }
    }
}
