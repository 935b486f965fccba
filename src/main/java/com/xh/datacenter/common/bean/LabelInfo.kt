/*
 * Serializable label with an id, a name and a checked flag, whose equality and hash use only the
 * id.
 */
package com.xh.datacenter.common.bean

import java.io.Serializable

/**
 * 标签类
 *  @param labelId 标签ID
 *  @param labelName 标签名称
 */
data class LabelInfo(
    var labelId: String? = "",
    var labelName: String,
    var isChecked: Boolean = false
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LabelInfo
        // Name and checked state are ignored, so labels that differ only in those compare equal;
        // two null ids are also equal.
        return labelId == other.labelId
    }

    override fun hashCode(): Int {
        return labelId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LabelInfo(labelId=$labelId, labelName=$labelName, isChecked=$isChecked)"
    }
}
