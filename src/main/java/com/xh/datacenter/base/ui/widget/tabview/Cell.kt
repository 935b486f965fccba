/*
 * Describes one table cell, which supplies a layout and a view type for recycling and binds its
 * own inflated view when shown.
 */
package com.xh.datacenter.base.ui.widget.tabview

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity

interface Cell : MultiItemEntity {
    val type: Int
    override fun getItemType(): Int = type
    val columnIndex: Int
    val rowIndex: Int
    @LayoutRes
    fun getLayoutResId(): Int
    fun bindView(view: View, tableView: TableView)
}
