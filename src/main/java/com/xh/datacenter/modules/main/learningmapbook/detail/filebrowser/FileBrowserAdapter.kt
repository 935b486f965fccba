/*
 * Shows the folders and files of a resource catalog in two row layouts, keyed by the item types
 * registered in init. convert sends each row to the binder for its type. Both binders fill in the
 * name and the formatted creation time, and pass the bound ResourceInfo to listener on click:
 * onFolderItemClick for folders, onFileItemClick for files.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.util.TimeUtil
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper

class FileBrowserAdapter :
    BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder>(null) {

    /**
     * Set by the host. While it is null, row clicks do nothing.
     */
    var listener: OnItemClickListener? = null

    init {
        addItemType(TYPE_FOLDER, R.layout.item_file_browser_folder)
        addItemType(TYPE_FILE, R.layout.item_file_browser_file)
    }

    override fun convert(helper: BaseViewHolder, item: ResourceInfo?) {
        // A view type that is neither constant matches no branch, and the row is left unbound.
        when(helper.itemViewType) {
            TYPE_FILE -> bindFileData(helper, item)
            TYPE_FOLDER -> bindFolderData(helper, item)
        }
    }

    private fun bindFolderData(helper: BaseViewHolder, info: ResourceInfo?) {
        // A null item shows an empty name.
        val name = info?.name ?: ""
        helper.setText(R.id.tv_item_file_name, name)
            .setText(R.id.tv_item_file_time, getFileTime(info))
        //点击事件
        ClickHelper.snakeClick(helper.itemView) { _, _ ->
            listener?.onFolderItemClick(info)
        }
    }

    private fun bindFileData(helper: BaseViewHolder, info: ResourceInfo?) {
        // The icon is chosen from resourceType, while folder rows set no icon here.
        helper.getView<ImageView>(R.id.iv_item_file_image).setImageResource(FileTypeHelper.getNormalResId(info?.resourceType))
        val name = info?.name ?: ""
        helper.setText(R.id.tv_item_file_name, name)
            .setText(R.id.tv_item_file_time, getFileTime(info))
        //点击事件
        ClickHelper.snakeClick(helper.itemView) { _, _ ->
            listener?.onFileItemClick(info)
        }
    }

    private fun getFileTime(info: ResourceInfo?): String {
        return TimeUtil.getFormat12(info?.createTime)
    }

    companion object {
        /**
         * These values must match the item types the data reports for convert to choose a binder.
         */
        private const val TYPE_FOLDER = 2
        private const val TYPE_FILE = 1
    }

    interface OnItemClickListener {
        /**
         * Both callbacks receive the bound item, which may be null.
         */
        fun onFileItemClick(info: ResourceInfo?)
        fun onFolderItemClick(info: ResourceInfo?)
    }
}
