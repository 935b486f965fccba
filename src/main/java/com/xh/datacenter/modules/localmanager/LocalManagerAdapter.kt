/*
 * Binds each local resource wrapper to a row showing its type icon, name, path and formatted size.
 * A check icon appears on the row only in edit mode. The edit state set by initEdit takes effect
 * only when rows are rebound through refreshUi or refreshItem. Taps on the check icon and on the
 * row are reported to the listener with the item's position at tap time.
 */
package com.xh.datacenter.modules.localmanager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.bean.ResourceLocalWrapper
import com.xh.datacenter.common.helper.FileTypeHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager

class LocalManagerAdapter : BaseQuickAdapter<ResourceLocalWrapper, BaseViewHolder>(R.layout.local_manager_item) {
    private var isEdit = false
    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onCheckItemClick(position: Int, info: ResourceLocalWrapper?)

        fun onFileItemClick(position: Int, info: ResourceLocalWrapper?)
    }

    /**
     * Stores the mode only. Rows already on screen keep their old look until refreshUi is called.
     */
    fun initEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    fun refreshUi() = notifyDataSetChanged()

    fun refreshItem(position: Int) = notifyItemChanged(position)

    override fun convert(helper: BaseViewHolder, wrapper: ResourceLocalWrapper?) {
        helper.itemView.apply {
            // A null wrapper or info still binds, with an empty name and path and a size of 0.
            val info = wrapper?.info

            val resId = FileTypeHelper.getNormalResId(info?.resourceType)
            findViewById<ImageView>(R.id.iv_item_local_manage).setImageResource(resId)

            findViewById<TextView>(R.id.iv_item_local_manage_name).text = info?.name ?: ""
            findViewById<TextView>(R.id.tv_item_local_manage_file_path).text = info?.fullPath ?: ""
            findViewById<TextView>(R.id.tv_item_file_size).text = FilePreviewManager.get().formatFileSize(info?.localSize ?: 0L)

            // Only a negative localSize turns the size red. A missing size counts as 0 and keeps
            // the normal colour.
            val color = if ((info?.localSize ?: 0L) >= 0) {
                context.resources.getColor(R.color.color_333333)
            } else {
                context.resources.getColor(R.color.color_FF5A52)
            }
            findViewById<TextView>(R.id.tv_item_file_size).setTextColor(color)

            findViewById<ImageView>(R.id.iv_item_local_manage_status).visibility = if (isEdit) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_item_local_manage_status).setImageResource(if (wrapper?.isChecked == true) R.mipmap.ic_xuanze else R.mipmap.ic_weixuan)

            findViewById<ImageView>(R.id.iv_item_local_manage_status).setOnClickListener {
                // The position is read when the icon is tapped, not when the row is bound, so it
                // follows later inserts or moves.
                val position = helper.adapterPosition
                val itemInfo = getItem(position)
                listener?.onCheckItemClick(position, itemInfo)
            }

            // A row tap is routed through ClickHelper.snakeClick. It reports the same position and
            // item lookup as the check icon, but to onFileItemClick.
            ClickHelper.snakeClick(this) { _, _ ->
                val position = helper.adapterPosition
                val itemInfo = getItem(position)
                listener?.onFileItemClick(position, itemInfo)
            }
        }
    }
}
