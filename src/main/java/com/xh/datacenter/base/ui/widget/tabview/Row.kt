/*
 * One table row holding its index and its cells, where the first cell acts as the header.
 */
package com.xh.datacenter.base.ui.widget.tabview

data class Row(val rowIndex: Int, val columnList: List<Cell>)
