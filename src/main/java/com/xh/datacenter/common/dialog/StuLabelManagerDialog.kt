/*
 * Shows the labels for one ResourceInfo in a fixed-size dialog and lets the user add, edit or
 * delete them. On close it hands the adapter's current list to a listener. newInstance stores the
 * resource and an optional label list in the arguments, and initArguments reads them back into the
 * labelList and resourceInfo fields. initView then either shows the given list or fetches all
 * labels from StuLabelApi. Adding or editing opens StuLabelAddDialog, and a confirmed edit
 * refetches everything, which rebuilds the adapter. Deleting asks for confirmation, calls the API,
 * and then removes the label from the adapter's data.
 */
package com.xh.datacenter.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.helper.MyTipDialogHelper
import com.xh.datacenter.common.api.StuLabelApi
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.Single
import java.io.Serializable

class StuLabelManagerDialog : BaseDialogFragment() {

    lateinit var resourceInfo: ResourceInfo
    /**
     * Holds the label list shared by several steps: it is filled from the arguments or by
     * getAllLabelList, read by initLabelList to build the adapter, and indexed by row position in
     * the edit and delete handlers.
     */
    var labelList: List<LabelInfo>? = null

    /**
     * Stays null while the list is empty, so setResourceLabel reports nothing in that case.
     */
    private var labelAdapter: LabelAdapter? = null
    var onLabelConfirmListener: OnLabelConfirmListener? = null
    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var llLabelEmpty: LinearLayout? = null
    private var labelRecyclerView: RecyclerView? = null

    companion object {
        fun newInstance(
            resourceInfo: ResourceInfo,
            labelList: List<LabelInfo>?
        ): StuLabelManagerDialog {
            // Kept in the arguments, so the dialog that Android re-creates after a rotation has them too.
            return StuLabelManagerDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("resourceInfo", resourceInfo)
                    // A null list passes through the cast unchanged, and initView then treats it
                    // like an empty one.
                    putSerializable("labelList", labelList as Serializable?)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initArguments() {
        // The resource must have been put in the arguments (as newInstance does), since a missing
        // value makes the non-null cast throw.
        resourceInfo = arguments?.getSerializable("resourceInfo") as ResourceInfo
        labelList = arguments?.getSerializable("labelList") as List<LabelInfo>?
    }

    interface OnLabelConfirmListener {
        fun onLabelConfirm(selectedLabelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo)
    }

    override fun initView() {
        tvCancel = generateFindViewById(R.id.tv_cancel)
        tvConfirm = generateFindViewById(R.id.tv_confirm)
        val ivEditLabel: ImageView = generateFindViewById(R.id.ivEditLabel)
        val tvAddNewLabel: TextView = generateFindViewById(R.id.tvAddNewLabel)
        llLabelEmpty = generateFindViewById(R.id.llLabelEmpty)
        labelRecyclerView = generateFindViewById(R.id.labelRecyclerView)
        // A null or empty list passed in triggers a network fetch; otherwise the passed list is
        // shown without asking the server.
        if (labelList.isNullOrEmpty()) {
            getAllLabelList()
        } else {
            initLabelList()
        }
        ClickHelper.snakeClick(ivEditLabel) { _, _ ->
            showAddOrEditLabelDialog()
        };
        ClickHelper.snakeClick(tvAddNewLabel) { _, _ ->
            showAddOrEditLabelDialog()
        };
        // Cancel goes through the same path as confirm, so the listener receives the list either
        // way before the dialog closes.
        tvCancel?.setOnClickListener {
            setResourceLabel()
        }
        ClickHelper.snakeClick(tvConfirm) { _, _ ->
            setResourceLabel()
        };
    }

    //给标签设置学习资源
    private fun setResourceLabel() {
        // Without an adapter or a listener, the method only dismisses the dialog.
        if (labelAdapter != null && onLabelConfirmListener != null) {
            onLabelConfirmListener!!.onLabelConfirm(
                labelAdapter!!.data as ArrayList<LabelInfo>,
                resourceInfo
            )
        }
        dismissAllowingStateLoss()
    }

    //添加或编辑标签
    private fun showAddOrEditLabelDialog(currentLabelInfo: LabelInfo? = null) {
        // The two add buttons call this with no label, while the edit icon in a row passes that
        // row's LabelInfo.
        val stuLabelEditDialog =
            StuLabelAddDialog.newInstance(currentLabelInfo, labelList)
        stuLabelEditDialog.createLabelConfirmListener = object :
            StuLabelAddDialog.OnLabelConfirmListener {
            // Rather than patching the list locally, it reloads every label from the server, and
            // initLabelList then builds a new adapter.
            override fun createLabelConfirm(labelInfo: LabelInfo) {
                getAllLabelList()
            }
        }
        stuLabelEditDialog.show(childFragmentManager, "StuLabelAddDialog")
    }

    private fun getAllLabelList() {
        StuLabelApi.getStuLabelInfo()
            .compose(RxNetHelper.main())
            .doOnSuccess { baseResp: ArrayList<LabelInfo> ->
                labelList = baseResp
                initLabelList()
            }
            .doOnError {
                // The toast is the only sign of failure; the list on screen keeps what it showed
                // before.
                MessageHelper.showToast("获取标签失败")
            }
            .doFinally {}
            .onErrorResumeNext(Single.never()).subscribe()
    }
    private fun initLabelList() {
        // An empty result shows the empty-state layout and hides the list; the adapter is left
        // untouched.
        if (labelList.isNullOrEmpty()) {
            llLabelEmpty?.visibility = View.VISIBLE
            labelRecyclerView?.visibility = View.GONE
        } else {
            llLabelEmpty?.visibility = View.GONE
            labelRecyclerView?.visibility = View.VISIBLE

            // A new adapter replaces any earlier one on each call, so setResourceLabel always
            // reports the most recently loaded list.
            labelAdapter = LabelAdapter(requireContext())
            labelAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // The position is looked up in labelList, not in the adapter's data, so it
                    // relies on both lists holding items at the same indices.
                    if (view != null && view.getId() == R.id.ivLabelSingleEdit) {
                        //编辑某标签
                        showAddOrEditLabelDialog(labelList?.get(position))
                    } else if (view != null && view.getId() == R.id.ivLabelDelete) {
                        //删除某标签
                        val item = labelList?.get(position)
                        MyTipDialogHelper.showNoTitleDialog(
                            context as Activity,
                            "确定删除标签\"${item?.labelName}\"",
                            "取消",
                            "确定",
                            object : SimpleDialogActionListener() {
                                override fun onPositiveAction(dialog: Dialog?) {
                                    super.onPositiveAction(dialog)
                                    // The label id is only sent after the user taps the positive
                                    // button of the confirmation dialog.
                                    deleteLabel(item!!.labelId!!)
                                }
                            })
                    }
                }
            })
            labelRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
            labelRecyclerView?.adapter = labelAdapter
            labelAdapter?.setNewData(labelList)
        }
    }

    internal fun deleteLabel(labelId: String) {
        StuLabelApi.deleteStuLabelInfo(labelId)
            .compose(RxNetHelper.main())
            .doOnSuccess {
                // Every adapter item whose labelId matches is removed, but only once the server
                // call succeeds.
                labelAdapter?.data?.removeIf { item -> item.labelId == labelId }
                // A full refresh is needed because each row's number comes from its position, so
                // every row after the deleted one must renumber.
                labelAdapter?.notifyDataSetChanged()
            }
            .doOnError { e: Throwable ->

                MessageHelper.showToast("删除失败:${e.message}")
            }
            .doFinally {}
            .onErrorResumeNext(Single.never()).subscribe()
    }

    class LabelAdapter(var context: Context) :
        BaseQuickAdapter<LabelInfo, BaseViewHolder>(R.layout.tea_label_manager_list_item_layout) {
        override fun convert(helper: BaseViewHolder, item: LabelInfo) {
            val tvIndex: TextView = helper.itemView.findViewById(R.id.tvIndex)
            val tvLabelName: TextView = helper.itemView.findViewById(R.id.tvLabelName)
            // Rows are numbered from 1: the item at adapter position 2 shows "3".
            tvIndex!!.text = (helper.adapterPosition + 1).toString()
            tvLabelName!!.text = item.labelName
            // Registers the delete and edit icons as child views whose clicks reach the listener
            // set in initLabelList.
            helper.addOnClickListener(R.id.ivLabelDelete)
            helper.addOnClickListener(R.id.ivLabelSingleEdit)
        }

    }

    override fun getDialogHeight(): Int {
        // The dialog's height and width come from dimension resources instead of from its content.
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_512)
    }

    override fun getDialogWidth(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_480)
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getRootViewLayout(): Int {
        return R.layout.stu_label_manager_dialog_layout
    }
}
