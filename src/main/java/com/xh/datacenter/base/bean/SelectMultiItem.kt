/*
 * Wraps a key/value pair as a popup item that a multi-type list shows as a header (type 1) or an
 * entry (type 2).
 */
package com.xh.datacenter.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.tingsd.commonui.popup.SelectPopItem

class SelectMultiItem(val key: String, val value: String, val isHeader: Boolean) :
    SelectPopItem(value, key), MultiItemEntity {
    override fun getItemType(): Int = if (isHeader) 1 else 2
}
