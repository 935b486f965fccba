/*
 * Shows every tea label for one resource, marks the ones already assigned, and saves the checked
 * set through TeaLabelApi. newInstance stores the resource and its labels in the arguments, and
 * initArguments reads them back. initView calls loadAllLabelList. On success that stores
 * allLabelList and calls initLabelList, which sets each label's check from labelList and hands the
 * list to LabelAdapter. The edit and add buttons open child dialogs whose callbacks replace or
 * extend allLabelList and then rebuild the rows. Confirm and cancel both call
 * setResourceInfoLabel, which posts the checked label ids, then dismisses and notifies
 * onLabelConfirmListener on success.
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
import com.xh.datacenter.common.api.TeaLabelApi
import com.xh.datacenter.common.api.params.SettingLabelParam
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper

import io.reactivex.Single
import java.io.Serializable

class TeaLabelSettingDialog : BaseDialogFragment() {
    /**
     * Set only in initArguments; initView reads its name, so it must be set before initView runs
     * or the lateinit access throws.
     */
    lateinit var resourceInfo: ResourceInfo
    /**
     * Labels already on the resource; initLabelList matches them with contains, so matching
     * depends on how LabelInfo defines equals.
     */
    var labelList: List<LabelInfo>? = null

    companion object {
        fun newInstance(resourceInfo: ResourceInfo, labelList: List<LabelInfo>?): TeaLabelSettingDialog {
            // Kept in the arguments, so the dialog that Android re-creates after a rotation has them too.
            return TeaLabelSettingDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("resourceInfo", resourceInfo)
                    // The list must be Serializable or this cast throws; a null list is stored as
                    // null.
                    putSerializable("labelList", labelList as Serializable?)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initArguments() {
        // The cast is non-null, so a dialog built without a "resourceInfo" argument throws here.
        resourceInfo = arguments?.getSerializable("resourceInfo") as ResourceInfo
        labelList = arguments?.getSerializable("labelList") as List<LabelInfo>?
    }

    private var labelAdapter: LabelAdapter = LabelAdapter()
    /**
     * Null until the fetch succeeds or a label is created.
     */
    var allLabelList: ArrayList<LabelInfo>? = null
    var onLabelConfirmListener: OnLabelConfirmListener? = null
    private var tvConfirm: TextView? = null
    private var tvCancel: TextView? = null
    private var flContainer: FrameLayout? = null
    private var llLabelEmpty: LinearLayout? = null
    private var labelRecyclerView: RecyclerView? = null


    override fun initView() {
        tvCancel = generateFindViewById(R.id.tv_cancel)
        tvConfirm = generateFindViewById(R.id.tv_confirm)
        flContainer = generateFindViewById(R.id.fl_container)
        val tvTitle = generateFindViewById<TextView>(R.id.tvTitle)
        val ivEditLabel = generateFindViewById<ImageView>(R.id.ivEditLabel)
        val tvAddNewLabel = generateFindViewById<TextView>(R.id.tvAddNewLabel)
        llLabelEmpty = generateFindViewById(R.id.llLabelEmpty)
        labelRecyclerView = generateFindViewById(R.id.labelRecyclerView)
        loadAllLabelList()
        tvTitle.text = resourceInfo.name
        ClickHelper.snakeClick(ivEditLabel) { _, _ ->
            openLabelManagerDialog()
        }

        ClickHelper.snakeClick(tvAddNewLabel) { _, _ ->
            val createLabel = TeaLabelAddDialog.newInstance(null, null)
            createLabel.createLabelConfirmListener = object : TeaLabelAddDialog.OnLabelConfirmListener{
                override fun createLabelConfirm(labelInfo: LabelInfo) {
                    if (allLabelList == null) {
                        allLabelList = arrayListOf()
                    }
                    allLabelList?.add(labelInfo)
                    openLabelManagerDialog()
                }

            }
            createLabel.show(childFragmentManager, "TeaLabelAddDialog")
        }

        // Cancel also saves the current checks; it differs from confirm only in that it dismisses
        // even when the request fails.
        tvCancel?.setOnClickListener {
            setResourceInfoLabel(true)
        }

        ClickHelper.snakeClick(tvConfirm) { _, _ ->
            setResourceInfoLabel(false)
        }
    }

    private fun openLabelManagerDialog() {
        val fragmentManager = childFragmentManager
        val labelManager = TeaLabelManagerDialog.newInstance(resourceInfo, allLabelList)
        labelManager.onLabelConfirmListener = object : TeaLabelManagerDialog.OnLabelConfirmListener {
            override fun onLabelConfirm(labelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo) {
                // Keeps the user's unsaved checks before initLabelList recomputes them; while the
                // adapter is empty, the earlier labelList is kept.
                if (labelAdapter.data.isNotEmpty()) {
                    this@TeaLabelSettingDialog.labelList = labelAdapter.data.filter { it.isChecked }
                }
                allLabelList = labelList
                initLabelList()
            }
        }
        labelManager.show(fragmentManager, "TeaLabelManagerDialog")
    }

    override fun getDialogWidth(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_500)
    }

    override fun getRootViewLayout(): Int {
        return R.layout.tea_label_setting_dialog_layout
    }


    private fun setResourceInfoLabel(isCancel: Boolean) {
        val selectedLabelList: ArrayList<LabelInfo> = labelAdapter.data.filter {
            it.isChecked
        }.toCollection(ArrayList<LabelInfo>())
        // Both branches send the resource id, or a blank string when it is null. In the other
        // branch, labels without a labelId are dropped by mapNotNull. For example, three checked
        // labels, one with a null id, send two ids, but the listener still receives all three.
        val param: SettingLabelParam = if (selectedLabelList.isEmpty()) {
            SettingLabelParam(
                ArrayList(),
                arrayListOf(resourceInfo.id ?: "")
            )
        } else {
            SettingLabelParam(
                selectedLabelList.mapNotNull { labelInfo ->
                    labelInfo.labelId
                }.toCollection(ArrayList()),
                arrayListOf(resourceInfo.id ?: "")
            )
        }

        TeaLabelApi.setTeaLabelInfo(param)
            .compose(RxNetHelper.main())
            .doOnSuccess {
                dismissAllowingStateLoss()
                onLabelConfirmListener?.onLabelConfirm(selectedLabelList, resourceInfo)
            }
            .doOnError {
                MessageHelper.showToast("获取标签失败: ${it.message}")
                // A failed confirm leaves the dialog open so the user can try again.
                if (isCancel) {
                    dismissAllowingStateLoss()
                }
            }
            .doFinally {
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    interface OnLabelConfirmListener {
        fun onLabelConfirm(selectedLabelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo)
    }

    private fun loadAllLabelList() {
        TeaLabelApi
            .getTeaLabelInfo()
            .compose(RxNetHelper.main())
            .doOnSuccess {
                // The container is made visible only here, so after a failed load it keeps the
                // visibility set in the layout.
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

    private fun initLabelList() {
        // Both null and an empty list show the empty view and hide the rows.
        if (allLabelList.isNullOrEmpty()) {
            llLabelEmpty?.visibility = View.VISIBLE
            labelRecyclerView?.visibility = View.GONE
        } else {
            llLabelEmpty?.visibility = View.GONE
            labelRecyclerView?.visibility = View.VISIBLE
            // The layout manager and adapter are assigned again on every call.
            labelRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
            labelRecyclerView?.adapter = labelAdapter
            // Checks are recomputed from labelList on every call; the manager callback first stores
            // the current checks in labelList.
            allLabelList!!.forEachIndexed { index, labelInfo ->
                if (labelList.isNullOrEmpty()) {
                    labelInfo.isChecked = false
                } else {
                    // For example, with labelList [A] and allLabelList [A, B], A is checked and B
                    // is unchecked.
                    labelInfo.isChecked = labelList!!.contains(labelInfo)
                }
            }
            labelAdapter.setNewData(allLabelList)
        }
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    /**
     * Each row shows a label name and a checked or unchecked icon. A tap flips isChecked on the
     * item itself, which is the flag that setResourceInfoLabel and the manager callback read.
     */
    class LabelAdapter :
        BaseQuickAdapter<LabelInfo, BaseViewHolder>(R.layout.tea_label_recycle_list_item_layout) {
        override fun convert(helper: BaseViewHolder, item: LabelInfo) {
            val ivLabelSelectedStatus = helper.itemView.findViewById<ImageView>(R.id.ivLabelSelectedStatus)
            helper.itemView.findViewById<TextView>(R.id.tvLabelName).text = item.labelName
            if (item.isChecked) {
                ivLabelSelectedStatus.setImageResource(R.mipmap.ic_xuanze)
            } else {
                ivLabelSelectedStatus.setImageResource(R.mipmap.ic_weixuan)
            }
            ClickHelper.snakeClick(helper.itemView) { _, _ ->
                val adapterPosition = helper.adapterPosition
                item.isChecked = !item.isChecked
                notifyItemChanged(adapterPosition)
            }

            // The icon has its own listener, so a tap on it is consumed there and toggles the item
            // once, not twice.
            ClickHelper.snakeClick(ivLabelSelectedStatus) { _, _ ->
                val adapterPosition = helper.adapterPosition
                item.isChecked = !item.isChecked
                notifyItemChanged(adapterPosition)
            }
        }

    }
}
