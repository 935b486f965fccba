/*
 * Inflates a layout holding an image and a text view into a FrameLayout and offers setters for the
 * picture, its top margin and the message. Each create factory builds a view, sets the image and
 * optional margin first, and then sets the message from a resource id or a plain string.
 */
package com.xh.datacenter.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.xh.datacenter.base.R
import com.xh.xhcore.common.util.DensityUtil

class SimpleEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_empty_simple, this)
    }

    /**
     * Both views are looked up on first use, and since init has already inflated the layout by
     * then, the lookups find the inflated views.
     */
    private val iv by lazy { findViewById<ImageView>(R.id.ivEmpty) }
    private val tvMsg by lazy { findViewById<TextView>(R.id.tvEmpty) }

    fun handelSrcView(block: (ImageView) -> Unit) = block(iv)

    fun handelMsgView(block: (TextView) -> Unit) = block(tvMsg)

    @JvmOverloads
    fun setSrc(@DrawableRes resId: Int, topDpVal: Float? = null) {
        iv.setImageResource(resId)
        // A null topDpVal leaves the current margin unchanged.
        if (topDpVal != null) setSrcMarginTop(topDpVal)
    }

    /**
     * Converts dp to pixels through DensityUtil, and does nothing if the image's layout params are
     * not MarginLayoutParams.
     */
    fun setSrcMarginTop(topDpVal: Float) {
        (iv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            DensityUtil.dp2px(topDpVal)
    }

    fun setMsg(msg: String) {
        tvMsg.text = msg
    }


    fun setMsg(@StringRes strId: Int) {
        tvMsg.text = resources.getString(strId)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context, @DrawableRes resId: Int, @StringRes strId: Int, topDpVal: Float? = null
        ): SimpleEmptyView =
            SimpleEmptyView(context).apply {
                setSrc(resId, topDpVal)
                setMsg(strId)
            }

        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context, @DrawableRes resId: Int, msg: String, topDpVal: Float? = null
        ): SimpleEmptyView = SimpleEmptyView(context).apply {
            setSrc(resId, topDpVal)
            setMsg(msg)
        }
    }
}
