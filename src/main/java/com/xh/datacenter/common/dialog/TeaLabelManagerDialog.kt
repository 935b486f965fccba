/*
 * Lets the user view, add, edit and delete tea labels for one resource, then hands the resulting
 * label list and that resource back to a listener. The label list comes either from the arguments
 * or, when that is null or empty, from TeaLabelApi; either way initLabelList shows the empty view
 * or builds a fresh LabelAdapter over labelList. Adding or editing opens TeaLabelAddDialog, whose
 * confirm callback refetches every label and rebuilds the list. Deleting asks for confirmation,
 * calls the API and then removes the row from the adapter's data. Both bottom buttons report the
 * adapter's current data to onLabelConfirmListener and close the dialog.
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
import com.xh.datacenter.common.api.TeaLabelApi
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.Single
import java.io.Serializable

class TeaLabelManagerDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(
            resourceInfo: ResourceInfo,
            labelList: List<LabelInfo>?
        ): TeaLabelManagerDialog {
            // Kept in the arguments, so the dialog that Android re-creates after a rotation has them too.
            return TeaLabelManagerDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("resourceInfo", resourceInfo)
                    // The cast throws ClassCastException if a non-null list does not implement
                    // Serializable; a null list is stored as null.
                    putSerializable("labelList", labelList as Serializable?)
                }
            }
        }
    }

    lateinit var resourceInfo: ResourceInfo
    var labelList: List<LabelInfo>? = null

    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null

    private var labelAdapter: LabelAdapter? = null

    //无标签视图
    private var llLabelEmpty: LinearLayout? = null

    //标签列表
    private var labelRecyclerView: RecyclerView? = null

    @Suppress("UNCHECKED_CAST")
    override fun initArguments() {
        // The non-null cast throws if the argument is missing, so the dialog must be built through
        // newInstance.
        resourceInfo = arguments?.getSerializable("resourceInfo") as ResourceInfo
        labelList = arguments?.getSerializable("labelList") as List<LabelInfo>?
    }

    var onLabelConfirmListener: OnLabelConfirmListener? = null

    override fun initView() {
        tvCancel = generateFindViewById<TextView>(R.id.tv_cancel)
        tvConfirm = generateFindViewById<TextView>(R.id.tv_confirm)

        //标签编辑按钮
        val ivEditLabel = generateFindViewById<ImageView>(R.id.ivEditLabel)
        //添加标签按钮
        val tvAddNewLabel = generateFindViewById<TextView>(R.id.tvAddNewLabel)
        //标签列表
        llLabelEmpty = generateFindViewById<LinearLayout>(R.id.llLabelEmpty)
        labelRecyclerView = generateFindViewById<RecyclerView>(R.id.labelRecyclerView)
        //如果是空，则请求数据，如果不是，则初始化列表
        if (labelList.isNullOrEmpty()) {
            // With no labels passed in, the list is fetched from the server; a non-empty list
            // passed in is shown without a request.
            getAllLabelList()
        } else {
            initLabelList()
        }

        //编辑标签按钮
        ClickHelper.snakeClick(ivEditLabel) { _, _ ->
            showAddOrEditLabelDialog()
        }

        //添加标签按钮
        ClickHelper.snakeClick(tvAddNewLabel) { _, _ ->
            showAddOrEditLabelDialog()
        }

        // Cancel does the same as confirm, reporting the current list and closing, but uses a
        // plain click listener instead of ClickHelper.snakeClick.
        tvCancel?.setOnClickListener {
            setResourceLabel()
        }

        ClickHelper.snakeClick(tvConfirm) { _, _ ->
            setResourceLabel()
        }
    }

    //设置资源标签
    private fun setResourceLabel() {
        // If no adapter was ever built, because the list stayed empty or the fetch failed, the
        // listener is not called and the dialog just closes.
        if (labelAdapter != null) {
            // The cast requires the adapter's data to be an ArrayList; the listener gets the
            // adapter's current rows, including any deletions made here.
            onLabelConfirmListener?.onLabelConfirm(
                labelAdapter?.data as ArrayList<LabelInfo>,
                resourceInfo
            )
        }
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // without throwing.
        dismissAllowingStateLoss()
    }

    private fun showAddOrEditLabelDialog(currentLabelInfo: LabelInfo? = null) {
        // A null currentLabelInfo means adding a new label; a non-null one means editing it.
        val teaLabelAddDialog = TeaLabelAddDialog.newInstance(currentLabelInfo, labelList)
        teaLabelAddDialog.createLabelConfirmListener = object : TeaLabelAddDialog.OnLabelConfirmListener {
            override fun createLabelConfirm(labelInfo: LabelInfo) {
                // Any add or edit triggers a full refetch, which replaces labelList and builds a
                // new adapter.
                getAllLabelList()
            }
        }
        teaLabelAddDialog.show(childFragmentManager, "TeaLabelAddDialog")
    }

    private fun getAllLabelList() {
        TeaLabelApi.getTeaLabelInfo()
            .compose(RxNetHelper.main())
            .doOnSuccess {
                //保存
                this.labelList = it
                //初始化列表
                initLabelList()
            }
            .doOnError {
                MessageHelper.showToast("获取标签失败")
            }
            .doFinally {
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    private fun initLabelList() {
        if (labelList.isNullOrEmpty()) {
            llLabelEmpty?.visibility = View.VISIBLE
            labelRecyclerView?.visibility = View.GONE
        } else {
            llLabelEmpty?.visibility = View.GONE
            labelRecyclerView?.visibility = View.VISIBLE

            // Each call makes a new adapter and click listener, replacing the previous ones, so a
            // refetch starts from a clean list.
            labelAdapter = LabelAdapter(requireContext())
            labelAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    when (view?.id) {
                        R.id.ivLabelSingleEdit -> {
                            //编辑按钮
                            showAddOrEditLabelDialog(labelList?.get(position))
                        }
                        R.id.ivLabelDelete -> {
                            //删除按钮
                            val item = labelList?.get(position)
                            MyTipDialogHelper.showNoTitleDialog(
                                context as Activity, "确定删除标签“" + item?.labelName + "”",
                                "取消", "确定",
                                object : SimpleDialogActionListener() {
                                    override fun onPositiveAction(dialog: Dialog?) {
                                        super.onPositiveAction(dialog)
                                        // Throws if the item or its labelId is null; the delete
                                        // runs only after the user confirms.
                                        deleteLabel(item!!.labelId!!)
                                    }
                                }
                            )
                        }
                    }
                }
            })
            labelRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
            labelRecyclerView?.adapter = labelAdapter
            labelAdapter?.setNewData(labelList)
        }
    }

    private fun deleteLabel(labelId: String) {
        TeaLabelApi.deleteTeaLabelInfo(labelId)
            .compose(RxNetHelper.main())
            .doOnSuccess {
                // Only on server success is the row removed from the adapter's data; the full
                // redraw renumbers the remaining rows.
                labelAdapter?.data?.removeIf { it.labelId == labelId }
                labelAdapter?.notifyDataSetChanged()
            }
            .doOnError {
                MessageHelper.showToast("删除失败:" + it.message)
            }
            .doFinally {
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    override fun getDialogHeight(): Int = requireContext().resources.getDimensionPixelSize(R.dimen.dp_512)

    override fun getDialogWidth(): Int = requireContext().resources.getDimensionPixelSize(R.dimen.dp_480)

    override fun getOnCancelTouchOutside(): Boolean = false

    override fun getRootViewLayout(): Int {
        return R.layout.tea_label_manager_dialog_layout
    }

    class LabelAdapter(var context: Context) : BaseQuickAdapter<LabelInfo, BaseViewHolder>(R.layout.tea_label_manager_list_item_layout) {
        override fun convert(helper: BaseViewHolder, item: LabelInfo) {
            val tvIndex = helper.itemView.findViewById<TextView>(R.id.tvIndex)
            val tvLabelName = helper.itemView.findViewById<TextView>(R.id.tvLabelName)

            // adapterPosition starts at 0, so the first row shows "1", the second "2"; after a
            // delete the rows are rebound and shift down.
            val currentIndex = helper.adapterPosition + 1
            tvIndex.text = "$currentIndex"
            tvLabelName.text = item.labelName

            // Registering both icons routes their taps to the OnItemChildClickListener set in
            // initLabelList, which tells them apart by view id.
            helper.addOnClickListener(R.id.ivLabelDelete)
            helper.addOnClickListener(R.id.ivLabelSingleEdit)
        }
    }

    interface OnLabelConfirmListener {
        /**
         * Called with the adapter's list as it stands when either bottom button is pressed,
         * together with the resource passed to newInstance.
         */
        fun onLabelConfirm(selectedLabelList: ArrayList<LabelInfo>, resourceInfo: ResourceInfo)
    }
}
