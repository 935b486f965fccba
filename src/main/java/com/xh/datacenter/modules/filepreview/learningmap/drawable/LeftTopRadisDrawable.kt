/*
 * Draws the top and left edges with a rounded top-left corner. The two straight lines start one
 * radius away from the origin, and a quarter arc drawn with its own thinner paint bridges the gap
 * between their start points.
 */
package com.xh.datacenter.modules.filepreview.learningmap.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.xh.datacenter.R
import com.xh.xhcore.common.util.DensityUtil

class LeftTopRadisDrawable(var context: Context) : Drawable() {

    val radius = DensityUtil.dp2px(4f).toFloat()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_e9e9e9)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(2f).toFloat()
    }
    /**
     * This 1dp paint is used only for the corner arc, so the arc is drawn thinner than the 2dp
     * edge lines.
     */
    val radiusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_e9e9e9)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(1f).toFloat()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawLine(radius, 0f, canvas.width.toFloat(), 0f, paint)
        canvas.drawLine(0f, radius, 0f, canvas.height.toFloat(), paint)
        // The oval is the 2r square at the origin. It starts at 180° (point (0,r)) and sweeps to
        // 270° (point (r,0)), which are exactly where the left and top lines begin; with r=8 the
        // arc runs from (0,8) to (8,0).
        canvas.drawArc(0f, 0f, radius * 2, radius * 2, 180f, 90f, false, radiusPaint)
    }


    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
