/*
 * Popup entry that carries its own list of sort options.
 */
package com.xh.datacenter.base.ui.pop

import com.xh.tingsd.commonui.popup.SelectPopItem

data class SortPopItem(
    var _name: String,
    var sortList: List<SortItem>,
    var _id: String = "",
) : SelectPopItem(_name, _id)
