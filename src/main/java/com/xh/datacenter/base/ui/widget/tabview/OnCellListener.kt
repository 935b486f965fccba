/*
 * Callback carrying a cell, an action code and an optional extra value.
 */
package com.xh.datacenter.base.ui.widget.tabview

interface OnCellListener {
    fun onClick(cell: Cell, action: Int, any: Any?)
}
