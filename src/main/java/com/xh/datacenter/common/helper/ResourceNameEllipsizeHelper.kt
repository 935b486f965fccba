/*
 * Works out once how wide a name TextView may be by measuring its parent at full screen width. It
 * then builds a label from a list of names by passing that width, the view's paint, a separator, a
 * prefix and a count-based suffix to EllipsizeHelper. calculateNameWidthIfNeed must run first, or
 * the width passed on is still -1.
 */
package com.xh.datacenter.common.helper

import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.xh.xhcore.common.util.XHScreenUtil

class ResourceNameEllipsizeHelper {

    private val mEllipsizedNameCache = HashMap<Any, String>()

    /**
     * -1 means the width has not been measured yet.
     */
    var maxRecordNameWidth: Float = -1f
        private set

    fun calculateNameWidthIfNeed(
        group: View,
        tvName: TextView,
        block: () -> Int = { 0 }
    ) {
        if (maxRecordNameWidth == -1f) {
            val widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(XHScreenUtil.getScreenWidth(), View.MeasureSpec.EXACTLY)
            val heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(XHScreenUtil.getScreenHeight(), View.MeasureSpec.AT_MOST)
            // The block gives pixels to subtract: a measured width of 600 and a block returning 40
            // leave 560.
            val extraWidth = block.invoke()
            group.measure(widthMeasureSpec, heightMeasureSpec)
            maxRecordNameWidth = tvName.measuredWidth - extraWidth.toFloat()
        }
    }

    fun getEllipsizedRecordName(
        tvName: TextView,
        key: Any,
        names: List<String>?,
        count: Int,
        prefix: String = ""
    ): CharSequence {
        // A cached string for the key is returned as is, ignoring names, count and prefix.
        val ellipsizedNames = mEllipsizedNameCache[key]
        if (ellipsizedNames == null) {
            if (names == null) {
                return ""
            }
            val suffix = String.format(SUFFIX_TEMPLATE, count)
            val maxWidth = maxRecordNameWidth
            val textPaint: TextPaint = tvName.paint
            return EllipsizeHelper.ellipsize(
                maxWidth,
                textPaint,
                names,
                RESOURCE_NAME_SEPARATOR,
                prefix,
                suffix
            )
        }
        return ellipsizedNames
    }

    companion object {
        private const val RESOURCE_NAME_SEPARATOR = "、"
        private const val SUFFIX_TEMPLATE = "...等%d个文件"
    }
}
